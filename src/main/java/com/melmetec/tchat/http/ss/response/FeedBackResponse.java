package com.melmetec.tchat.http.ss.response;

/**
 * Reply to sent feedback.
 */
public class FeedBackResponse extends BaseResponse {
}
