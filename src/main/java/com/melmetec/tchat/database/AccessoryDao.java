/*
 * Keeps two tables through the DbOperator that DbHelperManager currently holds. table_accessorys
 * stores attachment rows matched by company, URL and a 1/0 thumbnail flag. table_collect stores
 * collected-file rows matched by fileID. Each method fetches the helper afresh, runs one query,
 * insert, update or delete, and returns its result, or -1 when the input is rejected. Reads pass
 * the cursor to a parse method that turns every row into a bean and closes the cursor. Saving a
 * collected file first checks whether its fileID exists, then updates or inserts; saving a list
 * does this for each file in turn.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.Accessory;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;

import java.util.ArrayList;

/**
 * 附件及收藏文件数据库操作类
 *
 */
public class AccessoryDao implements com.melmetec.tchat.dao.AccessoryDao {
    /**
     * TAG is used both as the log tag and as the bracketed prefix inside each message.
     */
    private final String TAG = "DbHelper_Accessory";

    private final void logDebug(String msg) {
        Logger.debug(TAG, "[" + TAG + "] -- " + msg);
    }

    private final void logError(String msg) {
        Logger.error(TAG, "[" + TAG + "] -- " + msg);
    }

    public AccessoryDao() {

    }

    /**
     * 获取数据库helpr
     */
    @Override
    public DbOperator getDatabase() {
        // The helper is not cached in the dao, so after DbHelperManager.initDb or closeDb the next
        // call uses the newly opened database or the temp database that getDbHelper falls back to.
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String pk, String[] pkValue, ContentValues record) {

        return 0;
    }

    /**
     * save accessory
     */
    @Override
    public int insertAccessory(int companyId, Accessory bean) {
        // -1 is returned only when bean is null; otherwise the result of the insert is returned.
        int ret = -1;

        DbOperator database = getDatabase();

        if (bean == null) {
            return ret;
        }

        // An empty URL is only logged; the row is still inserted with that URL value.
        if (bean == null || TextUtils.isEmpty(bean.getAccessoryUrl())) {
            logError("[saveAccessory] -- error : bean == null  || TextUtils.isEmpty(bean.getAccessoryUrl()) *** ");
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("resUrl", bean.getAccessoryUrl());
        contentValues.put("isThumbnail", bean.getIsThumbnail());

        // Name and path are put into the row only when non-null, so a null value leaves that
        // column out of the insert.
        if (bean.getAccessoryName() != null) {
            contentValues.put("resName", bean.getAccessoryName());
        }

        if (bean.getAccessoryPath() != null) {
            contentValues.put("resPath", bean.getAccessoryPath());
        }

        contentValues.put("resType", bean.getAccessoryType());

        contentValues.put("companyId", companyId);

        // The long result of DbOperator.insert is narrowed to int.
        ret = (int) database.insert("table_accessorys", contentValues);

        return ret;
    }

    /**
     * Get Accessory List
     */
    @Override
    public ArrayList<Accessory> getAccessories(int companyId) {

        DbOperator database = getDatabase();

        Cursor cursor = null;
        // Returns every row for the company with no order given, or an empty list when none match.
        cursor = database.query("table_accessorys", null, "companyId='%q'", new String[]{
                String.valueOf(companyId)
        }, null, null, null);

        return parseAccessoryList(cursor);
    }

    /**
     * Find Accessory
     */
    @Override
    public Accessory findAccessory(int companyId, String url, boolean isThumbnail) {

        DbOperator database = getDatabase();

        Cursor cursor = null;
        // The flag is sent as "1" or "0", the same int form parseAccessoryList reads back; for
        // example companyId 7 and true give the args {"7", url, "1"}, in the order of the three
        // '%q' slots.
        cursor = database.query("table_accessorys", null, "companyId='%q' AND resUrl='%q' AND isThumbnail='%q'", new String[]{
                String.valueOf(companyId), url, String.valueOf(isThumbnail ? 1 : 0)
        }, null, null, null);

        ArrayList<Accessory> list = parseAccessoryList(cursor);

        // Only the first matching row is returned and any further matches are ignored; null means
        // no row matched.
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Parser Accessory List
     */
    private ArrayList<Accessory> parseAccessoryList(Cursor cursor) {
        ArrayList<Accessory> list = new ArrayList<Accessory>();

        // A null cursor gives an empty list; a non-null cursor is closed after reading, so the
        // caller must not use it again.
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    Accessory bean = new Accessory();

                    bean.setAccessoryName(cursor.getString(cursor.getColumnIndex("resName")));
                    bean.setAccessoryPath(cursor.getString(cursor.getColumnIndex("resPath")));
                    bean.setAccessoryUrl(cursor.getString(cursor.getColumnIndex("resUrl")));
                    bean.setAccessoryType(cursor.getInt(cursor.getColumnIndex("resType")));
                    // isThumbnail comes back as the stored int, 1 or 0, not as a boolean.
                    bean.setIsThumbnail(cursor.getInt(cursor.getColumnIndex("isThumbnail")));

                    list.add(bean);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 删除附件缓存
     */
    @Override
    public int deleteAccessory(int companyId) {
        int ret = -1;

        DbOperator database = getDatabase();

        // Removes every attachment row of the company and returns the count reported by
        // DbOperator.delete.
        ret = database.delete("table_accessorys", "companyId='%q'", new String[]{
                String.valueOf(companyId)
        });

        return ret;
    }

    /**
     * 删除指定附件
     */
    @Override
    public int removeAccessory(int companyId, String resUrl, boolean isThumbnail) {
        int ret = -1;

        DbOperator database = getDatabase();

        // Uses the same three-part match as findAccessory, so the flag must be the one the row was
        // saved with.
        ret = database.delete("table_accessorys", "companyId='%q' AND resUrl='%q' AND isThumbnail='%q'", new String[]{
                String.valueOf(companyId), resUrl, String.valueOf(isThumbnail ? 1 : 0)
        });

        return ret;
    }

    /**
     * 保存收藏文件
     */
    @Override
    public int insertCollectFile(int fileId, CollectFileRequest request) {
        int ret = -1;

        // A fileId of 0 counts as missing; either case logs and returns -1 without touching the
        // database.
        if (fileId == 0 || request == null) {
            logError("collectFile parm null error");
            return ret;
        }

        // The nested FileInfo is saved under the fileId argument, not under any id held inside
        // FileInfo.
        return insertCollectFile(fileId, request.getFileInfo());
    }

    /**
     * 插入收藏文件，已存在时更新
     */
    public int insertCollectFile(int fileId, CollectFileRequest.FileInfo bean) {
        int ret = -1;

        if (bean == null) {
            return ret;
        }

        logDebug("inserFile");
        DbOperator database = getDatabase();

        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            logError("[saveAccessory] -- error : bean == null  || TextUtils.isEmpty(bean.getAccessoryUrl()) *** ");
        }

        ContentValues contentValues = new ContentValues();


        contentValues.put("fileID", fileId);
        // The check runs before the other fields are added, so it matches on fileID alone.
        boolean isExist = database.exists("table_collect", contentValues);

        logDebug("insertFile clooect isExist = " + isExist + "");

        contentValues.put("url", bean.getUrl());

        if (bean.getcTime() != 0) {
            // res holds the creation time; a cTime of 0 is replaced by the current time in
            // milliseconds.
            contentValues.put("res", bean.getcTime());
        } else {
            contentValues.put("res", System.currentTimeMillis());
        }

        // fForm and urlAuth are written only when non-empty, so an update keeps their stored
        // values when the new ones are empty.
        if(!TextUtils.isEmpty(bean.getfForm())){
            contentValues.put("fForm", bean.getfForm());
        }

        contentValues.put("fName", bean.getfName());
        contentValues.put("author", bean.getFromUAId());
        contentValues.put("authorName", bean.getFromUName());
        contentValues.put("size", bean.getfSize());
        contentValues.put("resType", bean.getfType());

        if (!TextUtils.isEmpty(bean.getUrlAuth())) {
            contentValues.put("urlAuth", bean.getUrlAuth());
        }

        if (isExist) {
            // fileID is removed on update because it is the match key in the where clause; on
            // insert it stays in the row.
            contentValues.remove("fileID");
            ret = database.update("table_collect", contentValues, "fileID='%q'", new String[]{
                    String.valueOf(fileId)
            });
        } else {
            ret = (int) database.insert("table_collect", contentValues);
        }

        return ret;
    }

    /**
     * 按 fileID 删除附件记录
     */
    @Override
    public int countAccessories(int companyId) {
        int ret = -1;

        DbOperator database = getDatabase();

        // The companyId argument is matched against the fileID column of the collected files. The
        // return is the delete count.
        ret = database.delete("table_collect", "fileID='%q'", new String[]{
                String.valueOf(companyId)
        });

        return ret;
    }

    /**
     * 保存收藏文件列表
     */
    @Override
    public int saveCollectFileList(DownloadCollectFileListResult request) {
        // Stays -1 when request is null or when its file list is empty.
        int ret = -1;

        if (request != null) {
            for (CollectFileRequest.FileInfo bean : request.getFileList()) {
                // This path goes straight to the FileInfo overload, which does not reject id 0.
                // The loop stops at the first -1 and returns it, and files saved before that stay
                // saved; otherwise the result for the last file is returned.
                ret = insertCollectFile(bean.getFileId(), bean);
                if (ret == -1) {
                    break;
                }

            }
        } else {
            logError("collectFileList parm null error");
        }

        return ret;
    }

    /**
     * 获取收藏文件
     */
    @Override
    public ArrayList<CollectFileRequest.FileInfo> getCollectFiles() {
        DbOperator database = getDatabase();

        Cursor cursor = null;
        // Reads all collected rows with no filter and no order.
        cursor = database.query("table_collect", null, null, null, null, null, null);

        return parseCollectList(cursor);
    }

    private ArrayList<CollectFileRequest.FileInfo> parseCollectList(Cursor cursor) {
        logDebug("parseCollectList");
        ArrayList<CollectFileRequest.FileInfo> list = new ArrayList<CollectFileRequest.FileInfo>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    CollectFileRequest.FileInfo bean = new CollectFileRequest.FileInfo();

                    bean.setfForm(cursor.getString(cursor.getColumnIndex("fForm")));
                    // res is read back into cTime, reversing the mapping used in
                    // insertCollectFile.
                    bean.setcTime(cursor.getLong(cursor.getColumnIndex("res")));
                    bean.setFileId(cursor.getInt(cursor.getColumnIndex("fileID")));
                    bean.setfName(cursor.getString(cursor.getColumnIndex("fName")));
                    bean.setFromUAId(cursor.getInt(cursor.getColumnIndex("author")));
                    bean.setFromUName(cursor.getString(cursor.getColumnIndex("authorName")));
                    bean.setfSize(cursor.getInt(cursor.getColumnIndex("size")));
                    bean.setfType(cursor.getInt(cursor.getColumnIndex("resType")));
                    bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    bean.setUrlAuth(cursor.getString(cursor.getColumnIndex("urlAuth")));

                    list.add(bean);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }
}
