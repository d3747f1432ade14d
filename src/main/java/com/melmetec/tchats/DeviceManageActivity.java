/*
 * Shows the account's logged-in devices, with this phone in a header and the other devices in a
 * swipe list. onCreate asks TerminalHandler for the terminal list. Action 5161 then reads the list
 * from CacheManager and fills the views. Deleting a device is split in two steps:
 * requestRemoveDevice records the row and sends the request, and action 5168 removes that recorded
 * row. Any broadcast whose WiMsgRet is not "0" shows a server error instead.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.DeviceListAdapter;
import com.melmetec.tchat.chat.ECManager;
import com.melmetec.tchat.chat.TerminalHandler;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.SwipeListView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener
{
	ImageView backButton;

	private TextView titleView;
	private SwipeListView deviceListView;

	private DeviceListAdapter deviceAdapter;
	/**
	 * Holds the other devices only, sorted; its positions are the ones stored in pendingPosition.
	 */
	ArrayList<DownloadTerminalListResult.TlInfo> devices = new ArrayList<DownloadTerminalListResult.TlInfo>();
	public static final String pcPlatform = "PC";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_manage);
		/** get views */
		initViews();
		/** init listeners */
		initListeners();
		registerReceivers();
		requestDeviceList();
	}

	private void registerReceivers()
	{
		// 调用ECManager初始化接口
		ECManager.getInstance();
		// 5161 answers the terminal list request and 5168 answers a delete;
		// handleBroadcastReceiver acts on both only when WiMsgRet is "0".
		this.addReceiveAction(5161);
		this.addReceiveAction(5168);
	}

	/**
	 * request device list from server.
	 */
	private void requestDeviceList()
	{
		TerminalHandler.getInstance().requestTerminalList();
	}

	/**
	 * Only one delete can be pending: a second request before 5168 arrives overwrites the row the
	 * first one would remove.
	 */
	private View pendingView;
	private int pendingPosition;

	public void requestRemoveDevice(View v, int position, String tId)
	{
		this.pendingView = v;
		this.pendingPosition = position;

		TerminalHandler.getInstance().deleteTerminal(tId);
	}

	@SuppressWarnings("deprecation")
	private void initViews()
	{
		backButton = (ImageView) findViewById(R.id.messageBack);
		deviceListView = (SwipeListView) findViewById(R.id.list_other_devices);
		titleView = (TextView) findViewById(R.id.detailtag);
		titleView.setText(R.string.setting_device);
	}

	public void refreshView()
	{
		logd("refreshView");
		CacheManager cm = CacheManager.getInstance();
		@SuppressWarnings("unchecked")
		ArrayList<DownloadTerminalListResult.TlInfo> cache = (ArrayList<DownloadTerminalListResult.TlInfo>) cm
				.getCache("DownloadDeviceList");
		if (cache != null)
		{
			showDevices(cache);
		}
		else
		{
			logd("refreshView cache not exist");
		}
	}

	/**
	 * show device list.
	 * 
	 * @param cache
	 */
	private void showDevices(ArrayList<DownloadTerminalListResult.TlInfo> cache)
	{
		Iterator<DownloadTerminalListResult.TlInfo> it = cache.iterator();
		String imei = DensityUtil.getImei(App.getContext());
		// Without an IMEI this phone can't be told apart, so nothing is shown and an error is
		// logged.
		if (!TextUtils.isEmpty(imei))
		{
			while (it.hasNext())
			{
				DownloadTerminalListResult.TlInfo next = it.next();
				// The device whose IMEI matches this phone goes to the header and is kept out of
				// the swipe list.
				if (imei.equals(next.getIMEI()))
				{
					showCurrentDevice(next);
					continue;
				}
				else
				{
					devices.add(next);
				}
			}
			// A new adapter is built on every refresh and sorted before it receives the list.
			deviceAdapter = new DeviceListAdapter(getApplicationContext());
			deviceAdapter.setClickListener(new DeviceRightItemClickListener(this));
			sortDevices();
			deviceAdapter.setDevices(devices);
			deviceListView.setAdapter(deviceAdapter);
		}
		else
		{
			loge("imei null");
		}

	}

	/**
	 * sort devices.
	 */
	private void sortDevices()
	{
		Collections.sort(devices, new DeviceLastLoginComparator(this));

	}

	/**
	 * remove one device from cache by position.
	 * 
	 * @param position
	 */
	private void removeDeviceAt(View v, int position)
	{
		if (deviceListView != null)
		{
			// The swiped row is reset before its entry is removed; then every visible row is reset
			// so no row stays swiped open.
			View child = deviceListView.getChildAt(position);
			deviceListView.resetItemView(child);
			devices.remove(position);
			deviceAdapter.setDevices(devices);
			if (deviceListView != null && deviceListView.getChildCount() > 0)
			{
				for (int i = 0; i < deviceListView.getChildCount(); i++)
				{
					deviceListView.resetItemView(deviceListView.getChildAt(i));
				}
			}
			deviceAdapter.notifyDataSetChanged();
		}
	}

	private void initListeners()
	{
		backButton.setOnClickListener(this);

	}

	/**
	 * show current device
	 * 
	 * @param tl
	 */
	private void showCurrentDevice(DownloadTerminalListResult.TlInfo tl)
	{
		ImageView imgDeviceType = (ImageView) findViewById(R.id.img_device_type);
		TextView tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		TextView tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
		TextView tvLastTime = (TextView) findViewById(R.id.tv_last_time);

		// With platform and machine type known, "PC" gets the computer icon and any other platform
		// the mobile one. Otherwise the header falls back to this phone's Build.MODEL.
		if (tl.getOperatePlatform() != null && tl.getMachineType() != null)
		{

			if (tl.getOperatePlatform().equals(pcPlatform))
			{
				// pc
				imgDeviceType.setImageResource(R.drawable.device_computer);

			}
			else
			{
				// mobile
				imgDeviceType.setImageResource(R.drawable.device_mobile);
			}

			tvDeviceName.setText(tl.getOperatePlatform() + " " + tl.getMachineType());
			tvDeviceType.setText(tl.getMachineType());
			tvLastTime.setText(DateUtils.formatTime(tl.getLastLgTime()));
		}
		else
		{
			imgDeviceType.setImageResource(R.drawable.device_mobile);
			tvDeviceName.setText("Android " + Build.MODEL);
			tvDeviceType.setText(Build.MODEL);
			tvLastTime.setText(DateUtils.formatTime(tl.getLastLgTime()));
		}

	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent)
	{
		super.handleBroadcastReceiver(context, intent);
		logd("handleBroadcastReceiver");
		String wiMsgRet = intent.getStringExtra("WiMsgRet");
		// "0" is the only success code; a missing code also goes to the error branch.
		if (!"0".equals(wiMsgRet))
		{
			ServerErrorCodeManager.showServerErrorCode(wiMsgRet);
		}
		else
		{
			switch (StringUtil.toInt(intent.getAction()))
			{
			case 5161:
				refreshView();
				break;
			case 5168:
				removeDeviceAt(pendingView, pendingPosition);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.messageBack:
			this.finish();
			break;

		default:
			break;
		}
	}

}
