/*
 * Looks up the province and city for the device's public IP through an online script endpoint
 * outside the app's own server, using a plain GET instead of the base POST class. The reply is a
 * script assignment, so its JSON part is cut out before being bound to GetLocationByIpResponse and
 * handed to the callback given to getLocationByIp().
 */
package com.melmetec.tchat.http.ss.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmetec.tchat.http.ss.response.GetLocationByIpResponse;
import com.melmetec.tchat.util.WiJsonTools;

/**
 * 通过在线接口获取ip地址对应的省份，城市
 */
public class GetLocationByIpRequest {

	private Context context;
	/**
	 * 请求队列
	 */
	private RequestQueue mQueue;

	private static RequestQueue sQueue;

	private GetLocationByIpCallBack callBack;

	public interface GetLocationByIpCallBack {
		void getProvince(String province);

		void getCity(String city);
	}

	/**
	 * All instances share one request queue.
	 */
	public GetLocationByIpRequest(Context context) {
		this.context = context;
		mQueue = obtainQueue(context);
	}

	/**
	 * Lazily creates one queue for all instances from the application context, so the context
	 * passed in is not held; synchronized so two first calls cannot create two queues.
	 */
	private static synchronized RequestQueue obtainQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	public void getLocationByIp(final GetLocationByIpCallBack back) {
		// 这里使用搜狐的在线接口，返回格式var returnCitySN = {"cip":
		// ...,"cid": ...,"cname": ...};
		StringRequest stringRequest = new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (TextUtils.isEmpty(s))
							return;
						// Splitting on "=" must give exactly two parts, so a body whose JSON also
						// contains "=" is ignored.
						String[] s1 = s.split("=");
						if (s1.length == 2
								&& !TextUtils.isEmpty(s1[1])) {
							String data = s1[1].trim();
							if (!TextUtils.isEmpty(data) && data.length() > 1) {
								// Drops the trailing semicolon, so "{...};" becomes "{...}"; the
								// trim before it removes the space after "=".
								data = data.substring(0, data.length() - 1);
							}
							GetLocationByIpResponse response = (GetLocationByIpResponse) WiJsonTools
									.json2BeanObject(data,
											GetLocationByIpResponse.class);
							if (response != null) {
								back.getProvince(response.getCname());
								back.getCity(response.getCname());
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failures are only logged; the callback is not called.
						Log.e("TAG", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest);
	}

}
