package com.melmetec.tchat.http.ss.tools;

import com.google.gson.Gson;

/** The one Gson the replies are read with. */
public class GsonHelp {
	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}
}
