/*
 * Builds a request that names a group and a user account to place under addMUAId. The sender's
 * UAId and login parameters are captured from DensityUtil when the request is constructed.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

public class AddGroupMgrRequest extends WiMessage {

    private long UAId;
    
    private int gId;
    
    /**
     * Stored as an int, whereas the sender's own UAId is a long.
     */
    private int addMUAId;
    
    private LoginParam lgParam;

    /**
     * Passes 1809, a constant distinct from those of the other group requests in this package. The
     * userAccountId argument becomes addMUAId.
     */
    public AddGroupMgrRequest(int groupId, int userAccountId) {
        super(1809);
        this.gId = groupId;
        this.addMUAId = userAccountId;
        
        // Captured once here; they are not refreshed later.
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

    

    public int getAddMUAId() {
		return addMUAId;
	}


	public void setAddMUAId(int addMUAId) {
		this.addMUAId = addMUAId;
	}


	public LoginParam getLgParam() {
        return lgParam;
    }

    public void setLgParam(LoginParam lgParam) {
        this.lgParam = lgParam;
    }


	@Override
	public String toString() {
		return "AddGroupMgrRequest [UAId=" + UAId + ", gId=" + gId
				+ ", addMUAId=" + addMUAId + ", lgParam=" + lgParam + "]";
	}
    
    
    
}
