/*
 * Result message carrying a FunInfo. When handled with ret "0" for a logged-in user and company,
 * it rebuilds the set of permitted functions and stores it in CacheManager under a key made from
 * the user and company. It keeps AppPreferences in step with what it caches.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FunInfo;
import com.melmetec.tchat.message.bean.FunListInfor;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

//下载公司功能返回电文
public class DownloadCompanyFunResult extends WiMessage {

	private FunInfo funInfo;

	public DownloadCompanyFunResult() {
		super(5138);
	}

	public FunInfo getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfo funInfo) {
		this.funInfo = funInfo;
	}

	@Override
	public String toString() {
		return "DownloadCompanyFunResult [funInfo=" + funInfo + "]";
	}
	@Override
	public void handleMessage() {
	
		if(getRet().equals("0")){
			long UAId = DensityUtil.getUAId();
			int iCompanyId = UserSession.getInstance().getCompanyId();
			// A zero or negative user or company id skips all caching.
			if(UAId>0 && iCompanyId>0){
				// Key example: UAId 12 and company 3 give "12_3_AuthInfor".
				String keyStr = new StringBuilder()
					.append(UAId).append("_").append(iCompanyId).append("_AuthInfor").toString();
				Set<String> authInfo = new HashSet<String>(1);
				// Any isUpdate other than 1 leaves both the cache and the preferences untouched.
				if(funInfo.getIsUpdate() == 1){
					ArrayList<FunListInfor> funListInfo = funInfo
							.getFunList();
					if (funListInfo != null && funListInfo.size()>0) {				
						for (FunListInfor itrFun : funListInfo) {
							// Each entry is "funId:funName", so id 4 named Chat becomes "4:Chat".
							// Because this is a HashSet, identical entries collapse into one and
							// order is not kept.
							authInfo.add(new StringBuilder().append(itrFun.getFunId()).append(":").append(itrFun.getFunName()).toString());
						}
						//如果后台返回功能列表，那么就保存下来
						AppPreferences.saveAuthInfo(authInfo);
						CacheManager.getInstance().put(keyStr, authInfo);
					} else {
						// An update with no functions stores one default entry in the cache and
						// clears the saved preferences instead.
						authInfo.add("0:默认权限");
						CacheManager.getInstance().put(keyStr, authInfo);
						AppPreferences.clearAuthInfo();
					}
				}
			}
			
		}
	}
}
