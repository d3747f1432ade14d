/*
 * Response bean carrying a report id; its nested HealthReport is also the item type of report
 * lists.
 */
package com.solrono.sdk.bean;

/**
 * 保存或查询报告的结果：data.id 为报告ID
 */
public class HealthReportMainResult extends BaseBean {

	private static final long serialVersionUID = 1L;
	public HealthReport data;

	public static class HealthReport {
		public String id;
	}
}
