package com.melmetec.tchat.chat;

import android.util.SparseArray;

import com.melmetec.tchat.adapter.SwitchCompanyListDlgAdapter;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.init.InitCompanyInfoStateMachine;
import com.melmetec.tchats.UserSession;

/**
 * 当前公司（用户）信息的加载：下载公司群列表并登录IM。每个公司（用户）一个加载状态，由群列表下载
 * 的结果推进。
 */
public class CompanySwitchHelper {
	private static final String TAG = "CompanySwitchHelper";

	private static CompanySwitchHelper instance;

	private final SparseArray<InitCompanyInfoStateMachine> stateMachines = new SparseArray<InitCompanyInfoStateMachine>();

	public static synchronized CompanySwitchHelper getInstance() {
		if (instance == null) {
			instance = new CompanySwitchHelper();
		}
		return instance;
	}

	/** The load state of this company (user id). */
	public synchronized InitCompanyInfoStateMachine getStateMachine(int companyId) {
		InitCompanyInfoStateMachine machine = stateMachines.get(companyId);
		if (machine == null) {
			machine = new InitCompanyInfoStateMachine();
			stateMachines.put(companyId, machine);
		}
		return machine;
	}

	/** What the group list download reports to. */
	public InitCompanyInfoStateMachine getCompanyLoader(int companyId) {
		return getStateMachine(companyId);
	}

	/** Loads the current company's information: its group list, and the IM login when not bound. */
	public void startInit() {
		load(UserSession.getInstance().getCompanyId());
	}

	/** Loads the current company's information again, whatever its state. */
	public void refreshCompany() {
		getStateMachine(UserSession.getInstance().getCompanyId()).reset();
		startInit();
	}

	/** What the company list does when the user picks a company: it is loaded afresh. */
	public static SwitchCompanyListDlgAdapter.OnCompanyActionListener getDefaultListener() {
		return new SwitchCompanyListDlgAdapter.OnCompanyActionListener() {
			@Override
			public void onSwitch(int cpyId) {
				getInstance().getStateMachine(cpyId).reset();
				getInstance().load(cpyId);
			}

			@Override
			public void onJoin(int cpyId) {
				Logger.log(TAG, "onJoin companyId = " + cpyId);
			}

			@Override
			public void onRefuse(int cpyId) {
				Logger.log(TAG, "onRefuse companyId = " + cpyId);
			}
		};
	}

	private void load(int companyId) {
		getStateMachine(companyId).onLoadStart();
		Logger.log(TAG, "load companyId = " + companyId);
		if (CommunicationManager.getInstance().getSdkBindStatus() != 4) {
			CommunicationManager.getInstance().autoBind();
		}
		GroupMessageHandler.getInstance().downloadCompanyGroupList(companyId);
	}
}
