/*
 * Token request callback that also decides exitOnBack: success clears it and saves the token to a
 * file.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchats.TokenRequester;

class TokenResultCallback implements TokenRequester.TokenCallback {
    final TCXYWebActivity activity;

    TokenResultCallback(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenSuccessed(String token) {
    	activity.exitOnBack = false;
        activity.saveResponseToFile(token);
    }

    @Override
    public void onTokenFailed(String code) {
        // Code "501" only sets exitOnBack and runs no failure handling; any other code clears it
        // and calls handleLoadFailure.
        if ("501".equals(code)) {
            activity.exitOnBack = true;
        } else {
            activity.exitOnBack = false;
            activity.handleLoadFailure();
        }
    }
}
