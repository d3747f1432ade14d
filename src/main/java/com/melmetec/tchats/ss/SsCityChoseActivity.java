/*
 * Lets the user pick a province, city and area from three linked wheels and returns the province
 * and city to the caller. The data comes from the cityss.json asset, decoded as GBK. It is parsed
 * once into a province array plus two maps, one from province to cities and one from city to
 * areas. Moving the province wheel rebuilds the city wheel, which in turn rebuilds the area wheel,
 * each reset to its first item. returnChoose then packs the current names into the result intent
 * with result code 102.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 * 
 */
public class SsCityChoseActivity extends Activity implements OnWheelChangedListener {
    //返回结果
    public static final int RESULT_CODE_CITY = 102;
    /**
     * city json数据
     */
    private JSONObject cityJson;

    /**
     * 省份wheel
     */
    private WheelView provinceWheel;
    /**
     * 城市wheel
     */
    private WheelView cityWheel;
    /**
     * 地区wheel
     */
    private WheelView areaWheel;
    /**
     * 所有省
     */
    private String[] provinceNames;

    /**
     * key - 省 value - 市s
     */
    private Map<String,String[]> cityMap = new HashMap<String,String[]>();

    /**
     * key - 市 values - 区s
     */
    private Map<String, String[]> areaMap = new HashMap<String,String[]>();

    /**
     * 当前省的名称
     */
    private String selectedProvince;
    /**
     * 当前市的名称
     */
    private String selectedCity;
    /**
     * 当前区的名称
     */
    private String selectedArea =  "";

    private String[] areaNames;

    /**
     * readCityJson must run before setUpViews, because setUpViews parses cityJson into
     * provinceNames, which the province adapter below needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_citys);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 窗口宽度铺满，显示在底部
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        readCityJson();

        setUpViews();

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, provinceNames));
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        areaWheel.addChangingListener(this);
        //设置可见条目
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        areaWheel.setVisibleItems(5);
        // Fills the city and area wheels for the province first shown, so the selected names are
        // set before the user moves anything.
        updateCityWheel();
        updateAreaWheel();
    }

    private void setUpViews(){
        provinceWheel = (WheelView)this.findViewById(R.id.id_province);
        cityWheel = (WheelView)this.findViewById(R.id.id_city);
        areaWheel = (WheelView)this.findViewById(R.id.id_area);
        parseCityData();
    }

    /**
     * 更新区wheel
     */
    private void updateAreaWheel(){
        int cityPosition = cityWheel.getCurrentItem();
        // A province with no city list has no cityMap entry, so the city name becomes empty
        // instead of being indexed. For example, cities ["A","B"] with the city wheel at 1 give
        // selectedCity "B" and the areas stored under "B".
        selectedCity = cityMap.containsKey(selectedProvince) ? cityMap.get(selectedProvince)[cityPosition] : "";
        String[] areas = areaMap.get(selectedCity);
        // A city with no areaMap entry, including the empty name, gets a single empty item, so the
        // wheel shows one blank row and selectedArea becomes "".
        if(areas == null){
            areas = new String[] { "" };
        }
        areaWheel.setViewAdapter(new ArrayWheelAdapter<>(this,areas));
        areaWheel.setCurrentItem(0);
        selectedArea = areas[0];
    }

    /**
     * 更新市wheel
     */
    private void updateCityWheel(){
        int provincePosition = provinceWheel.getCurrentItem();
        // The city wheel is reset to 0 and the area wheel rebuilt last, so after a province change
        // all three selected names describe the first visible entries.
        selectedProvince = provinceNames[provincePosition];
        String[] cities = cityMap.get(selectedProvince);
        if(cities == null){
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this,cities));
        cityWheel.setCurrentItem(0);
        updateAreaWheel();
    }

    /**
     * Every province name is stored by index, including provinces skipped below, so wheel
     * positions follow the JSON order.
     */
    private void parseCityData() {
        try {
            JSONArray citySArray = cityJson.getJSONArray("citylist");
            provinceNames = new String[citySArray.length()];
            for (int i = 0; i < citySArray.length(); i++) {
                JSONObject provinceObject = citySArray.getJSONObject(i);
                String provinceName = provinceObject.getString("p");
                provinceNames[i] = provinceName;

                JSONArray cityArray;
                try {
                    // getJSONArray throws when "c" is missing or is not an array; that province
                    // keeps its name but gets no cityMap entry.
                    cityArray = provinceObject.getJSONArray("c");
                } catch (Exception e1) {
                    // 没有市的省份跳过
                    continue;
                }
                String[] cities = new String[cityArray.length()];
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    String cityName = cityObject.getString("n");
                    cities[j] = cityName;
                    JSONArray areaArray;
                    try {
                        // A city missing "a" is still listed in cities but gets no areaMap entry.
                        // Areas are keyed by city name alone, so two cities with the same name
                        // share one entry, and the later one replaces the earlier.
                        areaArray = cityObject.getJSONArray("a");
                    } catch (Exception e) {
                        // 没有区的市跳过
                        continue;
                    }
                    String[] areas = new String[areaArray.length()];
                    for (int k = 0; k < areaArray.length(); k++) {
                        areas[k] = areaArray.getJSONObject(k).getString("s");
                    }
                    areaMap.put(cityName, areas);
                }
                cityMap.put(provinceName, cities);
            }
        } catch (JSONException e) {
            // A JSONException anywhere stops parsing; later slots of provinceNames stay null and
            // their provinces get no map entries.
            e.printStackTrace();
        }
        // Drops the parsed tree once the array and maps hold the data.
        cityJson = null;
    }

    private void readCityJson(){
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("cityss.json");
            // Decoding goes through an InputStreamReader, so a GBK character split across reads is
            // still decoded whole; the asset must be GBK-encoded.
            InputStreamReader reader = new InputStreamReader(is, "gbk");
            char[] buffer = new char[1024];
            int length = 0;
            while((length = reader.read(buffer)) != -1){
                sb.append(buffer, 0, length);
            }
            is.close();
            cityJson = new JSONObject(sb.toString());
        } catch (IOException e) {
            // On a read or parse failure the exception is only printed and cityJson stays null.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province and city moves cascade into rebuilds; an area move only records the name at
        // newValue from the current city's area list.
        if(wheel == provinceWheel){
            updateCityWheel();
        }else if(wheel == cityWheel){
            updateAreaWheel();
        }else if(wheel == areaWheel){
            selectedArea = areaMap.get(selectedCity)[newValue];
        }
    }

    public void returnChoose(View v) {
        Intent intent = new Intent();
        // editType 8 marks the reply. The value joins province and city with one space, so "P" and
        // "C" give "P C", and selectedArea is only logged.
        intent.putExtra("editType", 8);
        intent.putExtra("value", selectedProvince + " "+ selectedCity);
        intent.putExtra("province", selectedProvince);
        intent.putExtra("city", selectedCity);
        setResult(RESULT_CODE_CITY, intent);
        Logger.info("Test", "choose area" + selectedProvince + selectedCity + selectedArea);
        finish();
    }
}
