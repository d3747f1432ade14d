package com.melmetec.tchat.database;

import com.google.gson.reflect.TypeToken;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;

import java.util.List;

// Gson type token for a list of meeting members.
class MemberInfoListType extends TypeToken<List<MyMeetingResponse.MemberInfo>> {
    /**
     * Kept as a reference only; Gson reads the list type from the type argument.
     */
    final MeetingDbHelper helper;

    MemberInfoListType(MeetingDbHelper helper) {
        this.helper = helper;
    }
}
