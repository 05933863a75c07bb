package com.obvalin.teatalk.flow;

/**
 * Concrete actions supply call. BaseAction provides next, error and complete.
 */
public interface IAction<I, O> {
	/**
	 * start call
	 * 
	 * @param i
	 */
	void call(I i);

	/**
	 * call next action
	 * 
	 * @param out
	 */
	void next(O out);

	/**
	 * call next error
	 * 
	 * @param code
	 * @param errorMsg
	 */
	void error(int code, String errorMsg);

	/**
	 * complete call
	 */
	void complete();
}
