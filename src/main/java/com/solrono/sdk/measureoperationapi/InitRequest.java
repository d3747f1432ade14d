/*
 * A Gson-decoded request that checks a serviceKey. PhyExamManager.checkServiceKey builds it and
 * queues it, and the four values stored here are added as form parameters when the body is built.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.InitBean;
import com.solrono.sdk.module.http.GsonRequest;
import com.solrono.sdk.module.http.IDataCallback;

import java.util.Map;

/**
* 检测serviceKey的请求
 */
class InitRequest extends GsonRequest<InitBean>{
	private final String platform;
	private final String pkgName;
	private final String serviceKey;
	private final String sdkVersion;
	final PhyExamManager manager;
	InitRequest(PhyExamManager manager, int method, String url, Class<InitBean> clazz, IDataCallback<InitBean> callback, String platform, String pkgName, String serviceKey, String sdkVersion){
	super(method, url, clazz, callback);
	this.manager=manager;
	this.platform=platform;
	this.pkgName=pkgName;
	this.serviceKey=serviceKey;
	this.sdkVersion=sdkVersion;
	}
	@Override
	protected Map<String, String> getParams(){
		// Starts from the parent's map and adds four entries to it; a later put with the same key
		// would replace the earlier value.
		Map<String, String> params=super.getParams();
		params.put("platform",this.platform);
		params.put("pkgName",this.pkgName);
		params.put("serviceKey",this.serviceKey);
		params.put("sdkVerion",this.sdkVersion);
		return params;
	}
	}
