package com.solrono.sdk.module.db;

/**
 * 用于保存离线数据的实体类
 */
public class OfflineData {

    /**
     * Field names double as column names for queryOfflineData, and only int and String fields are
     * filled there.
     */
    public int id;//表id
    public String userId;//用户id
    public String name;//用户名
    public String sex;//用户性别
    public String age;//用户年龄
    public String height;//用户身高
    public String weight;//用户体重
    public String thirdUserId;//用户第三方id
    public String offlinedata;//离线数据
    public String devicecode;//设备code
    public String filePath;//文件路径
    public String measuredate;//测量时间

}
