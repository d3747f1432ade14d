/*
 * Feeds a ViewPager one page for each PhotoBean. A page is built only when the pager asks for it,
 * gets its picture from the bean's image path, joins the pager's container and is itself returned
 * as the page's key. The same view is removed when the pager drops that position.
 */
package com.melmetec.tchats.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melmetec.tchat.message.bean.PhotoBean;

import java.util.List;

/**
 * Pages of pictures, one NSUrlTouchImageView a picture.
 */
public class ImagePagerAdapter extends PagerAdapter {

	protected final Context context;
	public final List<PhotoBean> photoList;

	public ImagePagerAdapter(Context context, List<PhotoBean> list) {
		this.context = context;
		this.photoList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of a crash.
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check matches the key to
		// its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NSUrlTouchImageView page = new NSUrlTouchImageView(context);
		page.setUrl(photoList.get(position).getImgPath());
		container.addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
