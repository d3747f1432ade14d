package com.melmetec.tchat.http.ss.response;

/**
 * Reply to the phone check: success means the number is not registered yet.
 */
public class CheckPhoneResponse extends BaseResponse {
}
