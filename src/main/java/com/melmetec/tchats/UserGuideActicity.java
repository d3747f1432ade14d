/*
 * Shows a four-page first-run guide in a ViewPager. When AppPreferences reports the guide as
 * already shown, the activity finishes without setting a layout. Otherwise it goes full screen,
 * inflates the four page layouts into a list and hands that list to GuidePagerAdapter. The enter
 * button on the last page gets a GuideFinishClickListener.
 */
package com.melmetec.tchats;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.melmetec.tchat.util.AppPreferences;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActicity extends BaseActivity {
    private ViewPager pager;
    private GuidePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the flags before setContentView makes the guide open without the status bar from
        // its first frame.
        if (!AppPreferences.isUserGuideShown()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.user_guide_layout);
            initGuidePages();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initGuidePages() {
        pager = (ViewPager) findViewById(R.id.mypager);
        LayoutInflater inflater = getLayoutInflater();

        View view1 = inflater.inflate(R.layout.guide1_layout, null);
        View view2 = inflater.inflate(R.layout.guide2_layout, null);
        View view3 = inflater.inflate(R.layout.guide3_layout, null);
        View view4 = inflater.inflate(R.layout.guide4_layout, null);

        // Only the fourth page has an exit from the guide, so pages one to three can only be
        // swiped.
        view4.findViewById(R.id.enter).setOnClickListener(new GuideFinishClickListener(this));

        List<View> pages = new ArrayList<View>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);
        pages.add(view4);

        // The list order sets the page order, from view1 at index 0 to view4 at index 3.
        adapter = new GuidePagerAdapter(pages);
        pager.setAdapter(adapter);
    }

    /**
     * Adapter over a fixed list of prebuilt page views; each view is its own key for the pager.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the page view from the pager but keeps it in the list, so instantiateItem can
         * add the same view back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages, and the pager then calls instantiateItem for no position.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With no list there is no page, so null is returned as the key.
            if (views == null) {
                return null;
            }
            ((ViewPager) container).addView(views.get(position), 0);
            // The view itself is returned as the key, which is what isViewFromObject compares by
            // identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept; restoreState is empty to match.
            return null;
        }
    }

}
