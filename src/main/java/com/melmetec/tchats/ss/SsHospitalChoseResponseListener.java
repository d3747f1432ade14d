/*
 * Fills the hospital picker of SsHospitalChoseActivity from the query reply. Names and ids go into
 * two parallel arrays, the wheel shows the names, and the first hospital becomes the default
 * selection.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryHospitalsResponse;
import com.yk.wheel.widget.adapters.ArrayItemAdapter;

import java.util.List;

/**
 * 医院拉取响应
 */
class SsHospitalChoseResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsHospitalChoseActivity activity;

    SsHospitalChoseResponseListener(SsHospitalChoseActivity hospitalChoseBack) {
        this.activity = hospitalChoseBack;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        QueryHospitalsResponse res = (QueryHospitalsResponse) response;
        if (res.operateSuccess()) {
            // 获取到全部的医院ID
            List<QueryHospitalsResponse.HospitalInfo> hospitalInfos = res.getData();
            // A refused reply or null data leaves the arrays, the wheel and the selection as they
            // were, and no message is shown.
            if (hospitalInfos != null) {
                activity.hospitalNames = new String[hospitalInfos.size()];
                activity.hospitalIds = new String[hospitalInfos.size()];
                // Index i in hospitalNames and hospitalIds always describes the same hospital. For
                // example, two results give two-element arrays in which entry 1 of each belongs to
                // the second hospital.
                for (int i = 0; i < hospitalInfos.size(); i++) {
                    activity.hospitalNames[i] = hospitalInfos.get(i).getHospitalName();
                    activity.hospitalIds[i] = String.valueOf(hospitalInfos.get(i).getHospitalid());
                }
                // An empty list still replaces both arrays with empty ones, but the wheel adapter
                // and the previous selection are kept.
                if(activity.hospitalNames.length>0) {
                    activity.hospitalWheel.setViewAdapter(new ArrayItemAdapter<>(activity, activity.hospitalNames));
                    activity.selectedHospital = activity.hospitalNames[0];
                    activity.selectedHospitalId = activity.hospitalIds[0];
                }
            }
        }
    }

    @Override
    public void responseFail() {
        activity.showCanceableLoadingDlg("查询医院信息失败,请检查网络");
    }

}
