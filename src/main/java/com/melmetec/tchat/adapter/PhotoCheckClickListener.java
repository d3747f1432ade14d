/*
 * Toggles one photo's selection from its checkbox, with at most 9 photos selected. It keeps the
 * checkbox look, the image tint and the shared ConfigData selection in step. The row position and
 * the image view come from tags on the checkbox, and the adapter's selectListener is notified
 * after each tap.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class PhotoCheckClickListener implements View.OnClickListener {
    final PhotoGridViewAdapter adapter;
    private final PhotoGridViewAdapter.PhotoWallViewHolder holder;

    PhotoCheckClickListener(PhotoGridViewAdapter adapter, PhotoGridViewAdapter.PhotoWallViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    //复选框点击事件
    @Override
    public void onClick(View v) {

        // count is read before this tap changes anything, so the cap test sees the earlier total.
        int count = ConfigData.getInstance().getSelectedCount();//获取已选个数
        // Both tags must be set on the checkbox when the cell is bound, or the casts and lookups
        // below fail.
        Integer position = (Integer) holder.checkBox.getTag(R.id.tag_first);
        ImageView imageView = (ImageView) holder.checkBox.getTag(R.id.tag_second);
        boolean isSelected = ConfigData.getInstance().getSelectionState(adapter.imagePaths.get(position));
        // At 9 or more, only deselecting is allowed. For example, with 9 chosen, tapping a chosen
        // photo leaves 8, while tapping an unchosen one shows the limit toast and changes nothing.
        if (count >= 9) {
            if (isSelected) {
                imageView.setColorFilter(null);
                holder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                // When chatMessageComeOn is true, only the image path is stored. Otherwise the
                // extraPaths entry at the same position is stored too, so extraPaths must cover
                // every imagePaths index.
                if (adapter.chatMessageComeOn) {
                    ConfigData.getInstance().updateSelectionMap(false, adapter.imagePaths.get(position));
                } else {
                    ConfigData.getInstance().updateSelectionMap(false, adapter.imagePaths.get(position), adapter.extraPaths.get(position));
                }
                if (adapter.selectListener != null) {
                    adapter.selectListener.onComplete();
                }
                return;
            } else {//超过最大选择次数显示提示
                PopupManager.getInstance().showToast((Context) adapter.activity, adapter.activity.getResources().getString(R.string.max_count_img));
            }
        } else {
            if (!isSelected) {//选中
                imageView.setColorFilter(adapter.activity.getResources().getColor(R.color.image_checked_bg));
                holder.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
                if (adapter.chatMessageComeOn) {
                    ConfigData.getInstance().updateSelectionMap(true, adapter.imagePaths.get(position));
                } else {
                    ConfigData.getInstance().updateSelectionMap(true, adapter.imagePaths.get(position), adapter.extraPaths.get(position));
                }
            } else {//去掉选中
                imageView.setColorFilter(null);//去掉蒙层
                holder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);//去掉选中复选框背景
                if (adapter.chatMessageComeOn) {
                    ConfigData.getInstance().updateSelectionMap(false, adapter.imagePaths.get(position));
                } else {
                    ConfigData.getInstance().updateSelectionMap(false, adapter.imagePaths.get(position), adapter.extraPaths.get(position));
                }

            }
        }

        // Reached after a select, after a deselect under the cap, or after the limit toast, so the
        // listener is notified even when nothing changed.
        if (adapter.selectListener != null) {
            adapter.selectListener.onComplete();
        }
    }
}
