package com.melmetec.tchat.pay;

import com.melmetec.tchats.BaseActivity;

/**
 * A screen that can pay the orders its page asks for. No payment service can be had in this
 * build: its stand-in answers every order as unpaid.
 */
public class PayOrderActivity extends BaseActivity {

	/** Pays the order; here the order stays unpaid and the user is told so. */
	public void pay(OrderInfo info) {
		onPayResult(info, false);
	}

	/** The payment's outcome. */
	protected void onPayResult(OrderInfo info, boolean paid) {
		toast(paid ? "支付成功" : "支付未完成");
	}

	/** A page's order number could not be had. */
	protected void createOutTradeNo() {
	}
}
