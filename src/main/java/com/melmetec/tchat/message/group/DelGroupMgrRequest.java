/*
 * Builds a request that names a group and the account to remove under delMUAId. The sender's UAId
 * and login parameters are captured from DensityUtil when the request is constructed.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

public class DelGroupMgrRequest extends WiMessage {

    private long UAId;
    
    private int gId;
    
    /**
     * An int, matching addMUAId in AddGroupMgrRequest.
     */
    private int delMUAId;
    
    private LoginParam lgParam;

    /**
     * Passes 1810, a constant distinct from those of the other group requests in this package.
     * delUserAccountId becomes delMUAId.
     */
    public DelGroupMgrRequest(int groupId, int delUserAccountId) {
        super(1810);
        this.gId = groupId;
        this.delMUAId = delUserAccountId;
        
        // Snapshots taken here; they are not refreshed if the login state changes later.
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

    public int getDelMUAId() {
		return delMUAId;
	}


	public void setDelMUAId(int delMUAId) {
		this.delMUAId = delMUAId;
	}


	public LoginParam getLgParam() {
        return lgParam;
    }

    public void setLgParam(LoginParam lgParam) {
        this.lgParam = lgParam;
    }


	@Override
	public String toString() {
		return "DelGroupMgrRequest [UAId=" + UAId + ", gId=" + gId
				+ ", delMUAId=" + delMUAId + ", lgParam=" + lgParam + "]";
	}
	
    
}
