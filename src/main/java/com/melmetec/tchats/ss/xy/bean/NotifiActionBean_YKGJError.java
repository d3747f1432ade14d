/*
 * Notification action bean whose sure-do value is its from_index field, through an override of
 * getSureDo.
 */
package com.melmetec.tchats.ss.xy.bean;

public class NotifiActionBean_YKGJError extends NotifiActionBean {
	/**
	 * 特殊标记
	 */
	private String from_index;

	public String getFrom_index() {
		return from_index;
	}

	public void setFrom_index(String from_index) {
		this.from_index = from_index;
	}

	@Override
	public String getSureDo() {
		return getFrom_index();
	}
}
