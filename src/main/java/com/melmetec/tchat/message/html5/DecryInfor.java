package com.melmetec.tchat.message.html5;

public class DecryInfor implements java.io.Serializable {
}
