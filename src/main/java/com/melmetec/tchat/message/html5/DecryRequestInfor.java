package com.melmetec.tchat.message.html5;

public class DecryRequestInfor implements java.io.Serializable {
}
