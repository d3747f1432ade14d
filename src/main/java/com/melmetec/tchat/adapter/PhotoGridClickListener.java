/*
 * Toggles a grid photo's selection when the image is tapped, in single-choice or multi-choice
 * mode. It updates the image tint, the adapter's selectedPaths and the shared ConfigData
 * selection, then notifies the listener and redraws the grid.
 */
package com.melmetec.tchat.adapter;

import android.view.View;
import android.widget.ImageView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.galretro.yunkangservice.R;

class PhotoGridClickListener implements View.OnClickListener {
    final SrcoolGridViewAdapter adapter;

    PhotoGridClickListener(SrcoolGridViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is the ImageView itself, and it carries its position under tag_first.
        Integer position = (Integer) v.getTag(R.id.tag_first);
        ImageView imageView = (ImageView) v;
        if (adapter.singleChoice) {//单选处理
            adapter.selectedPaths.clear();
            // isSelected is read before clearPhotoSelectCache, so it reflects this photo's state
            // before the tap.
            boolean isSelected = ConfigData.getInstance().getSelectionState(adapter.paths.get(position));
            ConfigData.getInstance().clearPhotoSelectCache();//单选模式，单选一个清理其他选中记录

            // In single-choice mode, tapping the chosen photo leaves nothing selected, and tapping
            // another photo leaves only that one. For example, choosing B after A clears A's
            // record and stores B.
            if (isSelected) {
                imageView.setColorFilter(null);
                adapter.selectedPaths.remove(adapter.paths.get(position));
            } else {
                imageView.setColorFilter(adapter.context.getResources().getColor(R.color.image_checked_bg));
                adapter.selectedPaths.add(adapter.paths.get(position));
                ConfigData.getInstance().updateSelectionMap(true, adapter.paths.get(position));
            }
        } else {//多选处理
            boolean isSelected = ConfigData.getInstance().getSelectionState(adapter.paths.get(position));
            if (isSelected) {//去掉选中
                imageView.setColorFilter(null);
                ConfigData.getInstance().updateSelectionMap(false, adapter.paths.get(position));
                adapter.selectedPaths.remove(adapter.paths.get(position));
            } else {
                imageView.setColorFilter(adapter.context.getResources().getColor(R.color.image_checked_bg));
                adapter.selectedPaths.add(adapter.paths.get(position));
                ConfigData.getInstance().updateSelectionMap(true, adapter.paths.get(position));
            }
        }
        if (adapter.listener != null) {
            adapter.listener.onComplete();
        }
        adapter.notifyDataSetChanged();
    }
}
