/*
 * Carries a list of pop-up share entries in popinfo. Each entry holds display and share URLs with
 * their parameters, several timing values, an effective flag and an id. The outer class only
 * stores and returns the list, through accessors named shareInfos while the field keeps the name
 * popinfo. ShareInfo is a plain holder with a no-argument constructor and one that sets every
 * field.
 */
package com.melmetec.tchat.http.ss.response;

import java.util.List;

public class PopInfoResponse extends BaseResponse
{

	/**
	 * getShareInfos returns this list as is, so it is null if never set, and every caller shares
	 * the same list instance.
	 */
	private List<ShareInfo> popinfo; // 分享信息列表

	public static class ShareInfo
	{
		private String show_url; // 广告图片URL

		private String share_url; // 分享的连接

		private long intervals; // 弹出频度

		private int effective; // 是否生效

		private String show_param;

		private String share_param;

		private int poptimes;

		private long updatetime;

		private long djtime;

		private long id; // 用来标识此条广告

		private String target;

		private String desc;

		/**
		 * The no-argument form leaves every field at its Java default: null for strings and zero
		 * for numbers.
		 */
		public ShareInfo()
		{
			super();
		}

		/**
		 * Arguments follow the order in which the fields are declared. intervals, updatetime,
		 * djtime and id are all long, and the last three sit next to each other, so swapping two
		 * of them still compiles without error.
		 */
		public ShareInfo(String show_url, String share_url, long intervals, int effective,
				String show_param, String share_param, int poptimes, long updatetime, long djtime,
				long id, String target, String desc)
		{
			this.show_url = show_url;
			this.share_url = share_url;
			this.intervals = intervals;
			this.effective = effective;
			this.show_param = show_param;
			this.share_param = share_param;
			this.poptimes = poptimes;
			this.updatetime = updatetime;
			this.djtime = djtime;
			this.id = id;
			this.target = target;
			this.desc = desc;
		}

		public String getShow_url()
		{
			return show_url;
		}

		public void setShow_url(String show_url)
		{
			this.show_url = show_url;
		}

		public String getShare_url()
		{
			return share_url;
		}

		public void setShare_url(String share_url)
		{
			this.share_url = share_url;
		}

		public long getIntervals()
		{
			return intervals;
		}

		public void setIntervals(long intervals)
		{
			this.intervals = intervals;
		}

		public int getEffective()
		{
			return effective;
		}

		public void setEffective(int effective)
		{
			this.effective = effective;
		}

		public String getShow_param()
		{
			return show_param;
		}

		public void setShow_param(String show_param)
		{
			this.show_param = show_param;
		}

		public String getShare_param()
		{
			return share_param;
		}

		public void setShare_param(String share_param)
		{
			this.share_param = share_param;
		}

		public int getPoptimes()
		{
			return poptimes;
		}

		public void setPoptimes(int poptimes)
		{
			this.poptimes = poptimes;
		}

		public long getUpdatetime()
		{
			return updatetime;
		}

		public void setUpdatetime(long updatetime)
		{
			this.updatetime = updatetime;
		}

		public long getDjtime()
		{
			return djtime;
		}

		public void setDjtime(long djtime)
		{
			this.djtime = djtime;
		}

		public long getId()
		{
			return id;
		}

		public void setId(long id)
		{
			this.id = id;
		}

		public String getTarget()
		{
			return target;
		}

		public void setTarget(String target)
		{
			this.target = target;
		}

		public String getDesc()
		{
			return desc;
		}

		public void setDesc(String desc)
		{
			this.desc = desc;
		}
	}

	public List<ShareInfo> getShareInfos()
	{
		return popinfo;
	}

	public void setShareInfos(List<ShareInfo> popinfo)
	{
		this.popinfo = popinfo;
	}
}
