/*
 * Lists the current user's friend-request messages from the local database and keeps the list
 * current. It reloads on resume, on any MessageBus message, on the accept-friend broadcast and
 * when NetworkObserver reports the network back. The activity registers with MessageBus and
 * NetworkObserver in onCreate and unregisters from both in onDestroy. Every reload also marks
 * friend applies as read through FriendController. Item clicks, long clicks and the title bar go
 * to listener classes built with this activity. Deletion is confirmed through confirmDelete.
 */
package com.melmetec.tchats.ss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ss.SsNewFriendsAdapter;
import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SsNewFriendsActivity extends BaseActivity implements UiMessageListener, Observer {

    private VNewTitleBar titleBar;

    private ListView listView;
    private View noNetView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private SsNewFriendsAdapter adapter;
    /**
     * The adapter holds this same list object, so reloads must clear and refill it in place rather
     * than assign a new list.
     */
    List<NewFriendMessage> friendMessages = new ArrayList<NewFriendMessage>();

      @Override
      protected void onCreate(Bundle savedInstanceState) {
          setModelType(36);
          // Registered before super.onCreate and undone in onDestroy.
          MessageBus.getDefault().register(this);
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_new_friends);
          initTitleBar();
          initViews();
          NetworkObserver.getInstance().register(this);
          // Sets the no-network banner from the current state; later changes arrive through
          // update.
          if (!NetworkUtils.isNetworkAvailable(this)) {
            this.noNetView.setVisibility(View.VISIBLE);
          } else {
            this.noNetView.setVisibility(View.GONE);
          }
          setItemListeners();

          // The adapter is built on the still-empty list, which is filled before setAdapter, so no
          // notify is needed; the empty-view toggle is left to refreshList on resume.
          adapter = new SsNewFriendsAdapter(SsNewFriendsActivity.this, friendMessages);
          friendMessages.clear();
          friendMessages.addAll(loadFriendMessages());
          listView.setAdapter(adapter);

          // Registers the accept-friend action that handleBroadcastReceiver reacts to below.
          addReceiveAction("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast");
      }

      // 设置条目的监听
      public void setItemListeners() {

          listView.setOnItemClickListener(new NewFriendItemClickListener(this));

          listView.setOnItemLongClickListener(new NewFriendItemLongClickListener(this));

      }  
      
      /**
       * 显示确认对话框
       *
       * @param position
       */
      final void confirmDelete(int position) {
          // The list position serves both as the dialog's request code and as the handler's
          // position.
          PopupManager.getInstance().createStyle2Dialog( //
                  SsNewFriendsActivity.this, position, //
                  getString(R.string.delcg), null, //
                  getString(R.string.ok), //
                  getString(R.string.cancel), //
                  new NewFriendsHandler(this, position));
      }

      @Override
      protected void handleBroadcastReceiver(Context ctx, Intent intent) {
          super.handleBroadcastReceiver(ctx, intent);
          // The base class handles the intent first; a null intent stops here.
          if (intent == null) {
              return;
          }
          // 接受添加好友通知后应该更新列表
          if (TextUtils.equals("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast", intent.getAction())) {
              refreshList();
          }
      }

     @SuppressLint("ResourceAsColor")
      public void initTitleBar() {
          titleBar = (VNewTitleBar) findViewById(R.id.title_bar);
          titleBar.setTitle(getResources().getString(R.string.new_friends));
          titleBar.setRightBackground(R.drawable.contact_edituserhover);
          titleBar.setRightButtonState(true);
          titleBar.setCenterViewHidden();
          titleBar.setOnTitleListener(new NewFriendsClickListener(this));
      }
   
      
      public void initViews() {
          listView = (ListView) findViewById(R.id.listview_contact_search);
          noNetView = findViewById(R.id.no_net);
          emptyLayout = (LinearLayout) findViewById(R.id.noContent);
          emptyText = (TextView) findViewById(R.id.noMessage);
      }

      // 刷新list
      public void refreshList() {
          // Refills the shared list in place, and the adapter count then decides the view; 0
          // messages shows the empty layout and hides the list.
          friendMessages.clear();
          friendMessages.addAll(loadFriendMessages());
          adapter.notifyDataSetChanged();
          if (adapter.getCount() == 0) {
              emptyLayout.setVisibility(View.VISIBLE);
              listView.setVisibility(View.GONE);
          } else {
              emptyLayout.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
          }
      }
   
      // 每次回到前台时刷新列表
      @Override
      protected void onResume() {
          super.onResume();
          // The reload also marks applies read each time the screen returns.
          refreshList();  
      }
   
      // 得到新朋友消息列表
      public List<NewFriendMessage> loadFriendMessages() {
          // The user id is turned into a string with + "" for the query.
          List<NewFriendMessage> newFriendMessages = DbHelperManager.getInstance().getSetupDao().getNewFriendMessages(UserInfoManager.getInstance().getUserId() + "");
          // Runs on every load, not only the first.
          FriendController.getInstance().markApplyFriendRead();
          return newFriendMessages;
      }

    @Override
    public void handleMessage(WiMessage message) {
        // The message content is ignored; any bus message causes a full reload.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        MessageBus.getDefault().unRegister(this);
        NetworkObserver.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Bundle data is handled; the key defaults to true, so a bundle without it counts as
        // connected and causes a reload.
        if (data != null && (data instanceof Bundle)) {
            Bundle bundle = (Bundle) data;
            boolean isStatus = bundle.getBoolean("observable.network.status", true);
            if (!isStatus) {// 断网了
                if (noNetView != null) {
                    noNetView.setVisibility(View.VISIBLE);
                }
            } else {// 有网络
                hideNoNet();
                refreshList();
            }
        }
    }
    private void hideNoNet() {
        // Hides the banner only when it is showing.
        if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
            noNetView.setVisibility(View.GONE);
        }
    }
}
