package com.galnolio.agent;

/**
 * The offline monitor that RiskAgent starts in offline mode: the agent's ServerTask (its offline state, as
 * devicecheck's OfflineState is), started by its reload.
 */
public class OfflineMonitor extends ServerTask {

	public static OfflineMonitor instance = new OfflineMonitor();

	public void start() {
		reload();
	}
}
