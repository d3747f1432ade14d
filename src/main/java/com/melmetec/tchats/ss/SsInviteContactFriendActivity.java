/*
 * Shows the phone book as a checkable list and sends the numbers of the checked contacts in one
 * invite request. Each onResume reaches loadContacts. If clist is still null, it reads the
 * contacts on a worker through AsyncTest. The result goes through onContactsLoaded into clist and
 * then showContacts. The first non-empty list creates the adapter and attaches the side bar to it.
 * sendInvites joins the checked numbers and posts the request. The title bar listener and the
 * response listener are both built with this activity.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ss.SsInviteContactFriendAdapter;
import com.melmetec.tchat.http.AsyncTest;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.request.InviteContactFriendRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.PhoneContactLoader;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.SsSideBar;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 手机联系人界面
 */
public class SsInviteContactFriendActivity extends BaseActivity
 {

    public static final String debugTag = "debug";

    boolean initialized = false;

    /**
     * 联系人列表
     */
    private ListView mListView_contact;
    /**
     * Stays null until the first non-empty contact list is shown, so sendInvites sends nothing
     * before then.
     */
    private SsInviteContactFriendAdapter contactAdapter;
    /**
     * Null until a read finishes, and loadContacts starts a read only while it is null; an empty
     * list also counts as loaded.
     */
    private List<ContectMatchModel> clist;// 手机通讯录列表
    /**
     * Made visible only when the first adapter is attached to it in showContacts.
     */
    private SsSideBar sidrbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_invite_contact_friend);
        initTitleBar();
        initViews();
    }
    private void initViews() {
        mListView_contact=(ListView) findViewById(R.id.listview_contact);
        sidrbar = (SsSideBar) findViewById(R.id.sidrbar);

        TextView mDialogText=(TextView) findViewById(R.id.dialog);
        // The side bar gets the layout's dialog TextView before any list is attached to it.
        sidrbar.setTextView(mDialogText);
    }

    protected void initTitleBar() {
        VNewTitleBar vViewTitleBar = (VNewTitleBar) findViewById(R.id.mTitleBarView);
        vViewTitleBar.setTitle(getResources().getString(R.string.invite_to_friends));
        vViewTitleBar.setCenterViewHidden();
        vViewTitleBar.setRightText(getString(R.string.invite));
        // ARGB value: fully opaque white.
        vViewTitleBar.setRightTextColor(0xffffffff);
        vViewTitleBar.setOnTitleListener(new SsInviteContactFriendClickListener(this));
    }

    /**
     * 发送邀请，只有选中了联系人才能发送
     */
    final void sendInvites() {
        // Nothing is sent while the list is not loaded or nothing is checked; getCheckedContacts
        // is called up to three times here and once more below.
        if (contactAdapter == null || contactAdapter.getCheckedContacts() == null || contactAdapter.getCheckedContacts().isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<ContectMatchModel> checked = contactAdapter.getCheckedContacts();
        final int count = checked.size();
        // Commas go only between entries, so checked numbers A, B and C give "A,B,C" and a single
        // contact gives no comma.
        for (int i = 0; i < count; i++) {
            sb.append(checked.get(i).getPhone());
            if (i < count - 1) {
                sb.append(",");
            }
        }
        // Sends the signed-in user's nickname and phone with the joined list; the reply goes to a
        // listener holding this activity.
        new InviteContactFriendRequest( //
                UserInfoManager.getInstance().getNickName(), //
                UserInfoManager.getInstance().getPhone(), //
                sb.toString(), //
                new SsInviteContactFriendResponseListener(this)).send();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but after the first finished read loadContacts does nothing.
        refreshContacts();
    }

    private void refreshContacts() {
        loadContacts();
    }

    /**
     * 请求读取联系人权限
     */
    private void requestContactPermission() {
        permissionRequested = true;
        // Confirm dialog with request code 0, an empty message and allow/refuse buttons; the
        // handler receives this activity.
        PopupManager.getInstance().createStyle2Dialog(SsInviteContactFriendActivity.this, //
                0,
                "应用需要读取您的手机通讯录",
                "",
                "允许",
                "拒绝",
                new SsInviteContactFriendHandler(this));
    }

    private boolean permissionRequested = false;

    /**
     * 加载联系人
     */
    final void loadContacts() {
        // The phone book is read once per activity instance, or again on a resume before a read
        // ends. If readContacts returns null, clist stays null and the next resume reads it again.
        if (clist == null) {
            // The dialog is closed in showContacts only when a non-empty list is bound; on the
            // empty path it stays up with the new text.
            showCanceableLoadingDlg("正在加载...");
            // The contacts are read on a worker thread and shown on the UI thread, so the loading
            // dialog draws while a large phone book is read.
            AsyncTest.execute(new AsyncTest.Callback() {
                // Carries the list read in onStart over to onFinish.
                private List<ContectMatchModel> contacts;

                @Override
                public void onPrepare() {
                }

                @Override
                public void onStart() {
                    contacts = PhoneContactLoader.readContacts();
                }

                @Override
                public void onFinish() {
                    onContactsLoaded(contacts);
                }
            });
        }
    }

    /**
     * 设置联系人
     *
     * @param contacts
     */
    private void showContacts(List<ContectMatchModel> contacts) {
        // Without the list view there is nothing to bind, and the loading dialog is left as it is.
        if (mListView_contact == null) {
            return;
        }

        // When the read returns an empty list, it is still stored in clist, so no later resume
        // reads again; when it returns null, the next resume retries.
        if (contacts == null || contacts.isEmpty()) {
            showCanceableLoadingDlgInPost("手机通讯录无联系人");
            return;
        }

        // The first load builds the adapter, binds it to the list and attaches the side bar; any
        // later load only swaps the adapter's data.
        if (contactAdapter == null) {
            contactAdapter = new SsInviteContactFriendAdapter(SsInviteContactFriendActivity.this, contacts);
            contactAdapter.bindListView(mListView_contact);
            sidrbar.setVisibility(View.VISIBLE);
            sidrbar.attachListView(mListView_contact, contactAdapter);
        }
        else {
            contactAdapter.updateContacts(contacts);
        }

        closeCanceableLoadingDlg();
    }

    /**
     * 联系人加载完成后的处理动作
     */
    private void onContactsLoaded(List<ContectMatchModel> contacts) {
        // Stored before display so that loadContacts sees the read as done even if showContacts
        // returns early.
        clist = contacts;
        showContacts(clist);
    }
}
