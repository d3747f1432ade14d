/*
 * Screen listing the ways to add a contact: a search row, a row that pops up the user's QR card,
 * and a three-cell grid whose icons and labels come from two parallel arrays. onCreate sets up the
 * title bar and views and reads the share URL from preferences before it builds the grid, so
 * gridView and shareUrl are both set before any grid click can reach them. Grid taps go to
 * AddFriendMainItemClickListener and title taps go to AddFriendMainDialogListener, and each is
 * given this activity. Sharing goes through the UMeng share SDK, and onActivityResult hands every
 * result to that SDK so it can complete its callbacks.
 */
package com.melmetec.tchats.ss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.view.QrCodePopupWindow;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SsAddFriendMainActivity extends BaseActivity implements View.OnClickListener{

	private VNewTitleBar titleBar;
	private static final int REQUEST_CODE_WEIXIN = 0xfffe;
	private static final int REQUEST_CODE_SCAN = 0xfffd;
	private static final int REQUEST_CODE_NEARBY = 0xfffc;
	private static final int REQUEST_CODE_PUBLIC = 0xfffb;
	private static final int REQUEST_CODE_SEARCH = 0xffff;
	public static final String EXTRA_VALUE = "value";
	private UMShareAPI shareApi;
	/**
	 * Paired with labels by index, so cell i shows iconIds[i] with labels[i]. loadGridData loops
	 * over iconIds.length, so labels needs at least as many entries.
	 */
	private int[] iconIds = {R.drawable.selector_contactadd_weixin, 
			R.drawable.selector_contactadd_scan, R.drawable.selector_contactadd_nearby};
	private String[] labels = {"微信好友","扫一扫","附近的人"};
	private SimpleAdapter gridAdapter;
	private List<Map<String,Object>> gridData;
	GridView gridView;
	/** 分享地址 */
	String shareUrl = "";
	/**
	 * Built once when the activity is constructed and passed to every ShareAction, so all share
	 * outcomes from this screen arrive at the same ShareResultListener.
	 */
	private UMShareListener shareListener = new ShareResultListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_addfriend_main);
		initTitleBar();
		initViews();
		// Read before initGridView, so the URL is already in place when a grid tap can first start
		// a share.
		shareUrl = AppPreferences.getShareAddress(1);
		initGridView();
		//不显示授权弹框
		Config.dialogSwitch = false;
		Config.IsToastTip = true;
		shareApi = UMShareAPI.get(SsAddFriendMainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so the grid accepts taps again whatever enabled
		// state it was left in.
		gridView.setEnabled(true);
	}

	private void initViews(){
		gridView = (GridView)findViewById(R.id.layout_add_way);
		
		// 搜索
		findViewById(R.id.layout_search).setOnClickListener(this);
		// 公众号
		findViewById(R.id.layout_add_way_public).setOnClickListener(this);
		// 我的二维码名片
		findViewById(R.id.layout_my_qr_info).setOnClickListener(this);
		
		// 显示手机号
		TextView tvInfo = (TextView)findViewById(R.id.text_my_qc_info);
		String tips = getResources().getString(R.string.main_add_friends_my_qr_info);
		// The string resource holds a format placeholder that receives the current user's phone
		// number.
		tvInfo.setText(String.format(tips, UserInfoManager.getInstance().getPhone()));
	}
	private void initGridView(){
		// A new list is made here because loadGridData only appends; calling it again on the same
		// list would show every option twice.
		gridData = new ArrayList<Map<String,Object>>();
		loadGridData();
		// Each row map's keys are paired with views in the item layout: "image" goes to myimage
		// and "text" goes to mytext.
		String[] from = {"image","text"};
		int[] to = {R.id.myimage,R.id.mytext};
		gridAdapter = new SimpleAdapter(this, gridData, R.layout.ss_addfriendmain_item,from,to);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AddFriendMainItemClickListener(this));
	}
	public List<Map<String, Object>> loadGridData() {
		for (int i = 0; i < iconIds.length; i++) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("image", iconIds[i]);
			map.put("text", labels[i]);
			gridData.add(map);
		}
		return gridData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search:
			// 搜索
			openActivityForResult(SsSearchFriendActivity.class, REQUEST_CODE_SEARCH);
			break;
		case R.id.layout_my_qr_info:
			// 二维码名片
			showQrDialog();
			break;
		 default:
             break;
		}
	}

	final void shareToWeixin(){
		// Decodes the app logo into a new bitmap on each share and sends it with the text, the
		// title and the shareUrl loaded in onCreate.
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.mine_icon_logo));
		new ShareAction(SsAddFriendMainActivity.this)
		.setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(shareListener)
		.withText(ConfigConstants.getAppLoadContent(this))
		.withTitle(ConfigConstants.getAppLoadTitle(this))
		.withTargetUrl(shareUrl)
		.withMedia(image)
		.share();

	}
	
	/**
	 * Starts the screen for a result, then replaces the default transition with the push-left
	 * animations; the transition call has to follow the start call to take effect.
	 */
	final void openActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void showQrDialog() {
		new QrCodePopupWindow(this, UserInfoManager.getInstance().getUserInfo()).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Placed before the RESULT_OK check, so the share SDK sees every result, including
		// cancelled ones and those without data.
		UMShareAPI.get( SsAddFriendMainActivity.this ).onActivityResult( requestCode, resultCode, data);
		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
				default:
					break;
			}
		}
	}
	
	protected void initTitleBar()
	{
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setTitle(getResources().getString(R.string.main_add_friends));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden();
		titleBar.setOnTitleListener(new AddFriendMainDialogListener(this));
	}
}
