/*
 * Builds the home screen: a title bar with a scan action, an auto-playing banner, a grid of
 * services and a swipeable pager with one tab per section, all under a pull-to-refresh layout.
 * Services load on a background thread, banners and third-party urls come from network requests,
 * and sections come from the database or from ServiceSectionManager. The results land in the
 * shared services, banners and sections lists, which the grid, banner and section adapters read.
 * onCreateView must find the views before the listeners and the section pager are set up. After
 * that, network reconnects, resumes and local broadcasts reload whichever data is still missing.
 */
package com.melmetec.tchat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melmetec.tchat.adapter.ss.SsIndexGridViewAdapter;
import com.melmetec.tchat.callback.ServicesCallback;
import com.melmetec.tchat.chat.ServiceSectionManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.bean.Bannerdtl;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.http.ss.request.IndexBannerRequest;
import com.melmetec.tchat.http.ss.request.ListTrdPartyUrlsRequest;
import com.melmetec.tchat.http.ss.tools.LocationTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.localloader.YkServiceLoadTask;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CustomSwipeToRefresh;
import com.melmetec.tchat.view.CustomViewPager;
import com.melmetec.tchat.view.MyGridView;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.App;
import com.melmetec.tchats.WebViewActivity;
import com.melmetec.tchats.ss.web.WebActivity;
import com.melmetec.tchats.ss.web2.TCXYWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsIndexFragment extends BaseFragment implements ServicesCallback {

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    private static final String DEFAULT_INDEX = "0";
    public static final String ACTION_MANAGE_SERVICE_SUCCESS = "manage_service_success";
    public static final String ACTION_MANAGE_YK_SERVICE = "manage_yk_service";
    public static final String ACTION_ALTER_YK_SECTION = "alter_yk_section";
    protected static final int REQUEST_CODE_ONE = 101;
    /**
     * An OK result for this request code in onActivityResult refreshes the tab indicator and the
     * section pager.
     */
    protected static final int REQUEST_CODE_SECTION = 102;
    public static final String EXTRA_YK_SECTION = "yk_section";
    private ScrollView scrollContainer;
    CustomSwipeToRefresh swipeRefreshLayout;              //下拉刷新布局
    private SectionPagerAdapter sectionPagerAdapter;    //sectionpagerAdapter
    Activity activity;
    private Context context;                            //context
    private RelativeLayout loadingLayout;               //加载页面布局
    private RollPagerView bannerView;                   //banner首页轮播图
    private BannerPagerAdapter bannerAdapter;           //轮播图adapter
    private SsIndexGridViewAdapter gridAdapter;         //宫格adapter
    private ScrollView scrollView;                      //大滚动容器
    private GridView gridView;                          //宫格布局
    TextView titleAddView;                              //标题增加左按钮
    VNewTitleBar titleBar;                              //标题栏
    @SuppressWarnings("unused")
    private final String TAG = "SsIndexFragment";
    /**
     * This list is handed to the grid adapter in initViews. onServicesUpdated refills it in place.
     */
    List<YkServices> services = new ArrayList<YkServices>();   //宫格布局中的门诊服务
    /**
     * BannerPagerAdapter reads this list directly, so onBannersLoaded refills it in place rather
     * than replacing it.
     */
    List<Bannerdtl> banners = new ArrayList<Bannerdtl>();
    private View moreView;                              //更多
    private Handler handler = new Handler();
    private ImageView menuView;
    /**
     * onResume requests third-party urls again while this or sectionNamePrefix is empty.
     */
    String serviceIds = "";
    String sectionNamePrefix = "";
    private CustomViewPager viewPager;                  //下面viewpager
    /**
     * Comma-joined section names, rebuilt in onSectionsLoaded with sectionNamePrefix in front.
     */
    String sectionNames = "";
    /**
     * Picks the section whose name is broadcast as an intent action so that section's page
     * reloads.
     */
    int currentSectionIndex = 0;   // 当前科室的序列号
    /**
     * When true, the next onSectionsLoaded broadcasts the current section's name once and then
     * clears the flag.
     */
    boolean pendingSectionBroadcast = false;
    private TabPageIndicator pageIndicator;
    /**
     * Shared with SectionPagerAdapter, which reads titles, count and item arguments from it. It is
     * refilled in place so the adapter sees the change.
     */
    ArrayList<ListInfoSectionData> sections = new ArrayList<ListInfoSectionData>();   // 当前用户的科别
    private boolean reloadPending = false;
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new SsIndexHandler(this);
    /**
     * The scroll offset saved when the fragment is hidden and restored when it is shown again.
     */
    private int scrollPosition = 0;

    //-----------------------------------------------------------生命周期函数----------------------------------------------------------//
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = this.activity;
        // The two manage-success actions are registered here, on attach, so onLocalBroadcast can
        // receive them as soon as the view exists.
        registerReceivers();//注册接收广播
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // A restored connection triggers a reload of services, banners and sections.
        registerBroadcast();
    }

    /**
     * 加载门诊服务、轮播图和科室数据
     */
    private void registerBroadcast() {
        // Services reload only when none are held, but banners always reload. Sections are
        // requested from ServiceSectionManager when none are held. Otherwise the current section
        // is told to reload, and this uses sectionPagerAdapter, which only exists after
        // onCreateView.
        if (services == null || services.isEmpty()) {
            loadServices(); //加载门诊服务
        }
        if (reloadPending) {
            reloadPending = false;
        }
        loadBanners();  //加载轮播图
        if (sections.size() == 0) {
            ServiceSectionManager.getInstance().requestSections(); //加载全部科室
        } else if (currentSectionIndex < sections.size()) {
            // The intent's action is the section name itself, so only receivers listening for that
            // name react.
            Intent intent = new Intent(sections.get(currentSectionIndex)
                    .getSectionname());
            LocalBroadcastManager.getInstance(App.getContext())
                    .sendBroadcast(intent); //通知当前科室加载数据
            sectionPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Third-party urls are requested first. initViews must run before the listener setup and
        // unregisterBroadcast, because those use the views it looks up.
        View view = inflater.inflate(R.layout.fragment_ss_index, null);
        loadTrdPartyUrls();     //加载第三方服务数据
        initTitleBar(view); //初始化标题栏
        initViews(view);    //初始化界面View
        bindListeners();    //设置事件监听
        bindRefreshListeners(); //首页刷新 listener
        // Creates the section pager adapter and links it to the tab indicator.
        unregisterBroadcast();
        return view;
    }

    @Override
    protected void onLocalBroadcast(Context context, Intent intent) {
        super.onLocalBroadcast(context, intent);
        String action = intent.getAction();
        // An empty action is ignored.
        if (action.isEmpty()) {
            return;
        }
        if (TextUtils.equals(action,
                "com.melmetec.tchat.manage.ykservice.success.broadcast")) {
            // Reloads the service list off the main thread, with this fragment as its
            // ServicesCallback listener.
            YkServiceLoadTask loadTask = new YkServiceLoadTask();
            loadTask.setListener(this);
            loadTask.execute();
        } else if (TextUtils.equals(action,
                "com.melmetec.tchat.manage.yksection.success.broadcast")) {
            //管理科室成功后,提示刷新UI,这里实现效果是重加载
            new SectionLoadTask().execute();
        }
    }

    private void unregisterBroadcast() {
        // 初始化 ViewPager 和 标题
        if (sectionPagerAdapter == null) {
            sectionPagerAdapter = new SectionPagerAdapter(
                    getChildFragmentManager());
            viewPager.setAdapter(sectionPagerAdapter);
            pageIndicator.setViewPager(viewPager);
        }
    }

    //-----------------------------------------------------------界面逻辑处理------------------------------------------------------//

    /**
     * 设置标题栏
     *
     * @param view
     */
    private void initTitleBar(View view) {
        titleBar = (VNewTitleBar) view.findViewById(R.id.mTitleBarView);
        titleBar.setTitle(getResources().getString(R.string.home));
        titleBar.setCenterViewHidden();
        titleAddView = (TextView) titleBar.findViewById(R.id.mTitleAdd);
        //加载顶部textView
        Drawable mDrawable = getResources().getDrawable(R.drawable.home_icon_sweep);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                mDrawable.getMinimumHeight());
        TextView textview = (TextView) titleBar.findViewById(R.id.mBack);
        // The scan icon goes on the left of the title bar's back view.
        textview.setCompoundDrawables(mDrawable, null, null, null);
        //左标题顶部扫一扫标题监听
        titleBar.setOnTitleListener(new ScanActionListener(this));
    }

    /**
     * 初始化界面 View
     */
    private void initViews(View view) {
        moreView = view.findViewById(R.id.webView_more); //更多界面
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        gridView = (MyGridView) view.findViewById(R.id.gview);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
        // The grid and the loading layout both start hidden. showServices shows the grid once a
        // non-empty list arrives.
        gridView.setVisibility(View.GONE);
        gridAdapter = new SsIndexGridViewAdapter(context, services);
        gridAdapter.bindGridView(gridView);
        loadingLayout.setVisibility(View.GONE);

        // banner
        bannerView = (RollPagerView) view.findViewById(R.id.banner);
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, computeBannerHeight()));
        bannerAdapter = new BannerPagerAdapter();
        // The banner advances automatically every 2000 ms.
        bannerView.setPlayDelay(2000);
        bannerView.setAdapter(bannerAdapter);
        //设置圆点指示器颜色
        bannerView.setHintView(new ColorPointHintView(activity, activity.getResources().getColor(R.color.title), Color.WHITE));
        bannerView.setOnItemClickListener(new BannerClickListener(this));

        // 设置overscroll效果
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //下拉刷新
        swipeRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        pageIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        menuView = (ImageView) view.findViewById(R.id.menu);
    }

    /**
     * Scales the screen width by 270/563 using integer math, which truncates. For example, a 1080
     * px wide screen gives 1080 * 270 / 563 = 291600 / 563 = 517 px.
     */
    private int computeBannerHeight() {
        final Display defaultDisplay = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        Integer mWidth = Integer.valueOf(metrics.widthPixels);
        return mWidth * 270 / 563;
    }

    /**
     * 异步获取位置信息
     *
     * @param memberId
     */
    private void requestLocation(String memberId) {
        // Gets the location asynchronously. The member id travels with the callback that receives
        // the result.
        LocationTools.getInstence(context).getLocationAsync(
                new LocationSaveCallback(this, memberId));
    }

    private void bindListeners() {
        // Grid taps, taps on the loading layout and taps on the "more" view each go to their own
        // listener, which holds this fragment.
        gridView.setOnItemClickListener(new YkServiceItemClickListener(this));
        loadingLayout.setOnClickListener(new YkServiceLoadClickListener(this));
        moreView.setOnClickListener(new ServiceQueryClickListener(this));//更多监听事件
    }

    /**
     * 应用宫格服务，进入对应的服务界面
     *
     * @param servicetag
     * @param serviceurl
     */
    protected void openService(String servicetag, String serviceurl) {
        // A switch on a null String throws NullPointerException, so a null tag is sent to the
        // default page before the switch.
        if (servicetag == null) {
            openDefaultService(servicetag, serviceurl);
            return;
        }
        // The tags "hpm", "jkgj" and "ykjy" open TCXYWebActivity, and "carecommunity" opens
        // WebViewActivity. Any other tag falls through to WebActivity.
        switch (servicetag) {
            case "hpm":
                openXyWebActivity(servicetag, serviceurl);
                return;
            case "jkgj":
                openXyWebActivity(servicetag, serviceurl);
                return;
            case "ykjy":
                openXyWebActivity(servicetag, serviceurl);
                return;
            case "carecommunity":
                openWebViewActivity(servicetag, serviceurl);
                return;
        }
        openDefaultService(servicetag, serviceurl);
    }

    protected void openDefaultService(String servicetag, String serviceurl) {
        // The default page is opened with an empty title.
        openWebActivity(servicetag, "", serviceurl);
    }

    protected void openWebActivity(String tag, String btitle, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("btitle", btitle);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    protected void openWebViewActivity(String tag, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tag", tag);
        // Passes 0 as the first_Pager_Type extra.
        intent.putExtra("first_Pager_Type", 0);
        startActivity(intent);
    }

    /**
     * 打开TCXYWebActivity
     *
     * @param tag
     * @param url
     */
    protected void openXyWebActivity(String tag, String url) {
        Intent intent = new Intent(activity, TCXYWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    /**
     * 设置下拉刷新、科室切换和菜单监听
     */
    private void bindRefreshListeners() {
        // Refresh pulls, section tab changes and the menu button are wired here. The page-change
        // listener is attached to the section tab indicator, not to the banner.
        swipeRefreshLayout.setOnRefreshListener(new IndexRefreshListener(this));
        pageIndicator.setOnPageChangeListener(new BannerPageChangeListener(this));
        menuView.setOnClickListener(new InformationClickListener(this));
    }

    private void registerReceivers() {
        // These action strings must match the ones compared in onLocalBroadcast.
        addAction("com.melmetec.tchat.manage.ykservice.success.broadcast");
        addAction("com.melmetec.tchat.manage.yksection.success.broadcast");
    }

    /**
     * 在子线程中加载服务
     */
    final void loadServices() {
        // Each call starts a new thread. Calls from onResume and from registerBroadcast that come
        // close together can therefore run at the same time.
        new Thread(new ServicesLoadTask(this)).start();
    }

    /**
     * 加载轮播图
     */
    final void loadBanners() {
        // Starts the banner request. Its callback holds this fragment.
        new IndexBannerRequest(new BannerResponseCallback(this)).send();
    }

    /**
     * 加载第三方服务的Url
     */
    private void loadTrdPartyUrls() {
        ListTrdPartyUrlsRequest trdUrlRequest = new ListTrdPartyUrlsRequest(
                new TrdPartyUrlsResponseCallback(this));
        trdUrlRequest.send();
    }

    void showServices(List<YkServices> services) {
        // A null or empty result returns early, so the grid stays as it was and the loading layout
        // is left untouched.
        if (services == null || services.isEmpty()) {
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        this.services = markServiceType(services);
        updateGridAdapter(this.services);
        hideLoading();
    }

    private void hideLoading() {
        // The layout is disabled as well as hidden, so it cannot receive taps.
        loadingLayout.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows child 0 and hides child 1 of the loading layout, so that layout must have at least two
     * children. It also stays disabled.
     */
    final void showLoading() {
        loadingLayout.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.getChildAt(0).setVisibility(View.VISIBLE);
        loadingLayout.getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * 将服务类型设为0
     *
     * @param services
     * @return
     */
    private List<YkServices> markServiceType(List<YkServices> services) {
        // Sets each item's type to 0 in place and returns the same list.
        for (YkServices item : services) {
            item.setType(0);
        }
        return services;
    }

    /**
     * The adapter is normally created in initViews. The null branch creates it here if it is
     * missing.
     */
    private void updateGridAdapter(List<YkServices> services) {
        if (services == null) {
            return;
        }
        if (gridAdapter == null) {
            gridAdapter = new SsIndexGridViewAdapter(context, services);
            gridAdapter.bindGridView(gridView);
        } else {
            gridAdapter.updateItems(services);
        }
    }

    /**
     * 初始化banners
     *
     * @param banners
     */
    final void onBannersLoaded(List<Bannerdtl> banners) {
        // A null result keeps the current banners, but the refresh spinner is still stopped below.
        if (banners != null) {
            this.banners.clear();
            this.banners.addAll(banners);
            //notifyDataSetChanged函数才是真改变的执行者
            //而invalidate函数只是重新绘制界面
            bannerAdapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
    }
    //---------------------------------------------------------生命周期函数和viewpager适配器-------------------------------//

    /**
     * 隐藏时记录滑动位置，重新显示时滑动至原来的位置
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The view may not exist yet. When shown again, scrollTo and smoothScrollTo both move to
        // the saved offset.
        if (scrollView != null) {
            if (hidden) {
                scrollPosition = scrollView.getScrollY();
            } else {
                scrollView.scrollTo(0, scrollPosition);
                scrollView.smoothScrollTo(0, scrollPosition);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SsIndexFragment");
        // On resume only the missing parts reload: services if none are held, banners if none are
        // held, and third-party urls if either related string is empty.
        if (services == null || services.isEmpty()) {
            loadServices(); //加载门诊服务
        }
        if (banners.size() == 0) {
            loadBanners();  //加载轮播图
        }
        if (TextUtils.isEmpty(serviceIds) ||
                TextUtils.isEmpty(sectionNamePrefix)) {
            loadTrdPartyUrls(); //加载第三方服务
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SsIndexFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 门诊服务实现
     *
     * @param services1
     */
    @Override
    public void onServicesUpdated(List<YkServices> services1) {
        // The shared list is refilled in place. If services1 is empty, the list ends up empty, but
        // showServices returns early and the grid is not updated.
        services.clear();
        services.addAll(services1);
        services = markServiceType(services);
        showServices(services);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the section request code is handled here. Other results are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SECTION:
                if (resultCode == Activity.RESULT_OK) {
                    pageIndicator.notifyDataSetChanged();
                    sectionPagerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Keeps one id per section name, taken from nextItemId, which only grows. Names are never
     * removed from the map, so a section keeps its id when tabs are reordered, and an id is never
     * given to a second name.
     */
    class SectionPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;
        int nextItemId = 0;
        Map<String, Integer> sectionIds = new HashMap<String, Integer>();
        List<String> pageTitles = new ArrayList<String>();

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            for (ListInfoSectionData section : sections) {
                sectionIds.put(section.getSectionname(), nextItemId++);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its section name in its arguments under EXTRA_YK_SECTION.
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_YK_SECTION, sections.get(position)
                    .getSectionname());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).getSectionname();
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public int getItemPosition(Object object) {
            ItemFragment fragment = (ItemFragment) object;
            // The value returned by the fragment's registerBroadcast() is looked up in pageTitles,
            // which still holds the titles from before the current change. It is then compared
            // with the current titles. The same index gives POSITION_UNCHANGED, a different index
            // gives that new index, and no match gives POSITION_NONE, which removes the page.
            // Example: old titles [A,B,C] and new titles [B,A,C] give 1 for A's page and
            // POSITION_UNCHANGED for C's page.
            int oldIndex = pageTitles.indexOf(fragment.registerBroadcast());
            int newIndex = -1;
            for (int i = 0, j = getCount(); i < j; i++) {
                if (getPageTitle(i).equals(fragment.registerBroadcast())) {
                    newIndex = i;
                    break;
                }
            }
            if (newIndex != -1 && newIndex == oldIndex) {
                return POSITION_UNCHANGED;
            }
            return newIndex != -1 ? newIndex : POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The id is looked up by the page title, so every current section name must already be
            // in sectionIds.
            return sectionIds.get(getPageTitle(position));
        }

        @Override
        public void notifyDataSetChanged() {
            for (ListInfoSectionData section : sections) {
                if (!sectionIds.containsKey(section.getSectionname())) {
                    sectionIds.put(section.getSectionname(), nextItemId++);
                }
            }
            super.notifyDataSetChanged();
            pageTitles.clear();
            for (int i = 0, j = getCount(); i < j; i++) {
                pageTitles.add((String) getPageTitle(i));
            }
        }

    }

    /**
     * 使用异步请求从数据库获取科室
     *
     */
    protected class SectionLoadTask extends
            AsyncTask<Void, Void, List<ListInfoSectionData>> {

        @Override
        protected List<ListInfoSectionData> doInBackground(Void... params) {
            // Runs on the background thread. onPostExecute then applies the result on the main
            // thread.
            return loadSections(params);
        }

        protected List<ListInfoSectionData> loadSections(Void... voids) {
            // The current user's id is cast to int for the database query.
            return DbHelperManager
                    .getInstance()
                    .getFileCacheDao()
                    .getListInfoSections((int) UserInfoManager.getInstance().getUserId());
        }

        @Override
        protected void onPostExecute(List<ListInfoSectionData> params) {
            onSectionsLoaded(params);
        }

        protected void onSectionsLoaded(List<ListInfoSectionData> params) {
            // The incoming list replaces the shared sections in place. This also changes what
            // SectionPagerAdapter reports.
            sections.clear();
            sections.addAll(params);
            // 构建 sectionNames
            StringBuffer sequenceName = new StringBuffer();
            sequenceName.append(sectionNamePrefix);
            for (int i = 0; i < sections.size(); i++) {
                // No comma is placed between the prefix and the first name. With prefix "P" and
                // sections A and B, the result is "PA,B".
                if (i == 0) {
                    sequenceName.append(sections.get(i).getSectionname());
                } else {
                    sequenceName.append(",").append(
                            sections.get(i).getSectionname());
                }
            }
            sectionNames = sequenceName.toString();
            // 在这里更新 科室名称
            if (pageIndicator != null) {
                pageIndicator.notifyDataSetChanged();
            }
            //初始化第一个科室列别
            if (pendingSectionBroadcast) {
                // The broadcast is sent only if the saved index is still inside the new list. The
                // flag is cleared either way.
                if (sections.size() > 0
                        && currentSectionIndex < sections.size()) {
                    Intent intent = new Intent(sections.get(
                            currentSectionIndex).getSectionname());
                    LocalBroadcastManager.getInstance(App.getContext())
                            .sendBroadcast(intent);
                }
                pendingSectionBroadcast = false;
            }
            // The adapter is null if the view has not been created yet.
            if (sectionPagerAdapter != null) {
                sectionPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the loaded banners, or three built-in images when there are none.
     */
    private class BannerPagerAdapter extends StaticPagerAdapter {

        int[] defaultImages = {R.drawable.img_06,
                R.drawable.img_07, R.drawable.img_08};

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.
                    MATCH_PARENT));
            if (banners == null || banners.size() == 0) {
                // With no banners, getCount returns defaultImages.length, so position stays inside
                // the array.
                view.setImageResource(defaultImages[position]);
            } else {
                Bannerdtl banner = banners.get(position);
                String bid = banner.getBid();
                // The image url is the head-image base url plus "/" and the banner id. A
                // placeholder image shows until the image loads.
                ImageLoaderUtils
                        .displayImageWithPlaceholder(
                                SsHttpManagerConstants
                                        .getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE)
                                        + "/" + bid, view,
                                R.drawable.image_default_banner);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Reports 3 pages for the defaults when there are no banners. Otherwise it reports one
            // page per banner.
            return banners.size() == 0 ? defaultImages.length : banners.size();
        }
    }
}
