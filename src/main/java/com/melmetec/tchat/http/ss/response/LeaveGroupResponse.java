package com.melmetec.tchat.http.ss.response;

/**
 * Reply to leaving a group.
 */
public class LeaveGroupResponse extends BaseResponse {
}
