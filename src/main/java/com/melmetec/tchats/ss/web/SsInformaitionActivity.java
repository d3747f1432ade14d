/*
 * Lets the user arrange sections between a draggable grid of shown items and a plain grid of
 * hidden ones. A loader fills both lists, splitting items by needShow and counting fixed items.
 * Tapping a hidden item appends it to the shown list, and the adapter's delete callback adds an
 * item to the hidden list. Both grids are resized on every global layout to fit all rows. The back
 * button, the back key and the completed button each save shown then hidden items through
 * SectionSaveTask and set RESULT_OK.
 */
package com.melmetec.tchats.ss.web;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ss.SsInformaitionAdapter;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.localloader.SectionListLoader;
import com.melmetec.tchat.localloader.SectionSaveTask;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class SsInformaitionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<ListInfoSectionData>>,ViewTreeObserver.OnGlobalLayoutListener, SsInformaitionAdapter.OnDeleteListener,
		SsInformaitionDragGridView.OnLongClickListener {

	public static final String ALERT_SECTION = "alert_section";
	
	
	private View mView;
	private SsInformaitionDragGridView mDragGridView;
	LinearLayout mBottomLayout;
	GridView mGridView;

	SsInformaitionAdapter showDragAdapter;
	SsInformaitionAdapter hideDragAdapter;

	/**
	 * Backing lists handed to the two adapters; each change to them here is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<ListInfoSectionData> showDataList = new ArrayList<ListInfoSectionData>();
	ArrayList<ListInfoSectionData> hideDataList = new ArrayList<ListInfoSectionData>();
	
	/**
	 * Scratch list reused by saveZXSection to hold the merged order passed to the save task.
	 */
	private List<ListInfoSectionData> data = new ArrayList<ListInfoSectionData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mView = LayoutInflater.from(this).inflate(R.layout.activity_ssinformation, null);
		setContentView(mView);

		initView();
		
		loadData();
		
		mDragGridView.setOnLongClickListener(this);

		// Unregistered in onDestroy; until then onGlobalLayout resizes both grids after each
		// layout pass.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		showDragAdapter = new SsInformaitionAdapter(this, showDataList);
		mDragGridView.setAdapter(showDragAdapter);
		showDragAdapter.setDeleteListener(this);

		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});

		hideDragAdapter = new SsInformaitionAdapter(this, hideDataList);
		mGridView.setAdapter(hideDragAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the tapped hidden item to the end of the shown list with a sort value
				// equal to its new index, for example 4 when four items are already shown.
				ListInfoSectionData sectionBean = (ListInfoSectionData) mGridView.getItemAtPosition(position);
				sectionBean.setSelected(true);
				sectionBean.setSort(showDataList.size());
				showDataList.add(sectionBean);
				// Removed by the same position the item was read from.
				hideDataList.remove(position);

				showDragAdapter.notifyDataSetChanged();
				hideDragAdapter.notifyDataSetChanged();
			}
		});

		messageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveZXSection();
				finish();
			}
		});
		tv_ssinformation_completed_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves edit mode and restores the channel view, saving without finishing.
				showDragAdapter.setEditMode(false);
				mBottomLayout.setVisibility(View.VISIBLE);
				//保存数据
				saveZXSection();
				findViewById(R.id.ll_switch_channel).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_edit_channel).setVisibility(View.GONE);
			}
		});

		tv_ssinformation_sort_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomLayout.setVisibility(View.GONE);
				findViewById(R.id.ll_switch_channel).setVisibility(View.GONE);
				findViewById(R.id.rl_edit_channel).setVisibility(View.VISIBLE);
				showDragAdapter.setEditMode(true);
			}
		});
	}

	
	/**
	 * 通过Loaders类加载数据
	 */
	private void loadData() {
		// Loader id 0 routes to onCreateLoader, which builds a SectionListLoader; its results
		// arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}

	private Button messageBack;					//编辑界面取消按钮
	private TextView tv_ssinformation_completed_btn;	//编辑界面完成按钮
	private TextView tv_ssinformation_sort_delete_btn;	//频道界面的编辑按钮
	
	private void initView() {
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mDragGridView = (SsInformaitionDragGridView) findViewById(R.id.dragGridView);
		mGridView = (GridView) findViewById(R.id.hid_grid_view);
		messageBack = (Button) findViewById(R.id.messageBack);
		tv_ssinformation_completed_btn = (TextView) findViewById(R.id.tv_ssinformation_completed_btn);
		tv_ssinformation_sort_delete_btn = (TextView) findViewById(R.id.tv_ssinformation_sort_delete_btn);
	}

	/**
	 * 删除回调
	 * 
	 * @param data
	 */
	@Override
	public void onDelete(ListInfoSectionData data) {
		// Only the hidden list and grid are updated here.
		data.setSelected(false);
		hideDataList.add(data);
		hideDragAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLongClick() {
		mBottomLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_switch_channel).setVisibility(View.GONE);
		findViewById(R.id.rl_edit_channel).setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves before the default handling of the key runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			//回退也保存数据
			saveZXSection();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGlobalLayout() {
		setListViewHeightBasedOnChildren(mGridView, hideDataList.size());
		setListViewHeightBasedOnChildren(mDragGridView, showDataList.size());
	}

	@TargetApi(16)
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Above API 15 the newer remove method is used; older releases only have
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	/**
	 * 设置GirdView的高度
	 * 
	 * @param gridView
	 * @param size
	 *            条目个数
	 */
	@TargetApi(16)
	public static void setListViewHeightBasedOnChildren(GridView gridView, int size) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int colum = gridView.getNumColumns();
		View listItem = null;

		try {
			// Every row is taken to be as tall as the first item; if that item cannot be built or
			// measured, the height stays 0.
			listItem = listAdapter.getView(0, null, gridView);
			listItem.measure(0, 0);
			totalHeight = listItem.getMeasuredHeight();
		} catch (Exception e) {
		}

		// Rounds up: 7 items in 4 columns give 1 full row plus 1 for the remainder, so 2 rows.
		int rows = size / colum;
		if (0 != size % colum) {
			rows++;
		}
		totalHeight = totalHeight * rows;

		int hPadding = gridView.getPaddingBottom() + gridView.getPaddingTop();
		int vSpace = 0;
		// Spacing falls only between rows, so there are rows minus one gaps; getVerticalSpacing
		// needs API 16, so older releases add none.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && rows > 0) {
			vSpace = gridView.getVerticalSpacing() * (rows - 1);
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Called on every global layout: setting an unchanged height would lay out again, endlessly.
		if (params.height != totalHeight + hPadding + vSpace) {
			params.height = totalHeight + hPadding + vSpace;
			gridView.setLayoutParams(params);
		}
	}


	final void saveZXSection() {
		// Shown items come first, then hidden ones; the list is cleared so repeated saves do not
		// duplicate entries.
		data.clear();
		data.addAll(showDataList);
		data.addAll(hideDataList);		
		// Runs the save as an AsyncTask and sets the result right away, without waiting for it.
		new SectionSaveTask().execute(data);
		setResult(RESULT_OK);
	}
	
	@Override
	public Loader<List<ListInfoSectionData>> onCreateLoader(int id, Bundle args) {
		return new SectionListLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<ListInfoSectionData>> loader, List<ListInfoSectionData> dataList) {
		// A null or empty result leaves both lists and adapters as they were.
		if(dataList!=null && dataList.size()!=0){
			showDataList.clear();
			hideDataList.clear();
			for(int i=0;i<dataList.size();i++){
				ListInfoSectionData info = dataList.get(i);
				if(info==null){
					continue;
				}
				if(info.needShow()){
					showDataList.add(info);
				}else{
					hideDataList.add(info);
				}
			}
			// The loader's list is rewritten in place to shown-then-hidden order, skipping null
			// entries.
			dataList.clear();
			dataList.addAll(showDataList);
			dataList.addAll(hideDataList);
			showDragAdapter.notifyDataSetChanged();
			hideDragAdapter.notifyDataSetChanged();
			//计算需要强制显示的个数
			int fixedCounts = 0;
			for(int j=0;j<showDataList.size();j++){
				ListInfoSectionData tmp = showDataList.get(j);
				// Items of type 1 in the shown list are counted and handed to the drag grid as its
				// fixed count.
				if(tmp.getType() == 1){
					fixedCounts++;
				}
			}
			mDragGridView.setFixedCounts(fixedCounts);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ListInfoSectionData>> loader) {
		
	}

}
