package com.solrono.sdk.bean;

/**
 * serviceKey 检测结果：data.status 为 true 表示 key 有效
 */
public class InitBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public InitData data;

	public class InitData {
		public boolean status;
	}
}
