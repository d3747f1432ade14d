/*
 * Declares collected-file persistence per int owner id: saving one request, saving a downloaded
 * batch, removing one by an int num, and reading them back as FileInfo entries.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;

import java.util.ArrayList;

public interface CollectFileDao extends BaseDao {
	public int saveCollectFile(int lastId, CollectFileRequest acc);

	public int removeCollectFile(int lastId, int num);

	public int saveCollectFileBatch(int lastId, DownloadCollectFileListResult result);

	public ArrayList<CollectFileRequest.FileInfo> getCollectFileList(int lastId);
}
