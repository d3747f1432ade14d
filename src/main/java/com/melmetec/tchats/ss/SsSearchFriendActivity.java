/*
 * Lets the user search for friends by keyword and shows the results in a list, while following
 * network status. onCreate builds the views, registers with the NetworkObserver singleton (removed
 * again in onDestroy) and sets the starting state from the current connection. It then wires the
 * listeners and binds searchResults to the adapter. search() rejects blank input, then
 * searchFriends() sends the request with the trimmed keyword and opens a cancelable loading
 * dialog. update() reacts to network Bundles by switching between the no-network view and the
 * no-result view, and by enabling or disabling the search box.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ss.SsSearchFriendAdapter;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.SearchFriendResponse;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 页面：搜索联系人
 */
public class SsSearchFriendActivity extends BaseActivity implements Observer {
    RelativeLayout searchKeyLayout;
    private View noNetView;
    EditText searchEdit;
    private ImageView clearButton;
    TextView searchText;
    private TextView noResultView;
    private ListView resultListView;
    private TextView cancelButton;
    /**
     * The same list instance is given to the adapter and read by update() to decide whether the
     * no-result view shows, so it must be changed in place rather than replaced.
     */
    List<SearchFriendResponse.SearchFriend> searchResults = new ArrayList<SearchFriendResponse.SearchFriend>();
    public static RelativeLayout pinnedLayoutPlaceholder;
    SsSearchFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_search);

        initViews();

        // Matched by deleteObserver in onDestroy; without that the singleton would keep calling
        // update() on a destroyed activity.
        NetworkObserver.getInstance().addObserver(this);

        // Sets the starting state from current connectivity, since update() only runs when a later
        // status change arrives.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            noResultView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            searchEdit.setEnabled(false);
            searchEdit.setClickable(false);
        } else {
            noNetView.setVisibility(View.GONE);
            searchEdit.setEnabled(true);
            searchEdit.setClickable(true);
        }
        // 初始化监听器
        initListeners();

        adapter = new SsSearchFriendAdapter(searchResults, this);
        resultListView.setAdapter(adapter);

        // This runs after initListeners, so it replaces the no-op item listener that initListeners
        // set on the same list.
        resultListView.setOnItemClickListener(new SearchFriendItemClickListener(this));

        searchEdit.addTextChangedListener(new SearchFriendTextWatcher(this));

    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.del); // 内容编辑框清除按钮
        searchText = (TextView) findViewById(R.id.search_text); // 内容编辑框empty提示文本
        searchKeyLayout = (RelativeLayout) findViewById(R.id.rSearchKey); // 内容编辑框搜索按钮
        noResultView = (TextView) findViewById(R.id.tv_no_result); // 没有搜索到联系人
        noNetView = findViewById(R.id.no_net); // 网络开小差
        searchEdit = (EditText) findViewById(R.id.content_edit); // 搜索内容
        searchEdit.setHint(R.string.kxid_phone);
        resultListView = (ListView) findViewById(R.id.pingyin_lv_search); // 结果列表
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new SearchFriendCloseClickListener(this));
        searchKeyLayout.setOnClickListener(new SearchFriendSearchClickListener(this));
        searchEdit.setOnEditorActionListener(new SearchFriendEditorActionListener(this));
    }

    /**
     * 执行搜索
     */
    public void search() {
        // The emptiness check uses the trimmed text, as getKeyword() does, so input of only
        // spaces is treated as empty.
        String content = searchEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)){
        	// Only a toast is shown and no request is sent, so a box of only spaces never reaches
        	// the server.
        	PopupManager.getInstance().showToast((Context) this, getResources().getString(R.string.search_content_cannot_be_empty));
        	return;
        }
        searchFriends();
    }
    
    public String getKeyword(){
        return searchEdit.getText().toString().trim();
    }
    /**
     * 查询服务器接口
     */
    protected void searchFriends(){
        // The keyword is read again through getKeyword, so it is the same trimmed text that
        // search() checked; the loading dialog opens after the request has been started.
        new SearchFriendRequestImpl(this, getKeyword(), new SearchFriendResponseHandler(this)).send();
        showCanceableLoadingDlg(getResources().getString(R.string.msg_load_ing));
    }

    /**
     * 加载本地联系人
     */
    protected ArrayList<ContactBaseInfor> getLocalContacts() {
        // Returns a new list. On a non-null DAO result it holds a copy of the current user's
        // contacts.
        ArrayList<ContactBaseInfor> localContacts = DbHelperManager.getInstance().getMessageDao()
                .getAllContacts(UserSession.getInstance().getUserId());
        ArrayList<ContactBaseInfor> filterContacts = new ArrayList<ContactBaseInfor>();
        if (null != localContacts) {
            filterContacts.addAll(localContacts);
        } else {
            // When the DAO returns null, a placeholder with isFriend 0 is added. The list then has
            // size 1, so the following check always holds and a second placeholder is added,
            // giving two entries.
            ContactBaseInfor ee = new ContactBaseInfor();
            ee.setIsFriend(0);
            filterContacts.add(ee);
            if (filterContacts.size() == 1) {
                ContactBaseInfor rr = new ContactBaseInfor();
                rr.setIsFriend(0);
                filterContacts.add(rr);
            }
        }

        return filterContacts;
    }

    /**
     * Does nothing here; a subclass can override it.
     */
    protected void onContactsLoaded(ArrayList<ContactBaseInfor> localContacts) {
    }
    

    private void initListeners() {
        clearButton.setOnClickListener(new SearchFriendRefreshClickListener(this));
        resultListView.setOnItemClickListener(new SearchFriendNoopItemClickListener(this));
        resultListView.setOnTouchListener(new SearchFriendTouchListener(this));
    }

    /**
     * 隐藏键盘
     */
    final void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null)
            m.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        NetworkObserver.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 清空编辑框或者关闭页面
     */
    final void clearOrFinish() {
        // The cancel button works in two steps: with text "abc" the first press clears the box,
        // and the next press, on an empty box, closes the page.
        if (searchEdit.getText() == null || TextUtils.isEmpty(searchEdit.getText().toString())) {
            finish();
        } else {
            searchEdit.setText("");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every close, including the one from clearOrFinish.
        overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out);
    }

    @Override
    public void closeInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // Hides the keyboard for the activity's focused view, and only when the input method
            // manager reports it as active.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    public void updateNoResult(int size) {
        // Size 0 shows the no-result view; any positive size hides it.
        noResultView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose data is not a Bundle are ignored.
        if (data == null || !(data instanceof Bundle)) {
            return;
        }
        Bundle bdData = (Bundle) data;
        // A missing status key counts as online because of the default true.
        boolean networkOn = bdData.getBoolean("observable.network.status", true);
        if (!networkOn) {
            if (noNetView != null) {
                noResultView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
                searchEdit.setEnabled(false);
                searchEdit.setClickable(false);
            }
        } else {
            // When the network returns, the no-result view is shown whenever the list is empty,
            // even if no search has run yet.
            if((searchResults != null) && (searchResults.size() > 0)) {
                noResultView.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.VISIBLE);
            }
            noNetView.setVisibility(View.GONE);
            searchEdit.setEnabled(true);
            searchEdit.setClickable(true);
        }
    }
}
