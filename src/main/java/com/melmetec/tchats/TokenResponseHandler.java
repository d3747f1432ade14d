/*
 * Turns a token reply into a call on the owner's TokenCallback. A response with code 200 yields a
 * URL carrying the token and user id. Any other code goes to responseFail, which passes the stored
 * code to onTokenFailed.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.HtmlQuestToken;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.im.UserInfoManager;

class TokenResponseHandler implements BaseVolleyRequest.VolleyResponseContent {
    final TokenRequester owner;
    private final String targetType;
    private final String baseUrl;
    /**
     * Both fields start empty and are set only in responseSuccess. A failure reported straight to
     * responseFail, with no prior success call, therefore passes an empty code.
     */
    String redirectSuffix;
    String responseCode;

    TokenResponseHandler(TokenRequester owner, String targetType, String baseUrl) {
        this.owner = owner;
        this.targetType = targetType;
        this.baseUrl = baseUrl;

        this.redirectSuffix = "";
        this.responseCode = "";
    }

    public void responseSuccess(BaseResponse response) {
        this.redirectSuffix = "double".equals(this.targetType) ? "&to=fair" : "";
        // Kept in a field rather than a local so that responseFail can report it.
        this.responseCode = response.getResponseCode();
        if ("200".equals(this.responseCode)) {
            // Builds baseUrl?token=T&userId=U, plus "&to=fair" for target "double". For example,
            // base p, token abc and user 7 give p?token=abc&userId=7; a base that carries a query
            // (p?memberid=7) gets the token after "&".
            this.owner.callback.onTokenSuccessed(this.baseUrl + (this.baseUrl.contains("?") ? "&" : "?") + "token"
                    + "=" + ((HtmlQuestToken.Token) response).getToken() + "&" + "userId"
                    + "=" + UserInfoManager.getInstance().getUserId()
                    + this.redirectSuffix);
        } else {
            // Non-200 codes go through responseFail, so onTokenFailed receives the code just
            // stored, for example "501".
            responseFail();
        }
    }

    public void responseFail() {
        this.owner.callback.onTokenFailed(this.responseCode);
    }
}
