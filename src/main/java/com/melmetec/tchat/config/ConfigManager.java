/*
 * Lazily created singleton whose constructor loads config.properties and then frame.xml from app
 * assets into the static cache in ConfigConstants. getValue reads that cache by numeric data type.
 * Hosts, keys and the certificate config name come instead from the EnvironmentType held in
 * environmentType, which starts as RELEASE. The loaders' true/false results are not checked, so a
 * failed load shows up only as null from getValue.
 */
package com.melmetec.tchat.config;

import com.melmetec.tchat.config.constants.ConfigConstants;
import com.melmetec.tchat.log.Logger;

public class ConfigManager {
    
    public static String ConfigManager_TAG = "ConfigManager";
    private String propertiesConfigDataFileName = "config.properties";
    private String xmlConfigDataFileName = "frame.xml";
    private PropertiesConfigData propertiesConfigData;
    private XMLConfigData xmlConfigData;
    private static ConfigManager configManager;

    // 当前环境配置信息
    private EnvironmentType environmentType = EnvironmentType.RELEASE;
    
    private ConfigManager(){
        initConfigData();
    }
    
    public static void log(String log){
        Logger.log(ConfigManager_TAG, log);
    }
    
    /**
     * The first call builds the instance and so triggers both asset loads; later calls return the
     * same object.
     */
    public static ConfigManager getInstance(){
        if(configManager == null){
            configManager = new ConfigManager();
        }
        return configManager;
    }
    
    private void initConfigData(){
        log("ConfigManager-->initConfigData");
        propertiesConfigData = new PropertiesConfigData(propertiesConfigDataFileName);
        propertiesConfigData.loadConfigData();
        xmlConfigData = new XMLConfigData(xmlConfigDataFileName);
        xmlConfigData.loadConfigData();

    }

    /**
     * For example, getValue(CONFIG_DATA_TYPE_serverHost) returns whatever config.properties held
     * for serverHost. An unknown type, or a key missing from the file, gives null.
     */
    public String getValue(int dataType){
        ConfigConstants.ConfigValue configValue = ConfigConstants.getConfigValue(dataType);
        return (configValue == null ? null : configValue.getValue());
    }
    
    public String getRootHostName(){
        return environmentType.getRootHostName();
    }
    
    public String getFileHostName(){
        return environmentType.getFileHostName(); 
    }
    
    public boolean getIsOutSideIP() {
        return environmentType.getIsOutSideIP();
    }

    public String getYTXAppKey(){
        return environmentType.getYTXAppKey();
    }
    
    public String getYTXToken(){
        return environmentType.getYTXToken();
    }
    
    /**获取证书配置文件*/
    public String getMstpConfigFileName(){
        return environmentType.getMstpConfigFileName();
    }
    
    public String getUMengAppKey() {
        return environmentType.getUmengAppKey();
    }
    
    /**
     * True only while environmentType is RELEASE; every environment getter above changes with that
     * one field.
     */
    public boolean isReleaseVersion(){
        return environmentType == EnvironmentType.RELEASE;
    }

    /**
     * 获取崩溃日志主机地址
     */
    public String getErrorLogHostName(){
        return environmentType.getErrorLogHostName();
    }
}
