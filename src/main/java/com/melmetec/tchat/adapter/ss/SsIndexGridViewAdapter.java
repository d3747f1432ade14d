/*
 * Feeds a GridView with service entries plus one trailing "add" cell. The adapter copies the given
 * list into its own list and records its size in originalCount. getView chooses the holder by
 * position: indexes below items.size() get GridItemViewHolder, and the index equal to items.size()
 * gets GridAddViewHolder. Each holder inflates its own layout and is stored on its root view under
 * a tag key for its kind, so a recycled view is reused only for a cell of the same kind.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页gridView adapter
 */
public class SsIndexGridViewAdapter extends BaseAdapter {

    private Context context;

    private List<YkServices> items = null;

    /**
     * Size of the list at the last replaceItems; item cells at or beyond this index are drawn
     * blank.
     */
    private int originalCount = 0;

    private GridView gridView;
    boolean loaded = false;

    public SsIndexGridViewAdapter(Context context, List<YkServices> items) {
        this.context = context;
        replaceItems(items);
    }

    /**
     * 绑定到gridView，调用此方法之后，有关此gridView的所有操作通过adapter来操作即可
     * @param gridView
     */
    public void bindGridView(GridView gridView) {
        // The adapter is registered on the grid before the reference is kept, so getGridView
        // returns a grid that already shows this adapter's cells.
        gridView.setAdapter(this);
        this.gridView = gridView;
    }

    /**
     * 返回所绑定的gridView
     */
    public GridView getGridView() {
        return this.gridView;
    }

    public List<YkServices> getItems() {
        return items;
    }

    /**
     * Copies the elements one by one into this adapter's own list, so later changes to the
     * caller's list do not reach the grid. A previous list is cleared and reused rather than
     * replaced.
     */
    private void replaceItems(List<YkServices> items) {
        if (this.items == null) {
            this.items = new ArrayList<YkServices>();
        } else {
            this.items.clear();
        }

        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }

        originalCount = this.items.size();

        loaded = true;
    }

    /**
     * Appends empty YkServices entries without touching originalCount, so bind draws them as blank
     * cells ahead of the add cell.
     */
    private void addPlaceholders(int count) {
        for (int i = 0; i < count; i++) {
            YkServices item = new YkServices();
            this.items.add(item);
        }
    }

    public void updateItems(List<YkServices> items) {
        replaceItems(items);
        notifyDataSetChanged();
    }

    /**
     * Example: 5 services give 6 cells, with positions 0 to 4 for services and 5 for the add cell;
     * a null list gives no cells.
     */
    @Override
    public int getCount() {
        // 最后多出一个“添加”格子
        return items != null ? items.size() + 1 : 0;

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int tagAdd = R.id.tag_index_view_holder_add;
        final int tagItem = R.id.tag_index_view_holder_item;

        // True only for the last cell, the one after all items.
        boolean add = position == items.size();

        GridViewHolder viewHolder = null;
        if (convertView != null) {
            // A recycled view of the other kind holds no holder under this key, so the lookup
            // yields null and a fresh holder of the needed kind is inflated below.
            viewHolder = (GridViewHolder) convertView.getTag(add ? tagAdd : tagItem);
        }
        if (viewHolder == null) {
            viewHolder = add ? new GridAddViewHolder() : new GridItemViewHolder();
        }
        viewHolder.bind(position);

        convertView = viewHolder.getRootView();
        convertView.setTag(add ? tagAdd : tagItem, viewHolder);

        return convertView;
    }

    public abstract class GridViewHolder {

        private final View rootView;

        public GridViewHolder() {
            // getLayoutId is called from this constructor before the subclass fields are assigned,
            // so overrides must return a constant; reading subclass fields there would see them
            // unassigned.
            this.rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }

        protected View getRootView() {
            return rootView;
        }

        protected abstract int getLayoutId();

        protected abstract void bind(int position);
    }

    public class GridItemViewHolder extends GridViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        public GridItemViewHolder() {
            super();
            this.iconView = (ImageView) getRootView().findViewById(R.id.imageView_head);
            this.titleView = (TextView) getRootView().findViewById(R.id.textView);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_ss_index_item;
        }

        @Override
        protected void bind(int position) {

            // With no items, the cell keeps whatever its layout or its last bind left in place.
            if (getItems() == null || getItems().isEmpty()) {
                return;
            }

            // Example: with originalCount 3, positions 3 and up are blanked. The cell keeps its
            // place in the grid but shows a white background with the icon and title invisible.
            if (originalCount - 1 < position) {
                //隐藏此格子的内容
                getRootView().setBackgroundResource(R.color.white);
                iconView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            } else {
                getRootView().setBackgroundResource(R.drawable.ss_background_gridview_item);
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);

                //加载图片
                loadIcon(iconView, getItems().get(position).getIcon());
                Log.i("morgan", "icon = " + getItems().get(position).getIcon());

                titleView.setText(getItems().get(position).getSname());
            }
        }

        /**
         * 加载服务图标
         *
         * @param icon
         * @param serviceicon
         */
        private void loadIcon(ImageView icon, String serviceicon) {

            // R.drawable.icon_c is passed to ImageLoaderUtils as the default image.
            ImageLoaderUtils.displayHeadImage(serviceicon, icon, R.drawable.icon_c);

        }
    }

    public class GridAddViewHolder extends GridViewHolder {

        public GridAddViewHolder() {
            super();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_ss_index_item_add;
        }

        /**
         * The add cell's content comes entirely from its layout, so there is nothing to bind.
         */
        @Override
        protected void bind(int position) {

        }
    }
}
