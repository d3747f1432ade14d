/*
 * Declares storage for message accessories and collected files. Most methods are keyed by an int
 * owner id named lastId. It extends BaseDao, so every implementation also exposes the database
 * session and a generic row update.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.bean.Accessory;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;

import java.util.ArrayList;

public interface AccessoryDao extends BaseDao {
	public int saveCollectFileList(DownloadCollectFileListResult result);

	public int insertAccessory(int lastId, Accessory acc);

	public int insertCollectFile(int lastId, CollectFileRequest acc);

	/**
	 * The boolean hasAcc is passed through to the lookup, and removeAccessory takes the same
	 * triple of owner id, url and flag.
	 */
	public Accessory findAccessory(int lastId, String url, boolean hasAcc);

	public ArrayList<CollectFileRequest.FileInfo> getCollectFiles();

	public ArrayList<Accessory> getAccessories(int lastId);

	public int deleteAccessory(int id);

	public int removeAccessory(int lastId, String url, boolean hasAcc);

	public int countAccessories(int lastId);
}
