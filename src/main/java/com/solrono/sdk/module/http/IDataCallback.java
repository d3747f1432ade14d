package com.solrono.sdk.module.http;

/**
 * 网络请求结果回调
 *
 * @param <T> 响应实体
 */
public interface IDataCallback<T> {
	void success(T result);

	void fial(String message);
}
