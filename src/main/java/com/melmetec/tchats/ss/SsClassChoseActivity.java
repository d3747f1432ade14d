/*
 * Shows one wheel of class names read from the class.json asset and returns the chosen name. The
 * asset is read as raw bytes, decoded as GBK in one piece and parsed, and each "classlist" entry's
 * "c" string becomes a wheel item. onChanged keeps selectedClass in step with the wheel, and
 * returnChoose sends it back.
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
import com.yk.wheel.widget.OnWheelChangedListener;
import com.yk.wheel.widget.WheelView;
import com.yk.wheel.widget.adapters.ArrayWheelAdapter;
import com.galretro.yunkangservice.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsClassChoseActivity extends Activity implements OnWheelChangedListener {

    /**
     * class json数据
     */
    private JSONObject classJson;
    /**
     * 分类wheel
     */
    private WheelView  classWheel;
    /**
     * 所有分类名称
     */
    private String[]    classNames;


    /**
     * 当前字段的名称
     */
    private String selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_classes);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 窗口宽度铺满，显示在底部
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // readClassJson must come first, since setUpViews parses classJson into classNames, which
        // the adapter below uses.
        readClassJson();

        setUpViews();

        classWheel.setViewAdapter(new ArrayWheelAdapter<>(this, classNames));
        classWheel.addChangingListener(this);
        // With an empty list nothing is selected, so selectedClass stays null and the reply
        // carries a null value.
        if (classNames.length > 0) {
            selectedClass = classNames[classWheel.getCurrentItem()];
        }
        classWheel.setVisibleItems(5);
    }

    private void setUpViews(){
        // This wheel uses the layout id id_province.
        classWheel = (WheelView)this.findViewById(R.id.id_province);
        parseClassNames();
    }

    private void parseClassNames() {
        try {
            // A JSONException on any entry stops the loop and leaves the later slots of classNames
            // null.
            JSONArray cityProArray = classJson.getJSONArray("classlist");
            classNames = new String[cityProArray.length()];
            for (int i = 0; i < cityProArray.length(); i++) {
                JSONObject provinceObject = cityProArray.getJSONObject(i);
                String provinceName = provinceObject.getString("c");
                classNames[i] = provinceName;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the parsed tree once classNames is filled.
        classJson = null;
    }

    private void readClassJson(){
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("class.json");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // All bytes are collected before decoding, so a GBK character split across 1024-byte
            // reads is not broken.
            while((length = is.read(buffer)) != -1){
                bos.write(buffer, 0, length);
            }
            is.close();
            sb.append(new String(bos.toByteArray(), "gbk"));
            classJson = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue.
        int provincePosition = classWheel.getCurrentItem();
        selectedClass = classNames[provincePosition];
    }

    public void returnChoose(View v) {
        Intent intent = new Intent();
        // selectedClass starts at the initially shown item and is updated in onChanged.
        // Returned with editType 9 and RESULT_OK.
        intent.putExtra("editType", 9);
        intent.putExtra("value", selectedClass);
        setResult(Activity.RESULT_OK, intent);
        Logger.info("Test", "choose class" + selectedClass);
        finish();
    }
}
