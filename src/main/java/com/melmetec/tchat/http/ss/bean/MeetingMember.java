/*
 * A serializable holder for one meeting participant, whose accessors read or write their fields
 * with no checks or conversions.
 */
package com.melmetec.tchat.http.ss.bean;

import java.io.Serializable;

public class MeetingMember implements Serializable{
    private String callsid;
    /**
     * confid and sconfid are separate strings, each kept exactly as set.
     */
    private String confid;
    /**
     * The int fields are 0 until set, and the String fields are null.
     */
    private int id;
    /**
     * The join, refusal and status flags are stored as ints, not booleans, so callers compare them
     * against numeric values.
     */
    private int isjoin;//正在会议中
    private int memberid;//成员id
    private String nickname; //昵称
    private String phone;//电话
    private int refused;//拒绝
    private String sconfid;
    private int status;//状态

    public void setCallsid(String callsid) {
        this.callsid = callsid;
    }
    public String getCallsid() {
        return callsid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }
    public String getConfid() {
        return confid;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setIsjoin(int isjoin) {
        this.isjoin = isjoin;
    }
    public int getIsjoin() {
        return isjoin;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }
    public int getMemberid() {
        return memberid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNickname() {
        return nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public void setRefused(int refused) {
        this.refused = refused;
    }
    public int getRefused() {
        return refused;
    }

    public void setSconfid(String sconfid) {
        this.sconfid = sconfid;
    }
    public String getSconfid() {
        return sconfid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
}
