/*
 * Implements both Volley response callbacks with empty bodies, so success and failure are ignored
 * unless a subclass overrides them.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;

public class SimpleVolleyResponse implements BaseVolleyRequest.VolleyResponseContent
{

    @Override
    public void responseSuccess(BaseResponse resp)
    {

    }

    @Override
    public void responseFail()
    {

    }
}
