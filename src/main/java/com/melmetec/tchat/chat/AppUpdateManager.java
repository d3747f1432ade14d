/*
 * Checks the server for a newer app version, downloads the package with the system
 * DownloadManager, and opens the installer only when the package name and signatures match the
 * running app; it also uploads OS information and reports the outcome. The singleton registers on
 * the MessageBus and for download-complete broadcasts when it is built. checkAppVersion sends a
 * request and remembers, per sequence number, whether the check was automatic; processMessage
 * routes the reply to handleCheckVersionResult, which stores the result and posts a dialog task.
 * startDownload later reads that stored result, and the enqueued download id together with the
 * force flag drives isForceUpdating.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.UpInfo;
import com.melmetec.tchat.message.user.CheckVersionRequest;
import com.melmetec.tchat.message.user.CheckVersionResult;
import com.melmetec.tchat.message.user.UploadOsInforRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.ModelMessageListener;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 
 * 应用升级操作模块
 */
public class AppUpdateManager extends BaseOperation implements ModelMessageListener {
    public static final String VERSION_ID = "1.0";

    /**
     * Built on the first getInstance call and cleared by release; after that, the next getInstance
     * builds a fresh manager that registers its listeners again.
     */
    private static AppUpdateManager instance;

    /** 更新方式 */
    public static class UpdateMode {
        public static final int MODE_NORMAL = 1;
        public static final int MODE_FORCE = 2;
    }

    /** 更新类型 */
    public static class UpdateType {
        public static final int TYPE_LATEST = 1; // 当前为最新版本
        public static final int TYPE_OPTIONAL = 2; // 选用版本
        public static final int TYPE_FORCE = 3; // 强制更新
    }

    /*
     * 请求序列号与是否自动检测的对应
     */
    private static Map<String, Integer> seqAutoMap = new HashMap<String, Integer>();

    /** 上报的类型 */
    private int uploadType = -1;
    /** 下载管理的应用id，大于0有效 */
    private long downloadId = -1L;

    /** 强制更新标记 */
    boolean isForceUpdating = false;

    /** 下载文件保存到本地的路径 */
    private String apkPath = "";

    /** 测试模式 */
    boolean isTestMode = false;

    /** 下载管理 */
    private DownloadManager downloadManager = null;

    /** 保存版本更新检测结果信息 */
    private CheckVersionResult checkVersionResult = null;
    /**
     * Listens for DownloadManager completion broadcasts; release unregisters it and sets it to
     * null, and that null check keeps a second release from unregistering twice.
     */
    private BroadcastReceiver downloadReceiver = new FriendListReceiver(this);

    /**
     * Registration happens once per instance, so each manager created after a release registers
     * with the MessageBus and the app context again.
     */
    private AppUpdateManager() {
        registerMessageBus();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The RECEIVER_EXPORTED flag only exists from API 33, so older releases fall back to the
        // two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.appContext.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            App.appContext.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * 单例模式
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }

        return instance;
    }

    /**
     * Fetches the system download service once and reuses it for later downloads.
     */
    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * 是否强制更新一起在弹框提示
     */
    public boolean isForceUpdating() {
        logError("[checkAppVersion] -- isForceUpdating sDownloadId = : " + downloadId + ""
                + isForceUpdating);
        // Both parts are needed: a forced check result alone returns false until startDownload has
        // enqueued a download, because downloadId starts at -1 and only enqueue sets it.
        return downloadId > 0 && isForceUpdating;
    }

    /**
     * 接收消息
     */
    private void registerMessageBus() {
        MessageBus.getDefault().register(this);
    }

    /**
     * 资源释放 释放后instance被销毁, 若再次被创建，则为新实例
     */
    public void release() {
        logError("[checkAppVersion] -- release : ");
        // The instance is only cleared while the receiver is still registered, so a second call to
        // release does nothing.
        if (null != downloadReceiver) {
            App.appContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
            instance = null;
        }
    }

    @Override
    public int getModelType() {
        return 8195;
    }

    @Override
    public void processMessage(WiMessage msg) {
        int msgType;
        String errors;
        boolean isSuccessed;

        if (null == msg) {
            logError("[handleMessage] -- params error : msg == null *** ");
            return;
        }

        msgType = msg.getType();
        errors = msg.getRet();
        // A reply whose ret string equals the empty string counts as success; any other text is
        // passed on as the error.
        isSuccessed = "".equals(errors);
        logInfo("[handleMessage] -- msgType : " + msgType + "" + errors + ", isSuccessed : "
                + isSuccessed);

        // The loading indicator is dismissed for every reply before dispatching, including types
        // this class does not handle.
        dismissLoading();

        // Type 4609 goes to the version-check handler and 5142 to the OS-info handler; anything
        // else is only logged.
        switch (msgType) {
            case 4609:
                handleCheckVersionResult(isSuccessed, errors, msg);
                break;
            case 5142:
                handleUploadOsInfoResult(isSuccessed, errors, msg);
                break;
            default:
                logError("[handleMessage] -- error : not proccess in this operation msgType " + msgType);
                break;
        }
        // The pending entry is removed after handling, whatever the type or outcome.
        removePendingMessage(msg);
    }

    /**
     * 客户端检测版本更新
     * 
     * @param auto 是否是自动检测
     */
    public void checkAppVersion(boolean auto) {
        String versionName = getVersionName();
        // In test mode the local version is sent as an empty string.
        if (isTestMode) {
            versionName = "";
        }

        if (TextUtils.isEmpty("1")) {
            logError("[checkAppVersion] -- error : appId is empty, return **** ");
            return;
        }

        logError("[checkAppVersion] -- appId : 1, local version : " + versionName);

        CheckVersionRequest request = new CheckVersionRequest("1", versionName);
        int ret = sendRequest(request);
        // The sequence number is recorded only when sendRequest returns 1, with 1 for an automatic
        // check and 0 for a manual one, so the reply handler can tell them apart. Manual checks
        // also show a loading indicator with a timeout, which processMessage dismisses.
        if (ret == 1) {
            seqAutoMap.put(request.getSeq(), auto ? 1 : 0);
            logError("checkAppVersion -- seq : " + request.getSeq() + ", auto : "
                    + String.valueOf(seqAutoMap.get((request.getSeq()))));
            if (!auto) {
                showLoadingWithTimeout(R.string.tips_checking_app_versions, true);
            }
        }

    }

    /**
     * 获取应用程序版本号
     */
    public String getVersionName() {
        String versionName;
        try {
            // Any lookup failure yields an empty version name rather than an exception.
            versionName = App.appContext.getPackageManager().getPackageInfo(
                    App.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }

        return versionName;
    }

    /**
     * 处理系统信息上报结果
     */
    public void handleUploadOsInfoResult(boolean isSuccessed, String errors, WiMessage msg) {
        if (isSuccessed) {
            logInfo("[hanldeUploadOsInforResult] -- uploadOsInfor ok!");
        } else {
            handleServerError(errors, "");
        }

        // The broadcast and the listener report run on success and failure alike, and uploadType
        // goes back to -1 so the next upload starts unset.
        sendLocalBroadcast(buildBroadcastIntent(msg));
        reportUploadResult(uploadType, isSuccessed, errors);
        uploadType = -1;

    }

    /**
     * 处理版本更新检查结果
     */
    public void handleCheckVersionResult(boolean isSuccessed, String errors, WiMessage msg) {
        if (isSuccessed && msg != null) {
            // Kept in a field because startDownload reads the update info from it later.
            checkVersionResult = (CheckVersionResult) msg;
            // remove both reads and drops the entry, so the map does not keep one record per
            // reply; a stored 1 means the check was automatic.
            int tmpAuto = seqAutoMap.remove(msg.getSeq());
            boolean auto = tmpAuto == 1;

            int udType = checkVersionResult.getUpType();
            // 测试更新数据：
            if (isTestMode) {
                UpInfo upInfo = new UpInfo();
                upInfo.setsVersion("1.0");
                upInfo.setUpMode(2);
                upInfo.setUrlAuth("******************************");
                upInfo.setUpDescribe("这是一个测试更新1.0 *** ");
                upInfo.setUrl("http://img.meilishuo.net/css/images/AndroidShare/Meilishuo_3.6.1_10006.apk");
                checkVersionResult.setUpInfo(upInfo);

                udType = 2;
            }

            // For example, type 1 on an automatic check only logs, while the same reply to a
            // manual check shows the no-update toast.
            if (UpdateType.TYPE_LATEST == udType) { // 当前版本为最新版本
                logInfo("[hanldeCheckVersionResult] -- is already newest versions *** ");
                if (!auto) { // 手动检测 提示当前应用已是最新版本
                    showToast(App.appContext.getString(R.string.tips_no_update_versions));
                }
            } else if (UpdateType.TYPE_OPTIONAL == udType || UpdateType.TYPE_FORCE == udType) { // 选用更新 或强制更新
                // Types 2 and 3 both lead to the dialog; only type 3 sets the force flag.
                setForceUpdating(UpdateType.TYPE_FORCE == udType);
            } else {
                logError("[hanldeCheckVersionResult] error : unkown update type : " + udType);
            }
        } else {
            handleServerError(errors, "");
        }

    }

    /**
     * 设置是否强制更新检测结果反馈弹框
     * 
     * @param forceUpdating
     */
    private void setForceUpdating(boolean forceUpdating) {
        // The flag is set even when no activity is on top; in that case no dialog task is posted.
        isForceUpdating = forceUpdating;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            // The dialog task is posted to the main handler with the current top activity rather
            // than run inline.
            App.mainHandler.post(new VersionDialogTask(this, activity));
        }
    } // end setForceUpdating()

    /**
     * 应用更新下载
     */
    final void startDownload() {

        // Nothing happens without a stored check result or its update info.
        if (checkVersionResult != null) {
            UpInfo info = checkVersionResult.getUpInfo();
            if (info != null) // 下载路径
            {
                String downLoadUrl = info.getUrl();
                String versionName = info.getsVersion();
                String apkName;
                logInfo("[startDownload] -- downloadurl : " + downLoadUrl);

                apkName = buildApkName(downLoadUrl, versionName);
                String path = CacheFileNames.getDownloadDir();
                // Concatenated directly, so apkPath is the download directory string followed by
                // the file name from buildApkName.
                apkPath = path + apkName;
                logInfo("[startDownload] -- path : " + path + ", apkName: " + apkName + ", mApkPath = "
                        + apkPath);

                File file = new File(apkPath);
                // An existing file at apkPath skips the download and goes straight to the
                // signature-checked install.
                if (file.isFile() && file.exists()) { // 文件已经存在，直接安装
                    logInfo("[startDownload] -- apk 文件已经存在本地，不需要下载，直接安装： " + apkPath);
                    startInstall(apkPath);
                } else {
                    logInfo("[startDownload -- ] UpInfo : " + info.toString());

                    downloadManager = getDownloadManager();
                    Uri uri = Uri.parse(downLoadUrl);
                    DownloadManager.Request requst = new DownloadManager.Request(uri);

                    // The MIME type comes from the URL's extension, for example "apk" for a URL
                    // ending in ".apk"; an unknown extension gives a null type.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(downLoadUrl);
                    String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    requst.setMimeType(mimeString);
                    logInfo("[startDownload] -- mimeString : " + mimeString);

                    requst.setVisibleInDownloadsUi(false);
                    // The file is hidden from the Downloads UI and saved under /TChat in public
                    // external storage, with the same name buildApkName produced.
                    requst.setDestinationInExternalPublicDir("/TChat", apkName);
                    requst.setTitle(String.format(
                            getResString(R.string.notify_title_app_update),
                            getResString(R.string.app_name), versionName));
                    // The returned id is positive once the download is enqueued, and it is what
                    // isForceUpdating checks.
                    downloadId = downloadManager.enqueue(requst);
                }
            }
        }
    } // end startDownload()

    /**
     * 安装下载好的应用
     * 
     * @param filePath
     */
    private void startInstall(String filePath) {
        logInfo("[startInstall] -- apk path : " + filePath);
        // Three guards run in order: empty path, missing file, then package and signature
        // mismatch; each one just logs and returns.
        if (TextUtils.isEmpty(filePath)) {
            logInfo("[startInstall] -- params error filePath is empty *** ");
            return;
        }

        if (false == FileUtils.exists(filePath)) {
            logError("[checkAppVersion] -- startInstall apk file is not exist : ");
            return;
        }

        if (!hasMatchingSignature(filePath)) {
            logError("[checkAppVersion] -- startInstall apk package or signature does not match : " + filePath);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start even from the application context, which is used when no
        // activity is on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        // The package-archive MIME type makes the view intent resolve to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (null != activity) {
            logError("[checkAppVersion] -- startInstall activity type111 : ");
            activity.startActivity(intent);
        } else {
            logError("[checkAppVersion] -- startInstall activity type222 : ");
            App.appContext.startActivity(intent);
        }

    } // end startInstall()

    /**
     * Compares the archive at filePath with the installed app: the package names must be equal and
     * the archive must carry at least one signature, otherwise the result is false.
     */
    private boolean hasMatchingSignature(String filePath) {
        try {
            PackageManager pm = App.appContext.getPackageManager();
            String packageName = App.appContext.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null
                    || installed.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            if (!packageName.equals(archive.packageName)) {
                return false;
            }
            // Comparing as sets ignores order and duplicates: archive {A} against installed {A}
            // gives true, while {A, B} against {A} gives false.
            return new HashSet<Object>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Object>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure, such as an unreadable archive, is treated as a mismatch, so the install
            // is refused.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Example: a URL ending in "/x/app.apk" gives "app.apk"; a URL not ending in ".apk" with
     * version "2.1" gives "2.1.apk"; with no version as well it gives "tchat.apk".
     */
    private String buildApkName(String url, String version) {
        String lastName = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".apk")) {

                int lastIndex = url.lastIndexOf("/");
                if (lastIndex > -1) {
                    lastName = url.substring(lastIndex + 1);
                }
            }
        }

        if (TextUtils.isEmpty(lastName)) {
            if (!TextUtils.isEmpty(version)) {
                lastName = version + ".apk";
            } else {
                lastName = "tchat.apk";
            }
        }

        return lastName;
    }

    /**
     * 上报系统信息
     */
    public int uploadOsInfo(int type) {
        int ret = sendRequest(new UploadOsInforRequest());
        // The type is stored after sending and only one is held, so the result is reported against
        // the most recently set type.
        uploadType = type;
        return ret;
    }

    /**
     * 报告上传结果
     */
    private void reportUploadResult(int type, boolean isSuccessed, String errors) {
        // The listener is looked up by upload type, which is -1 when no upload was started through
        // uploadOsInfo.
        if (isSuccessed) {
            MeetingDataSource.getInstance().getListener(type).onSuccess();
        } else {
            MeetingDataSource.getInstance().getListener(type).onError(errors, "hanldeUploadOsInforResult");
        }
    }

} // end class
