package com.melmetec.tchats.ss.web2;

/**
 * The measuring user that the page hands over in initUserInfo (JSON, read with Gson): the app's user
 * id, name, id and the body values the measuring SDK needs.
 */
public class XYUser {
	private String user;
	private String mName;
	private String mID;
	private int mSex;
	private int mAge;
	private int mHeight;
	private int mWeight;

	public String getUser() {
		return user;
	}

	public String getmName() {
		return mName;
	}

	public String getmID() {
		return mID;
	}

	public int getmSex() {
		return mSex;
	}

	public int getmAge() {
		return mAge;
	}

	public int getmHeight() {
		return mHeight;
	}

	public int getmWeight() {
		return mWeight;
	}
}
