package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * The title bar's back (index 0) closes the picture browser.
 */
class BrowsePicTitleListener implements DialogClickListener {

  final BrowsePicFile activity;

  BrowsePicTitleListener(BrowsePicFile activity) {
    this.activity = activity;
  }

  @Override
  public boolean onClick(int clickId) {
    if (clickId == 0) {
      activity.finish();
      return true;
    }
    return false;
  }
}
