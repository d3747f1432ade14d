/*
 * Receives the user-info response for the contact detail screen. Success with usable data replaces
 * the activity's contactInfo, redraws the detail view and passes the raw data to FriendController.
 * A failed conversion, a register-error code or a network failure each show a cancelable message
 * dialog.
 */
package com.melmetec.tchats;

import android.text.TextUtils;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.message.bean.ContactDetailInfor;
import com.melmetec.tchat.util.WiJsonTools;
import com.galretro.yunkangservice.R;

class SsContactDetailResponseCallback implements BaseVolleyRequest.VolleyResponseContent
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailResponseCallback(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse baseResponse)
    {
        // Dialogs are closed first, before any branch runs, so a success, a failure or an ignored
        // code all leave none open.
        activity.closeDlgs();
        GetUserInfoResponse response = (GetUserInfoResponse) baseResponse;
        if (response.operateSuccess())
        {
            // The response data becomes a ContactDetailInfor through a JSON round trip: it is
            // serialized, then parsed into the target class.
            String json = WiJsonTools.bean2Json(response.getData());
            ContactDetailInfor contactInfo = (ContactDetailInfor) WiJsonTools.json2BeanObject(json, ContactDetailInfor.class);
            if (contactInfo != null)
            {
                activity.contactInfo = contactInfo;
                activity.showContactDetail(activity.contactInfo);
                // The server's user info itself goes on to the friend store.
                FriendController.getInstance().applyUserInfo(response.getData());
            }
            else
            {
                activity.showCanceableLoadingDlg("无法获取信息！");
            }
        }
        else{
            // Failure codes other than the register error are dropped without any message.
            if(TextUtils.equals(response.getResponseCode(),GetUserInfoResponse.REGISTER_ERROR)){
                activity.showCanceableLoadingDlg(response.getResponseMsg());
            }
        }
    }

    @Override
    public void responseFail()
    {
        activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
    }
}
