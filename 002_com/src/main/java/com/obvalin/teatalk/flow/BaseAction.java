/*
 * Links actions into a chain: results, errors and completion pass to the successor if one is set.
 * onCall turns any exception from call into an error, using its hash code as the code.
 */
package com.obvalin.teatalk.flow;

public abstract class BaseAction<I, O> implements IAction<I, O> {
	BaseAction nextAction;

	public void next(O out) {
		if (nextAction != null) {
			nextAction.onCall(out);
		}
	}

	public void error(int code, String errorMsg) {
		if (nextAction != null) {
			nextAction.error(code, errorMsg);
		}
	}

	public void complete() {
		if (nextAction != null) {
			nextAction.onLastComplete();
		}
	}

	void setNextAction(BaseAction action) {
		this.nextAction = action;
	}

	final void onCall(I i) {
		try {
			call(i);
		} catch (Exception e) {
			this.error(e.hashCode(), e.toString());
		}
	}

	public void onLastComplete() {
	}
}
