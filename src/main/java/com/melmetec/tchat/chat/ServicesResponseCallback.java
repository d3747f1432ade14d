/*
 * Volley callback for the services request. A successful response with a non-null service list
 * starts a ServiceSyncTask on the manager. A null, unsuccessful or failed response does nothing
 * and sends no broadcast.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.IndexServicesRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

import java.util.List;

class ServicesResponseCallback implements BaseVolleyRequest.VolleyResponseContent{
    ServicesResponseCallback(ServiceSectionManager manager) {
        this.manager = manager;
    }

    final ServiceSectionManager manager;

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response == null) {
            return;
        } else {
            if (response.operateSuccess()) {
                // The response is cast to IndexServicesRequest.ServiceItemData, so only that
                // response type may arrive on this path.
                IndexServicesRequest.ServiceItemData recvInfo = (IndexServicesRequest.ServiceItemData) response;
                List<YkServices> serviceInfo = recvInfo.getAppServiceInfo();
                if (serviceInfo != null) {
                    //后台线程进行缓存的同步
                    manager.new ServiceSyncTask()
                            .execute(serviceInfo);
                }
            }
        }
    }

    @Override
    public void responseFail() {
    }
}
