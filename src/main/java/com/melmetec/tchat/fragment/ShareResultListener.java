/*
 * Share outcome listener for the settings screen that logs the platform and shows a short toast
 * for success, failure or cancel, each one naming the platform.
 */
package com.melmetec.tchat.fragment;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {

    final SsSettingFragment ssSettingFragment;

    ShareResultListener(SsSettingFragment ssSettingFragment) {
        this.ssSettingFragment = ssSettingFragment;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat","platform"+platform);
        // A WEIXIN_FAVORITE result is reported as saved to favourites instead of shared.
        if(platform.name().equals("WEIXIN_FAVORITE")){
            Toast.makeText(ssSettingFragment.mainActivity,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ssSettingFragment.mainActivity,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The throwable is neither logged nor shown; only the platform appears in the toast.
        Toast.makeText(ssSettingFragment.mainActivity,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(ssSettingFragment.mainActivity,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
    }
}
