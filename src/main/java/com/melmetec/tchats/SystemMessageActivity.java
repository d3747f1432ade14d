/*
 * Lists system messages of the type given by the "msgType" extra. clearBadge reads that type's
 * messages from the database and, on the first load only, sets scrollPosition to the message
 * count. It then posts SelectionScrollRunnable. onPause saves the first visible row so the list
 * returns to it. initExtras uses the back button found in initListeners, so initListeners must run
 * first.
 */
package com.melmetec.tchats;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 系统消息列表类
 * 
 */

public class SystemMessageActivity extends MessageBaseActivity
{

	// UI
	ListView messageList;
	private ImageView backButton;

	// Variables
	private int msgType;
	int scrollPosition = 0;
	/**
	 * Cleared after the first non-empty load, so later calls keep the position saved by onPause.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void clearBadge()
	{
		List<ChatMessage> mList = DbHelperManager.getInstance().getContactDao()
				.getMessagesByType(UserSession.getInstance().getCompanyId(), msgType);
		if (mList != null && mList.size() > 0)
		{
			if (firstLoad)
			{
				// For example, 12 stored messages give scrollPosition 12 on the first load.
				scrollPosition = mList.size();
				firstLoad = false;
			}
		}
		// Posted to the current thread's queue, so the scroll runs after the current callback
		// returns.
		new Handler().post(new SelectionScrollRunnable(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (messageList != null)
		{
			scrollPosition = messageList.getFirstVisiblePosition();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Applies the slide-right transition to every finish of this screen.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void initViews()
	{
		clearBadge();
	}

	@Override
	protected void initData()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// A missing extra, or a null bundle, leaves msgType at 0.
			msgType = bundle.getInt("msgType", 0);
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.systemmessage;
	}

	@Override
	protected void initListeners()
	{
		backButton = (ImageView) findViewById(R.id.messageBack);
		messageList = (ListView) findViewById(R.id.mListView);
	}

	@Override
	protected void initExtras()
	{
		// Relies on backButton having been looked up in initListeners.
		backButton.setOnClickListener(new SystemMessageCloseListener(this));
	}
}
