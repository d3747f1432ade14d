/*
 * Hands the banner list from a banner request to SsIndexFragment.onBannersLoaded. A failed
 * request, a null response, or a missing or empty list all reach the fragment as the same null
 * argument.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BannerDatasResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class BannerResponseCallback implements BaseVolleyRequest.VolleyResponseContent{
	final SsIndexFragment fragment;
	
	BannerResponseCallback(SsIndexFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void responseSuccess(BaseResponse response) {
		if (response != null && ((BannerDatasResponse) response).getBanners() != null
				&& ((BannerDatasResponse) response).getBanners().getBannerdtl() != null
				&& !((BannerDatasResponse) response).getBanners().getBannerdtl().isEmpty()) {
			fragment.onBannersLoaded(((BannerDatasResponse)response).getBanners().getBannerdtl()); 
		} else {
			fragment.onBannersLoaded(null); 
		}
	}

	@Override
	public void responseFail() {
		fragment.onBannersLoaded(null);
	}
}
