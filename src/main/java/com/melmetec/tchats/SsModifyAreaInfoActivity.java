/*
 * Lets the user pick a province and then a city from lists, while a Baidu location client fills a
 * text view with the current province and city. onCreate wires the views and loads the province
 * names, starts location, then binds the province list. CityLocationListener writes each result
 * into locationText and sets the static located flag. showCityPopup builds a full-screen popup
 * listing one province's cities. The location client is stopped by the first result that carries a
 * province, or in onDestroy.
 */
package com.melmetec.tchats;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.ss.CityLoader;
import com.melmetec.tchats.ss.SsAreaListAdapter;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class SsModifyAreaInfoActivity extends BaseActivity{
	private VNewTitleBar titleBar;
	private LocationClient locationClient = null;
	TextView locationText;
	private ListView areaListView;
	private SsAreaListAdapter areaAdapter;
	private ListView cityListView;
	private SsAreaListAdapter cityAdapter;
	PopupWindow cityPopup = null;
	/**
	 * Created with the activity so it already exists when startLocation registers it; as an inner
	 * class it writes to locationText and locationClient directly.
	 */
	private BDLocationListener locationListener = new CityLocationListener();
	
	private View cityPopupView = null;
	
	public static final int CITY_TYPE = 2;//城市
	ArrayList<String> areaNames;
	ArrayList<String> cityNames;
	String areaName;
	/**
	 * Static, so the last outcome outlives this activity; it is true only after a result that
	 * carried a province.
	 */
	public static boolean located = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_nomal_singleedit);
		// Order matters: initViews assigns locationText, areaNames and areaListView, which the
		// location callback and setupAreaList both use.
		initViews();
		startLocation();
		setupAreaList();
	}
	
	protected void startLocation() {
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(locationListener);
		// Options are applied before start so the first request already uses them.
		this.configureLocationOption();
		locationClient.start(); // 启动定位服务
	}
	
	private void configureLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// Requests repeat every 1000 ms until the client is stopped in the listener or in
		// onDestroy.
		option.setScanSpan(1000); // 设置定位请求的间隔（毫秒）
		option.setIsNeedAddress(true); // 需要地址信息
		option.setOpenGps(true); // 使用gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 需要位置语义化结果
		option.setIsNeedLocationPoiList(true); // 需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}
	
	private void setupAreaList(){
		// Bound to the province names that initViews loaded through CityLoader.proList.
		areaAdapter = new SsAreaListAdapter(this, areaNames);
		areaListView.setAdapter(areaAdapter);
		
	}
	
	
	protected void initViews(){
		titleBar = (VNewTitleBar) findViewById(R.id.yk_titleView);
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden(View.GONE);
		titleBar.setTitle(getResources().getString(R.string.yk_area));	
		titleBar.setOnTitleListener(new AreaInfoDialogCloseListener(this));
		//初始化省份数据
		areaNames = new CityLoader().proList();
		//定位
		locationText = (TextView) this.findViewById(R.id.yk_edit_text);
		locationText.setOnClickListener(new AreaInfoConfirmClickListener(this));
		areaListView = (ListView)this.findViewById(R.id.yk_area_lv);
		areaListView.setOnItemClickListener(new AreaItemSelectListener(this));
	}
	
	protected void showCityPopup(View v,String provinceName){
		// Each call inflates a new popup and view, and resets cityNames before loadCities replaces
		// the list.
		initCityPopup();
		cityNames =  new CityLoader().loadCities(this, provinceName);
		Logger.debug("Test", "SsModifyAreaInfoActivity----->>>>城市列表"+cityNames);
		// With no city list, the province itself becomes the only entry, so the popup still offers
		// one choice.
		if(cityNames==null){
			cityNames = new ArrayList<String>();
			cityNames.add(provinceName);
		}
		cityAdapter = new SsAreaListAdapter(this,cityNames);
		cityListView.setAdapter(cityAdapter);
		cityPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 城市列表
	 */
	private void initCityPopup(){
		cityPopupView = LayoutInflater.from(this).inflate(R.layout.ss_nomal_cityedit, null);
		VNewTitleBar cityTitle = (VNewTitleBar) cityPopupView.findViewById(R.id.yk_titleView);
		cityTitle.setCenterViewHidden();
		cityTitle.setRightHidden(View.GONE);
		cityTitle.setOnTitleListener(new AreaPopupCloseListener(this));
		
		cityNames = new ArrayList<String>();
		cityListView = (ListView) cityPopupView.findViewById(R.id.yk_city_lv);
		cityListView.setOnItemClickListener(new AreaPopupItemClickListener(this));
		// The popup fills the whole screen.
		cityPopup = new PopupWindow(cityPopupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cityPopup.setAnimationStyle(R.style.AnimationPreview);
		cityPopup.update();
		cityPopup.setTouchable(true);
		cityPopup.setFocusable(true);
		// A fully transparent background is set on the popup window.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		cityPopup.setBackgroundDrawable(dw);
		cityPopup.setOnDismissListener(new PopupDismissAlphaListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate never reached startLocation.
		if(locationClient!=null){
			locationClient.stop();
		}
	}

	/**
	 * 定位结果回调
	 */
	public class CityLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result, or one without a province, shows the yk_area_hint4 text and clears
			// located.
			if (location == null) {
				locationText.setText(R.string.yk_area_hint4);
				located = false;
				return;
			}
			
			if(location.getProvince() == null){
				locationText.setText(R.string.yk_area_hint4);
				located = false;
			} else {
				// Every "省" is removed from the province, and a trailing "市" is cut from a city
				// longer than two chars, e.g. "广东省" and "广州市" give "广东  广州"; a null city adds
				// nothing after the two spaces.
				locationText.setText(location.getProvince().replace("省", "") + "  "+(location.getCity() == null ? "" : location.getCity().length() > 2 && location.getCity().endsWith("市") ? location.getCity().substring(0, location.getCity().length() - 1) : location.getCity()));
				located = true;
				// Stopping here ends the one-second repeats once a usable place is known.
				locationClient.stop();
			}
			
		}

		
	}

	
}
