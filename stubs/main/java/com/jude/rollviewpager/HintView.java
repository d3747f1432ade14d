/*
 * Stand-in for the RollViewPager library (com.jude:rollviewpager), which no registry serves here:
 * only the members the app calls, doing the real work.
 */
package com.jude.rollviewpager;

/** The page indicator drawn over the carousel. */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
