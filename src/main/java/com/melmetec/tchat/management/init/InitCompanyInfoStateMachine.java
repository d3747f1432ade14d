package com.melmetec.tchat.management.init;

/**
 * Where loading a company's information stands for one user: not started, loading, loaded, the
 * company no longer exists, or the load failed (with the server's code).
 */
public class InitCompanyInfoStateMachine {

	public enum CompanyProcessState {
		STATE_DEFAULT, STATE_LOADING, STATE_LOADED, STATE_NOT_EXIST, STATE_FAILED
	}

	private CompanyProcessState processState = CompanyProcessState.STATE_DEFAULT;
	private String lastErrorCode;

	public synchronized CompanyProcessState getProcessState() {
		return processState;
	}

	public synchronized void onLoadStart() {
		processState = CompanyProcessState.STATE_LOADING;
	}

	public synchronized void onLoadSuccess() {
		processState = CompanyProcessState.STATE_LOADED;
		lastErrorCode = null;
	}

	public synchronized void onCompanyNotExist() {
		processState = CompanyProcessState.STATE_NOT_EXIST;
	}

	/** where: the step that failed, for the log. */
	public synchronized void onLoadFailed(String errorCode, String where) {
		processState = CompanyProcessState.STATE_FAILED;
		lastErrorCode = errorCode;
	}

	public synchronized String getLastErrorCode() {
		return lastErrorCode;
	}

	/** Back to not started, e.g. when the user switches company. */
	public synchronized void reset() {
		processState = CompanyProcessState.STATE_DEFAULT;
		lastErrorCode = null;
	}
}
