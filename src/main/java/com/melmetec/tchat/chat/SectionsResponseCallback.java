/*
 * Volley callback for the sections request. A successful response with data starts a
 * SectionSyncTask on the manager, which broadcasts when it finishes. A null response or a failure
 * broadcasts the sections-updated intent at once, without any sync.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ListInfoSectionsResponse;

import java.util.List;

class SectionsResponseCallback implements BaseVolleyRequest.VolleyResponseContent{
    SectionsResponseCallback(ServiceSectionManager manager) {
        this.manager = manager;
    }

    final ServiceSectionManager manager;

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response == null) {
            manager.sendSectionsUpdated();
        }
        else{
            ListInfoSectionsResponse ys = ( ListInfoSectionsResponse) response;
            // A response that reports no success, or one whose data is null, sends no broadcast at
            // all, unlike the null and failure paths.
            if (ys != null && ys.operateSuccess()) {
                if(ys.getData() != null){
                    List<ListInfoSectionData> recvInfo = ys.getData();
                    manager.new SectionSyncTask()
                                .execute(recvInfo);
                }
            }
        }

    }

    @Override
    public void responseFail() {
        manager.sendSectionsUpdated();
    }
}
