package com.melmetec.tchat.http.ss.response;

/**
 * Reply to a friend request: its message tells whether the user was added at once ("再次添加好友成功") or has to accept.
 */
public class AddFriendForKXIDResponse extends BaseResponse {
}
