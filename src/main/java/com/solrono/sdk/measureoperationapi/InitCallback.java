/*
 * Handles the service-key check that InitUrlCallback starts, which ends initialization. Only code
 * 2000 with data.status true sets the static MeasureOperationApi.initialized flag and calls
 * onInitialized with the code. Any other code, a false status or a request failure clears the flag
 * and passes the message to onInitialFail.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.InitBean;
import com.solrono.sdk.module.http.IDataCallback;

class InitCallback implements IDataCallback<InitBean> {

    final MeasureOperationApi owner;

    InitCallback(MeasureOperationApi owner) {
        this.owner = owner;
    }

    @Override
    public void success(InitBean result) {
        if (result.code == 2000) {
            if (result.data.status) {
                MeasureOperationApi.initialized = true;
                owner.initialListener.onInitialized(result.code);
            } else {
                MeasureOperationApi.initialized = false;
                owner.initialListener.onInitialFail(result.message);
            }
        } else {
            MeasureOperationApi.initialized = false;
            owner.initialListener.onInitialFail(result.message);
        }
    }

    @Override
    public void fial(String message) {
        MeasureOperationApi.initialized = false;
        owner.initialListener.onInitialFail(message);
    }

}
