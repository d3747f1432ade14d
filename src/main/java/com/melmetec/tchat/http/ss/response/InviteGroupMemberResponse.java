package com.melmetec.tchat.http.ss.response;

/**
 * Reply to adding members to a group.
 */
public class InviteGroupMemberResponse extends BaseResponse {
}
