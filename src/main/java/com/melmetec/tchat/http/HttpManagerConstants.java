package com.melmetec.tchat.http;

import android.text.TextUtils;
import android.util.SparseArray;

import com.melmetec.tchat.communication.constants.WiParam;
import com.melmetec.tchat.interfaces.HttpConstantsSource;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchats.App;

/**
 * ============================================================
 * <p/>
 * http模块常量类
 * <p/>
 * 主要存储：
 * <p/>
 * 1、网络请求URL管理
 */
public class HttpManagerConstants implements HttpConstantsSource {

    private static final String PRE_SUB = "/HttpService";

    /**
     * Form field name under which HttpManager sends each request's payload.
     */
    public static final String bDataParmName = "bdata";

    /**
     * Cached result of getRootURL; null or empty means it must be rebuilt.
     */
    public static String rootURL;

    public static String ROOT_HOST_NAME = "203.0.113.10";

    public static String HTTP_PORT = "8081";

    public static String Test_DOWNLOAD_TAG = "TEST_DOWNLOAD";


    public static String getHTTP_PORT() {
        return HTTP_PORT;
    }

    public static void setROOT_HOST_NAME(String rOOT_HOST_NAME) {
        ROOT_HOST_NAME = rOOT_HOST_NAME;
        // Clearing the cached root URL is what makes a new host take effect.
        rootURL = null;
    }

    public static void setHTTP_PORT(String hTTP_PORT) {
        HTTP_PORT = hTTP_PORT;
        rootURL = null;
    }


    public static String getCheckUrl(int mType) {

        if (TextUtils.isEmpty(HttpManagerConstants.ROOT_HOST_NAME) || TextUtils.isEmpty(HttpManagerConstants.HTTP_PORT)) {
            // Resetting the flag forces loadConfig to read again, then initPara copies host and
            // port from CacheManager; getInstance here also creates the manager, with its thread
            // and queue, if none exists.
            WiParam.bHasLoadConfig = false;
            WiParam.loadConfig(App.getContext());
            HttpManager.getInstance().initPara();
        }
        // SparseArray.get returns null for an unknown key, which TextUtils.isEmpty treats as
        // empty.
        String sub = urlMap.get(mType);

        if (TextUtils.isEmpty(sub)) {
            sub = "";
        } else {
            sub = HttpManagerConstants.getRootURL() + sub;
            logd("getCheckUrl = " + sub);
        }
        return sub;
    }

    public static String getRootURL() {

        // Rebuilt only when empty, so a value set through setRootURL is kept until a host or port
        // setter clears it.
        if (TextUtils.isEmpty(rootURL)) {
            rootURL = "http://" + ROOT_HOST_NAME + ":" + HTTP_PORT;
        }
        return rootURL;
    }

    /**
     * Replaces the built URL as a whole; it stays in effect until setROOT_HOST_NAME or
     * setHTTP_PORT resets it.
     */
    public static void setRootURL(String rootURL) {
        HttpManagerConstants.rootURL = rootURL;
    }

    public static String getROOT_HOST_NAME() {
        return ROOT_HOST_NAME;
    }

    public static void logd(String msg) {
        Logger.log(HttpManager.TAG, "[HttpManagerConstants] " + msg);
    }

    public static void testDown(String msg) {
        // Appends the current epoch milliseconds so timings can be compared across log lines.
        Logger.log(Test_DOWNLOAD_TAG, msg + " *** current time  ".concat(String.valueOf(System.currentTimeMillis())));
    }

    /**
     * Declared after the static methods but filled by the static block below during class
     * initialization, before any getCheckUrl call can run.
     */
    private static final SparseArray<String> urlMap = new SparseArray<String>();

    static {
        // Keys are request types, grouped as the comments below mark; several keys can share a
        // path, as 1281 and 1283 do.
        urlMap.put(513, "/app.checkVersion");

        // 用户
        urlMap.put(1025, "/user.checkUserPhone");
        urlMap.put(1026, "/user.getVerifyCode");
        urlMap.put(1027, "/user.register");
        urlMap.put(1028, "/user.login");


        urlMap.put(1031, "/user.downloadCompanyList");
        urlMap.put(1032, "/user.downloadPrivateKey");
        urlMap.put(1033, "/user.downloadCpyOrganization");
        urlMap.put(1040, "/user.updateCpyAddress");
        urlMap.put(1041, "/user.downloadOrgAddress");
        urlMap.put(1042, "/user.downloadCpyFun");
        urlMap.put(1043, "/user.downloadCpyUserInfo");
        urlMap.put(1044, "/user.downloadCpyGroupList");
        urlMap.put(1046, "/user.uploadoSInfo");
        urlMap.put(1047, "/user.extendSession");
        urlMap.put(1048, "/user.activeCompany");
        urlMap.put(1049, "/user.mdyUserPhone");
        urlMap.put(1056, "/user.mdyUserInfo");
        urlMap.put(1057, "/user.announce");
        urlMap.put(1058, "/user.approvalAnnounce");
        urlMap.put(1059, "/user.mdyUserPWD");
        urlMap.put(1060, "/user.getUserPwdQuestionList");
        urlMap.put(1061, "/user.resetUserPWD");
        urlMap.put(1062, "/user.setSecret");
        urlMap.put(1063, "/user.unLockUser");
        urlMap.put(1064, "/user.getAdminPWD");
        urlMap.put(1065, "/user.downloadTerminalList");
        urlMap.put(1072, "/user.delTerminal");
        urlMap.put(1073, "/user.setSilentUserList");
        urlMap.put(1074, "/user.downloadSilentUserList");
        urlMap.put(1075, "/user.downloadAnnContent");
        urlMap.put(1076, "/user.collectFile");
        urlMap.put(1077, "/user.downloadCollectFileList");
        urlMap.put(1078, "/user.setPwdEmail");
        urlMap.put(1079, "/user.verifyUserPwd");
        urlMap.put(1080, "/user.uploadErrorLog");

        urlMap.put(1081, "/user.uploadQuestion");
        urlMap.put(1088, "/user.delCollectFile");

        urlMap.put(1281, "/user.uploadUserIcon");
        urlMap.put(1282, "/user.downLoadUserIcon");
        urlMap.put(1283, "/user.uploadUserIcon");

        // 群组
        urlMap.put(1793, "/group.createGroup");
        urlMap.put(1799, "/group.getGroupInfo");
        urlMap.put(1796, "/group.quitGroup");

        urlMap.put(1794, "/group.addUser");
        urlMap.put(1795, "/group.delUser");
        urlMap.put(1797, "/group.mdyGroupInfo");
        urlMap.put(1801, "/group.setMsgReceiveType");
        urlMap.put(1808, "/group.UpdateGroupLevel");
        urlMap.put(1809, "/group.addGroupMgr");
        urlMap.put(1810, "/group.delGroupMgr");
        urlMap.put(1811, "/group.transferGroup");

        urlMap.put(1812, "/group.inviteResult");

        urlMap.put(1813, "/group.setGroupUSilence");
        urlMap.put(1814, "/group.dismissGroup");


        // 企业
        urlMap.put(2305, "/company.checkCpyRegisterParam");
        urlMap.put(2306, "/company.register");
        urlMap.put(2310,
                "/company.downloadMgrCpyOrgList");
        urlMap.put(2321, "/memfriend/applyForAdd");
        urlMap.put(2322, "/company.mdyUser");
        urlMap.put(2323, "/company.delUser");
        urlMap.put(2326, "/company.addOrganization");
        urlMap.put(2327, "/company.mdyOrganization");
        urlMap.put(2328, "/company.delOrganization");
        urlMap.put(2329, "/company.addPost");
        urlMap.put(2338, "/company.downloadPostList");
        urlMap.put(2355, "/company.downloadUserWBList");
        urlMap.put(2356, "/company.resetUserPwd");
        urlMap.put(2357, "/company.unLockUser");
        //redPacket红包
        urlMap.put(2561, "/redPacket.sendRP");
        urlMap.put(2563, "/redPacket.receiveRP");
        urlMap.put(2564, "/redPacket.getSendRPList");
        urlMap.put(2565, "/redPacket.getReceiveRPList");
        urlMap.put(2566, "/redPacket.getRPDetail");
        // 提醒
        urlMap.put(2817, "/meeting.inviteResult");
        urlMap.put(2818, "/meeting.remind");
        urlMap.put(2819, "/meeting.remindResult");
    }

}
