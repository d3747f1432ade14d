/*
 * Runnable that waits one second, then starts company initialization if the SDK bind status is not
 * 4 and the current uaId's state machine is still at its default state. Because it sleeps, running
 * it on the main thread would block that thread for a second.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.chat.CompanySwitchHelper;
import com.melmetec.tchat.management.init.InitCompanyInfoStateMachine;

class SdkBindCheckTask implements Runnable {
    final SsMainActivity activity;

    SdkBindCheckTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is printed and the check runs at once.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (4 != CommunicationManager.getInstance().getSdkBindStatus()) {
            int uaId = UserSession.getInstance().getCurrentUaId();
            // startInit is skipped once the state machine has left STATE_DEFAULT.
            if (CompanySwitchHelper.getInstance().getStateMachine(uaId).getProcessState() == InitCompanyInfoStateMachine.CompanyProcessState.STATE_DEFAULT) {
                CompanySwitchHelper.getInstance().startInit();
            }
        }
    }
}
