package com.melmetec.tchat.im;

/**
 * 一批消息的所属者（会话），消息在它那里标为已读
 */
interface MessageOwner {
}
