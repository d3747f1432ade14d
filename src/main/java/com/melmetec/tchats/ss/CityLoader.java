/*
 * Supplies province and city names for a cascading picker. proList returns a fixed list of 34
 * province-level names, and loadCities reads the cities for one of those names from the bundled
 * asset city.txt. Both methods replace the shared public field cities with their result and return
 * it, so the field holds whatever the latest call produced.
 */
package com.melmetec.tchats.ss;

import android.content.Context;

import com.melmetec.tchat.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityLoader {

	public ArrayList<String> cities;
	
	/**
	 * Inserting at indexes 0 to 33 in order is the same as appending, so each entry's position
	 * matches its index argument.
	 */
	public ArrayList<String> proList(){
		cities = new ArrayList<String>();
		cities.add(0,"北京");
		cities.add(1,"天津");
		cities.add(2,"上海");
		cities.add(3,"重庆");
		cities.add(4,"河北");
		cities.add(5,"山西");
		cities.add(6,"辽宁");
		cities.add(7,"吉林");
		cities.add(8,"黑龙江");
		cities.add(9,"江苏");
		cities.add(10,"浙江");
		cities.add(11,"安徽");
		cities.add(12,"福建");
		cities.add(13,"台湾");
		cities.add(14,"江西");
		cities.add(15,"山东");
		cities.add(16,"河南");
		cities.add(17,"湖北");
		cities.add(18,"湖南");
		cities.add(19,"广东");
		cities.add(20,"海南");
		cities.add(21,"四川");
		cities.add(22,"贵州");
		cities.add(23,"云南");
		cities.add(24,"陕西");
		cities.add(25,"甘肃");
		cities.add(26,"青海");
		cities.add(27,"内蒙古");
		cities.add(28,"广西");
		cities.add(29,"西藏");
		cities.add(30,"宁夏");
		cities.add(31,"新疆");
		cities.add(32,"香港");
		cities.add(33,"澳门");		
		return cities;		
	}
	
	/**
     * 城市联动
     */
    public ArrayList<String> loadCities(Context context, String province){
        // The cast holds because readCitiesFromAssets builds an ArrayList. When that method fails
        // it returns null, which is stored and returned unchanged.
        cities = (ArrayList<String>) readCitiesFromAssets(context, province);
        Logger.log("Test", "proList ----->>>>>>" + cities);
        return cities;
    }
    
    public List<String> readCitiesFromAssets(Context context, String province) {   
        List<String> list = null;   
        try {
            InputStream is = context.getAssets().open("city.txt");   
            int size = is.available();   
            byte[] buffer = new byte[size];   
            is.read(buffer);   
            is.close();
            String f = new String(buffer, "utf-8");  
            // Newlines are stripped before parsing, so the whole file is read as one JSON object
            // whose keys are province names.
            String result = f.replace("\n", "");
            JSONObject json = new JSONObject(result);
            // A province missing from the file throws here, before the list exists, so the caller
            // gets null rather than an empty list.
            String str = json.getString(province);
            JSONArray array = new JSONArray(str);   
            list = new ArrayList<String>();   
            for (int i=0; i<array.length(); i++) {   
                String city = array.getString(i);   
                list.add(city);   
                System.out.println(city);   
            }   
        } catch (Exception e) {   
            e.printStackTrace();
        }   
        return list;   
    }   
}
