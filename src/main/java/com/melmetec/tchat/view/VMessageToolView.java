/*
 * Shows a grid of chat tool items and turns taps on them into numeric action codes for a
 * ToolClickListener. setGroup builds the list of item ids for one-to-one or group chat and hands
 * it to the adapter. setShowState and hideThrottledItem then edit that same list and refresh the
 * adapter, so setGroup must run first.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmetec.tchat.adapter.MessageToolsAdapter;
import com.melmetec.tchat.callback.ToolClickListener;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class VMessageToolView extends RelativeLayout implements AdapterView.OnItemClickListener {
	private static final int ITEM_TOGGLE = 5;
	private static final int ITEM_OPTIONAL = 4;
	private static final int ITEM_RESERVED = 3;
	private static final int ITEM_THROTTLED = 2;
	private static final int ITEM_SECOND = 1;
	private static final int ITEM_FIRST = 0;

	private static final int THROTTLE_INTERVAL_MS = 2000;
	private MessageToolsAdapter adapter;
	private GridView toolGrid;
	
	private ToolClickListener clickListener;
	private Context context;
	
	private boolean group;
	private List<Integer> toolIds = new ArrayList<Integer>();
	private long lastClickTime = 0;

	public VMessageToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.message_tool, this);
		this.context =context;
		// Runs after inflate because initViews looks up the grid inside the inflated layout.
		this.initViews();
	}
	public boolean getGroup(){
		return group;
	}
	public void setGroup(boolean group){
		this.group = group;
		this.fillItems(group);
	}
	/**
	 * Clears toolIds and refills it with the set for the given chat type.
	 */
	private void fillItems(boolean group) {
		this.toolIds.clear();
		if (!group) {// 单聊
			this.toolIds.add(ITEM_SECOND);
			this.toolIds.add(ITEM_FIRST);
			this.toolIds.add(ITEM_THROTTLED);
			this.toolIds.add(ITEM_TOGGLE);
		} else {// 群聊
			this.toolIds.add(ITEM_SECOND);
			this.toolIds.add(ITEM_FIRST);
			this.toolIds.add(ITEM_THROTTLED);
			// In group chats ITEM_OPTIONAL is offered only when the login status is nonzero.
			if (UserInfoManager.getInstance().getLoginStatus() != 0){
				this.toolIds.add(ITEM_OPTIONAL);
			}
			this.toolIds.add(ITEM_TOGGLE);
		}
		this.setData(toolIds);
	}

	private void initViews(){
		toolGrid = (GridView)this.findViewById(R.id.gv_container);
		toolGrid.setOnItemClickListener(this);
	}
	
	private void setData(List<Integer> data){
		// The adapter is built only on the first call. Later calls pass the same toolIds list and
		// just reattach the existing adapter.
		if(adapter == null){
			adapter = new MessageToolsAdapter(this.context, data);
		}
		toolGrid.setAdapter(adapter);
	}
	public void setShowState(boolean isShow){
		Log.i("xiao", String.valueOf(isShow));
		if(isShow){
			if(!toolIds.contains(ITEM_TOGGLE)){
				toolIds.add(ITEM_TOGGLE);
			}
		}else{
			// The cast makes this remove(Object), deleting the value 5 rather than the element at
			// index 5.
			toolIds.remove((Integer)ITEM_TOGGLE);
		}
		// adapter is null until setGroup has run, so this call needs setGroup first.
		adapter.notifyDataSetChanged();
		
	}
	
	public void hideThrottledItem() {
		if(toolIds.contains(ITEM_THROTTLED)){
			toolIds.remove((Integer)ITEM_THROTTLED);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void setOnButtonClickListener(ToolClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches on the row id the adapter reports, not on the grid position. Each tool id maps
		// to its own action code, for example ITEM_THROTTLED sends 6.
		switch ((int)id) {
		case ITEM_THROTTLED:
			// A click passes only when more than two seconds have gone by since the last one that
			// passed.
			if (this.isRateLimited()) {
				ToastUtils.show(App.appContext,"请勿频繁操作", Toast.LENGTH_SHORT);
			} else{
				if(this.clickListener != null){
					this.clickListener.onClick(6);
				}
			}
			break;
			
		case ITEM_OPTIONAL:
			if(this.clickListener != null){
				this.clickListener.onClick(7);
			}
			break;
			
		case ITEM_FIRST:
			if(this.clickListener != null){
				this.clickListener.onClick(0);
			}
			break;
			
		case ITEM_RESERVED:
			if(this.clickListener != null){
				this.clickListener.onClick(5);
			}
			break;
			
		case ITEM_SECOND:
			if(this.clickListener != null){
				this.clickListener.onClick(1);
			}
			break;
			
		case ITEM_TOGGLE:
			if(this.clickListener != null){
				this.clickListener.onClick(3);
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * 检测是否点击过于频繁
	 */
	private boolean isRateLimited() {
		boolean limited = false;
		// With lastClickTime at 10000, a click at 11500 gives a gap of 1500, which is blocked and
		// leaves the time unchanged. A click at 12500 gives 2500, which passes and stores 12500.
		// The starting value of 0 lets the first click through.
		if (Math.abs(System.currentTimeMillis() - lastClickTime) > THROTTLE_INTERVAL_MS) {
			lastClickTime = System.currentTimeMillis();
			limited = false;
		} else {
			limited = true;
		}
		return limited;
	}
}
