/*
 * Remark request for SsSetContactRemarkActivity that forwards uaId, the remark text and the
 * response callback to SetContactRemarkRequest; its requestFinish runs only the parent's finish
 * handling.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.SetContactRemarkRequest;

final class SetRemarkRequestImpl extends SetContactRemarkRequest {

    private final SsSetContactRemarkActivity activity;

    SetRemarkRequestImpl(SsSetContactRemarkActivity activity, long uaId, String remark, BaseVolleyRequest.VolleyResponseContent volleyResponseContent) {
        super(uaId, remark, volleyResponseContent);
        this.activity = activity;
    }

    @Override
    public void requestFinish() {
        super.requestFinish();
    }
}
