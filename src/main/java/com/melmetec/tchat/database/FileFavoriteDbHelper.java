/*
 * Stores and reads favourite-file records in the "table_collect" table of the session returned by
 * DbHelperManager. Single saves and batch saves both go through saveFileInfo, which checks for a
 * row with the same file ID and company ID and then updates it or inserts a new one. A batch save
 * first deletes all rows of the company, then saves each file inside one transaction. Reads query
 * by company ID and turn each cursor row back into a FileInfo, closing the cursor afterwards.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.CollectFileDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.message.user.CollectFileRequest.FileInfo;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 操作文件收藏数据表
 * @ClassName: FileFavoriteDbHelper 
 */
public class FileFavoriteDbHelper implements CollectFileDao {

	/**
	 * Log输出Tag
	 */
	private final String tag = "DbHelper_FileFavorite";

	/**
	 * 输出INFO信息到LOG文件
	 * @param msg
	 */
    private final void logInfo(String msg) 
    {
      // Each line carries the tag twice: once as the logger tag and once as a bracketed prefix in
      // the message text.
      Logger.info(tag, "[" + tag + "] -- " + msg);
    }

    /**
     * 输出ERROR信息到LOG文件
     * @param msg
     */
    private final void logError(String msg) 
    {
    	Logger.error(tag, "[" + tag + "] -- " + msg);
    }
	
	@Override
	public DatabaseSession getDatabase() {
		// Every method fetches the session anew from the shared manager rather than keeping it in
		// a field.
		return DbHelperManager.getInstance().getDbHelper();
	}

	@Override
	public int updateRecord(String whereClause, String[] whereArgs,
			ContentValues values) {
		return 0;
	}
	
	/**
	 * 根据文件ID和收藏请求保存本地文件收藏信息
	 * @param fileId
	 * @param cfb
	 * @return int
	 */
	@Override
	public int saveCollectFile(int fileId,CollectFileRequest cfb)
	{
		// A file ID of 0 or a missing request ends the save with -1 before any database access;
		// negative file IDs are not rejected here.
		if (fileId == 0 || cfb == null) {
			logError("collectFile parm null error");
			return -1;
		}
		return saveFileInfo(fileId, cfb.getCpyId(), cfb.getFileInfo());
	}
	
	/**
	 * 插入或更新一条文件收藏
	 * @param fileId
	 * @param companyId
	 * @param bean
	 * @return int
	 */
	private int saveFileInfo(int fileId,int companyId,CollectFileRequest.FileInfo bean){
		int fileIndex = -1;
		if (bean == null) {
			return fileIndex;
		}
		
		logInfo("inserFile");
		
		DatabaseSession SB = getDatabase();
		
		if ((bean == null) || (TextUtils.isEmpty(bean.getUrl())) )
			logError("[saveAccessory] -- error : bean == null  || TextUtils.isEmpty(bean.getAccessoryUrl()) *** ");
		
		//按文件ID和公司ID判断记录是否存在
		ContentValues k1v1 = new ContentValues();
		k1v1.put("fileID", fileId);
		k1v1.put("companyId",companyId);
		// At this point only fileID and companyId are in the values, so the existence check
		// matches on that pair alone.
		boolean isExist = SB.exists("table_collect", k1v1);
		
		logInfo("insertFile clooect isExist = " + isExist);
		
		
		k1v1.put("url", bean.getUrl());
		// A creation time of 0 counts as unset: for example, cTime 0 stores
		// System.currentTimeMillis() in "res", while any other value is stored unchanged.
		if (bean.getcTime() != 0) {
			k1v1.put("res", bean.getcTime());
		}else{
			k1v1.put("res", System.currentTimeMillis());
		}
		
		// fForm and urlAuth are written only when non-empty, so an update leaves any value stored
		// earlier for them in place.
		if (!TextUtils.isEmpty(bean.getfForm())) {
			k1v1.put("fForm", bean.getfForm());
		}	
		
		k1v1.put("fName", bean.getfName());
		k1v1.put("author",bean.getFromUAId());	
		k1v1.put("authorName", bean.getFromUName());
		k1v1.put("size", bean.getfSize());
		k1v1.put("resType", bean.getfType());
		if (!TextUtils.isEmpty(bean.getUrlAuth())) {
			k1v1.put("urlAuth", bean.getUrlAuth());
		}
		if(isExist){//有记录 更新
			// fileID is removed from the written columns because it is the match key; the where
			// clause matches on fileID only, and companyId is written as an ordinary value.
			k1v1.remove("fileID");//去除不能更新的值
			fileIndex = SB.update("table_collect", k1v1, "fileID='%q'", new String[] { String.valueOf(fileId)});
		}
		else{
			// The long returned by insertRecord is narrowed to int and becomes the method's
			// result.
			fileIndex = (int) SB.insertRecord("table_collect", k1v1);
		}	
		return fileIndex;
	}
	

	@Override
	public int removeCollectFile(int cId,int fId) {
		logError("deleteFavoriteFileByFileId companyId = " + cId + ",fileID =" + fId);
		int rows = -1;
		
		// A company ID or file ID of zero or less returns -1 without touching the table.
		if ( cId <= 0 || fId <= 0) {
			return rows;
		}
		
		DatabaseSession SB = getDatabase();
		rows = SB.delete("table_collect", "fileID='%q' AND companyId='%q'", new String[]{String.valueOf(fId),String.valueOf(cId)});
		
		return rows;
	}
	
	/**
	 * 按公司删除文件收藏信息
	 * @param companyId 为-1时清空全部
	 * @return int
	 */
	private int deleteFavoriteFilesByCompany(int companyId){
		int rows = 0;
		DatabaseSession SB = getDatabase();
		// -1 clears the whole table; any other value deletes only that company's rows.
		if (companyId == -1){//清空
			rows = SB.delete("table_collect", null, null);
		}else{
			rows = SB.delete("table_collect", "companyId='%q'", new String[]{String.valueOf(companyId)});
		}
		return rows;
	}

	@Override
	public int saveCollectFileBatch(int companyId,DownloadCollectFileListResult request) {
		int fileIndex = -1;
		
		if (request == null || companyId <= 0) {
			logError("saveFavoriteFileList parm null error request = "+ request +",companyId = "+companyId );
			return fileIndex;
		}
		
		//先删除以前的收藏文件
		deleteFavoriteFilesByCompany(companyId);
		
		DatabaseSession SB = getDatabase();
		ArrayList<CollectFileRequest.FileInfo> fileList = request.getFileList();
		 
		if (fileList == null) {
			return fileIndex;
		}
		Iterator<FileInfo> iterator = fileList.iterator();
		if(iterator == null){
			return fileIndex;
		}
		
		try {	
			// All saves share one transaction, and endTransaction runs in the finally block even
			// if a save throws.
			SB.beginTransaction();
			logError("[saveFavoriteFileList] -- begin saveFavoriteFileList *** ");
			
			while (iterator.hasNext()){
				 FileInfo bean = iterator.next();
				 fileIndex = saveFileInfo(bean.getFileId(),companyId, bean);
				 // The first -1 stops the loop, so later files are not saved and -1 is returned;
				 // otherwise the result of the last save is returned.
				 if (fileIndex == -1) {
					break;
				 }
			}
			logError("[saveFavoriteFileList] -- end saveFavoriteFileList *** ");
		} finally{
			SB.endTransaction();
		}
		
		return fileIndex;
	}

	@Override
	public ArrayList<FileInfo> getCollectFileList(int companyId) {
		logInfo("getAllFavoriteFile companyId = " + companyId);
		// A company ID of zero or less gives an empty list rather than null.
		if (companyId <= 0) {
			return new ArrayList<CollectFileRequest.FileInfo>();
		}
		
		DatabaseSession SB = getDatabase();
		Cursor cursor = SB.query("table_collect",null,
				"companyId='%q'",
				new String[]{String.valueOf(companyId)},null,null,null);
		return parseCollectList(cursor);
	}
	
	private ArrayList<CollectFileRequest.FileInfo> parseCollectList(Cursor c) {
		logInfo("parseCollectList");
		ArrayList<CollectFileRequest.FileInfo> list = new ArrayList<CollectFileRequest.FileInfo>();
		
		if (c == null)
		{
			return list;
		}

		// For an empty result moveToFirst is false, the loop is skipped and an empty list is
		// returned; the cursor is closed in both cases.
		if (c.moveToFirst()) {
			do {
				
				CollectFileRequest.FileInfo fileInfo = new CollectFileRequest.FileInfo();
				fileInfo.setfForm(c.getString(c.getColumnIndex("fForm")));
				// The "res" column holds the creation time that saveFileInfo wrote.
				fileInfo.setcTime(c.getLong(c.getColumnIndex("res")));
				fileInfo.setFileId(c.getInt(c.getColumnIndex("fileID")));
				fileInfo.setfName(c.getString(c.getColumnIndex("fName")));
				fileInfo.setFromUAId(c.getInt(c.getColumnIndex("author")));
				fileInfo.setFromUName(c.getString(c.getColumnIndex("authorName")));
				fileInfo.setfSize(c.getInt(c.getColumnIndex("size")));
				fileInfo.setfType(c.getInt(c.getColumnIndex("resType")));
				fileInfo.setUrl(c.getString(c.getColumnIndex("url")));
				fileInfo.setUrlAuth(c.getString(c.getColumnIndex("urlAuth")));
				
				list.add(fileInfo);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}
}
