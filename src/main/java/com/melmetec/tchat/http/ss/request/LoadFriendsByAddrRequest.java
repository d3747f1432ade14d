/*
 * Sends the user's contacts to the server to look up friends. The constructor converts each
 * ContectMatchModel into its upload entity, and getExtraParam serializes that list with Gson into
 * one JSON string under "contacts". The endpoint path comes from mType, so the same request can
 * target another path. parseResponse yields a LoadFriendsByAddrResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.google.gson.Gson;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel.ContactUploadEntity;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoadFriendsByAddrResponse;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadFriendsByAddrRequest extends BaseVolleyRequest {

    /**
     * Upload form of the contacts, built once in the constructor, so later changes to the source
     * list are not seen.
     */
    private List<ContactUploadEntity> list;
    private String mType;

    public LoadFriendsByAddrRequest(List<ContectMatchModel> list, VolleyResponseContent mContent, String mType) {
        super(mContent);
        this.list = convert(list);
        this.mType = mType;
    }

    public LoadFriendsByAddrRequest(List<ContectMatchModel> list, VolleyResponseContent mContent) {
        // Defaults the path to the load-friends-by-address-list endpoint.
        this(list, mContent, SsHttpManagerConstants.HEALTHCOMM_MEMFRIEND_LOAD_FRDS_BY_ADDR_LIST);
    }


    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            // The value is a JSON string, not a nested array: two contacts become one string such
            // as "[{...},{...}]" inside the object.
            obj.put("contacts", new Gson().toJson(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(mType);
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        return (BaseResponse) WiJsonTools.json2BeanObject(responseContent, LoadFriendsByAddrResponse.class);
    }

    private List<ContactUploadEntity> convert(List<ContectMatchModel> list) {
        List<ContactUploadEntity> uploadList = new ArrayList<ContactUploadEntity>();
        // A null list throws NullPointerException here. An empty list gives an empty upload list,
        // which Gson serializes to "[]".
        int size = list.size();
        for (int i = 0; i < size; i++) {
            uploadList.add(list.get(i).toUploadEntiry());
        }
        return uploadList;
    }
}
