package com.melmetec.tchats.ss.web.bean;

import com.google.gson.Gson;

/**
 * The JSON parameter of a page's action, read into its bean on first use.
 */
public class ParamBean<T> {
	private final String parameter;

	private T actionBean;

	public ParamBean(String parameter) {
		this.parameter = parameter;
	}

	@SuppressWarnings("unchecked")
	public T getActionBean(Class<?> clsObject) {
		if (actionBean == null) {
			actionBean = (T) new Gson().fromJson(parameter, clsObject);
		}
		return actionBean;
	}
}
