/*
 * Builds a create-group request from a company id, group type, name, optional ExtInfor and a list
 * of GCUInfor entries that group user ids by company. The sender's UAId and login parameters come
 * from DensityUtil. After the caller has a numeric group id and an mstp group id,
 * generateGroupInfor turns the request into a local GroupInfor, copying part of the ExtInfor and
 * counting members. ExtInfor can also produce a reduced QueryGroupResult.ExtInfor, its own JSON,
 * and a day stamp of its start time.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.message.bean.RepetiInfo;
import com.melmetec.tchat.message.bean.Summary;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupRequest extends WiMessage {

    private long UAId;
    
    private int cpyId;
    
    private int gType;
    
    private String gName;
    
    private ExtInfor extInfo;
    
    private ArrayList<GCUInfor> gCUList;
    
    private LoginParam lgParam;

    /**
     * extInfo and gCUList are kept by reference and may be null; generateGroupInfor tolerates
     * both.
     */
    public CreateGroupRequest(int cpyId, int gType, String gName,
            ExtInfor extInfo, ArrayList<GCUInfor> gCUList) {
        super(1793);
        
        this.UAId = DensityUtil.getUAId();
        this.lgParam = DensityUtil.getLoginParam();
        this.cpyId = cpyId;
        this.gType = gType;
        this.gName = gName;
        this.extInfo = extInfo;
        this.gCUList = gCUList;
    }
    
    
    
    /**
     * Copies name and type, sets the given ids, and fixes gMsgType at 0; the member count is
     * computed below.
     */
    public GroupInfor generateGroupInfor(int groupId,String mstpGroupId) {
        GroupInfor g = new GroupInfor();
        g.setgId(groupId);
        g.setgName(gName);
        g.setgType(gType);
        g.setMstpGId(mstpGroupId);
        g.setgMsgType(0);
        
        
        // Only startTime, duration, site and convenerId are copied; issue, convenerName,
        // repetiInfo and summary are left out. Status is always set to 2, and the convenerId cast
        // narrows the long to int.
        if (extInfo != null) {
        	GroupInfor.ExtInfo ext=new GroupInfor.ExtInfo();
        	ext.setStartTime(extInfo.getStartTime());
        	ext.setDuration(extInfo.getDuration());
        	ext.setSite(extInfo.getSite());
        	ext.setConvenerId((int) extInfo.getConvenerId());
        	ext.setStatus(2);
        	g.setExtInfo(ext);
		}

        // 算上自己
        int size = 0;
        // Adds up the UAIdList sizes, skipping null entries and null lists, and then adds one. For
        // example, lists of 3 and 2 ids give 6, and an empty gCUList gives 1. Because the +1 sits
        // inside the null check, a null gCUList gives 0. Ids repeated across entries are counted
        // each time.
        if (gCUList != null) {
            for (GCUInfor gcuInfor : gCUList) {
                if (gcuInfor != null) {
                    ArrayList<Long> uaIdList = gcuInfor.getUAIdList();
                    if(uaIdList != null){
                        size += uaIdList.size();
                    }
                }
            }
            size = size + 1;
        }
       
        g.setgUserNum(size);
        return g;
    }
    
    public long getUAId() {
        return UAId;
    }

    public void setUAId(long uAId) {
        UAId = uAId;
    }

    public int getCpyId() {
        return cpyId;
    }

    public void setCpyId(int cpyId) {
        this.cpyId = cpyId;
    }

    public int getgType() {
        return gType;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public ExtInfor getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfor extInfo) {
        this.extInfo = extInfo;
    }

    public ArrayList<GCUInfor> getgCUList() {
        return gCUList;
    }

    public void setgCUList(ArrayList<GCUInfor> gCUList) {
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
        return "CreateGroupRequest [UAId=" + UAId + ", cpyId=" + cpyId
                + ", gType=" + gType + ", gName=" + gName + ", extInfo="
                + extInfo + ", gCUList=" + gCUList + ", lgParam=" + lgParam
                + "]";
    }



    /**
     * One company id paired with the account ids of the users from that company.
     */
    public static class GCUInfor {
        private int cpyId;
        private ArrayList<Long> UAIdList;
        
        public int getCpyId() {
            return cpyId;
        }
        public void setCpyId(int cpyId) {
            this.cpyId = cpyId;
        }
        
        public ArrayList<Long> getUAIdList() {
            return UAIdList;
        }
        /**
         * The overload is chosen by the argument's static type: an ArrayList argument lands here
         * and is stored as is, null included.
         */
        public void setUAIdList(ArrayList<Long> uAIdList) {
            UAIdList = uAIdList;
        }
        /**
         * A List that is not statically an ArrayList lands here. A non-empty list is copied into a
         * new ArrayList, while null or an empty list leaves the previous value untouched.
         */
        public void setUAIdList(List<Long> uAIdList) {
            if (uAIdList != null && uAIdList.size() > 0) {

                UAIdList = new ArrayList<Long>();
                for (int i = 0; i < uAIdList.size(); i++) {
                    UAIdList.add(uAIdList.get(i));
                }
            }
        }


        @Override
        public String toString() {
            return "GCUInfor [cpyId=" + cpyId + ", UAIdList=" + UAIdList + "]";
        }
     
        
    }

    /**
     * Optional extra information for the group: start time, duration, site, issue, convener,
     * repetition info and summary.
     */
    public static class ExtInfor {
        private long startTime;
        private int duration;
        private String site;
        private String issue;
        private long convenerId;
        private RepetiInfo repetiInfo;
        private String convenerName;
        private Summary summary;
        
        /**
         * Returns a new QueryGroupResult.ExtInfor filled with only convenerId, convenerName and
         * issue.
         */
        public QueryGroupResult.ExtInfor getDetailExtInfo(){
            QueryGroupResult.ExtInfor ext = new QueryGroupResult.ExtInfor();
            ext.setConvenerId(convenerId);
            ext.setConvenerName(convenerName);
            ext.setIssue(issue);
            return ext;
        }
        
        public long getStartTime() {
            return startTime;
        }
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
        public int getDuration() {
            return duration;
        }
        public void setDuration(int duration) {
            this.duration = duration;
        }
        public String getSite() {
            return site;
        }
        public void setSite(String site) {
            this.site = site;
        }
        public String getIssue() {
            return issue;
        }
        public void setIssue(String issue) {
            this.issue = issue;
        }
        public long getConvenerId() {
            return convenerId;
        }
        public void setConvenerId(long convenerId) {
            this.convenerId = convenerId;
        }
        public String getConvenerName() {
            return convenerName;
        }
        public void setConvenerName(String convenerName) {
            this.convenerName = convenerName;
        }
        public RepetiInfo getRepetiInfo() {
            return repetiInfo;
        }
        public void setRepetiInfo(RepetiInfo repetiInfo) {
            this.repetiInfo = repetiInfo;
        }
        
        public Summary getSummary() {
            return summary;
        }
        public void setSummary(Summary summary) {
            this.summary = summary;
        }

        @Override
        public String toString() {
            // summary is not included in this text.
            return "ExtInfor [startTime=" + startTime + ", duration="
                    + duration + ", site=" + site + ", convenerId="
                    + convenerId + ", convenerName=" + convenerName + ", issue=" + issue+", repetiInfo="+repetiInfo+"]";
        }

        public String toJson(){
            // Serializes every field of this bean, summary included, through WiJsonTools.
            return WiJsonTools.bean2Json(this);
        }
        public long getMeetingDayStamp() {
            // Delegates to DateUtils.getDayStamp with startTime; the unit of startTime is whatever
            // that method expects.
            return DateUtils.getDayStamp(getStartTime());
        }

    }
}
