/*
 * Shows news entries in a ListView, one row per IndexNewBean. The adapter keeps its own copy of
 * the entries, refreshed through updateNews. getView reuses the NewsViewHolder stored on a
 * recycled row under the R.id.holer tag key and creates one only when no recycled view is offered.
 * The holder inflates the row layout once, and bind writes the title, content, read count and
 * image into it.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.IndexNewBean;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯adapter
 *
 */
public class SsIndexNewsAdapter extends BaseAdapter {

    private Context context;

    private List<IndexNewBean> news = null;


    private ListView listView;

    public SsIndexNewsAdapter(Context cIctx, List<IndexNewBean> cConsulting) {
        this.context = cIctx;
        replaceNews(cConsulting);
    }

    /**
     * 绑定到listview，调用此方法之后，所有有关此listview的显示通过此adapter来操作即可
     * @param listView
     */
    public void bindListView(ListView listView) {
        // The adapter is set before the reference is kept, so getListView only returns a list that
        // this adapter already feeds.
        listView.setAdapter(this);
        this.listView = listView;
    }

    /**
     * 返回绑定的listview
     */
    public ListView getListView() {
        return this.listView;
    }

    public List<IndexNewBean> getNews() {
        return news;
    }

    /**
     * addAll copies the references into this adapter's list, so the caller's list can change
     * afterwards without affecting the rows. The old list object is cleared and reused.
     */
    private void replaceNews(List<IndexNewBean> news) {
        if (this.news == null) {
            this.news = new ArrayList<IndexNewBean>();
        } else {
            this.news.clear();
        }
        this.news.addAll(news);
    }

    public void updateNews(List<IndexNewBean> news) {
        replaceNews(news);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return news != null ? news.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder = null;
        // A new row builds its holder and tags it; a recycled row already carries a holder from an
        // earlier call.
        if (convertView == null) {
            viewHolder = new NewsViewHolder();
            convertView = viewHolder.getRootView();
            convertView.setTag(R.id.holer, viewHolder);
        } else {
            viewHolder = (NewsViewHolder) convertView.getTag(R.id.holer);
        }

        viewHolder.bind(news.get(position), position);

        return convertView;
    }


    public class NewsViewHolder {
        private final View rootView;
        private final TextView titleView;
        private final TextView contentView;
        private final TextView readCountView;
        private final ImageView headView;

        public NewsViewHolder() {
            // The four child views are looked up once here and kept for every later bind of this
            // row.
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            this.titleView = (TextView) rootView.findViewById(R.id.textView_title);
            this.contentView = (TextView) rootView.findViewById(R.id.textView_context);
            this.readCountView = (TextView) rootView
                    .findViewById(R.id.textView_reader_count);
            this.headView = (ImageView) rootView.findViewById(R.id.imageView_head);
        }

        private int getLayoutId() {
            return R.layout.fragment_ss_index_news_item;
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * The title, content and read count are set as text. getImgSrc goes to setImageResource,
         * so it must be a drawable resource id rather than a URL.
         */
        public void bind(IndexNewBean cConsulting, int position) {

            //标题
            this.titleView.setText(cConsulting.getTitle());

            //内容
            this.contentView.setText(cConsulting.getContext());

            //阅读数
            this.readCountView.setText(cConsulting.getReadCount());

            //加载图片
            this.headView.setImageResource(cConsulting.getImgSrc());

        }

    }
}
