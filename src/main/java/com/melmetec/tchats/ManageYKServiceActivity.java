/*
 * Lets the user choose and order the services shown on a workbench. A loader supplies the full
 * service list, and applyLoadedServices splits it into a displayed list and an addable list. Both
 * lists are handed once to the drag grid adapter and the add grid adapter, and are then changed in
 * place, so the adapters only need notifyDataSetChanged. Leaving edit mode with the finish button,
 * or pressing back while isDirty is set, renumbers and stamps every service with
 * updateServiceStates and then hands the merged list to YkServiceSaveTask through saveServices.
 */
package com.melmetec.tchats;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.AddServiceAdapter;
import com.melmetec.tchat.adapter.DragAdapter;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.localloader.YkServiceListLoader;
import com.melmetec.tchat.localloader.YkServiceSaveTask;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.DragGrid;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class ManageYKServiceActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<List<YkServices>>, View.OnClickListener,
        DragAdapter.OnServiceRemovedListener {
    /**
     * Loader id passed to initLoader; only one loader is started here.
     */
    private static final int REQUEST_FLAG_LIST = 0;
    private static final int REQUEST_FLAG_EDIT = 1;
    /**
     * Static, so the value is shared by every instance of this activity and is read here to decide
     * what back and finish do.
     */
    public static boolean isEditMode;

    public static boolean isDragEnabledFirst;
    public static boolean isDragEnabledSecond;


    public static int sourceCountSecond;
    public static int sourceCountFirst;


    VTitleBarView titleBar;
    private DragGrid dragGrid;
    DragAdapter dragAdapter;
    RelativeLayout noticeLayout, addServiceLayout;
    GridView addServiceGrid;
    AddServiceAdapter addServiceAdapter;
    TextView finishButton, noticeText;
    /**
     * Back press saves only when this is true; saveServices resets it as soon as the save task is
     * started.
     */
    boolean isDirty = false;

    // 所有服务（包含可以添加到工作台的服务）
    private List<YkServices> allServices = new ArrayList<YkServices>();
    // 工作台服务
    List<YkServices> displayedServices = new ArrayList<YkServices>();
    // 可以添加到工作台的服务
    List<YkServices> addableServices = new ArrayList<YkServices>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must exist before adapters are attached, and the adapters must
        // exist before the loader can deliver data to applyLoadedServices.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_yk_service);
        findViews();
        initTitleBar();
        initAdapters();
        initLoader();
    }

    private void initAdapters() {
        // The adapters keep these exact list objects, so later code must clear and refill them
        // rather than assign new lists.
        dragAdapter = new DragAdapter(this, displayedServices, addableServices);
        dragGrid.setAdapter(dragAdapter);
        addServiceAdapter = new AddServiceAdapter(this, addableServices);
        addServiceGrid.setAdapter(addServiceAdapter);
        initListeners();
    }

    private void initLoader() {
        // Reuses a loader already registered under this id, otherwise calls onCreateLoader;
        // results arrive in onLoadFinished.
        this.getLoaderManager().initLoader(REQUEST_FLAG_LIST, null, this);
    }

    private void initListeners() {
        dragAdapter.setOnServiceRemovedListener(this);
        finishButton.setOnClickListener(this);
        dragGrid.setOnManageServiceListener(new ManageYKServiceDragListener(this));
        addServiceGrid.setOnItemClickListener(new ServiceItemClickListener(this));
    }

    private void initTitleBar() {
        titleBar.setTitleBack(R.drawable.mback_sel);
        titleBar.setTitle("示例服务");
        titleBar.refreshTitle();
        titleBar.setOnTitleListener(new BackOnClickListener(this));
    }

    private void findViews() {
        titleBar = (VTitleBarView) findViewById(R.id.mTitleBarView);
        titleBar.getViewTreeObserver()
                .addOnPreDrawListener(new ListHeightPreDrawListener(this));
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        addServiceLayout = (RelativeLayout) findViewById(R.id.rl_add_service);
        noticeLayout.getViewTreeObserver().addOnPreDrawListener(
                new FooterHeightPreDrawListener(this));
        dragGrid = (DragGrid) findViewById(R.id.dg_draggrid);
        addServiceGrid = (GridView) findViewById(R.id.gv_add_service);
        finishButton = (TextView) findViewById(R.id.tv_finish_manage_service);
        noticeText = (TextView) findViewById(R.id.tv_manage_service_nitice);
    }

    /**
     * 检测到用户在编辑状态下按返回键时，退出编辑状态，而不是结束此页面
     */
    @Override
    public void onBackPressed() {
        if (isEditMode) {
            // Dragging is stopped before the wobble is turned off, and the adapter is refreshed so
            // items redraw outside edit mode.
            dragGrid.stopDragging();
            dragGrid.setWobbleInEditMode(false);
            isEditMode = false;
            dragAdapter.notifyDataSetChanged();
        }else {
            if (isDirty) {
                // States are updated before saving so the stored sort and type match the current
                // lists.
                updateServiceStates(displayedServices, addableServices);
                saveServices();
            }
            super.onBackPressed();
        }
    }


    /**
     * 从工作台中移除,添加到添加列表中
     * */
    @Override
    public void onServiceRemoved(YkServices service) {
        // The service goes to the end of the addable list, so it appears last in the add grid.
        addableServices.add(service);
        addServiceAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish_manage_service:
                // Outside edit mode the button does nothing; after saving, the add area reappears
                // and the hint text goes back to the drag prompt.
                if (isEditMode) {
                    updateServiceStates(displayedServices, addableServices);
                    dragGrid.stopDragging();
                    dragGrid.setWobbleInEditMode(false);
                    isEditMode = false;
                    dragAdapter.notifyDataSetChanged();
                    saveServices();
                    finishButton.setVisibility(View.INVISIBLE);
                    addServiceLayout.setVisibility(View.VISIBLE);
                    addServiceGrid.setVisibility(View.VISIBLE);
                    noticeText.setText(getResources().getString(R.string.drag_manage_service));
                }
                break;
        }
    }

    private void saveServices() {
        // The saved list holds the displayed services first, then the addable ones.
        allServices.clear();
        allServices.addAll(displayedServices);
        allServices.addAll(addableServices);
        new YkServiceSaveTask().execute(allServices);
        isDirty = false;
    }

    private void updateServiceStates(List<YkServices> displayedServices,
            List<YkServices> addableServices) {
        // Sort is the position in the displayed list, e.g. three workbench items get 0, 1 and 2 in
        // grid order; type 1 marks workbench items, 0 addable ones, and addable items keep their
        // old sort.
        for (int i = 0; i < displayedServices.size(); i++) {
            YkServices sericeInfo = displayedServices.get(i);
            sericeInfo.setSort(i);
            sericeInfo.setService_type(1);
            sericeInfo.setUserId(UserInfoManager.getInstance().getUserId());
        }

        for (YkServices serviceInfo : addableServices) {
            serviceInfo.setService_type(0);
            serviceInfo.setUserId(UserInfoManager.getInstance().getUserId());
        }
    }


    @Override
    public Loader<List<YkServices>> onCreateLoader(int id, Bundle args) {
        return new YkServiceListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<YkServices>> loader, List<YkServices> data) {
       applyLoadedServices(loader, data);
    }

    public void applyLoadedServices(Loader<List<YkServices>> loader,
            List<YkServices> data) {
        // A null or empty result leaves the current lists and grids unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        displayedServices.clear();
        addableServices.clear();
        for (int i = 0; i < data.size(); i++) {
            YkServices service = data.get(i);
            // Null entries are dropped; needDisplay picks the group, and each group keeps the
            // loader's order.
            if (service != null) {
                if (service.needDisplay()) {
                    displayedServices.add(service);
                } else {
                    addableServices.add(service);
                }
            }
        }
        allServices.clear();
        allServices.addAll(displayedServices);
        allServices.addAll(addableServices);
        dragAdapter.notifyDataSetChanged();
        addServiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<YkServices>> loader) {
    }

}
