/*
 * Builds mstplib FilePolicy objects for uploading head images, chat-image thumbnails and source
 * files. Each one takes its encrypt flag from the shared static defaultEncryModel. Its image
 * policy is either a JSON array holding one ImgPolicy preset, or null when no thumbnail is wanted.
 * The instance fields encrypt and imagePolicy are not read by the factory methods.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.mstplib.FilePolicy;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

public class LocalFilePolicy {
	private boolean encrypt;		//是否需要加密
	private String imagePolicy; 	// 上传图片的策略，ImgPolicy列表的JsonArray格式字符串

	/**
	 * Read by all three factory methods, so changing it changes encryption for every policy they
	 * build.
	 */
	private static boolean defaultEncryModel = false;

	/**
	 * 头像的文件上传策略
	 * @return
	 */
	public static FilePolicy getDefaultHeadImgFilePolicy(){
		FilePolicy fp = new FilePolicy();
		fp.setEncrypt(defaultEncryModel);

		List<ImgPolicy> listImgPolicy = new ArrayList<ImgPolicy>();
		listImgPolicy.add(ImgPolicy.getDefautHeadImgPolicy());

		// A one-element list is serialized so the string is a JSON array, the form the imagePolicy
		// comment describes.
		String strJson = WiJsonTools.bean2Json(listImgPolicy);
		fp.setImagePolicy(strJson);

		return fp;
	}

	/**
	 * 聊天图片传输扩展，用于生成缩略图
	 * @return
	 */
	public static FilePolicy getDefaultChatImgThumbFilePolicy(){
		FilePolicy fp = new FilePolicy();
		fp.setEncrypt(defaultEncryModel);

		List<ImgPolicy> listImgPolicy = new ArrayList<ImgPolicy>();
		listImgPolicy.add(ImgPolicy.getDefaultChatThumbImgPolicy());

		String strJson = WiJsonTools.bean2Json(listImgPolicy);
        Logger.info("ImgPolicy", "image polocy strJson = " + strJson);
		fp.setImagePolicy(strJson);
		return fp;
	}


	 public static FilePolicy getDefaultSrcFilePolicy(){
		 FilePolicy fp = new FilePolicy();
		 fp.setEncrypt(defaultEncryModel);
		 fp.setImagePolicy(null);  // image policy 为空，表示不生成缩略图
		 
		 return fp;
	 }

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public String getImagePolicy() {
		return imagePolicy;
	}

	public void setImagePolicy(String imagePolicy) {
		this.imagePolicy = imagePolicy;
	}

	@Override
	public String toString() {
		return "FilePolicy [encrypt=" + encrypt + ", imagePolicy="
				+ imagePolicy + "]";
	}
	
	
}
