/*
 * Runnable that shows the favorites toast with the favorite_bg drawable on the application
 * context; FavoriteController posts it on the main handler 500 ms after a successful collect.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchats.App;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

/**
 * 
 * <pre>
 *  Function : 收藏夹提示
 * </pre>
 */
class FavoriteBgTask implements Runnable {
    final FavoriteController controller;

    FavoriteBgTask(FavoriteController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        PopupManager.getInstance().showFavoriteToast(App.getContext(), R.drawable.favorite_bg);
    }
}
