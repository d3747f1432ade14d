/*
 * Lists health articles, each with a title, a read count and an image loaded by ImageLoaderUtils
 * with a default placeholder. The list can be swapped through setDataList, but the adapter does
 * not notify its view, so the caller has to request a refresh. A null list gives an empty view.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.response.HealthInformationResponse.HealthInforResponseData;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.List;
import java.util.Random;

public class HealthInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<HealthInforResponseData> dataList;

	public HealthInfoAdapter(Context context,
			List<HealthInforResponseData> dataList) {

		inflater = LayoutInflater.from(context);

		this.dataList = dataList;

	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The entry is read before the holder is set up; a null entry leaves the recycled view
		// showing its previous contents.
		HealthInforResponseData data = dataList.get(position);

		HealthInfoViewHolder holder = null;

		if (convertView == null) {

			holder = new HealthInfoViewHolder();

			convertView = inflater.inflate(R.layout.healthinfo_item, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_article_image);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_article_title);

			holder.readCountView = (TextView) convertView
					.findViewById(R.id.tv_number);

			convertView.setTag(holder);
		} else {

			holder = (HealthInfoViewHolder) convertView.getTag();
		}

		if (data != null) {
			holder.titleView.setText(data.getTitle());
			// The read count shown is a random number, not real data
			Random random = new Random();
			// nextInt(5000) yields 0 to 4999, and a fresh value is drawn on every bind, so the
			// number changes when a row scrolls back into view.
			holder.readCountView.setText(String.valueOf(random.nextInt(5000)) + " 人阅读");


			String image = data.getImage1();

			// The placeholder drawable stays until the image loads or if it fails.
			ImageLoaderUtils.displayImageWithPlaceholder(image, holder.imageView, R.drawable.image_default_information);

		}

		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the list only redraws after the caller does.
	 */
	public void setDataList(List<HealthInforResponseData> dataList) {

		this.dataList = dataList;
	}

	public class HealthInfoViewHolder {

		ImageView imageView;

		TextView titleView;

		TextView readCountView;

	}

}
