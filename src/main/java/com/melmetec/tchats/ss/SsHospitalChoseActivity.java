/*
 * Shows a wheel of hospitals for the province and city passed in the "province" and "city" extras.
 * requestHospitals sends a QueryHospitalsRequest whose reply goes to
 * SsHospitalChoseResponseListener built on this activity. hospitalNames and hospitalIds are
 * package-visible, so code in the same package can fill them. onChanged reads both arrays at the
 * wheel's position, and returnChoose returns the selected name and id with result code 100.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melmetec.tchat.http.ss.request.QueryHospitalsRequest;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchats.BaseActivity;
import com.yk.wheel.widget.OnWheelChangedListener;
import com.yk.wheel.widget.WheelView;
import com.galretro.yunkangservice.R;

/**
 * 选择医院
 * 
 */
public class SsHospitalChoseActivity extends BaseActivity implements OnWheelChangedListener
{

    /**
     * 结果
     */
    public static final int RESULT_CODE_HOSPITAL = 100;
    /**
     * 医院wheel
     */
    WheelView               hospitalWheel;
    /**
     * 所有医院名称
     */
    String[]                hospitalNames;
    /**
     * id
     */
    String[]                hospitalIds;
    /**
     * 当前名称
     */
    String                  selectedHospital;

    /**
     * 当前医院id
     */
    String                  selectedHospitalId;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_hospital);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 窗口宽度铺满，显示在底部
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        Intent data = getIntent();
        // Either extra may be absent, in which case null goes into the request.
        province = data.getStringExtra("province");
        city = data.getStringExtra("city");

        setUpViews();
        requestHospitals();
        hospitalWheel.addChangingListener(this);
        hospitalWheel.setVisibleItems(5);        // 设置可见条目
    }

    private void setUpViews()
    {
        hospitalWheel = (WheelView) this.findViewById(R.id.id_province);
    }

    /**
     * 请求医院
     */
    private void requestHospitals()
    {
        new QueryHospitalsRequest(province, city, new SsHospitalChoseResponseListener(this)).send();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // Names and ids are read by the same index, so the two arrays must be parallel and at
        // least as long as the wheel's item count. For example, position 2 picks hospitalNames[2]
        // together with hospitalIds[2].
        int position = hospitalWheel.getCurrentItem();
        selectedHospital = hospitalNames[position];
        selectedHospitalId = hospitalIds[position];
    }

    public void returnChoose(View v)
    {
        Intent intent = new Intent();
        // editType 7 marks the reply. Within this class the selected name and id change only in
        // onChanged, so without a wheel move they hold whatever was set elsewhere, or null.
        intent.putExtra("editType", 7);
        intent.putExtra("value", selectedHospital);
        intent.putExtra("hospitalId", selectedHospitalId);
        setResult(RESULT_CODE_HOSPITAL, intent);
        Logger.info("Test", "choose class" + selectedHospital);
        finish();
    }
}
