/*
 * Handles child-row clicks in FileLocalFragment's expandable list: it logs each click, and when
 * the row id matches the download button id it replaces that button's label with a fixed text.
 */
package com.melmetec.tchat.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.galretro.yunkangservice.R;

/**
 * ExpandableListView child click listener
 *
 */
class FileLocalChildClickListener implements ExpandableListView.OnChildClickListener {
    
    final FileLocalFragment fragment;
    
    FileLocalChildClickListener(FileLocalFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        this.fragment.logTrace("onChildClick");
        
        // Compares the adapter's row id, not the clicked view's id, with R.id.btn_download, so
        // this branch runs only when the adapter reports that resource id as the child's id.
        if (id == R.id.btn_download) {     // the item of download button
            fragment.logTrace("onChildClick = R.id.btn_download ");
            Button btnDown = (Button) view.findViewById(R.id.btn_download);
            btnDown.setText("下载中");  
        }   
        // Returning true marks every child click as consumed, so the list does no default
        // child-click handling.
        return true;
    }
}
