/*
 * Handles the URL request sent by MeasureOperationApi.initial, the first of two initialization
 * steps. With code 2000 and data present, it stores the URL in the static MeasureOperationApi.url
 * and asks for the service-key check, whose reply goes to owner.initCallback. Otherwise it clears
 * initialized and reports the message to onInitialFail.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.InitUrlBean;
import com.solrono.sdk.module.http.IDataCallback;

class InitUrlCallback implements IDataCallback<InitUrlBean> {

    final MeasureOperationApi owner;

    InitUrlCallback(MeasureOperationApi owner) {
        this.owner = owner;
    }

    @Override
    public void success(InitUrlBean result) {
        if (result.code == 2000) {
            if (result.data != null) {
                MeasureOperationApi.url = result.data.url;
                PhyExamManager.getInstance().checkServiceKey(owner.initCallback,  SystemTools.osName, SystemTools.appPackageName
                        , owner.appKey  , SystemTools.sdkVersion);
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
