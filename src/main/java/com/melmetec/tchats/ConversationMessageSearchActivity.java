/*
 * Searches by keyword across verified contacts, other contacts, phone contacts, groups and chat
 * records, and shows each kind in its own section of one scrolling screen. The same class also
 * serves as a detail screen, chosen by the "mode" intent extra: a chat-records list or one
 * section's full list, with the search bar hidden. Each change to the input text calls
 * searchByKeyword, which builds a fresh MessageSearchDelegate and starts four searches. Their
 * callbacks fill the section adapters, show or hide each section, and store the results in
 * SearchDataCache. Lists reach the next screen through static fields, which are filled just before
 * startActivity and cleared by onCreate once shown.
 */
package com.melmetec.tchats;

import android.text.InputType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.melmetec.tchat.message.search.MessageSearchDelegate;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.MyListView;
import com.melmetec.tchats.ss.SsPhoneContactDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessageSearchActivity extends BaseActivity implements View.OnLayoutChangeListener,
		MessageSearchDelegate.SearchCompleteCallBack
{
	private Button backButton;

	
	
	/**
	 * Not read anywhere in this class; openSearchMore uses its own literal 3 for the phone contact
	 * type.
	 */
	private static final int PHONE_RECORD_TYPE = 3;// 手机通讯录搜图的数据类型

	/**
	 * Static hand-off lists: openSearchMore fills one of them just before starting the next
	 * screen. In MODE_MORE_SEARCH, onCreate shows it and sets it back to null, so it is shown
	 * once.
	 */
	private static List<ContactBaseInfor> verifiedContacts;
	private static List<ContactBaseInfor> contactResults;
	private static List<ContectMatchModel> phoneMatches;// 手机的通讯录
	/**
	 * Passed as the adapter type by the live search callbacks; typeDelRecord is passed instead
	 * when a handed-off list is shown in a detail mode.
	 */
	public static final String typeMoreRecord = "type_morerecord";
	public static final String typeDelRecord = "type_delrecord";
	public static final int MODE_NONE = 0;
	public static final String titleKey = "title";
	public static final String valueKey = "value";
	private static final int MODE_CHAT_SEARCH = 1;
	private static final int MODE_MORE_SEARCH = 2;
	/**
	 * Filled by openSearchResult before a chat-record screen starts, then consumed and nulled by
	 * onCreate in MODE_CHAT_SEARCH.
	 */
	private static ArrayList<SearchResultBean> chatRecords = null;
	private static List<GroupInfor> groupResults = null;

	/**
	 * layouts.
	 */

	private RelativeLayout realNameLayout;// 认证用户
	private RelativeLayout contactLayout;// 联系人
	// 手机通讯录
	private RelativeLayout phoneLayout;

	private RelativeLayout groupLayout;// 群组
	private RelativeLayout chatRecordLayout;// 聊天记录
	private ScrollView scrollView;
	private ImageView deleteButton;
	EditText searchInput;
	private View cancelButton;
	private View searchLayout;
	private View titleBarDetailView;

	/**
	 * ListViews.
	 */
	private MyListView realNameListView;// 认证用户
	private MyListView contactListView;// 联系人列表
	private MyListView phoneListView;// 手机通讯录列表
	private MyListView groupListView;// 群组列表
	private MyListView pinyinListView;// 匹配拼音结果
	private TextView titleView;// 标题

	/**
	 * ListView Adapters.
	 */
	ConversationMessageSearchListAdapter chatRecordAdapter;// 聊天记录
	SsSearchcontactListAdapter contactAdapter;// 联系人
	// 认证用户
	SsSearchcontactListAdapter realNameAdapter;

	SsSearchphoneListAdapter phoneAdapter;// 手机通讯录
	SsSearchGroupListAdapter groupAdapter;// 群组

	/**
	 * @see MessageSearchDelegate
	 */
	MessageSearchDelegate searchDelegate;
	private TextView noResultView;

	/**
	 * Read from the intent in onCreate, and passed to the chat record adapter as its selected
	 * index in showChatRecords.
	 */
	int mode = MODE_NONE;
	private String modeKey = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyt_conversation_message_search);
		// A launch without the extra gets MODE_NONE, the live search screen with the input bar.
		mode = getIntent().getIntExtra(modeKey, MODE_NONE);
		if (null == searchDelegate)
		{
			// A placeholder delegate; searchByKeyword replaces it with a keyword-bound one on each
			// search.
			searchDelegate = new MessageSearchDelegate(1, this);
		}
		initViews();
		initListeners();
		registerReceivers();

		// Detail modes hide the search bar, use the title from the intent, and show the passed
		// list with the keyword from the "value" extra.
		if (mode == MODE_CHAT_SEARCH)
		{
			searchLayout.setVisibility(View.GONE);
			String title = getIntent().getStringExtra(titleKey);
			String value = getIntent().getStringExtra(valueKey);
			initTitleBar(title);
			if (null != chatRecords)
			{
				showChatRecords(chatRecords, typeDelRecord, value);
				chatRecords = null;
			}
		}
		else if (mode == MODE_MORE_SEARCH)
		{
			searchLayout.setVisibility(View.GONE);
			String title = getIntent().getStringExtra(titleKey);
			String value = getIntent().getStringExtra(valueKey);
			initTitleBar(title);
			// Only the first non-null list in this order is shown and cleared; a later non-null
			// list stays in its static field.
			if (null != verifiedContacts)
			{
				showRealNames(verifiedContacts, typeDelRecord, value);
				verifiedContacts = null;
			}
			else if (null != contactResults)
			{
				showContacts(contactResults, typeDelRecord, value);
				contactResults = null;
			}
			else if (null != groupResults)
			{
				showGroups(groupResults, typeDelRecord, value);
				groupResults = null;
			}
			else if (null != phoneMatches)
			{
				showPhones(phoneMatches, typeDelRecord, value);
				phoneMatches = null;
			}
		}
		else
		{
			// The live search screen has no detail title bar, so initTitleBar is never called in
			// this mode.
			titleBarDetailView.setVisibility(View.GONE);
		}
	}

	private void registerReceivers()
	{
		// Numeric and named actions are both listened for; handleBroadcastReceiver answers every
		// one of them by running the current search again.
		super.addReceiveAction(10245);
		super.addReceiveAction(10244);
		super.addReceiveAction(10243);
		super.addReceiveAction(10242);
		super.addReceiveAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");// 修改备注
		super.addReceiveAction("com.melmetec.tchat.ykdeletefriendsuccess.broadCast");// 删除好友
		super.addReceiveAction("com.melmetec.tchat.changegroupsuccess.broadCast");
		super.addReceiveAction("PhoneContactOperation_ContactsChanged");
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent)
	{
		// Nothing is refreshed while the input is empty or only spaces, so clearing the field
		// stops broadcasts from repopulating results.
		if (null != searchInput && !TextUtils.equals("", searchInput.getText().toString().trim()))
		{
			String keyWord = searchInput.getText().toString().trim();
			if (TextUtils.equals("com.melmetec.tchat.ykupdateremarksuccess.broadCast", intent.getAction()))
			{
				searchByKeyword(keyWord);
			}
			else if (TextUtils.equals("com.melmetec.tchat.ykdeletefriendsuccess.broadCast", intent.getAction()))
			{
				searchByKeyword(keyWord);
			}
			else if (TextUtils.equals("com.melmetec.tchat.changegroupsuccess.broadCast", intent.getAction()))
			{
				searchByKeyword(keyWord);
			}
			else if (TextUtils.equals("PhoneContactOperation_ContactsChanged", intent.getAction()))
			{
				searchByKeyword(keyWord);
			}

			// Numeric actions are matched by converting the action string with StringUtil.toInt.
			switch (StringUtil.toInt(intent.getAction()))
			{
			case 10242:
			case 10243:
			case 10244:
			case 10245:
				searchByKeyword(keyWord);
				break;
			default:
				break;
			}
		}
	}

	public void searchByKeyword(String conver)
	{
		// A new delegate is built for every search, bound to this keyword and input. The contact,
		// phone contact, group and message results come back through the callbacks below.
		searchDelegate = null;
		searchDelegate = new MessageSearchDelegate(1, this, conver, searchInput);
		// The four searches are independent, and each callback updates only its own section.
		searchDelegate.doSearchContactByKeyWords(conver, searchInput);
		searchDelegate.doSearchPhoneByKeyWords(conver, searchInput);
		searchDelegate.doSearchGroupByKeyWords(conver, searchInput);
		searchDelegate.doSearchByKeyWords(conver, searchInput);
	}

	/**
	 * Called only in the two detail modes; the back button there just finishes this screen.
	 */
	private void initTitleBar(String title)
	{
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConversationMessageSearchActivity.this.finish();
			}
		});
	}

	private void initViews()
	{
		this.noResultView = (TextView) this.findViewById(R.id.tv_no_result);
		// Hidden until a message search callback finds nothing in any section.
		this.noResultView.setVisibility(View.GONE);
		searchLayout = findViewById(R.id.lyt_search);
		titleBarDetailView = findViewById(R.id.title_bar_detail_view);
		deleteButton = (ImageView) findViewById(R.id.del);
		searchInput = (EditText) findViewById(R.id.content_edit);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		pinyinListView = (MyListView) findViewById(R.id.pingyin_lv_search);
		realNameListView = (MyListView) findViewById(R.id.relname_lv_search);
		contactListView = (MyListView) findViewById(R.id.contact_lv_search);
		phoneListView = (MyListView) findViewById(R.id.phone_lv_search);
		groupListView = (MyListView) findViewById(R.id.group_lv_search);
		scrollView = (ScrollView) findViewById(R.id.sv);
		realNameLayout = (RelativeLayout) findViewById(R.id.rl_realnameSearch);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_contactSearch);
		phoneLayout = (RelativeLayout) findViewById(R.id.rl_phoneSearch);
		groupLayout = (RelativeLayout) findViewById(R.id.rl_groupSearch);
		chatRecordLayout = (RelativeLayout) findViewById(R.id.rl_chatrecord);
		cancelButton = findViewById(R.id.btn_cancel);
		// One press clears the text; a press on an empty field leaves the screen.
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ConversationMessageSearchActivity.this.clearSearchOrFinish();
			}

		});

		// The second call wins, leaving the field as plain text input.
		searchInput.setInputType(InputType.TYPE_NULL);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// No delay or batching: each change that leaves text starts a full four-part search.
		searchInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Clearing the text hides the result list at once, without waiting for a search
				// callback; other text is searched for.
				if (TextUtils.isEmpty(s.toString()))
				{
					pinyinListView.setVisibility(View.GONE);
				}
				else
				{
					pinyinListView.setVisibility(View.VISIBLE);
					searchByKeyword(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Any edit hides the no-result message until the next message search callback
				// decides again.
				noResultView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The chat record adapter is the only adapter asked to release its cache here.
		if (null != this.chatRecordAdapter)
		{
			this.chatRecordAdapter.unregisterCache();
		}
		if (null != searchDelegate)
		{
			searchDelegate = null;
		}
	}

	private void initListeners()
	{
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Setting empty text also fires the text watcher, which hides the result list as
				// well.
				searchInput.setText("");
				pinyinListView.setVisibility(View.GONE);
				noResultView.setVisibility(View.GONE);
			}
		});

		pinyinListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A chat record's row (the "more" row too) opens the records found; otherwise the
				// position picks the item type: 1 contact, 2 phone contact, 3 group.
				if (position == 0 || parent.getAdapter().getItem(position) instanceof SearchResultBean)
				{
					// 聊天记录
					if (null != parent.getAdapter())
					{
						Object item = parent.getAdapter().getItem(position);
						if (item instanceof SearchResultBean)
						{
							// 聊天记录
							SearchResultBean bean = (SearchResultBean) parent.getAdapter().getItem(position);
							openSearchResult(bean, MODE_CHAT_SEARCH);
						}
					}
				}
				else if (position == 1)
				{
					// 联系人
					ContactBaseInfor person = (ContactBaseInfor) parent.getAdapter().getItem(position);
					openContactDetail(person);
				}
				else if (position == 2)
				{
					// 手机通讯录
					ContectMatchModel person = (ContectMatchModel) parent.getAdapter().getItem(position);
					openPhoneContactDetail(person);
				}
				else if (position == 3)
				{
					// 群组
					GroupInfor grp = (GroupInfor) parent.getAdapter().getItem(position);
					openGroupDetail(grp);
				}
			}
		});
		// Any layout change in a result list scrolls the page back to the top; see onLayoutChange.
		pinyinListView.addOnLayoutChangeListener(this);
		realNameListView.addOnLayoutChangeListener(this);
		contactListView.addOnLayoutChangeListener(this);
		phoneListView.addOnLayoutChangeListener(this);
		groupListView.addOnLayoutChangeListener(this);

		realNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 认证用户
				// Only a "more" row in the last place opens the full list; a last person opens.
				if (position == realNameListView.getCount() - 1 && realNameListView.is())
				{
					openSearchMore(0);
				}
				else
				{
					ContactBaseInfor person = (ContactBaseInfor) parent.getAdapter().getItem(position);
					openContactDetail(person);
				}
			}
		});
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same rule as the verified list: the last row opens the full contact list only
				// when the list's is() is true.
				if (position == contactListView.getCount() - 1 && contactListView.is())
				{
					openSearchMore(1);
				}
				else
				{
					// 联系人
					ContactBaseInfor person = (ContactBaseInfor) parent.getAdapter().getItem(position);
					openContactDetail(person);
				}
			}
		});
		// Phone contact and group rows are handled by listener objects that get this activity.
		phoneListView.setOnItemClickListener(new ContactMatchItemClickListener(this));
		groupListView.setOnItemClickListener(new GroupMatchItemClickListener(this));

	}

	/**
	 * Type 0 verified contacts, 1 contacts, 2 groups, 3 phone contacts; each fills the matching
	 * static list for the next screen. Any other type leaves every list unset and the title empty.
	 */
	void openSearchMore(int type)
	{
		String title = "";
		if (type == 0)
		{
			// 认证用户
			verifiedContacts = realNameAdapter.getContacts();
			title = "认证用户";
		}
		else if (type == 1)
		{
			// 联系人
			contactResults = this.contactAdapter.getContacts();
			title = "联系人";
		}
		else if (type == 2)
		{
			// 群组
			groupResults = groupAdapter.getGroups();
			title = "群组";
		}
		else if (type == 3)
		{
			// 手机通讯录
			phoneMatches = phoneAdapter.getContacts();
			title = "手机通讯录";
		}
		Intent intent = new Intent(this, SearchMoreActivity.class);
		// The next screen is started in MODE_MORE_SEARCH, with the current input text as its
		// "value" extra.
		intent.putExtra(modeKey, MODE_MORE_SEARCH);
		intent.putExtra(titleKey, title);
		intent.putExtra(valueKey, searchInput.getText().toString());
		startActivity(intent);
	}

	/**
	 * MODE_NONE hands over one conversation's child records and opens this class again, titled by
	 * that conversation. MODE_CHAT_SEARCH hands over every record in the adapter and opens
	 * SearchMoreActivity.
	 */
	final void openSearchResult(SearchResultBean bean, int mode)
	{
		String title = "";
		Intent intent = null;
		if (mode == MODE_NONE)
		{
			chatRecords = bean.generateChildrenBean();
			title = bean.title;
			intent = new Intent(this, ConversationMessageSearchActivity.class);
		}
		else if (mode == MODE_CHAT_SEARCH)
		{
			chatRecords = chatRecordAdapter.getResults();
			title = "聊天记录";
			intent = new Intent(this, SearchMoreActivity.class);
		}
		// Both branches start the next screen in MODE_CHAT_SEARCH, so the started screen always
		// shows chat records.
		intent.putExtra(modeKey, MODE_CHAT_SEARCH);
		intent.putExtra(titleKey, title);
		intent.putExtra(valueKey, searchInput.getText().toString());
		startActivity(intent);
	}

	void openGroupDetail(GroupInfor infor)
	{
		if (null != infor)
		{
			// The int group id is stored as a long under "conversionId", beside the group name and
			// isGroup true.
			int getgId = infor.getgId();
			Intent intent = new Intent(this, MessageDetailActivity.class);// 点击某个群组进入聊天窗口
			Bundle bundle = new Bundle();
			bundle.putLong("conversionId", getgId);
			bundle.putString("conversName", infor.getgName());
			bundle.putBoolean("isGroup", true);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void openContactDetail(ContactBaseInfor infor)
	{
		if (null != infor)
		{
			Intent intent = new Intent(this, SsContactDetailActivity.class);// 进入联系人详情
			intent.putExtra("uaId", infor.getUAId());
			// The contact is identified to the detail screen only by its uaId; type_key is always
			// 3 from here.
			intent.putExtra("type_key", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	void openPhoneContactDetail(ContectMatchModel model)
	{
		if (null != model)
		{
			Intent intent = new Intent(this, SsPhoneContactDetailActivity.class);// 进入手机联系人详情
			// This putExtra overload requires the model to be Serializable or Parcelable.
			intent.putExtra("phone_info", model);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void openChatDetail(SearchResultBean bean)
	{
		// Bean type 1 opens as a group and type 2 as a non-group conversation; any other type does
		// nothing.
		if (bean.type == 1 || bean.type == 2)
		{
			boolean isGroup = bean.type == 1;
			Bundle extras = new Bundle();
			extras.putBoolean("isGroup", isGroup);
			if (!TextUtils.isEmpty(bean.title))
			{
				extras.putString("conversName", bean.title);
			}
			// The conversation id is put only when positive, and the title only when non-empty.
			if (bean.conversId > 0)
			{
				extras.putLong("conversionId", bean.conversId);
			}
			// The first child's rowId is passed, so the bean must have at least one child record.
			extras.putLong("rowId", bean.childrens.get(0).rowId);
			extras.putBoolean("isSearch", true);// 判断是从搜索进入详情页面
			extras.putInt("msgType", -1);
			extras.putString("value", searchInput.getText().toString());// 搜索的内容
			ActivityLauncher.launch((Context) this, MessageDetailActivity.class, extras, false);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Gives the cancel button two-step behaviour: first clear the search, then close the screen.
	 */
	public void clearSearchOrFinish()
	{
		try
		{
			Editable search = searchInput.getText();
			if (null == search || TextUtils.isEmpty(search.toString()))
			{
				this.finish();
			}
			else
			{
				searchInput.setText("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish of this screen, back button or cancel, uses the fade transition.
		overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out);
	}

	/**
	 * to close input method.
	 * 
	 * @param activity
	 */
	@Override
	public void closeInputMethod(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The soft keyboard is hidden only when the input method manager reports it active.
		boolean isOpen = imm.isActive();
		if (isOpen)
		{
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	@Override
	public void onSearchResult(ArrayList<SearchResultBean> messages)
	{
		// size stays 0 when messages is null, which counts as no chat records.
		int size = 0;
		String keyWord = searchInput.getText().toString();
		if (null != messages)
		{
			showChatRecords(messages, typeMoreRecord, keyWord);
			// 搜索结果设置缓存。
			SearchDataCache.getInstance().setSearchResults(messages);
			size = messages.size();
		}
		// The "no result" view appears when the message list is null or empty and no other
		// section is shown.
		if (size == 0 && realNameLayout.getVisibility() != View.VISIBLE
				&& contactLayout.getVisibility() != View.VISIBLE && phoneLayout.getVisibility() != View.VISIBLE
				&& groupLayout.getVisibility() != View.VISIBLE)
		{
			this.noResultView.setVisibility(View.VISIBLE);
		}
		else
		{
			noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchContactResult(ArrayList<ContactBaseInfor> contacts)
	{
		String keyWord = searchInput.getText().toString();
		// 认证用户的好友 userType不为0的是认证用户
		ArrayList<ContactBaseInfor> verifiedContacts = filterNonZeroUserType(contacts);
		// 非认证用户的好友
		ArrayList<ContactBaseInfor> unverifiedContacts = filterZeroUserType(contacts);

		showRealNames(verifiedContacts, typeMoreRecord, keyWord);
		SearchDataCache.getInstance().setContacts(verifiedContacts); // 显示认证好友的结果的缓存。
		showContacts(unverifiedContacts, typeMoreRecord, keyWord);
		SearchDataCache.getInstance().setContactCandidates(unverifiedContacts); // 显示非认证好友结果的缓存
		// Hidden even when both lists are empty; only onSearchResult can show the no-result
		// message.
		noResultView.setVisibility(View.GONE);
	}

	@Override
	public void onSearchGroupResult(ArrayList<GroupInfor> groups)
	{
		String keyWord = searchInput.getText().toString();
		showGroups(groups, typeMoreRecord, keyWord);
		SearchDataCache.getInstance().setGroups(groups);// 搜索返回的群的缓存
		noResultView.setVisibility(View.GONE);
	}

	protected void showChatRecords(ArrayList<SearchResultBean> results, String type, String value)
	{
		// The adapter is built and attached once; later calls only refresh its results, type and
		// value.
		if (chatRecordAdapter == null)
		{
			chatRecordAdapter = new ConversationMessageSearchListAdapter(this, type, value);
			chatRecordAdapter.setListView(pinyinListView);
			pinyinListView.setAdapter(chatRecordAdapter);
		}
		chatRecordAdapter.setSelectedIndex(this.mode);

		chatRecordAdapter.setResults(results, type, value);
		// The chat record section header shows only with at least one result and outside
		// MODE_CHAT_SEARCH; in that mode the list fills the screen without the header.
		if (results.size() > 0 && this.mode != MODE_CHAT_SEARCH)
		{
			chatRecordLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			chatRecordLayout.setVisibility(View.GONE);
		}
	}

	private void showContacts(List<ContactBaseInfor> contacts, String type, String value)
	{
		if (null == contactAdapter)
		{
			// The adapter is created from the first list and then updated with the same list, so
			// both paths set the same data.
			contactAdapter = new SsSearchcontactListAdapter(this, contacts, type, value);
			contactAdapter.notifyDataSetChanged();
			contactListView.setAdapter(contactAdapter);
		}
		contactAdapter.update(contacts, type, value);
		// The section is visible only with at least one row; an empty list hides it.
		if (contacts.size() > 0)
		{
			contactLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			contactLayout.setVisibility(View.GONE);
		}
	}

	private void showPhones(List<ContectMatchModel> contacts, String type, String value)
	{
		if (null == phoneAdapter)
		{
			phoneAdapter = new SsSearchphoneListAdapter(this, contacts, type, value);
			phoneAdapter.notifyDataSetChanged();
			phoneListView.setAdapter(phoneAdapter);
		}
		phoneAdapter.updateData(contacts, type, value);
		if (contacts.size() > 0)
		{
			phoneLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			phoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same adapter class as showContacts but a separate instance, bound to the verified
	 * list view.
	 */
	private void showRealNames(List<ContactBaseInfor> contacts, String type, String value)
	{
		if (null == realNameAdapter)
		{
			realNameAdapter = new SsSearchcontactListAdapter(this, contacts, type, value);
			realNameAdapter.notifyDataSetChanged();
			realNameListView.setAdapter(realNameAdapter);
		}
		realNameAdapter.update(contacts, type, value);
		if (contacts.size() > 0)
		{
			realNameLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			realNameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as showContacts for groups, without the extra notifyDataSetChanged on creation.
	 */
	private void showGroups(List<GroupInfor> groups, String type, String value)
	{
		if (null == groupAdapter)
		{
			groupAdapter = new SsSearchGroupListAdapter(this, groups, type, value);
			groupListView.setAdapter(groupAdapter);
		}
		groupAdapter.update(groups, type, value);
		if (groups.size() > 0)
		{
			groupLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			groupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * select no 0 userType.
	 * 
	 * @param contacts
	 * @return
	 */
	private ArrayList<ContactBaseInfor> filterNonZeroUserType(List<ContactBaseInfor> contacts)
	{
		// The user type is compared through its String.valueOf text, so only a value whose text is
		// exactly "0" is left out.
		ArrayList<ContactBaseInfor> messages = new ArrayList<ContactBaseInfor>();
		for (int i = 0; i < contacts.size(); i++)
		{
			if (!TextUtils.equals(String.valueOf(contacts.get(i).getUserType()), "0"))
			{
				messages.add(contacts.get(i));
			}
		}
		return messages;
	}

	/**
	 * select 0 userType.
	 * 
	 * @param contacts
	 * @return
	 */
	private ArrayList<ContactBaseInfor> filterZeroUserType(List<ContactBaseInfor> contacts)
	{
		// Returns the complement of filterNonZeroUserType on the same input, so each contact falls
		// in exactly one of the two lists.
		ArrayList<ContactBaseInfor> messages = new ArrayList<ContactBaseInfor>();
		for (int i = 0; i < contacts.size(); i++)
		{
			if (TextUtils.equals(String.valueOf(contacts.get(i).getUserType()), "0"))
			{
				messages.add(contacts.get(i));
			}
		}
		return messages;
	}

	private ArrayList<ContactBaseInfor> filterZeroUserTypeAlt(List<ContactBaseInfor> contacts)
	{
		// Gives the same selection as filterZeroUserType.
		List<ContactBaseInfor> messages = new ArrayList<ContactBaseInfor>();
		for (int i = 0; i < contacts.size(); i++)
		{
			if (TextUtils.equals(String.valueOf(contacts.get(i).getUserType()), "0"))
			{
				messages.add(contacts.get(i));
			}
		}
		return (ArrayList<ContactBaseInfor>) messages;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom)
	{
		// Registered on all five result lists, so a section growing or shrinking after a search
		// brings the page back to its top.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onSearchPhoneResult(ArrayList<ContectMatchModel> contacts)
	{
		String msg = searchInput.getText().toString();
		// The phone contact section and its SearchDataCache entry are replaced with each phone
		// search result.
		this.showPhones(contacts, typeMoreRecord, msg);
		SearchDataCache.getInstance().setMatchedContacts(contacts);// 缓存手机通讯录搜索结果
		noResultView.setVisibility(View.GONE);
	}

}
