/*
 * Reuses the parent's phone and type parameters and its response parsing, with getURL overridden
 * to the same sendVerificationCodeNores path.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;

public class SendAuthCodeRequest extends SendVerificationCodeVolleyRequest{

    public SendAuthCodeRequest(String phoneNumber, int type, VolleyResponseContent mContent) {
        super(phoneNumber, type, mContent);
    }


    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/mobile/sendVerificationCodeNores");
    }
}
