/*
 * Builds a request that removes one user, given by delUAId, from a group. The sender's UAId and
 * login parameters are captured from DensityUtil when the request is constructed.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

public class DeleteGroupMemberRequest extends WiMessage{

    private long UAId;
    
    private int gId;
    
    /**
     * A long, unlike the int account id in DelGroupMgrRequest, so it holds the same range as UAId.
     */
    private long delUAId;
    
    private LoginParam lgParam;

    /**
     * Passes 1795, a constant distinct from those of the other group requests in this package.
     * delUserAId becomes delUAId.
     */
    public DeleteGroupMemberRequest(int groupId, long delUserAId) {
        super(1795);
        this.gId = groupId;
        this.delUAId = delUserAId;
        
        // Captured once at construction; the setters are the only way to change them afterwards.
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

    public long getDelUAId() {
        return delUAId;
    }

    public void setDelUAId(long delUAId) {
        this.delUAId = delUAId;
    }

    public LoginParam getLgParam() {
        return lgParam;
    }

    public void setLgParam(LoginParam lgParam) {
        this.lgParam = lgParam;
    }


    @Override
    public String toString() {
        return "DeleteGroupMemberRequest [UAId=" + UAId + ", gId=" + gId
                + ", delUAId=" + delUAId + ", lgParam=" + lgParam + "]";
    }


    
    
    
}
