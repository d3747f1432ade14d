/*
 * Plain binder returned by StepService.onBind; it ignores the service passed in.
 */
package com.quarivio.stepcounter.service;

import android.os.Binder;

public final class StepServiceBinder extends Binder {

	public StepServiceBinder(StepService stepService) {
		super();
	}

}
