/*
 * Shows the full result list for one search category, chosen by the "title" extra. The data is
 * read from the SearchDataCache singleton. The titles "聊天记录", "认证用户", "联系人", "群组" and "手机通讯录" each
 * select their own list and adapter type. Any other title is treated as recent-chat messages and
 * shown as the heading unchanged. The search term from "value" goes to every adapter along with
 * "type_delrecord". Item clicks and Back go to listeners built with this activity, which call the
 * open methods to start a chat, contact, phone-contact or group screen.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ConversationMessageSearchListAdapter;
import com.melmetec.tchat.adapter.SsSearchGroupListAdapter;
import com.melmetec.tchat.adapter.SsSearchcontactListAdapter;
import com.melmetec.tchat.adapter.SsSearchphoneListAdapter;
import com.melmetec.tchat.chat.SearchDataCache;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.ss.SsPhoneContactDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 类描述：
 *      打开的聊天记录明细查询界面
 * </pre>
 */
public class SearchMoreActivity extends BaseActivity{
	
	private TextView titleText;
	private ListView listView;
	private Button backButton;
	
	//为不同的搜索结果初始化不同的adapter
	ConversationMessageSearchListAdapter conversationAdapter;
	ArrayList<SearchResultBean> searchResults = new ArrayList<SearchResultBean>();
	
	SsSearchcontactListAdapter contactAdapter;
	SsSearchcontactListAdapter authContactAdapter;
	SsSearchphoneListAdapter phoneAdapter;
	SsSearchGroupListAdapter groupAdapter;
	
	String title;
	private String value;
	
	private List<ContactBaseInfor> authContacts = new ArrayList<ContactBaseInfor>();
	private List<ContactBaseInfor> contacts = new ArrayList<ContactBaseInfor>();
	private List<ContectMatchModel> phoneRecords = new ArrayList<ContectMatchModel>();
	private List<GroupInfor> groups = new ArrayList<GroupInfor>();
	
	@SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        initViews();
        // The search term is read before the branches below, because each adapter receives it.
        value = getIntent().getStringExtra("value");
        
        
        
        //==========聊天记录二级消息==========
        if (TextUtils.equals(getIntent().getStringExtra("title"), "聊天记录")) {
        	title = "聊天记录";
        	conversationAdapter = new ConversationMessageSearchListAdapter(this,"type_delrecord",value);
        	conversationAdapter.setListView(listView);
        	listView.setAdapter(conversationAdapter);
        	searchResults = SearchDataCache.getInstance().getSearchResults();
        	// The conversation adapter gets its results only after it is attached to the list
        	// view.
        	conversationAdapter.setResults(searchResults,"type_delrecord",value);
		}else if (TextUtils.equals(getIntent().getStringExtra("title"), "认证用户")) {
        	authContacts = SearchDataCache.getInstance().getContacts();
        	authContactAdapter = new SsSearchcontactListAdapter(this, authContacts,"type_delrecord",value);
        	listView.setAdapter(authContactAdapter);
        	title = "认证用户";
		}else if (TextUtils.equals(getIntent().getStringExtra("title"), "联系人")) {
        	contacts = SearchDataCache.getInstance().getContactCandidates();
        	contactAdapter = new SsSearchcontactListAdapter(this, contacts,"type_delrecord",value);
        	listView.setAdapter(contactAdapter);
			title = "联系人";
		}else if (TextUtils.equals(getIntent().getStringExtra("title"), "群组")) {
			groups = SearchDataCache.getInstance().getGroups();
			groupAdapter = new SsSearchGroupListAdapter(this, groups,"type_delrecord",value);
			listView.setAdapter(groupAdapter);
			title = "群组";
		}else if (TextUtils.equals(getIntent().getStringExtra("title"), "手机通讯录")) {
			phoneRecords = SearchDataCache.getInstance().getMatchedContacts();
			phoneAdapter = new SsSearchphoneListAdapter(this, phoneRecords,"type_delrecord",value);
			listView.setAdapter(phoneAdapter);
			title = "手机通讯录";
		}else {
			// An unrecognised title is shown as the heading unchanged; a missing extra gives a
			// null title.
			title = getIntent().getStringExtra("title");
			//最近聊天的聊天消息
			searchResults = SearchDataCache.getInstance().getRecentSearchResults();
			conversationAdapter = new ConversationMessageSearchListAdapter(this, "type_delrecord", value);
			conversationAdapter.setListView(listView);
			listView.setAdapter(conversationAdapter);
			//更新UI
			conversationAdapter.setResults(searchResults,"type_delrecord",value);
		}
        
        titleText.setText(title);
        setListeners();
        registerReceivers();
    }
    
    private void setListeners(){
        backButton.setOnClickListener(new SearchMoreBackClickListener(this));
        listView.setOnItemClickListener(new SearchMoreItemClickListener(this));
    }
    
    private void registerReceivers()
    {
        // Four request codes and four change broadcasts are registered through addReceiveAction.
        addReceiveAction(10245);
        addReceiveAction(10244);
        addReceiveAction(10243);
        addReceiveAction(10242);
        addReceiveAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");
        addReceiveAction("com.melmetec.tchat.ykdeletefriendsuccess.broadCast");
        addReceiveAction("com.melmetec.tchat.changegroupsuccess.broadCast");
        addReceiveAction("PhoneContactOperation_ContactsChanged");
    }
  
    private void initViews(){
        titleText = (TextView)findViewById(R.id.tv_title);
        listView = (ListView)findViewById(R.id.search_more_listview);
        backButton = (Button)findViewById(R.id.btn_back);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    //前往聊天界面
  	void openConversation(SearchResultBean resultBean){
  		// Only type 1 (group) and type 2 open a chat; other types do nothing.
  		if (resultBean.type == 1 || resultBean.type == 2) {
  			boolean isGroup = resultBean.type == 1 ? true:false;
  			Bundle bunde = new Bundle();
  			bunde.putBoolean("isGroup", isGroup);
  			if (!TextUtils.isEmpty(resultBean.title)) {
  				bunde.putString("conversName", resultBean.title);
  			}
  			// The conversation id is added only when positive, and the name only when non-empty.
  			if (resultBean.conversId >0 ) {
  				bunde.putLong("conversionId", resultBean.conversId);
  			}
  			// The first child's rowId is read, so a result with no children throws
  			// IndexOutOfBoundsException.
  			bunde.putLong("rowId", resultBean.childrens.get(0).rowId);
  			//true表示从搜索进入
  			bunde.putBoolean("isSearch", true);
  			// isSearch true and msgType -1 are set for every chat opened from search, along with
  			// the search term.
  			bunde.putInt("msgType", -1);
  			bunde.putString("value", value);
  			ActivityLauncher.start(this, MessageDetailActivity.class,bunde,false);
  			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
  	}
  	
  	//搜索更多
  	 final void openSearchMore(SearchResultBean resultBean) {
         
         // Opens another instance of this screen. The result's title becomes the category, so a
         // title such as "群组" selects the group branch, with the same search term.
         String title = resultBean.title;
         
         final Intent intent=new Intent(SearchMoreActivity.this,SearchMoreActivity.class);
         intent.putExtra("title", title);
         intent.putExtra("value", value);
         
         SearchMoreActivity.this.startActivity(intent);
	 }
  	
  	//前往联系人详情界面
  	void openContactDetail(ContactBaseInfor bean ){
  		if (bean != null) {
  			final Intent intent = new Intent(this,SsContactDetailActivity.class);
  			intent.putExtra("uaId", bean.getUAId());
  			// type_key 3 is sent with the contact's UA id.
  			intent.putExtra("type_key", 3);
  			startActivity(intent);
  			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
  	}
  	
  	//前往手机通讯录详情,跟添加联系人的手机通讯录界面用统一数据模型
  	void openPhoneContact(ContectMatchModel bean  ){
  		if (bean != null) {
  			final Intent intent = new Intent(this,SsPhoneContactDetailActivity.class);
  			// The whole match bean is passed as the "phone_info" extra, so it must be storable in
  			// an Intent.
  			intent.putExtra("phone_info", bean);
  			startActivity(intent);
  			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
  	}
  	
  	//前往群组详情
  	void openGroup(GroupInfor bean){
  		if (bean != null) {
  			// The int group id is widened to long for "conversionId". Unlike openConversation, no
  			// rowId, isSearch or search term is passed.
  			int groupId = bean.getgId();
  			Intent intent = new Intent(SearchMoreActivity.this,MessageDetailActivity.class);
  			Bundle b = new Bundle();
  			b.putLong("conversionId", groupId);
  			b.putString("conversName", bean.getgName());
  			b.putBoolean("isGroup", true);
  			intent.putExtras(b);
  			startActivity(intent);
  			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
  	}

}
