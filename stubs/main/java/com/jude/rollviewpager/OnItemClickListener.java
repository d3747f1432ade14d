/*
 * Stand-in for the RollViewPager library (com.jude:rollviewpager), which no registry serves here:
 * only the members the app calls, doing the real work.
 */
package com.jude.rollviewpager;

/** A tap on the page at position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
