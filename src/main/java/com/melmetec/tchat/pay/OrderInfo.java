package com.melmetec.tchat.pay;

import java.io.Serializable;

/**
 * An order a web page asks to pay, as the page's JSON gives it.
 */
public class OrderInfo implements Serializable {

	private String outTradeNo;
	private String subject;
	private String totalFee;
}
