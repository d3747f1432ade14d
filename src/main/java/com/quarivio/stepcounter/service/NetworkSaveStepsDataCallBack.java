/*
 * Callback that is told why the step data should be saved now.
 */
package com.quarivio.stepcounter.service;

public interface NetworkSaveStepsDataCallBack 
{
	
	public void networkSaveStepsDataCallBack(SaveStepsDataTriggerCause triggerCause);

}
