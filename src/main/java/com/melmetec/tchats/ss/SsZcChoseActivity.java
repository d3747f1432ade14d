/*
 * A picker shown as a bottom-anchored panel. It reads the GBK-encoded zc.json asset and fills a
 * wheel with the "z" value of each "zclist" entry. It tracks the wheel's current entry and returns
 * it as the activity result. loadZcJson must run before parseProvinces, which then drops the
 * parsed JSON. returnChoose sends result code RESULT_CHOOSE_ZC with editType 10 and the chosen
 * value.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melmetec.tchat.log.Logger;
import com.yk.wheel.widget.WheelView;
import com.galretro.yunkangservice.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the province wheel is created and listened to.
 */
public class SsZcChoseActivity extends Activity implements com.yk.wheel.widget.OnWheelChangedListener {
    private JSONObject zcJson;

    private WheelView provinceWheel;

    private WheelView cityWheel;

    /**
     * 0X65 is 101 in decimal, and callers compare against it in onActivityResult.
     */
    public static final int RESULT_CHOOSE_ZC = 0X65;


    private String[] provinces;

    private Map<String, String[]> cityMap = new HashMap<String, String[]>();

    private String selectedProvince;
    private String selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_zcs);

        // Full width, content height and bottom gravity make the window sit as a panel along the
        // screen's bottom edge.
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        loadZcJson();

        provinceWheel = (WheelView) findViewById(R.id.id_province);
        parseProvinces();
        provinceWheel.setViewAdapter(new com.yk.wheel.widget.adapters.ArrayWheelAdapter<>(this, provinces));
        provinceWheel.addChangingListener(this);
        provinceWheel.setVisibleItems(5);
        // The selection defaults to the first entry, so returning without scrolling still yields a
        // value.
        selectedProvince = provinces[0];
    }

    private void parseProvinces() {
        try {
            JSONArray provArray = zcJson.getJSONArray("zclist");
            // The array is sized to match zclist, keeping wheel positions aligned with JSON
            // indexes.
            provinces = new String[provArray.length()];
            for (int i = 0; i < provArray.length(); i++) {
                JSONObject provJson = provArray.getJSONObject(i);
                String provKey = provJson.getString("z");
                provinces[i] = provKey;

                try {
                    // Reading "c" only tests for its presence; any failure is swallowed and the
                    // value is not stored.
                    provJson.getJSONArray("c");
                } catch (Exception e) {
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is released after parsing, so a second call would find it null.
        zcJson = null;
    }

    private void loadZcJson() {
        try {
            StringBuffer sb = new StringBuffer();
            InputStream itStream = getAssets().open("zc.json");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len;
            while ((len = itStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // The whole asset is buffered in memory and then decoded as GBK before JSON parsing.
            sb.append(bos.toString("gbk"));

            itStream.close();
            zcJson = new JSONObject(sb.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item instead of newValue; both give the same index after a
        // change.
        int provCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[provCurrent];
    }


    public void returnChoose(View view) {
        Intent intentRes = new Intent();
        // editType 10 tags the result for the caller, with the province under "value".
        intentRes.putExtra("editType", 10);
        intentRes.putExtra("value", selectedProvince);
        setResult(RESULT_CHOOSE_ZC, intentRes);

        Logger.info("Test","choose Zc"+selectedProvince+selectedCity);

        finish();
    }
}
