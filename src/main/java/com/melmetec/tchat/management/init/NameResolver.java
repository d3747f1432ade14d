package com.melmetec.tchat.management.init;

/** The short form of a person's name that round avatars without a picture show: its last two characters. */
public class NameResolver {
	private static NameResolver instance;

	public static synchronized NameResolver getInstance() {
		if (instance == null) {
			instance = new NameResolver();
		}
		return instance;
	}

	public String getNickName(String name) {
		if (name == null) {
			return "";
		}
		String trimmed = name.trim();
		return trimmed.length() <= 2 ? trimmed : trimmed.substring(trimmed.length() - 2);
	}
}
