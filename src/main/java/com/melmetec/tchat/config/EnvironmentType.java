/*
 * Enumerates four deployment environments, each overriding the same eight getters for server
 * hosts, the outside-IP flag, messaging AppKey and token, the Umeng key, the certificate config
 * name and the error-log host. Apart from three DEVELOP getters that return fixed values, each
 * getter reads an Android string or bool resource through App.appContext on every call. So the
 * application context must be set before any of them runs, and nothing is cached. ConfigManager
 * holds one constant and forwards its own getters to it.
 */
package com.melmetec.tchat.config;

import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

/**
 * 环境配置枚举
 */
public enum EnvironmentType {

    /**
     * 开发环境
     */
    DEVELOP {
        // DEVELOP's root and file hosts are literals in code, not resources, so changing them
        // means editing this enum rather than the resource files.
        @Override
        public String getRootHostName() {
            return "http://10.5.32.18:8080";
        }

        @Override
        public String getFileHostName() {
            return "http://10.5.163.61:8080";
        }

        @Override
        public boolean getIsOutSideIP() {
            // Always false here, whereas TEST, VERIFY and RELEASE each read their own bool
            // resource.
            return false;
        }

        @Override
        public String getYTXAppKey() {
            // DEVELOP reuses TEST's resources for the AppKey, token, Umeng key and certificate
            // config name, so the two environments differ only in hosts and the outside-IP flag.
            return App.appContext.getResources().getString(R.string.ytx_test_appkey);
        }

        @Override
        public String getYTXToken() {
            return App.appContext.getResources().getString(R.string.ytx_test_token);
        }

        @Override
        public String getUmengAppKey() {
            return App.appContext.getResources().getString(R.string.umeng_test_key);
        }

        @Override
        public String getMstpConfigFileName() {
            return App.appContext.getResources().getString(R.string.mstp_test_config_name);
        }

        @Override
        public String getErrorLogHostName() {
            // DEVELOP, TEST and VERIFY all send error logs to the verify root-host resource; only
            // RELEASE has a separate error-log resource.
            return App.appContext.getResources().getString(R.string.http_verify_hostname);
        }
    },

    /**
     * 测试环境
     */
    TEST {
        @Override
        public String getRootHostName() {
            // Each call resolves the resource again; if App.appContext is null this throws a
            // NullPointerException.
            return App.appContext.getResources().getString(R.string.http_test_hostname);
        }

        @Override
        public String getFileHostName(){
            return App.appContext.getResources().getString(R.string.http_test_file_hostname);
        }

        @Override
        public boolean getIsOutSideIP() {
            return App.appContext.getResources().getBoolean(R.bool.is_outside_ip_test);
        }

        @Override
        public String getYTXAppKey() {
            return App.appContext.getResources().getString(R.string.ytx_test_appkey);
        }

        @Override
        public String getYTXToken() {
            return App.appContext.getResources().getString(R.string.ytx_test_token);
        }

        @Override
        public String getUmengAppKey() {
            return App.appContext.getResources().getString(R.string.umeng_test_key);
        }

        @Override
        public String getMstpConfigFileName() {
            return App.appContext.getResources().getString(R.string.mstp_test_config_name);
        }

        @Override
        public String getErrorLogHostName() {
            return App.appContext.getResources().getString(R.string.http_verify_hostname);
        }
    },

    /**
     * 验证环境
     */
    VERIFY {
        @Override
        public String getRootHostName() {
            // VERIFY reads the same resource for its root host and its error-log host, so the two
            // always match.
            return App.appContext.getResources().getString(R.string.http_verify_hostname);
        }

        @Override
        public String getFileHostName(){
            return App.appContext.getResources().getString(R.string.http_verify_file_hostname);
        }

        @Override
        public boolean getIsOutSideIP() {
            return App.appContext.getResources().getBoolean(R.bool.is_outside_ip_verify);
        }

        @Override
        public String getYTXAppKey() {
            return App.appContext.getResources().getString(R.string.ytx_verify_appkey);
        }

        @Override
        public String getYTXToken() {
            return App.appContext.getResources().getString(R.string.ytx_verify_token);
        }

        @Override
        public String getUmengAppKey() {
            return App.appContext.getResources().getString(R.string.umeng_verify_key);
        }

        @Override
        public String getMstpConfigFileName() {
            return App.appContext.getResources().getString(R.string.mstp_verify_config_name);
        }

        @Override
        public String getErrorLogHostName() {
            return App.appContext.getResources().getString(R.string.http_verify_hostname);
        }
    },

    /**
     * 发布环境
     */
    RELEASE {
        // RELEASE is the constant ConfigManager starts with, so these are the values it returns
        // unless its environmentType is changed.
        @Override
        public String getRootHostName() {
            return App.appContext.getResources().getString(R.string.http_release_hostname);
        }

        @Override
        public String getFileHostName(){
            return App.appContext.getResources().getString(R.string.http_release_file_hostname);
        }

        @Override
        public boolean getIsOutSideIP() {
            return App.appContext.getResources().getBoolean(R.bool.is_outside_ip_release);
        }

        // TEST, VERIFY and RELEASE each read their own ytx, umeng and mstp resources; only DEVELOP
        // borrows another environment's.
        @Override
        public String getYTXAppKey() {
            return App.appContext.getResources().getString(R.string.ytx_release_appkey);
        }

        @Override
        public String getYTXToken() {
            return App.appContext.getResources().getString(R.string.ytx_release_token);
        }

        @Override
        public String getUmengAppKey() {
            return App.appContext.getResources().getString(R.string.umeng_release_key);
        }

        @Override
        public String getMstpConfigFileName() {
            return App.appContext.getResources().getString(R.string.mstp_release_config_name);
        }

        @Override
        public String getErrorLogHostName() {
            return App.appContext.getResources().getString(R.string.http_release_errorlogname);
        }
    };

    /**
     * 获取用户接口业务服务器地址
     */
    public abstract String getRootHostName();

    /**
     * 获取文件服务器地址
     */
    public abstract String getFileHostName();

    /**
     * 获取是否是外网ip
     */
    public abstract boolean getIsOutSideIP();

    /**
     * 获取云通信AppKey
     */
    public abstract String getYTXAppKey(); 

    /**
     * 获取云通信Token
     */
    public abstract String getYTXToken(); 

    /**
     * 获取友盟app Key
     */
    public abstract String getUmengAppKey();
    
    /**
     * 获取证书配置文件
     */
    public abstract String getMstpConfigFileName();

    /**
     * 获取日志主机地址
     */
    public abstract String getErrorLogHostName();
}
