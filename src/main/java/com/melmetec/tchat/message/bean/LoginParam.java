package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.http.ss.response.LoginResponse;

/** The session parameters a request carries: the ones login gave (LoginResponse's). */
public class LoginParam extends LoginResponse.LoginParam {
}
