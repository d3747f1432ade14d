package com.solrono.sdk.measureoperationapi;

public class Url {
/**
 * The vendor's address, unless the setting tcxy.sdk.baseurl (a system property) names another.
 */
private static final String baseUrl=System.getProperty("tcxy.sdk.baseurl", "https://v1.api.vendor.example/");
public static final String geturlUrl=baseUrl+"pulse/"+"geturl";
/**
 * Built from MeasureOperationApi.getUrl() when asked, so they follow the url that fetchUrl set.
 */
static String checkServiceKeyUrl(){ return MeasureOperationApi.getUrl()+"/pulse/check3rdOrgServiceKey"; }
static String saveReportUrl(){ return MeasureOperationApi.getUrl()+"/pulse/save3rdOrgCheckReport"; }
static String reportListUrl(){ return MeasureOperationApi.getUrl()+"/pulse/getReportListBy3rdUserId"; }
static String reportUrl(){ return MeasureOperationApi.getUrl()+"/pulse/getReport"; }
}
