/*
 * Declares storage for health information entries: reading them all, saving a list with a start
 * and end time string, and reading by such a start and end pair.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.response.HealthInformationResponse;

import java.util.List;

public interface HealthInfoDao extends BaseDao {
	public List<HealthInformationResponse.HealthInforResponseData> getHealthInfos();

	public void saveHealthInfos(List<HealthInformationResponse.HealthInforResponseData> healthInfos,
			String startTime, String endTime);

	public List<HealthInformationResponse.HealthInforResponseData> getHealthInfosByRange(String startTime,
			String endTime);
}
