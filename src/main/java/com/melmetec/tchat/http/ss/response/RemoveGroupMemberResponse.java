package com.melmetec.tchat.http.ss.response;

/**
 * Reply to removing a member from a group.
 */
public class RemoveGroupMemberResponse extends BaseResponse {
}
