/*
 * When the drag grid reports drag mode on, sets the static edit flag and redraws the drag adapter.
 * It also shows the finish button, hides the add-service area and switches the notice text.
 * Turning drag mode off does nothing here.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.view.DragGrid;
import com.galretro.yunkangservice.R;

class ManageYKServiceDragListener implements DragGrid.OnDragModeListener {

  final ManageYKServiceActivity activity;


  ManageYKServiceDragListener(ManageYKServiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDragModeChanged(boolean dragState) {

    if (dragState) {
      // Entering drag mode is entering edit mode: the tiles get their remove crosses.
      ManageYKServiceActivity.isEditMode = true;
      activity.dragAdapter.notifyDataSetChanged();
      activity.finishButton.setVisibility(View.VISIBLE);
      activity.addServiceLayout.setVisibility(View.GONE);
      activity.addServiceGrid.setVisibility(View.GONE);
      activity.noticeText.setText(activity.getResources().getString(
          R.string.drag_manage_service_two));
    }
  }

}
