/*
 * Holds a server reply whose payload arrives as a JSON string in data and is turned into a list of
 * meeting entries on demand. getData parses the string again on each call, so every call returns
 * new objects and changes made to them never reach data. getStringData hands back the raw text
 * unchanged. Each entry keeps its members as MemberInfo objects, which getMemberJson turns back
 * into JSON text.
 */
package com.melmetec.tchat.http.ss.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melmetec.tchat.util.WiJsonTools;

import java.io.Serializable;
import java.util.List;

public class MyMeetingResponse extends BaseResponse
{
    /**
     * Raw JSON array text, kept as a string and parsed only inside getData.
     */
    private String data;

    public List<MeetingResponseData> getData()
    {
        // Parsed on every call, so a caller that needs the list more than once should keep the
        // result.
        return WiJsonTools.jsonToList(data, MeetingResponseData.class);
    }

    public String getStringData()
    {
        return data;
    }

    /**
     * One meeting entry: the string fields start empty and group_id starts at -1, so an entry
     * built without setting them holds these values instead of null or 0.
     */
    public static class MeetingResponseData implements Serializable
    {
        private String confid = "";

        private long conftime;

        private String creatorName = "";

        private int creatorid;

        private List<MemberInfo> memList;

        private String status = "";

        private String topic = "";

        private String memberName;

        private String lastMessage;

        /**
         * Starts at -1, not 0, and keeps that value until setGroup_id assigns one.
         */
        private long group_id = -1;

        private String formatedTime;

        private boolean isUnRead;

        public String getFormatedTime()
        {
            return formatedTime;
        }

        public void setFormatedTime(String formatedTime)
        {
            this.formatedTime = formatedTime;
        }

        public String getMemberName()
        {
            return memberName;
        }

        public void setMemberName(String memberName)
        {
            this.memberName = memberName;
        }

        public String getLastMessage()
        {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage)
        {
            this.lastMessage = lastMessage;
        }

        public boolean isUnRead()
        {
            return isUnRead;
        }

        public void setUnRead(boolean isUnRead)
        {
            this.isUnRead = isUnRead;
        }

        public String getConfid()
        {
            return confid;
        }

        public void setConfid(String confid)
        {
            this.confid = confid;
        }

        public long getConftime()
        {
            return conftime;
        }

        public void setConftime(long conftime)
        {
            this.conftime = conftime;
        }

        public String getCreatorName()
        {
            return creatorName;
        }

        public void setCreatorName(String creatorName)
        {
            this.creatorName = creatorName;
        }

        public int getCreatorid()
        {
            return creatorid;
        }

        public void setCreatorid(int creatorid)
        {
            this.creatorid = creatorid;
        }

        public List<MemberInfo> getMemList()
        {
            return memList;
        }

        public void setMemList(List<MemberInfo> memList)
        {
            this.memList = memList;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        /**
         * A new Gson is built on each call to serialize memList; a null memList gives the text
         * null, and an empty one gives [].
         */
        public String getMemberJson()
        {
            return new Gson().toJson(memList);
        }

        /**
         * Both a null and an empty topic come back as an empty string, so callers need no null
         * check even though setTopic accepts null.
         */
        public String getTopic()
        {
            return TextUtils.isEmpty(topic) ? "" : topic;
        }

        public void setTopic(String topic)
        {
            this.topic = topic;
        }

        public long getGroup_id()
        {
            return group_id;
        }

        public void setGroup_id(long group_id)
        {
            this.group_id = group_id;
        }

    }

    /**
     * Member record whose public fields are read directly, without accessors; toString shows all
     * three.
     */
    public static class MemberInfo implements Serializable
    {
        public int memberid;

        public String name;

        public String phone;

        public String toString()
        {
            return "MemberInfo [memberid=" + memberid + ", name=" + name + ", phone=" + phone + "]";
        }
    }
}
