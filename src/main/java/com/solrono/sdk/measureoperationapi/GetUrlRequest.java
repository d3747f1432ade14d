/*
 * Volley request, built on GsonRequest, whose response is parsed into InitUrlBean and which adds
 * serviceKey as its only parameter.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.InitUrlBean;
import com.solrono.sdk.module.http.GsonRequest;
import com.solrono.sdk.module.http.IDataCallback;

import java.util.Map;

/**
 * 获取服务地址的请求
 */
class GetUrlRequest extends GsonRequest<InitUrlBean> {
	private final String serviceKey;
	final PhyExamManager manager;

	GetUrlRequest(PhyExamManager manager, int method, String url, Class<InitUrlBean> clazz, IDataCallback<InitUrlBean> callback, String serviceKey) {
		super(method, url, clazz, callback);
		this.manager = manager;
		this.serviceKey = serviceKey;
	}

	@Override
	protected Map<String, String> getParams() {
		// Starting from the parent's map keeps whatever GsonRequest supplies; a serviceKey entry
		// already in it is overwritten.
		Map<String, String> params = super.getParams();
		params.put("serviceKey", serviceKey);
		return params;
	}
}
