/*
 * Receives the card-upload outcome that SsCertificationAuditUploadTask posts from its worker
 * thread, and applies it on the handler's thread, where the activity's dialogs and views can be
 * touched.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.log.Logger;

/**
 * 名片上传
 */
class SsCertificationAuditHandler extends Handler {

    final SsCertificationAuditActivity activity;

    SsCertificationAuditHandler(SsCertificationAuditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:// 上传名片成功
                // 获取上传成功url
                SsCertificationAuditActivity.cardImagePath = msg.obj.toString();
                activity.closeDlgs();// 关闭进度显示框
                activity.showCardImage(SsCertificationAuditActivity.cardImagePath);
                break;
            case 4:// 上传名片失败
                Logger.log("Test", "SsPersonDetailEditActivity -->> 上传上传头像失败");
                activity.closeDlgs();// 关闭进度显示框
                activity.toast("照片上传失败!");
                break;
            default:
                break;
        }
    }
}
