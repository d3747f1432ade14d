/*
 * Shows health information entries for one section, named by the "yk_section" argument. onCreate
 * registers the section string as a broadcast action. The section is requested through
 * HealthInformationRequest when the page becomes visible with no entries, or when a broadcast with
 * that action arrives. LoadHealthInfoTask reads stored entries for the section and the current
 * user, then on the UI thread replaces healthInfos and calls unregisterBroadcast. That method
 * notifies the adapter, toggles the empty view and resizes the list.
 */
package com.melmetec.tchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmetec.tchat.adapter.HealthInfoAdapter;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.HealthInformationRequest;
import com.melmetec.tchat.http.ss.response.HealthInformationResponse.HealthInforResponseData;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.ss.web.WebActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 健康资讯列表页面
 */
public class ItemFragment extends BaseFragment {
	private ListView listView;
	private View emptyView;
	private String section;
	private HealthInfoAdapter adapter;

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<HealthInforResponseData> healthInfos = Collections
			.synchronizedList(new ArrayList<HealthInforResponseData>());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item, null);
		emptyView = view.findViewById(R.id.noContent);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new HealthInfoAdapter(App.appContext, healthInfos);
		listView.setAdapter(adapter);
		bindItemClick();
		return view;
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new ItemFragmentItemClickListener(this));
	}

	/**
	 * vkey2 is sent as the "tag" extra and infoId as the "url" extra, with a fixed page title.
	 */
	protected void openWebPage(String vkey2, String infoId) {
		Intent intent = new Intent(hostActivity, WebActivity.class);
		intent.putExtra("tag", vkey2);
		intent.putExtra("url", infoId);// 传递资讯链接
		intent.putExtra("btitle", "健康资讯");
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires arguments. The section string doubles as the broadcast action that
		// onLocalBroadcast matches.
		section = getArguments().getString("yk_section");
		addAction(section);

		super.onCreate(savedInstanceState);
	}

	public String registerBroadcast() {
		return section;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Loads only while the list is empty, so becoming visible again does not repeat the
		// request.
		if (healthInfos.size() == 0) {
			if (!TextUtils.isEmpty(section))
				loadSection(section);
		}
	}

	public synchronized void loadSection(String section) {
		new HealthInformationRequest(section,
				new HealthInfoResponseCallback(this, section)).send();
	}

	final synchronized void loadSectionAsync(String section) {
		new Thread(new MessageForwardRunnable(this, section)).start();
	}

	/**
	 * Must run on the UI thread because it touches views. With no entries it shows the empty view.
	 * Otherwise it hides the empty view and sizes the list to its full content.
	 */
	protected void unregisterBroadcast() {
		if (adapter == null) {
			adapter = new HealthInfoAdapter(App.appContext, healthInfos);
		} else {
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}

		if (emptyView != null && listView != null) {
			if (healthInfos.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				adjustListHeight();
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Measures every row with unconstrained specs and adds one divider between each pair of rows.
	 * Example: 3 rows of 100px with 2px dividers give 300 + 2 × 2 = 304. An empty adapter gives 0.
	 */
	public void adjustListHeight() {
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));// listView.getDividerHeight()获取子项间分隔符占用的高度
																			// //params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-measures on every resume. The adapter set in onCreateView is already present by then.
		adjustListHeight();
	}
	public void loadSectionIfNotEmpty(String section) {
		if (!TextUtils.isEmpty(section))
			loadSection(section);
	}

	@Override
	protected void onLocalBroadcast(Context context, Intent intent) {		
		super.onLocalBroadcast(context, intent);
		// Only a broadcast whose action equals this fragment's section triggers a reload.
		if(TextUtils.equals(intent.getAction(), section)){
			loadSectionIfNotEmpty(section);
		}
	}
	protected class LoadHealthInfoTask extends
			AsyncTask<String, Void, List<HealthInforResponseData>> {
		final ItemFragment fragment = ItemFragment.this;

		@Override
		protected List<HealthInforResponseData> doInBackground(String... vkeys) {
			return getLocalHealthInfo(vkeys);
		}

		@Override
		protected void onPostExecute(List<HealthInforResponseData> result) {
			deliverResult(result);
		}

		protected List<HealthInforResponseData> getLocalHealthInfo(
				String... vkeys) {
			// Reads entries for the section in vkeys[0] and the current user id, so at least one
			// argument is required.
			return DbHelperManager.getInstance().getStatDao()
					.getHealthInfosByRange(vkeys[0], String.valueOf(UserInfoManager
							.getInstance().getUserId()));
		}

		protected void deliverResult(final List<HealthInforResponseData> result) {
			// The list is cleared before the result is added, so a null result leaves it empty and
			// the empty view is shown.
			hostActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					healthInfos.clear();
					if (result != null) {
						healthInfos.addAll(result);
					}
					unregisterBroadcast();
				}
			});
		}
	}

}
