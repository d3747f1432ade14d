/*
 * Finds the device's position once with the Baidu location client, asks the server for accounts
 * near that point and lists them. onCreate starts the client and shows a loading dialog.
 * LocationReceiver receives the fix and calls requestAroundAccounts, which queues a Volley
 * request. The response reaches onAccountsLoaded through SsAroundAcountResponseListener, which
 * fills the accounts field and the adapter. A tap on a row looks up that position in the same list
 * and opens the contact detail. onDestroy stops the client.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.GetAroundAcountVolleyRequest;
import com.melmetec.tchat.http.ss.response.GetAroundAcountResponse;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsContactDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 附近帐号
 */
public class SsAroundAcountActivity extends BaseActivity {

	private static final String TAG = "dzt";
	private ListView listView;
	private TextView noMessageView;
	private LinearLayout noContentLayout;
	private VNewTitleBar titleBar;

	/**
	 * Shared between onAccountsLoaded and the row-click listener; positions match because the
	 * adapter is built from this same list.
	 */
	List<GetAroundAcountResponse.GetAroundAcountResponseData> accounts = null;

	private LocationClient locationClient = null;
	/**
	 * The listener is created as the object is built and registered in onCreate before the client
	 * starts.
	 */
	private BDLocationListener locationListener = new LocationReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_aroundacount);
		initViews();
		bindListeners();

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		initLocationOption();
		// start is called after setLocOption, so the first fix uses these options.
		locationClient.start();
		showLoadingDlg("正在定位...");

	}

	private void initViews() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setTitle(getString(R.string.yk_aroundacount));
		titleBar.setCenterViewHidden();
		titleBar.setBackgroundResource(R.drawable.back_click);
		titleBar.setRightHidden();

		noContentLayout = (LinearLayout) findViewById(R.id.noContent);
		noMessageView = (TextView) findViewById(R.id.noMessage);
		listView = (ListView) findViewById(R.id.list_aroundacount);
	}

	private void bindListeners() {
		titleBar.setOnTitleListener(new VNewTitleBar.OnTitleListener() {
			@Override
			public void onBackSelected() {
				finish();
			}
			@Override
			public void onRightSelected() {
				
			}
			@Override
			public void onCenterSelected() {
				
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetAroundAcountResponse.GetAroundAcountResponseData account = accounts.get(position);
				if (account != null) {
					String imAccount = account.getKxId();
					openContactDetail(imAccount);
				}
			}
		});
	}

	/**
	 * 设置百度定位配置参数
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
		// Coordinates come back in the bd09ll system, so the server receives Baidu longitude and
		// latitude.
		option.setCoorType("bd09ll");
		// A scan span of 0 asks the client for a single fix instead of periodic updates.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}

	/**
	 * 百度地图坐标回调
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation bdLocation) {
			if (bdLocation != null) {
				// Longitude is passed first, then latitude, to match the parameter order of
				// requestAroundAccounts.
				requestAroundAccounts(bdLocation.getLongitude(), bdLocation.getLatitude());
			} else {
				showCanceableLoadingDlg("无定位依据，请到空地重新定位！");
			}
		}
	}

	/**
	 * 请求附近帐号
	 * 
	 * @param longitude
	 *            经度（参考坐标）
	 * @param latitude
	 *            纬度（参考坐标）
	 */
	private void requestAroundAccounts(Double longitude, Double latitude) {
		GetAroundAcountVolleyRequest request = new GetAroundAcountVolleyRequest(longitude, latitude,
				new SsAroundAcountResponseListener(this));
		// Volley delivers the response to SsAroundAcountResponseListener on the main thread.
		HttpVolley.addRequest(request.getRequest());
	}

	/**
	 * 数据加载完成
	 */
	void onAccountsLoaded(GetAroundAcountResponse response) {
		accounts = response.getData();
		// A null list and an empty list both show the "no contacts nearby" text; only a non-empty
		// list hides the empty layout and sets an adapter.
		if (accounts == null) {
			noMessageView.setText("附近没有联系人");
		} else if (accounts.size() > 0) {
			noContentLayout.setVisibility(View.GONE);
			SsAroundAcountListAdapter aroundAcountListAdapter = new SsAroundAcountListAdapter(this, accounts);
			listView.setAdapter(aroundAcountListAdapter);
		} else {
			noMessageView.setText("附近没有联系人");
		}
	}

	/**
	 * 前往联系人基本信息页面
	 * 
	 * @param kxId
	 */
	void openContactDetail(String kxId) {
		Intent intent = new Intent(this, SsContactDetailActivity.class);
		intent.putExtra("kxId", kxId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client ends any further location callbacks after the screen is gone.
		locationClient.stop();
	}
}
