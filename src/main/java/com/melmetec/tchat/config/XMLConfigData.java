/*
 * Parses an XML asset into a ConfigList through ThrottleTimerTask.parse and writes each Config's
 * four fields into the ConfigConstants cache under keys test1 to test4. Returns true once every
 * entry is copied and false on any exception. A null result or null list from the parse fails with
 * a NullPointerException before the loop body, which is caught and also gives false.
 */
package com.melmetec.tchat.config;

import com.melmetec.tchat.config.constants.ConfigConstants;
import com.melmetec.tchat.util.ThrottleTimerTask;
import com.melmetec.tchats.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class XMLConfigData {
    
    String fileName;
    
    public XMLConfigData(String fileName){
        this.fileName = fileName;
    }
    
    public boolean loadConfigData(){
        boolean bret = false;
        List<Config> frameList = null;
		try {
			//获取资源文件内容的输入流
			ConfigList frameBean;
			try (InputStream is = App.getContext().getAssets()
					.open(fileName)) {
			// 解析XML
			frameBean = (ConfigList) ThrottleTimerTask
					.parse(is, new ConfigList(), 1);
			}
			frameList = frameBean.getFrameList();
			// Every entry writes the same four keys, so the last entry wins: with entries A then
			// B, the cache ends holding B's values. An empty list changes nothing yet still
			// returns true.
			for (Config frame : frameList) {
			    
			    ConfigConstants.setConfigValue(ConfigConstants.CONFIG_DATA_KEY_type_test1, frame.getTest1());
			    ConfigManager.log("XMLConfigData-->loadConfigData-->test1 = " + frame.getTest1());
			    
			    ConfigConstants.setConfigValue(ConfigConstants.CONFIG_DATA_KEY_type_test2, frame.getTest2());
			    ConfigManager.log("XMLConfigData-->loadConfigData-->test2 = " + frame.getTest2());
			    
			    ConfigConstants.setConfigValue(ConfigConstants.CONFIG_DATA_KEY_type_test3, frame.getTest3());
			    ConfigManager.log("XMLConfigData-->loadConfigData-->test3 = " + frame.getTest3());
			    
			    ConfigConstants.setConfigValue(ConfigConstants.CONFIG_DATA_KEY_type_test4, frame.getTest4());
			    ConfigManager.log("XMLConfigData-->loadConfigData-->test4 = " + frame.getTest4());
			    
			}
            bret = true;
		} catch (IOException e) {
			e.printStackTrace();
			bret = false;
		} catch (Exception e) {
			e.printStackTrace();
			bret = false;
		}
        return bret;
    }
}
