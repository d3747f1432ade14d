package com.melmetec.tchat.http.ss.response;

import java.util.List;

/**
 * Reply to the hospital query: the hospitals of the province and city asked for.
 */
public class QueryHospitalsResponse extends BaseResponse {
	private List<HospitalInfo> data;

	public List<HospitalInfo> getData() {
		return data;
	}

	public static class HospitalInfo {
		private long hospitalid;
		private String hospitalName;

		public long getHospitalid() {
			return hospitalid;
		}

		public String getHospitalName() {
			return hospitalName;
		}
	}
}
