/*
 * Keeps key records, each a keyId with its access key and private key, in table_accessKey through
 * the shared DatabaseSession from DbHelperManager. Reads go to the table first. When the table is
 * empty, getKeyInfos and hasKeyInfos fall back to a copy cached in AppPreferences under the
 * current user id. They write that copy into the table with saveKeyInfos and clear the cached copy
 * only when the save returns true. getKeyValue, deleteKeyInfo and updateRecord work on single rows
 * or on caller-given filters of the same table.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.KeyInfoDao;
import com.melmetec.tchat.message.bean.KeyInfo;
import com.melmetec.tchat.message.user.DownloadPrivateKeyResult;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;

public class AccessKeyDaoImpl implements KeyInfoDao {

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String where, String whereArgs[], ContentValues values) {
        return getDatabase().update("table_accessKey", values, where, whereArgs);
    }

	//保存私钥+访问key信息到数据库
	@Override
	public boolean saveKeyInfos(ArrayList<KeyInfo> keyInfos){
		// Returns false for a null or empty list. Otherwise it returns true only when every entry
		// was written with no exception, since an exception skips the result = true step and is
		// caught here.
		boolean result = false;
		if (keyInfos == null || keyInfos.isEmpty()) {
			return result;
		}
		DatabaseSession db = getDatabase();
		 try {
			 db.beginTransaction();
			 for(int i = 0;i < keyInfos.size();i++){
		            ContentValues values = new ContentValues();
		            values.put("keyId", keyInfos.get(i).getKeyId());
		            // Upsert by keyId: the lookup values hold only keyId, then are cleared so the
		            // update writes just the two keys. Example: ids 5 (already stored) and 9 (new)
		            // update row 5 and insert row 9.
		            if(db.exists("table_accessKey", values)){
		                values.clear();
		                values.put("accessKey", keyInfos.get(i).getAccessKey());
		                values.put("privateKey", keyInfos.get(i).getPrivateKey());
		                db.update("table_accessKey", values, "keyId='%q'", 
		                		new String[]{String.valueOf(keyInfos.get(i).getKeyId())});
		            }else{
			            values.put("accessKey", keyInfos.get(i).getAccessKey());
			            values.put("privateKey", keyInfos.get(i).getPrivateKey());
			    	 	db.insert("table_accessKey", values);
		            }
			 }
			 result = true;
		 }catch(Exception e){
			 
		 } finally{
			// endTransaction sits in finally, so the transaction begun above is closed on both the
			// normal path and the exception path.
			db.endTransaction();
		 }
		return result;
	}
	
	//获取私钥＋访问key信息
	@Override
	public ArrayList<KeyInfo> getKeyInfos(){
		ArrayList<KeyInfo> keyInfos = loadKeysFromDb();
		if (keyInfos == null || keyInfos.isEmpty()) {
			// The table is empty, so fall back to the JSON cached for the current user id. The
			// result is null when nothing is cached or the text does not parse.
			String keyInfo = AppPreferences.getKeyInfo(DensityUtil.getUserId());     //缓存的私钥数据
			if (TextUtils.isEmpty(keyInfo)) {
				return null;
				}
			DownloadPrivateKeyResult keyResult = (DownloadPrivateKeyResult) WiJsonTools.json2BeanObject(keyInfo, DownloadPrivateKeyResult.class);
			if (keyResult != null) {
				if (saveKeyInfos(keyResult.getKeyList())) {   //保存到数据库成功,清空缓存的数据
					clearKeyCache();	
					}
				// The parsed list is returned even when the save returned false; in that case the
				// cache is kept for a later attempt.
				return keyResult.getKeyList();
			}
			return null;
		}
		return keyInfos;
	}
	
	//从数据库得到私钥＋访问key信息
	private ArrayList<KeyInfo> loadKeysFromDb(){
		DatabaseSession db = getDatabase();	
		ArrayList<KeyInfo> keyInfos = new ArrayList<KeyInfo>();
		Cursor c = db.query("table_accessKey",
				null,
				null,
				null,
				null,
                null,
                null);
		 // Rows are read in table order. A null cursor or an empty table gives an empty list,
		 // never null.
		 if (c != null) {
			 if (c.moveToFirst()) {
				do {
					KeyInfo keyInfo = new KeyInfo();
					keyInfo.setKeyId(c.getInt(c.getColumnIndex("keyId")));
					keyInfo.setPrivateKey(c.getString(c.getColumnIndex("privateKey")));
					keyInfo.setAccessKey(c.getString(c.getColumnIndex("accessKey")));
					keyInfos.add(keyInfo);
				} while (c.moveToNext());
			 }
			 c.close();
		 }
		 return keyInfos;
	}
	
	@Override
	public String getKeyValue(int keyId){
		String keyvalue = "";
		DatabaseSession db = getDatabase();	
		Cursor c = db.query("table_accessKey",
				null,
				"keyId='%q'",
                new String[]{String.valueOf(keyId)}, null,
                null,
                null);
		 if (c != null) {
			 // If several rows share the keyId, the loop leaves the last row's privateKey. With no
			 // match, the empty string is returned.
			 if (c.moveToFirst()) {
				do {		
					keyvalue = c.getString(c.getColumnIndex("privateKey"));
				} while (c.moveToNext());
			 }
			 c.close();
		 }
		 return keyvalue;
	}

	@Override
	public int deleteKeyInfo(int keyId) {
		return getDatabase().delete("table_accessKey",
				"keyId='%q'",
                new String[]{String.valueOf(keyId)});
	}

	@Override
	public boolean hasKeyInfos() {
		boolean hasSave = false;
		ArrayList<KeyInfo> keyInfos = loadKeysFromDb();
		// The table already holds keys, so the cached copy is cleared and true is returned.
		if (keyInfos != null && !keyInfos.isEmpty()) {     //数据库已经存在密钥数据
			clearKeyCache();
			return !hasSave;
		}
		//缓存的密钥数据
		ArrayList<KeyInfo> cacheKeyInfos = AppPreferences.getKeyInfoList(DensityUtil.getUserId());
		if (cacheKeyInfos == null || cacheKeyInfos.isEmpty()) {
			return hasSave;
		}
		if (saveKeyInfos(cacheKeyInfos)) {     //保存到数据库,清空缓存的数据
			clearKeyCache();
			}
		// This is true whenever the cache held entries, even if saving them returned false.
		hasSave = true;    //有密钥数据
		return hasSave;
	}
	
	private void clearKeyCache(){
		AppPreferences.clearKeyInfoAndAccessKey(DensityUtil.getUserId());
	}
}
