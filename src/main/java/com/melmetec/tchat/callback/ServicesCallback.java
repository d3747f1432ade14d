/*
 * Receives the full service list once loading has finished.
 */
package com.melmetec.tchat.callback;

import com.melmetec.tchat.http.bean.YkServices;

import java.util.List;

/** 服务列表加载完成 */
public interface ServicesCallback {
	void onServicesUpdated(List<YkServices> services);
}
