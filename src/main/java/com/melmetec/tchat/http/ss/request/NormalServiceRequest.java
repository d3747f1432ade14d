/*
 * Reports a service exception to the monitoring endpoint. getJSONObjectParams copies the fields of
 * a CommitServiceNumberErrorBean into a fresh object, taking the user id from UserSession instead
 * of the bean, while getExtraParam passes its object through untouched. The reply is parsed as a
 * plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.CommitServiceNumberErrorBean;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.UserSession;

import org.json.JSONObject;

public class NormalServiceRequest extends BaseVolleyRequest {
	/**
	 * Source of every reported field except the user id. It is read when the parameters are built,
	 * not in the constructor.
	 */
	private CommitServiceNumberErrorBean bean;

	 public NormalServiceRequest(CommitServiceNumberErrorBean bean,VolleyResponseContent mContent) {
	        super(mContent);
	        this.bean=bean;
	    }

	@Override
	public JSONObject getExtraParam(JSONObject object) {
		return object;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("Monitor/mon/saveYKsrvExc");
	}
	@Override
	public BaseResponse parseResponse(String responseContent) {
		    return (BaseResponse)WiJsonTools.json2BeanObject(responseContent, BaseResponse.class);
	}

	@Override
    public JSONObject getJSONObjectParams() {
        JSONObject object = new JSONObject();
        // Any exception is swallowed silently, including a NullPointerException from a null bean,
        // and the keys after the failing put are left out. With a null bean the body is an empty
        // object.
        try {
            object.put("exceptionCode", bean.getExceptionCode());
            object.put("ykSrvTarget", bean.getYkSrvTarget());
            object.put("excType", bean.getExcType());
            object.put("reqUrl", bean.getReqUrl());
            object.put("apiName", bean.getApiName());
            object.put("apiVersion", bean.getApiVersion());
            object.put("errCode", bean.getErrCode());
            // The user id is read from the current session when the body is built.
            object.put("userID", UserSession.getInstance().getUserId());
            object.put("usrMobile", bean.getUsrMobile());
            object.put("currNet", bean.getCurrNet());
            object.put("deviceName", bean.getDeviceName());
            object.put("deviceModel", bean.getDeviceModel());
            object.put("platform", bean.getPlatform());
            object.put("appVersion", bean.getAppVersion());
            object.put("province", bean.getProvince());
            object.put("city", bean.getCity());
            object.put("location", bean.getLocation());
            object.put("occurTime", bean.getOccurTime());
        } catch (Exception e) {
        }
        return object;
    }

}
