/*
 * Selection callback for the photo grid that refreshes the grid's send button each time a
 * selection completes.
 */
package com.melmetec.tchats;

class GridRefreshListener implements PhotoGridViewActivity.SelectionCallback {
    final PhotoGridViewActivity activity;

    GridRefreshListener(PhotoGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        this.activity.updateSendButton();
    }
}
