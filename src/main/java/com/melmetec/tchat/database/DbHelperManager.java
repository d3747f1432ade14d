/*
 * Holds the single DbOperator that data access goes through, plus one lazily built helper object
 * for each data area. initDb opens a named database, sets up the user cache for that name and
 * deletes the temp database. Until initDb runs, or after closeDb, getDbHelper falls back to a
 * database named temp. AccessoryDao fetches the DbOperator from here on every call, so a switch of
 * database takes effect for it at once. Two methods also copy the current database file out to an
 * export path, or copy a file back in from the cache root.
 */
package com.melmetec.tchat.database;

import android.content.Context;
import android.text.TextUtils;

import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.CollectFileDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.dao.ContectMatchDao;
import com.melmetec.tchat.dao.CounterDao;
import com.melmetec.tchat.dao.GroupDao;
import com.melmetec.tchat.dao.KeyInfoDao;
import com.melmetec.tchat.dao.MeetingDao;
import com.melmetec.tchat.dao.MeetingRemindDao;
import com.melmetec.tchat.dao.MessageRecipientDao;
import com.melmetec.tchat.dao.TempChatMessageDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchats.App;

import java.io.File;

/**
 * 数据库管理者
 *
 */
public class DbHelperManager {

    public static final String TAG = "WiDbHelperMgr";
    public static final boolean DEBUG = true;

    /**
     * Both log helpers print only when DEBUG is true, which it is as declared.
     */
    private static void logDebug(final String msg) {
        if (DEBUG) {
            Logger.debug(TAG, "[WiDbHelperMgr] -- " + msg);
        }
    }

    private static void logError(final String msg) {
        if (DEBUG) {
            Logger.error(TAG, "[WiDbHelperMgr] -- " + msg);
        }
    }

    /** 单例 */
    private static DbHelperManager INSTANCE = new DbHelperManager();

    /** 临时数据库名称 */
    private static final String TEMP_DB_NAME = "temp";

    /**
     * Every DbOperator built here, whether temp or named, gets this version.
     */
    private final int MAX_DB_VERSION = 9;

    /** 当前数据库Helper */
    private volatile DbOperator dbHelper;

    private Context context;

    /**
     * True only between a completed initDb and closeDb; a temp helper built by getDbHelper leaves
     * it false.
     */
    private boolean inited;

    /** app当前的数据库Dao */
    private AccessKeyDaoImpl recordDao;
    /**
     * Each field is built on the first call to its getter and reused afterwards. Field and getter
     * names do not line up by type; for example, getContactDao returns contactBaseDao.
     */
    private MgrOrgDbHelper messageDao;
    private CollectDbHelper collectDao;
    private VersionDaoImpl sessionDao;
    private HealthNewsDbHelper statDao;
    private GroupMsgStatusDbHelper fileDao;
    private NewFriendDaoImpl cacheDao;
    private FileFavoriteDbHelper collectFileDao;
    private AccessoryDao accessoryDao;
    private ChatMessageDbHelper contactBaseDao;
    private MeetingNotifyDbHelper searchDao;
    private ContectMatchDbHelper statDao2;
    private SectionDaoImpl setupDao;
    private MstpMsgDbHelper groupDao;
    private GroupDbHelper noticeDao;
    private MeetingDbHelper userDao;
    private YkServiceDaoImpl chatDao;
    private DndDbHelper tagDao;

    /**
     * 单例操作
     */
    private DbHelperManager() {
        // Context is taken when the class loads INSTANCE, and again whenever a helper is built.
        context = App.getContext();
        inited = false;
    }

    public static DbHelperManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取当前数据库Helper
     */
    public DbOperator getDbHelper() {
        // Once a helper is set it is returned without locking; the volatile field makes a newly
        // set helper visible to other threads.
        if (dbHelper == null) {

            logError("[getDbHelper] -- woring : db not inited, now return a temp db ...");

            synchronized (DbHelperManager.class) {
                // Checked again under the class lock so that two threads reaching this point build
                // only one temp helper.
                if (dbHelper == null) {
                    context = App.getContext();
                    dbHelper = new DbOperator(context, TEMP_DB_NAME, MAX_DB_VERSION, "");
                }

                // The Exception only carries the log text and is never thrown; it is logged
                // whether or not this thread built the helper.
                Exception e = new Exception("error : db not inited, now return a temp db");

                logError(e.getMessage());
            }
        }

        return dbHelper;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * 初始化数据库
     */
    public void initDb(String dbName, String dbKey) {

        // Only the name is logged; the key is left out of the message.
        logDebug("[initDb] -- dbName : " + dbName + ", key : , is inited : " + inited);

        if (inited) {
            if (dbHelper != null) {
                String oldName = dbHelper.getDbName();
                String oldKey = dbHelper.getDbKey();

                logDebug("[initDb] -- oldName : " + oldName + ", oldKey : " + oldKey);

                // A repeat call returns early only when the old name is empty or equal to dbName
                // and the old key is empty; any other case closes the current database and opens
                // the new one.
                if ((!TextUtils.isEmpty(oldName) && !oldName.equals(dbName))
                        || (!TextUtils.isEmpty(oldKey) && !oldKey.equals(""))) {

                    logDebug("[initDb] -- 打开的数据和上次打开的库的 dbname 或 key不一致，关闭旧的，打开新的 ... ");

                    closeCurrentDb();
                } else {
                    logDebug("[initDb] -- 数据库上次已经成功打开，这次不用再重新打开了 return ... ");
                    return;
                }
            } else {
                logError("[initDb] -- 异常路径，应该不会走到这里的 ： mDbHelper == null ... ");
            }
        }

        // dbName must be non-null, since equals is called on it below. The context is taken anew,
        // as the application may have been created again since this class loaded.
        context = App.getContext();
        dbHelper = new DbOperator(context, dbName, MAX_DB_VERSION, "");

        WiCacheManagement.getInstance().initUserCache(dbName);

        // getDbHelper returns the helper just assigned because the field is non-null, so this call
        // opens the new database.
        getInstance().getDbHelper().open();

        // Opening temp itself must not delete its own file; any other name removes the leftover
        // temp database.
        if (!dbName.equals(TEMP_DB_NAME)) {
            deleteTempDb();
        }

        // Set last, so an exception during open leaves inited false.
        inited = true;
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        closeCurrentDb();
        // With the field cleared, the next getDbHelper call builds the temp helper.
        dbHelper = null;
        inited = false;
    }

    /**
     * 关闭数据库
     */
    private void closeCurrentDb() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public CounterDao getResultDao() {
        if (sessionDao == null) {
            sessionDao = new VersionDaoImpl();
        }
        return sessionDao;
    }

    public HealthNewsDbHelper getStatDao() {
        if (statDao == null) {
            statDao = new HealthNewsDbHelper();
        }
        return statDao;
    }

    public SectionDaoImpl getFileCacheDao() {
        if (setupDao == null) {
            setupDao = new SectionDaoImpl();
        }
        return setupDao;
    }

    /**
     * 返回收藏文件 dao
     */
    public CollectFileDao getCollectFileDao() {
        if (collectFileDao == null) {
            collectFileDao = new FileFavoriteDbHelper();
            // Runs only when this dao is first created, and only while AppPreferences.isUpdated()
            // is false, which it stays no longer than the first run.
            if(!AppPreferences.isUpdated()){
                getDbHelper().release();
                // Done once: the collected files table is rebuilt only on the first run.
                AppPreferences.setUpdated();
            }
        }
        return collectFileDao;
    }

    /**
     * 返回数据库附件 dao
     */
    public com.melmetec.tchat.dao.AccessoryDao getAccessoryDao() {
        if (accessoryDao == null) {
            accessoryDao = new AccessoryDao();
        }
        return accessoryDao;
    }

    public MeetingRemindDao getGroupDao() {
        if (searchDao == null) {
            searchDao = new MeetingNotifyDbHelper();
        }
        return searchDao;
    }

    public ChatMessageDao getContactDao() {
        if (contactBaseDao == null) {
            contactBaseDao = new ChatMessageDbHelper();
        }

        return contactBaseDao;
    }

    public ContactDao getMessageDao() {
        if (collectDao == null) {
            collectDao = new CollectDbHelper();
        }
        return collectDao;
    }

    public GroupMsgStatusDbHelper getSessionDao() {
        if (fileDao == null) {
            fileDao = new GroupMsgStatusDbHelper();
        }
        return fileDao;
    }

    public KeyInfoDao getRecordDao() {
        if (recordDao == null) {
            recordDao = new AccessKeyDaoImpl();
        }
        return recordDao;
    }

    public TempChatMessageDao getNoticeDao() {
        if (groupDao == null) {
            groupDao = new MstpMsgDbHelper();
        }
        return groupDao;
    }

    public GroupDao getUserDao() {
        if (noticeDao == null) {
            noticeDao = new GroupDbHelper();
        }
        return noticeDao;
    }

    public MeetingDao getSearchDao() {
        if (userDao == null) {
            userDao = new MeetingDbHelper();
        }
        return userDao;
    }

    public MessageRecipientDao getPushDao() {
        if (messageDao == null) {
            messageDao = new MgrOrgDbHelper();
        }
        return messageDao;
    }

    public ContectMatchDao getStatDao2() {
        if (statDao2 == null) {
            statDao2 = new ContectMatchDbHelper();
        }
        return statDao2;
    }

    public YkServiceDaoImpl getChatDao() {
        if (chatDao == null) {
            chatDao = new YkServiceDaoImpl();
        }

        return chatDao;
    }

    /**
     * 将当前数据库导出到研发输出目录
     */
    public String exportDbToSdcardCopy() {
        // Copies the current database file from the app database path to
        // CacheFileNames.getExportPath. Returns the copied file's path, or "" if that file does
        // not exist after the copy. dbHelper must be set, or getDbName throws
        // NullPointerException.
        String outfileName = "";

        String sqliteName = dbHelper.getDbName() + ".db";
        Context context = App.getContext();
        File dbFile = context.getDatabasePath(sqliteName);// 数据库路径
        String path = dbFile.getPath();
        Logger.error("devtester", "exportDB2Sdcard -- path = " + path);

        String outFilePath = CacheFileNames.getExportPath(sqliteName);
        FileUtils.copyFile(path, outFilePath);

        Logger.error("devtester", "exportDB2Sdcard -- outFilePath = " + outFilePath);
        File outFile = new File(outFilePath);
        if (outFile != null && outFile.exists()) {
            Logger.error("devtester", "exportDB2Sdcard -- outFile copy sccuessed :  " + outFile.getPath());
            outfileName = outFile.getPath();
        } else {
            Logger.error("devtester", "exportDB2Sdcard -- outFile copy failed :  " + outFilePath);
        }
        return outfileName;
    }

    /**
     * 将当前数据库导出到App数据库目录
     */
    public String exportDbToSdcard() {
        // Works the opposite way from exportDbToSdcardCopy: the file under CacheFileNames.ROOT_DIR
        // + "db/" that is named after the current database is copied over the app's database file.
        // For example, a database named u1 is read from ROOT_DIR + "db/u1.db".
        String outfileName = "";

        String sqliteName = dbHelper.getDbName() + ".db";
        Context context = App.getContext();
        File dbFile = context.getDatabasePath(sqliteName);// 数据库路径
        String fileName = CacheFileNames.ROOT_DIR + "db/" + sqliteName;
        Logger.error("devtester", "exportDB2Sdcard -- path = " + fileName);

        String outFilePath = dbFile.getPath();

        // The current file is deleted before the copy, and only when the source file exists.
        // If the source is missing, nothing is changed and "" is returned.
        if (!new File(fileName).exists()) {
            return outfileName;
        }
        if (dbFile.exists()) {
            dbFile.delete();
        }

        FileUtils.copyFile(fileName, outFilePath);

        Logger.error("devtester", "exportDB2Sdcard -- outFilePath = " + outFilePath);
        File outFile = new File(outFilePath);
        if (outFile != null && outFile.exists()) {
            Logger.error("devtester", "exportDB2Sdcard -- outFile copy sccuessed :  " + outFile.getPath());
            outfileName = outFile.getPath();
        } else {
            Logger.error("devtester", "exportDB2Sdcard -- outFile copy failed :  " + outFilePath);
        }
        return outfileName;
    }

    /**
     * 删除临时数据库
     */
    public void deleteTempDb() {
        // Builds by hand the path of the file for the database named temp,
        // /data/data/<package>/databases/temp.db.
        String fileName = "/data/data/" + App.getContext().getPackageName() + "/databases/" + TEMP_DB_NAME + ".db";

        File file = new File(fileName);

        // A missing file is left alone, and the result of delete is not checked.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public NewFriendDaoImpl getSetupDao() {
        if (cacheDao == null) {
            cacheDao = new NewFriendDaoImpl();
        }
        return cacheDao;
    }

    public DndDbHelper getTagDao() {
        if (tagDao == null) {
            tagDao = new DndDbHelper();
        }
        return tagDao;
    }
}
