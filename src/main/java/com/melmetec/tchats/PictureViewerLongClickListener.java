/*
 * On long press, builds a two-row list popup for the picture viewer. The selected row goes to a
 * PictureViewerItemClickListener, which reaches the activity back through this listener.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.view.PopupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PictureViewerLongClickListener implements View.OnLongClickListener
{
    final PictureViewerActivity activity;

    PictureViewerLongClickListener(PictureViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view)
    {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        // Each row is a map with the single key "name"; the row order fixes the positions that the
        // item listener checks.
        for (String name : new String[] { "转发", "保存" }) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", name);
            items.add(item);
        }
        PopupManager.getInstance().showSimpleListPopup(activity, view, items, "图片", new PictureViewerItemClickListener(this));
       // Returning true consumes the long press, so no ordinary click follows it.
       return true;
    }
}
