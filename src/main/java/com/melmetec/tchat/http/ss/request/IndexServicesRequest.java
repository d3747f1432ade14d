/*
 * Loads the home-screen service list by sending the installed app's version name and a fixed
 * platform value with the login fields, and binds the reply to the nested ServiceItemData type.
 */
package com.melmetec.tchat.http.ss.request;

import android.content.pm.PackageManager;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页服务接口
 */
public class IndexServicesRequest extends BaseVolleyRequest {

	public IndexServicesRequest(
			VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/ykservice/serviceList");
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, ServiceItemData.class);
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// The version name is read from the package manager when the body is built; if the
			// lookup fails, both exceptions are only printed, and platform is also left out
			// because the throw skips the next put.
			jsonObject.put("version", App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName);
			jsonObject.put("platform", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public class ServiceItemData extends BaseResponse {
		private List<YkServices> ykServices;

		public List<YkServices> getAppServiceInfo() {
			return ykServices;
		}

		public void setAppServiceInfo(List<YkServices> ykServices) {
			this.ykServices = ykServices;
		}
	}

}
