/*
 * Sends one measurement report as form fields. SystemTools.getReportResultJson folds the raw
 * blood-pressure/heart-rate string and the waveforms into one JSON value. The location saved in
 * SharedPreferencesManager is added as separate fields, both read when Volley asks for the
 * parameters rather than at construction.
 */
package com.solrono.sdk.measureoperationapi;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.solrono.sdk.bean.GeoGraphicInfo;
import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.module.http.GsonRequest;
import com.solrono.sdk.module.http.IDataCallback;

import java.util.Map;

class SaveReportRequest extends GsonRequest<HealthReportMainResult> {
	private final String bpHrData;
	private final String waveform;
	private final String bloodWave;
	private final String thirdUserId;
	private final String platform;
	private final String pkgName;
	private final String serviceKey;
	private final String deviceCode;
	private final String reportId;
	/**
	 * Kept only to read the saved location when the parameters are built.
	 */
	private final Context context;
	final PhyExamManager manager;
	
	SaveReportRequest(PhyExamManager manager, int method, String url,
						 Class<HealthReportMainResult> content,
						 IDataCallback<HealthReportMainResult> provider, String bpHrData, String waveform, String bloodWave,
						 String thirdUserId, String platform, String pkgName, String serviceKey, String deviceCode, String reportId, Context context)
	{
		super(method, url, content, provider);
		this.manager = manager;
		this.bpHrData = bpHrData;
		this.waveform = waveform;
		this.bloodWave = bloodWave;
		this.thirdUserId = thirdUserId;
		this.platform = platform;
		this.pkgName = pkgName;
		this.serviceKey = serviceKey;
		this.deviceCode = deviceCode;
		this.reportId = reportId;
		this.context = context;
	}

	  @Override
	  protected Map<String, String> getParams()
	  {
	    Map<String, String> params = super.getParams();
	    // An empty string is passed as feature. If bpHrData does not split into exactly three
	    // pipe-separated parts, resultjson is sent as an empty string; for example, "120|80|72"
	    // gives bp "120,80" and hr "72".
	    String resultJson = SystemTools.getReportResultJson(this.bpHrData, this.waveform, "", this.bloodWave);
	    
	    params.put("thirdUserId", this.thirdUserId);
	    params.put("platform", this.platform);
	    params.put("pkgName", this.pkgName);
	    params.put("serviceKey", this.serviceKey);
	    params.put("resultjson", resultJson);
	    params.put("deviceCode", this.deviceCode);
	    params.put("reportId", this.reportId);
	    // Read at body-building time, so the latest saved location is sent, not the one present
	    // when saveReport was called.
	    GeoGraphicInfo geoGraphicInfo = SharedPreferencesManager.getAddressInfo(this.context);
	    params.put("longitude", geoGraphicInfo.longitude);
	    params.put("latitude", geoGraphicInfo.latitude);
	    params.put("country", geoGraphicInfo.country);
	    params.put("province", geoGraphicInfo.province);
	    params.put("city", geoGraphicInfo.city);
	    params.put("district", geoGraphicInfo.district);
	    params.put("address", geoGraphicInfo.address);
	    params.put("geographicSource", geoGraphicInfo.geographicSource);
	    return params;
	  }

	  // 忽略传入的策略，固定使用 40 秒超时、重试 3 次
	  @Override
	  public Request<?> setRetryPolicy(RetryPolicy retryPolicy)
	  {
	    // Volley's DefaultRetryPolicy adds the multiplier times the current timeout on each retry,
	    // so with 1.0 the attempts wait 40, 80, 160 and 320 seconds.
	    return super.setRetryPolicy(new DefaultRetryPolicy(40000, 3, 1.0F));
	  }
	}
