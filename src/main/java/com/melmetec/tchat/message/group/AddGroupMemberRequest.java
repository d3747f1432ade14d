/*
 * Builds a request that adds users to an existing group. The request carries the group id and a
 * list of GCUInfor entries, each pairing a company id with user account ids. The current user's
 * UAId and login parameters are read from DensityUtil when the request is constructed.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

public class AddGroupMemberRequest extends WiMessage {

    private long UAId;
    
    private int gId;
    
    private ArrayList<CreateGroupRequest.GCUInfor> gCUList;
    
    private LoginParam lgParam;

    /**
     * Each group request class in this package passes its own constant to the WiMessage
     * constructor; this one uses 1794. The member list is kept by reference, not copied.
     */
    public AddGroupMemberRequest(int groupId, ArrayList<CreateGroupRequest.GCUInfor> gCUList) {
        super(1794);
        this.gId = groupId;
        this.gCUList = gCUList;
        
        // These are snapshots taken at construction; later changes to the login state do not reach
        // this request unless the setters are called.
        this.UAId = DensityUtil.getUAId();
        this.lgParam = DensityUtil.getLoginParam();
    }
    
    
    public long getUAId() {
        return UAId;
    }

    public void setUAId(long uAId) {
        UAId = uAId;
    }

    public int getgId() {
        return gId;
    }

    public void setgId(int gId) {
        this.gId = gId;
    }

    public ArrayList<CreateGroupRequest.GCUInfor> getgCUList() {
        return gCUList;
    }

    public void setgCUList(ArrayList<CreateGroupRequest.GCUInfor> gCUList) {
        this.gCUList = gCUList;
    }

    public LoginParam getLgParam() {
        return lgParam;
    }

    public void setLgParam(LoginParam lgParam) {
        this.lgParam = lgParam;
    }


    @Override
    public String toString() {
        // The output includes the text produced by GCUInfor.toString for each list entry.
        return "AddGroupMemberRequest [UAId=" + UAId + ", gId=" + gId
                + ", gCUList=" + gCUList + ", lgParam=" + lgParam + "]";
    }
    
}
