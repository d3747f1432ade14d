/*
 * Gathers app-wide string codes (certification kinds, approval module codes, message keys) and a
 * static registry of configuration entries. The registry is a SparseArray of ConfigValue indexed
 * by numeric data type, filled once in a static initializer with every value null. Loaders write
 * by key name through setConfigValue, while readers such as ConfigManager.getValue look up by data
 * type through getConfigValue. The key-list methods tell each loader which names belong to its
 * source. The entries are shared and changed in place, with no locking.
 */
package com.melmetec.tchat.config.constants;

import android.content.Context;
import android.util.SparseArray;

import com.melmetec.tchat.config.ConfigManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigConstants {

    public static final String REALNAME_CERTIFICATION = "1";
    public static final String MEDICAL_CERTIFICATION = "2";
    public static final String SECURITY_CERTIFICATION = "3";

    public static final String COMMON_USER = "0";

    public static final String ERROR_TEST_MESSAGE_FROM_IOS = "\u8fd9\u6761\u6d88\u606f\u7528\u4e8e\u786e\u8ba4\u7528\u6237\u662f\u5426\u5728\u7ebf";
    public static final String ERROR_TEST_MESSAGE_FROM_IOS2 = "\u8fd9\u6761\u6d88\u606f\u7528\u4e8e\u786e\u8ba4\u5bf9\u65b9\u662f\u5426\u5728\u7ebf";

    //申请具体模块 (审批)
    public static final String CT = "CT"; //差旅模块
    public static final String FF = "FF"; //财务报账模块
    public static final String SC = "SC"; //会议系统模块
    public static final String FR = "FR"; //费用审批模块
    public static final String AFH = "AFH"; //员工排休模块——》审批界面 -》我的请假、病假、调休、事假等
    public static final String AFR = "AFR"; //员工排休模块——》申请界面 -》我的某某假
    public static final String CR = "CR"; //车辆申请模块
    public static final String RS = "RS"; //房产申请模块
    public static final String FA = "FA"; //公司资产使用权审批
    public static final String RR = "RR"; //公司制度审核
    public static final String CC = "CC"; //公告审核
    public static final String FD = "FD"; //付款审核

    public static final String MEETING_NUMBER = "MeetingNumber";//从服务器获取的会议id

    /**============以下是消息操作相关标识定义=============*/
    public static final String EXTRAINFO = "extraInfo";

    /**
     * One registry entry: configModel picks which key list includes it, dataType is its index in
     * the cache, key is the name matched by setConfigValue, and value stays null until a loader
     * sets it. getConfigValue hands out this live object, so a setter call on it changes what
     * every later reader sees.
     */
    public static class ConfigValue{
        int configModel;  //配置模式: 1--配置文件，2--XML文件
        int dataType; //配置数据类型
        String key;   //键名
        String value;  //当前值
        
        public ConfigValue(int configModel, int dataType, String key, String value) {
            super();
            this.configModel = configModel;
            this.dataType = dataType;
            this.key = key;
            this.value = value;
        }
        
        public int getConfigModel() {
            return configModel;
        }
        public void setConfigModel(int configModel) {
            this.configModel = configModel;
        }

        public int getDataType() {
            return dataType;
        }
        
        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ConfigValue [configModel=" + configModel + ", dataType=" + dataType + ", key=" + key + ", value="
                    + value + "]";
        }
    }
  
    /**
     * Source models compared against configModel in getPropertiesConfigKey and getXMLConfigKey; an
     * entry with any other model would appear in neither list.
     */
    public static final int CONFIG_MODEL_PROPERITIES = 1; //使用cfg配置文件
    public static final int CONFIG_MODEL_XML = 2;  //使用xml文件
    
    /**
     * Equals the file name ConfigManager passes to PropertiesConfigData, but ConfigManager uses
     * its own literal rather than this constant, so editing one does not change the other.
     */
    public static final String PROPERTIES_NAME = "config.properties";     
    /**
     * Data types are the SparseArray keys, so each must be unique across the whole table. A
     * repeated number would make the later put in the static block replace the earlier entry,
     * leaving that key unreachable by setConfigValue.
     */
    public static final int CONFIG_DATA_TYPE_APPKEY = 1;  //AppKey应用标识
    public static final int CONFIG_DATA_TYPE_serverAppAccount = 2; //serverAppAccount服务器端应用标识
    public static final int CONFIG_DATA_TYPE_serverPublicKey = 3; //serverPublicKey服务器端公钥
    public static final int CONFIG_DATA_TYPE_serverHost = 4; //serverHost服务器端Host
    public static final int CONFIG_DATA_TYPE_serverPort = 5; //serverPort服务器端端口
    public static final int CONFIG_DATA_TYPE_payAppAccount = 6; //payAppAccount支付服务器端应用标识
    public static final int CONFIG_DATA_TYPE_payPublicKey = 7; //payPublicKey支付服务器端公钥

    /**
     * Key names must match property names in the asset exactly, since setConfigValue compares with
     * case-sensitive equals and PropertiesConfigData looks each one up by this string.
     */
    public static final String CONFIG_DATA_KEY_APPKEY ="APPKEY";  //AppKey应用标识
    public static final String CONFIG_DATA_KEY_serverAppAccount ="serverAppAccount"; //serverAppAccount服务器端应用标识
    public static final String CONFIG_DATA_KEY_serverPublicKey ="serverPublicKey"; //serverPublicKey服务器端公钥
    public static final String CONFIG_DATA_KEY_serverHost ="serverHost"; //serverHost服务器端Host
    public static final String CONFIG_DATA_KEY_serverPort ="serverPort"; //serverPort服务器端端口
    public static final String CONFIG_DATA_KEY_payAppAccount ="payAppAccount"; //payAppAccount支付服务器端应用标识
    public static final String CONFIG_DATA_KEY_payPublicKey ="payPublicKey"; //payPublicKey支付服务器端公钥

    
    
    //数据申请类型
    public static final int CONFIG_DATA_TYPE_type_money_apply = 8;  //插入交易申请  //拆分审批类型
    /**
     * Numbers skip from 9 to 16; the registry only needs distinct values, not a contiguous range.
     */
    public static final int CONFIG_DATA_TYPE_type_outer_pay_apply = 9; //插入外部付款申请
    public static final int CONFIG_DATA_TYPE_type_reimbursement_apply = 16; //插入费用报账凭单
    public static final int CONFIG_DATA_TYPE_type_pay_apply = 17; //插入支付申请
    public static final int CONFIG_DATA_TYPE_type_money_approval = 18; //插入交易审批
    public static final int CONFIG_DATA_TYPE_type_pay_approval = 19; //插入支付审批
    public static final int CONFIG_DATA_TYPE_type_password_apply = 20;  //插入密码申请
    public static final int CONFIG_DATA_TYPE_type_password_approval = 21; //插入密码审批

    //数据申请类型
    public static final String CONFIG_DATA_KEY_type_money_apply ="type_money_apply";  //插入交易申请
    public static final String CONFIG_DATA_KEY_type_outer_pay_apply ="type_outer_pay_apply"; //插入外部付款申请
    public static final String CONFIG_DATA_KEY_type_reimbursement_apply ="type_reimbursement_apply"; //插入费用报账凭单
    public static final String CONFIG_DATA_KEY_type_pay_apply ="type_pay_apply"; //插入支付申请
    public static final String CONFIG_DATA_KEY_type_money_approval ="type_money_approval"; //插入交易审批
    public static final String CONFIG_DATA_KEY_type_pay_approval ="type_pay_approval"; //插入支付审批
    public static final String CONFIG_DATA_KEY_type_password_apply ="type_password_apply";  //插入密码申请
    public static final String CONFIG_DATA_KEY_type_password_approval ="type_password_approval"; //插入密码审批

    
    /**
     * The XML entries sit at 4097 to 4100, far from the 1 to 21 range of the properties entries,
     * so the two groups cannot collide.
     */
    public static final int CONFIG_DATA_TYPE_type_test1 = 4097;
    public static final int CONFIG_DATA_TYPE_type_test2 = 4098;
    public static final int CONFIG_DATA_TYPE_type_test3 = 4099;
    public static final int CONFIG_DATA_TYPE_type_test4 = 4100;
    
    /**
     * XMLConfigData writes these four keys by name directly instead of asking getXMLConfigKey for
     * them.
     */
    public static final String CONFIG_DATA_KEY_type_test1 ="test1";
    public static final String CONFIG_DATA_KEY_type_test2 ="test2";
    public static final String CONFIG_DATA_KEY_type_test3 ="test3";
    public static final String CONFIG_DATA_KEY_type_test4 ="test4";
    
    /**
     * Same name as the XML asset ConfigManager loads, which again uses its own literal rather than
     * this constant.
     */
    public static final String XML_NAME = "frame.xml";  
    
    /**
     * SparseArray keeps its keys sorted, so the valueAt loops below visit entries in ascending
     * data type order (1 to 9, 16 to 21, 4097 to 4100), not in the order of the array in the
     * static block.
     */
    private static SparseArray<ConfigValue> configValueCache = new SparseArray<ConfigConstants.ConfigValue>();
    static{
        // Only entries listed here exist, because setConfigValue cannot add new ones. A new
        // setting needs a line here with a unique data type and its key.
        ConfigValue [] configValueArray = {
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_APPKEY, CONFIG_DATA_KEY_APPKEY,null),  //AppKey应用标识
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_serverAppAccount, CONFIG_DATA_KEY_serverAppAccount,null), //serverAppAccount服务器端应用标识
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_serverPublicKey, CONFIG_DATA_KEY_serverPublicKey,null), //serverPublicKey服务器端公钥
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_serverHost, CONFIG_DATA_KEY_serverHost,null), //serverHost服务器端Host
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_serverPort, CONFIG_DATA_KEY_serverPort,null), //serverPort服务器端端口
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_payAppAccount, CONFIG_DATA_KEY_payAppAccount,null), //payAppAccount支付服务器端应用标识
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_payPublicKey, CONFIG_DATA_KEY_payPublicKey,null), //payPublicKey支付服务器端公钥
                
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_money_apply, CONFIG_DATA_KEY_type_money_apply,null),  //插入交易申请  
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_outer_pay_apply, CONFIG_DATA_KEY_type_outer_pay_apply,null), //插入外部付款申请
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_reimbursement_apply, CONFIG_DATA_KEY_type_reimbursement_apply,null), //插入费用报账凭单
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_pay_apply, CONFIG_DATA_KEY_type_pay_apply,null), //插入支付申请
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_money_approval, CONFIG_DATA_KEY_type_money_approval,null), //插入交易审批
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_pay_approval, CONFIG_DATA_KEY_type_pay_approval,null), //插入支付审批
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_password_apply, CONFIG_DATA_KEY_type_password_apply,null),  //插入密码申请
                new ConfigValue(CONFIG_MODEL_PROPERITIES,CONFIG_DATA_TYPE_type_password_approval, CONFIG_DATA_KEY_type_password_approval,null), //插入密码审批
                
                new ConfigValue(CONFIG_MODEL_XML,CONFIG_DATA_TYPE_type_test1,CONFIG_DATA_KEY_type_test1,null),
                new ConfigValue(CONFIG_MODEL_XML,CONFIG_DATA_TYPE_type_test2,CONFIG_DATA_KEY_type_test2,null),
                new ConfigValue(CONFIG_MODEL_XML,CONFIG_DATA_TYPE_type_test3,CONFIG_DATA_KEY_type_test3,null),
                new ConfigValue(CONFIG_MODEL_XML,CONFIG_DATA_TYPE_type_test4,CONFIG_DATA_KEY_type_test4,null),
                
        };
        for(ConfigValue configValue : configValueArray){
            configValueCache.put(configValue.getDataType(), configValue);
        }
    }
    
    /**
     * Returns the live entry or null. For example, getConfigValue(10) is null because no entry
     * uses 10, and getConfigValue(4) gives the serverHost entry.
     */
    public static ConfigValue getConfigValue(int dataType){
        return configValueCache.get(dataType);
    }
    
    /**
     * Searches entries one by one and sets the value on the first whose key equals the argument,
     * returning true. If none matches, nothing changes and it returns false, which neither loader
     * checks. A null key argument never matches, since equals(null) is false for every registered
     * key.
     */
    public static boolean setConfigValue(String key, String value){
        boolean bret = false;
        for(int i = 0; i < configValueCache.size(); i++){
            ConfigValue configValue = configValueCache.valueAt(i);
            
            if(configValue.getKey().equals(key)){
                configValue.setValue(value);
                bret = true;
                break;
            }
        }
        return bret;
    }
    
    //获取properties文件相关的全部key(1级)
    public static List<String> getPropertiesConfigKey(){
        // With the current table this returns 15 names, the entries for types 1 to 9 and 16 to 21,
        // in ascending type order, logging each one. PropertiesConfigData reads exactly these from
        // the file.
        List<String> keyList = new ArrayList<String>();
        for(int i = 0; i < configValueCache.size(); i++){
            ConfigValue configValue = configValueCache.valueAt(i);
            if(configValue.getConfigModel() == CONFIG_MODEL_PROPERITIES && configValue.getKey() != null){
                ConfigManager.log("getPropertiesConfigKey-->key = " + configValue.getKey());
                keyList.add(configValue.getKey());
            }
        }
        return keyList;
    }
    
    //获取xml文件相关的全部key(1级)
    public static List<String> getXMLConfigKey(){
        // Same filter for the XML model, giving test1 to test4 with the current table.
        List<String> keyList = new ArrayList<String>();
        for(int i = 0; i < configValueCache.size(); i++){
            ConfigValue configValue = configValueCache.valueAt(i);
            if(configValue.getConfigModel() == CONFIG_MODEL_XML && configValue.getKey() != null){
                keyList.add(configValue.getKey());
            }
        }
        return keyList;
    }
    
    public static String getAppLoadTitle(Context context){
        // Reads the title from the given context's string resources.
        return context.getString(R.string.appload_title);
    }
    
    public static String getAppLoadContent(Context context){
        // Appends whatever UserInfoManager.getKxId() returns, then a full-width full stop. If that
        // id is null, Java string concatenation inserts the text null.
        return context.getString(R.string.appload_content) + UserInfoManager.getInstance().getKxId() + "。";
    }
	
}
