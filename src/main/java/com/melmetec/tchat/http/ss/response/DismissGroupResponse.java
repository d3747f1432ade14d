package com.melmetec.tchat.http.ss.response;

/**
 * Reply to dismissing a group.
 */
public class DismissGroupResponse extends BaseResponse {
}
