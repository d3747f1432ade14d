/*
 * Response bean whose data is a list of HealthReport entries, each holding a report id.
 */
package com.solrono.sdk.bean;

import java.util.List;

/**
 * 第三方用户的报告列表
 */
public class MemberReportByDateListResult extends BaseBean {

	private static final long serialVersionUID = 1L;
	public List<HealthReportMainResult.HealthReport> data;
}
