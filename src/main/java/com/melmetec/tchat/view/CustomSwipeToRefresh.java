/*
 * Pull-to-refresh layout that gives up a touch gesture once the finger drifts sideways past the
 * system touch slop, so horizontal swipes reach its children; the down event stores the start x
 * that every later move is measured against.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** 
 * 控制左右滑动与下拉刷新的冲突 
 */  
public class CustomSwipeToRefresh extends SwipeRefreshLayout {    
	
    private float downX;  
    private int touchSlop;  
  
    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();  
    }  

    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
    	
        switch (ev.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                downX = MotionEvent.obtain(ev).getX();  
                break;  
            case MotionEvent.ACTION_MOVE:  
                // A move still within the slop falls through to default and leaves the decision to
                // SwipeRefreshLayout.
                if (Math.abs(ev.getX() - downX) > touchSlop) {  
                    return false;   
                }  
            default:  
                break;  
        }  
  
        return super.onInterceptTouchEvent(ev);  
    }  
}
