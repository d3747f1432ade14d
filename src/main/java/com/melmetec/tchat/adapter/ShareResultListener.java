/*
 * Reports the outcome of a share through the Umeng social SDK as short toasts naming the platform.
 */
package com.melmetec.tchat.adapter;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final MessageDetailAdapter adapter;

    ShareResultListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);

        // WEIXIN_FAVORITE is a save to favourites, so it gets the collected text. Every other
        // platform gets the shared text.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(adapter.activity, platform + " 收藏成功啦",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(adapter.activity, platform + " 分享成功啦",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The throwable is neither shown nor logged; only the platform name reaches the user.
        Toast.makeText(adapter.activity, platform + " 分享失败啦",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(adapter.activity, platform + " 分享取消了",
                Toast.LENGTH_SHORT).show();
    }
}
