package com.melmetec.tchat.message.html5;

public class EncryInfor implements java.io.Serializable {
}
