package com.solrono.sdk.measureoperationapi;

public class Url {
private static final String baseUrl="https://v1.api.vendor.example/";
public static final String geturlUrl=baseUrl+"pulse/"+"geturl";
/**
 * Unlike geturlUrl, these are built from MeasureOperationApi.getUrl() once, when Url is first
 * loaded. Later changes to that value are not picked up.
 */
public static final String checkServiceKeyUrl=MeasureOperationApi.getUrl()+"/pulse/check3rdOrgServiceKey";
public static final String saveReportUrl=MeasureOperationApi.getUrl()+"/pulse/save3rdOrgCheckReport";
public static final String  reportListUrl=MeasureOperationApi.getUrl()+"/pulse/getReportListBy3rdUserId";
public static final String reportUrl=MeasureOperationApi.getUrl()+"/pulse/getReport";
}
