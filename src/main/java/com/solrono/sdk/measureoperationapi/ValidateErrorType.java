/*
 * Outcomes of checking user info: which required field is missing, or INFO_RIGHT.
 */
package com.solrono.sdk.measureoperationapi;

/**
 * 用户信息校验结果
 */
public enum ValidateErrorType {
	NULL_ID, NULL_NAME, NULL_AGE, NULL_HEIGHT, NULL_WEIGHT, NULL_SEX, NULL_THIRD_USER_ID, INFO_RIGHT
}
