package com.melmetec.tchat.http.ss.response;

/**
 * Reply to a profile change.
 */
public class ModifySelfInfoResponse extends BaseResponse {
}
