/*
 * Stand-in for the umeng social share SDK (com.umeng.socialize), which no registry serves: a share
 * service, not rebuilt. The platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
