/*
 * Response handler for the request queued by FunAddrRequestTask: saves the returned share
 * addresses to AppPreferences when the reply is valid, and only logs otherwise.
 */
package com.melmetec.tchats;

import android.util.Log;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetFunAddrResponse;
import com.melmetec.tchat.util.AppPreferences;

class FunAddrResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    final FunAddrRequestTask task;

    FunAddrResponseCallback(FunAddrRequestTask task) {
        this.task = task;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        Log.e("vvv", "分享地址请求成功");
        Log.d("mira", "responseSuccess");
        // The cast relies on this callback being attached to a GetFunAddrRequest, as
        // FunAddrRequestTask does.
        GetFunAddrResponse getFunAddr = (GetFunAddrResponse) response;
        // Addresses are saved only when the operation succeeded and at least three came back; null
        // data or, for example, two entries leave the stored addresses as they were.
        if (getFunAddr.operateSuccess() && getFunAddr.getData() != null && getFunAddr.getData().size() >= 3) {
            AppPreferences.saveShareAddresses(getFunAddr.getData());
        }
    }

    @Override
    public void responseFail() {
        // A failed request only logs and keeps the stored addresses.
        Log.e("vvv", "分享地址请求失败");
    }
}
