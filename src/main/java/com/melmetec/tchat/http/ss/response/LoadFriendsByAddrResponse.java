/*
 * Reply whose data holds ContectMatchModel entries as JSON text, which getData parses on each
 * call.
 */
package com.melmetec.tchat.http.ss.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.tools.GsonHelp;

import java.lang.reflect.Type;
import java.util.List;

public class LoadFriendsByAddrResponse extends BaseResponse {

	private String data;
	private List<ContectMatchModel> list;
	
	public List<ContectMatchModel> getData() {
		Gson gson = GsonHelp.getGson();
        // The anonymous TypeToken keeps the element type, so Gson builds ContectMatchModel objects
        // rather than generic maps. A null data string gives null.
        Type type = new TypeToken<List<ContectMatchModel>>(){}.getType();
 
        return gson.fromJson(data, type);
	}

	public List<ContectMatchModel> getList() {
		return list;
	}

}
