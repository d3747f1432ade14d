/*
 * Reasons passed to NetworkSaveStepsDataCallBack, one for each broadcast or timer source.
 */
package com.quarivio.stepcounter.service;

public enum SaveStepsDataTriggerCause
{
	OPEN_NETWORK,
	ACTION_SCREEN_OFF,
	ACTION_USER_PRESENT,
	ACTION_HOME_Key,
	ACTION_SHUTDOWN,
	TIME_OVER_30MINUTE;
	
}
