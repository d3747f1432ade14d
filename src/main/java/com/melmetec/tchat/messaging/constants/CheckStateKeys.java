/*
 * Holds the two string keys for a company id and its check state.
 */
package com.melmetec.tchat.messaging.constants;

public class CheckStateKeys {
	/** 企业ID **/
	public static final String COMPANY_ID = "companyID";
	public static final String CHECK_STATE = "checkState";
}
