/*
 * Reply holding banner data: the BaseResponse fields plus one Banners object, which is null until
 * something sets it.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.http.bean.Banners;

/**
 * banner数据应答
 */
public class BannerDatasResponse extends BaseResponse {

	private Banners banners;

	public Banners getBanners() {
		return banners;
	}

	public void setBanners(Banners banners) {
		this.banners = banners;
	}

}
