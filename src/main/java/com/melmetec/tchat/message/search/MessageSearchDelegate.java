/*
 * Coordinates keyword searches over conversations (meetings plus chat messages), contacts, groups
 * and phone matches, and reports each kind through its own SearchCompleteCallBack method. Results
 * are cached per keyword in LimitHashMaps. Conversation, contact and group misses run on
 * AsyncTasks, while phone misses are loaded on the caller's thread. When a task finishes, it
 * re-reads mEditTextSearch, trims the text with processKeyWords, and starts a search for that text
 * if it differs from the task's keyword. Otherwise it delivers its result unless cancelTask was
 * set. The search helpers exist only when the type given to the constructor is CONVERTION_SEARCH.
 */
package com.melmetec.tchat.message.search;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.LimitHashMap;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;

import java.util.ArrayList;

public class MessageSearchDelegate {
	private final String tag="MessageSearchDelegate";
	
	/**
	 * Holds SearchType.CONVERTION_SEARCH or MESSAGE_DETAIL_SEARCH. It decides whether the helpers
	 * are built and whether loadSearchDataList returns anything.
	 */
	private int mSearchType = -1;
	private SearchCompleteCallBack mCallBack;
	boolean mHasNewSearchTask = false;
	/**
	 * Only the latest task of each kind is tracked. Setting cancelTask on it stops its callback
	 * but does not stop its background work.
	 */
	private LoadSearchDataTask mCurrentTask = null;
	private LoadSearchContactDataTask mCurrentContactTask = null; 
	private LoadSearchGroupDataTask mCurrentGroupTask = null;
	private SearchBaseInterface chatMessageSearchInteface;
	private SearchBaseInterface mettingSearchInteface;
	private SearchContactInterface contactSearchInteface;
	private SearchPhoneInterface phoneSearchInteface;
	private SearchGroupInterface groupSearchInteface;
	/**
	 * Keys are keywords as passed in; the doSearch* entry points trim them with processKeyWords
	 * before lookup.
	 */
	private LimitHashMap<String,ArrayList<SearchResultBean>> mCacheResult = new LimitHashMap<String, ArrayList<SearchResultBean>>();
	private LimitHashMap<String,ArrayList<ContactBaseInfor>> mCacheContactResult = new LimitHashMap<String, ArrayList<ContactBaseInfor>>();
	private LimitHashMap<String,ArrayList<ContectMatchModel>> mCachePhoneResult = new LimitHashMap<String, ArrayList<ContectMatchModel>>();
	private LimitHashMap<String,ArrayList<GroupInfor>> mCacheGroupResult = new LimitHashMap<String, ArrayList<GroupInfor>>();
	/**
	 * Read by the PhoneSearch callback created in initPhone.
	 */
	String mKeyWord = "";
	/**
	 * Every task's onPostExecute reads this, so it must be non-null by then. The two-argument
	 * constructor leaves it null until a doSearch* method sets it.
	 */
	EditText mEditTextSearch;
	
	public static class SearchType{
		/**
		 * @Description :   会话搜索（包括聊天消息,会议）
		 */
		public final static  int CONVERTION_SEARCH = 1; 
		/**
		 * @Description :   会话搜索打开后的详情消息
		 */
		public final static  int MESSAGE_DETAIL_SEARCH= 2; 
	}
	
	/**
	 * @Description :   搜索完成时的回调函数
	 */
	public static interface SearchCompleteCallBack {
		void onSearchResult(ArrayList<SearchResultBean> list);
		void onSearchContactResult(ArrayList<ContactBaseInfor> list);
		void onSearchPhoneResult(ArrayList<ContectMatchModel> list);
		void onSearchGroupResult(ArrayList<GroupInfor> list);
	}
	
	protected void logd(String msg){
		Logger.debug(tag,"["+tag+"]"+" -- "+ msg);
	}
	
	protected void loge(String msg){
		Logger.error(tag,"["+tag+"]"+" -- "+ msg);
	}
	
	/**
	 * @param type
	 *            consults {@link SearchType#CONVERTION_SEARCH} or
	 *            {@link SearchType#MESSAGE_DETAIL_SEARCH}
	 * @param mCallBack
	 *            callback listener
	 */
	public MessageSearchDelegate(int type, SearchCompleteCallBack mCallBack) {
		// setSearchType does not call init again, so a delegate built with another type never gets
		// the search helpers.
		this.mSearchType = type;
		this.mCallBack = mCallBack;
		init();
	}
	
	public void setSearchType(int type){
		this.mSearchType = type;
	}
	
	public void setCallBackListener(SearchCompleteCallBack callback){
		this.mCallBack = callback;
	}
	
	private void init(){
		if(mSearchType == SearchType.CONVERTION_SEARCH){
			chatMessageSearchInteface = new ChatMessageSearch();
			mettingSearchInteface = new MettingSearch();
			contactSearchInteface = new ContactSearch();
			phoneSearchInteface = new PhoneSearch();
			groupSearchInteface = new GroupSearch();
		}
	}
	
	/**
	 * @param type
	 *            consults {@link SearchType#CONVERTION_SEARCH} or
	 *            {@link SearchType#MESSAGE_DETAIL_SEARCH}
	 * @param mCallBack
	 *            callback listener
	 */
	public MessageSearchDelegate(int type, SearchCompleteCallBack mCallBack,String keyWord,EditText editTextSearch) {
		this.mSearchType = type;
		this.mCallBack = mCallBack;
		this.mKeyWord=keyWord;
		this.mEditTextSearch=editTextSearch;
		initPhone();
	}
	
	private void initPhone(){
		if(mSearchType == SearchType.CONVERTION_SEARCH){
			chatMessageSearchInteface = new ChatMessageSearch();
			mettingSearchInteface = new MettingSearch();
			contactSearchInteface = new ContactSearch();
			// When PhoneSearch fires this callback, the phone search re-runs with whatever
			// mKeyWord and mEditTextSearch hold at that moment.
			phoneSearchInteface = new PhoneSearch(new PhoneSearch.PhoneReulstSearch() {
				
				@Override
				public void getReulstSearch() {
					doSearchPhoneByKeyWords(mKeyWord, mEditTextSearch);
				}
			});
			groupSearchInteface = new GroupSearch();
		}
	}
	
	/**
	 * @param keyWords
	 * @param editTextSearch EditText requery input do MessageSearchDelegate do keyWord to search
	 */
	public synchronized void doSearchByKeyWords(String keyWords,EditText editTextSearch) {
		// A null keyWords fails inside processKeyWords.
		mEditTextSearch=editTextSearch;
		logd("searchKeyWords -- " + keyWords);
		ArrayList<SearchResultBean> list = null;
		String key=processKeyWords(keyWords);
		if (TextUtils.isEmpty(key)) {
			list = new ArrayList<SearchResultBean>();
		} else {
			list = mCacheResult.get(key);
		}
		if (list != null) {			
			// An empty keyword or cache hit is delivered at once. Marking the pending task
			// cancelled keeps its older result from overwriting this one.
			if (mCurrentTask != null) {
				mCurrentTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchResult(list);
			}
		} else {
			if (mCurrentTask != null) {
				// While a task is still running, no second one is started. The running task's
				// onPostExecute compares its keyword with the EditText and calls searchKeyWords
				// for the newer text.
				if (AsyncTask.Status.FINISHED != mCurrentTask.getStatus()) {
					logd("[searchKeyWords] -- new keyWords : " + keyWords + ", but now has running task : "+ mCurrentTask.keyWords );
					return;
				}
			}
			LoadSearchDataTask task = new LoadSearchDataTask(key);
			task.execute();
			mCurrentTask = task;
			
		}
		return;
	}
	
	/**
	 * @param keyWords
	 */
	public void searchKeyWordsByGroup(String keyWords){
		// Unlike doSearchGroupByKeyWords, this neither trims the keyword nor waits for a running
		// task, so a miss always starts a new task.
		ArrayList<GroupInfor> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<GroupInfor>();
		} else {
			list = mCacheGroupResult.get(keyWords);
		}
		if (list != null) {
			if (mCurrentGroupTask != null) {
				mCurrentGroupTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchGroupResult(list);
			}
		} else {
			LoadSearchGroupDataTask task = new LoadSearchGroupDataTask(keyWords);
			task.execute();
			mCurrentGroupTask = task;
		}
		return;
	}
	
	/**
	 * @param keyWords
	 */
	public void searchKeyWordsByContact(String keyWords){
		ArrayList<ContactBaseInfor> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<ContactBaseInfor>();
		} else {
			list = mCacheContactResult.get(keyWords);
		}
		if (list != null) {
			if (mCurrentContactTask != null) {
				mCurrentContactTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchContactResult(list);
			}
		} else {
			LoadSearchContactDataTask task = new LoadSearchContactDataTask(keyWords);
			task.execute();
			mCurrentContactTask = task;
		}
		return;
	}
	
	/**
	 * @param keyWords
	 */
	public void searchKeyWordsByPhone(String keyWords){
		// Only an empty keyword or a cache hit is delivered; a cache miss produces no callback.
		ArrayList<ContectMatchModel> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<ContectMatchModel>();
		} else {
			list = mCachePhoneResult.get(keyWords);
		}
		if (list != null) {
			if (mCallBack != null) {
				mCallBack.onSearchPhoneResult(list);
			}
		}
		return;
	}
	
	/**
	 * Called from LoadSearchDataTask.onPostExecute with an already trimmed keyword. A miss starts
	 * a new task even if one is running.
	 */
	public void searchKeyWords(String keyWords){
		ArrayList<SearchResultBean> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<SearchResultBean>();
		} else {
			list = mCacheResult.get(keyWords);
		}
		if (list != null) {			
			if (mCurrentTask != null) {
				mCurrentTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchResult(list);
			}
		} else {
			LoadSearchDataTask task = new LoadSearchDataTask(keyWords);
			task.execute();
			mCurrentTask = task;
			
		}
		return;
	}
	
	/**
	 * @param keyWords
	 * @param editTextSearch EditText requery input do MessageSearchDelegate do keyWord to search
	 */
	public void doSearchContactByKeyWords(String keyWords,EditText editTextSearch) {
		// Same flow as doSearchByKeyWords but for contacts. The contact task stores its own result
		// in mCacheContactResult.
		mEditTextSearch=editTextSearch;
		keyWords=processKeyWords(keyWords);
		ArrayList<ContactBaseInfor> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<ContactBaseInfor>();
		} else {
			list = mCacheContactResult.get(keyWords);
		}
		if (list != null) {			
			if (mCurrentContactTask != null) {
				mCurrentContactTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchContactResult(list);
			}
			return;
		} else {
			if (mCurrentContactTask != null) {
				if (AsyncTask.Status.FINISHED != mCurrentContactTask.getStatus()) {
					return;
				}
			}
			LoadSearchContactDataTask task = new LoadSearchContactDataTask(keyWords);
			task.execute();
			mCurrentContactTask = task;
		}
		return;
	}
	
	/**
	 * Trims only when the text starts or ends with a space character. " ab " becomes "ab" because
	 * the substring plus trim removes both sides in one pass, while "\tab" stays unchanged. The
	 * loop runs again only when both ends were cut, and that second pass changes nothing. keyWords
	 * must not be null.
	 */
	private String processKeyWords(String keyWords){
		boolean start=false;
		boolean end=false;
		while (!start && !end){
			start=true;
			end=true;
			if(keyWords.startsWith(" ")){
				keyWords=keyWords.substring(1,keyWords.length()).trim();
				start=false;
			}
			if(keyWords.endsWith(" ")){
				keyWords=keyWords.substring(0,keyWords.length()-1).trim();
				end=false;
			}
		}
		return keyWords;
	}
	
	/**
	 * @param keyWords
	 * @param editTextSearch EditText requery input do MessageSearchDelegate do keyWord to search
	 */
	public void doSearchPhoneByKeyWords(String keyWords,EditText editTextSearch) {
		// Runs synchronously. A cached empty list is treated like a miss and loaded again with
		// loadSearchPhoneDatalist, which never returns null, so a non-empty keyword is cached and
		// delivered here.
		mEditTextSearch=editTextSearch;
		String processed=processKeyWords(keyWords);
		boolean delivered=false;
		ArrayList<ContectMatchModel> list = null;
		if (TextUtils.isEmpty(processed)) {
			list = new ArrayList<ContectMatchModel>();
		} else {
			list = mCachePhoneResult.get(processed);
			if(list==null||list.size()==0){
			list = loadSearchPhoneDatalist(processed);
			if(list!=null){
				mCachePhoneResult.put(processed,list);
				delivered=true;
				if (mCallBack != null) {
					mCallBack.onSearchPhoneResult(list);
				}
			}
			}else{
			if (mCallBack != null) {
				mCallBack.onSearchPhoneResult(list);
			}
			return;
			}
		}
		// If the EditText changed during the load, only a cached or empty result for the new text
		// is delivered. If it did not change, the empty-keyword list is delivered, because it was
		// not sent earlier.
		String key= mEditTextSearch.getText().toString();
		key = processKeyWords(key);
		if (key == null || key.equals(processed)) {
			if (!delivered && mCallBack != null) {
				mCallBack.onSearchPhoneResult(list);
			}
		} else {
			searchKeyWordsByPhone(key);
		}
		return;
	}
	
	/**
	 * @param keyWords 
	 * @param editTextSearch EditText requery input do MessageSearchDelegate do keyWord to search
	 */
	public void doSearchGroupByKeyWords(String keyWords,EditText editTextSearch) {
		// Same flow as doSearchContactByKeyWords, using the group cache, task and callback.
		mEditTextSearch=editTextSearch;
		keyWords=processKeyWords(keyWords);
		ArrayList<GroupInfor> list = null;
		if (TextUtils.isEmpty(keyWords)) {
			list = new ArrayList<GroupInfor>();
		} else {
			list = mCacheGroupResult.get(keyWords);
		}
		if (list != null) {			
			if (mCurrentGroupTask != null) {
				mCurrentGroupTask.cancelTask = true;
			}
			if (mCallBack != null) {
				mCallBack.onSearchGroupResult(list);
			}
			return;
		} else {
			if (mCurrentGroupTask != null) {
				if (AsyncTask.Status.FINISHED != mCurrentGroupTask.getStatus()) {
					return;
				}
			}
			LoadSearchGroupDataTask task = new LoadSearchGroupDataTask(keyWords);
			task.execute();
			mCurrentGroupTask = task;
		}
		return;
	}
	

	/**
	 * @Description : 异步搜索任务
	 *
	 */
	protected class LoadSearchDataTask extends AsyncTask<Void, Void, ArrayList<SearchResultBean>> {
		/**
		 * Unlike the contact and group tasks, this task does not write its result to a cache.
		 */
		private String keyWords = "";
		boolean cancelTask = false;
		
		LoadSearchDataTask(String keyWords){
			this.keyWords = keyWords;
		}
		
		public String getKeyWords() {
			return keyWords;
		}
		
		/**
		 * @Description : 是否为同一关键词的任务
		 * @param keyWords
		 * @return
		 */
		public boolean isSameTask(String keyWords){
			if (keyWords == null) {
				return false;
			}
			return keyWords.equals(this.keyWords);
		}

		@Override
		protected ArrayList<SearchResultBean> doInBackground(Void... params) {
			long start = System.currentTimeMillis();
			// loadSearchDataList never returns null, so list.size() in the log cannot throw here.
			ArrayList<SearchResultBean> list = loadSearchDataList(keyWords); // 获取消耗的时间
			long time = System.currentTimeMillis() - start;
			logd("loadSearchDataList cost time : " + time + "ms, size : "
					+ list.size());
			
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResultBean> result) {
			logd("onPostExecute -- keyWords : " + keyWords + ", size : "
					+ result.size());
			
			//recheck key words
			String key= mEditTextSearch.getText().toString();
			// onPostExecute runs on the main thread, so reading the EditText here is allowed. A
			// changed text starts a new search, and this task's result is discarded.
			key=processKeyWords(key);
			if (key != null && !key.equals(keyWords)) {
				searchKeyWords(key);
			} else {
				if (!cancelTask) {
					if (mCallBack != null) {
						mCallBack.onSearchResult(result);
					}
				}
			}
			
		}
	}
	
	/**
	 * Same recheck-and-deliver pattern as LoadSearchDataTask, for contacts.
	 */
	protected class LoadSearchContactDataTask extends AsyncTask<Void, Void, ArrayList<ContactBaseInfor>> {
		private String keyWords = "";
		
		boolean cancelTask = false;
		
		LoadSearchContactDataTask(String keyWords){
			this.keyWords = keyWords;
		}
		
		public String getKeyWords() {
			return keyWords;
		}
		
		/**
		 * @Description : 是否为同一关键词的任务
		 * @param keyWords
		 * @return
		 */
		public boolean isSameTask(String keyWords){
			if (keyWords == null) {
				return false;
			}
			return keyWords.equals(this.keyWords);
		}
		
		@Override
		protected ArrayList<ContactBaseInfor> doInBackground(Void... params) {
			
			ArrayList<ContactBaseInfor> list = loadSearchContactDatalist(keyWords);
			// The cache write happens on the background thread before onPostExecute reads the
			// EditText.
			mCacheContactResult.put(keyWords,list);
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ContactBaseInfor> result) {
			super.onPostExecute(result);
			String key= mEditTextSearch.getText().toString();
			key=processKeyWords(key);
			if (key != null && !key.equals(keyWords)) {
				searchKeyWordsByContact(key);
			} else {
				if (!cancelTask) {
					if (mCallBack != null) {
						mCallBack.onSearchContactResult(result);
					}
				}
			}				
		}
	}
	
	/**
	 * Same pattern again, for groups.
	 */
	protected class LoadSearchGroupDataTask extends AsyncTask<Void, Void, ArrayList<GroupInfor>> {
		private String keyWords = "";
		boolean cancelTask = false;
		
		LoadSearchGroupDataTask(String keyWords){
			this.keyWords = keyWords;
		}
		
		public String getKeyWords() {
			return keyWords;
		}
		
		/**
		 * @Description : 是否为同一关键词的任务
		 * @param keyWords
		 * @return
		 */
		public boolean isSameTask(String keyWords){
			if (keyWords == null) {
				return false;
			}
			return keyWords.equals(this.keyWords);
		}

		@Override
		protected ArrayList<GroupInfor> doInBackground(Void... params) {
			ArrayList<GroupInfor> list = loadSearchGroupDatalist(keyWords);
			// Caches the result under the task's keyword, which may be empty if the task was
			// started with one.
			mCacheGroupResult.put(keyWords,list);
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<GroupInfor> result) {
			super.onPostExecute(result);
			String key= mEditTextSearch.getText().toString();
			key=processKeyWords(key);
			if (key != null && !key.equals(keyWords)) {
				searchKeyWordsByGroup(key);
			} else {
				if (!cancelTask) {
					if (mCallBack != null) {
						mCallBack.onSearchGroupResult(result);
					}
				}
			}
			
		}
	}
	
	/**
	 * Turns a null helper result into an empty list. The helper is null unless the type was
	 * CONVERTION_SEARCH at construction.
	 */
	public ArrayList<ContactBaseInfor> loadSearchContactDatalist(String keyWords){
		ArrayList<ContactBaseInfor> list = null;
		list =  contactSearchInteface.generateContactSearchResult(keyWords);
		if(list == null){
			list = new ArrayList<ContactBaseInfor>();
		}
		return list;
	}
	
	public ArrayList<ContectMatchModel> loadSearchPhoneDatalist(String keyWords){
		ArrayList<ContectMatchModel> list = null;
		list =  phoneSearchInteface.generatePhoneSearchResult(keyWords);
		if(list == null){
			list = new ArrayList<ContectMatchModel>();
		}
		return list;
	}
	
	public ArrayList<GroupInfor> loadSearchGroupDatalist(String keyWords){
		ArrayList<GroupInfor> list = null;
		list =  groupSearchInteface.generateGroupSearchResult(keyWords);
		if(list == null){
			list = new ArrayList<GroupInfor>();
		}
		return list;
	}
	
	/**
	 * @Description : 汇合各类型的聊天记录
	 * @param keyWords
	 *            来自界面输入的关键词
	 * @return 搜索结果列表，不为Null
	 */
	private ArrayList<SearchResultBean> conversionSearch(String keyWords){
		// Meeting hits come first, then chat-message hits; a null from either source is skipped.
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		ArrayList<SearchResultBean> meetingList = mettingSearchInteface.generateSearchResult(keyWords);
		ArrayList<SearchResultBean> chatList = chatMessageSearchInteface.generateSearchResult(keyWords);
		if(meetingList != null){
			list.addAll(meetingList);
		}
		if(chatList != null){
			list.addAll(chatList);
		}
		return list;
	}
	
	/**
	 * @Description : 搜索详情列表，返回参数不能为null。
	 * @param keyWords
	 *            来自界面输入的关键词
	 * @return 搜索结果列表，不为Null
	 */
	protected ArrayList<SearchResultBean> loadSearchDataList(String keyWords) {
		// Any type other than CONVERTION_SEARCH returns an empty list.
		ArrayList<SearchResultBean> list = null;
		logd("[loadSearchDataList] -- refresh keyWords ： " + keyWords);
		if(mSearchType == SearchType.CONVERTION_SEARCH){
			list = conversionSearch(keyWords);
		}
		if(list == null){
			list = new ArrayList<SearchResultBean>();
		}
		return list;
	}
}
