/*
 * Loads a properties asset and copies the value of every key that ConfigConstants marks as
 * properties-model into its shared cache, logging each pair. Returns true after all keys are
 * copied, and false if anything in the try block throws. Entries copied before a failure keep
 * their new values.
 */
package com.melmetec.tchat.config;

import com.melmetec.tchat.config.constants.ConfigConstants;
import com.melmetec.tchats.App;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesConfigData {
    
    String fileName;
    
    public PropertiesConfigData(String fileName){
        this.fileName = fileName;
    }
    
    /** 
      * 取得源文件的inputsteam并放入properties 
      */  
    public boolean loadConfigData(){
        boolean bret = false;
        try {
            Properties properties = new Properties();
            try (InputStream in = App.getContext().getAssets().open(fileName)) {
                properties.load(in);
            }
            List<String> keyList = ConfigConstants.getPropertiesConfigKey();
            for(String key : keyList){  //获取属性
                // A key absent from the file gets null, replacing any earlier value.
                ConfigConstants.setConfigValue(key, properties.getProperty(key));
                ConfigManager.log("PropertiesConfigData-->loadConfigData-->" + " "+ key + " = " +properties.getProperty(key));
            }
            bret = true;
        } catch (Exception e) {
            e.printStackTrace();
            bret = false;
        }  
        return bret;
    } 
}
