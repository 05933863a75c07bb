package com.obvalin.teatalk.flow;

import com.obvalin.teatalkavsdk.CakeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * easy map-reduce, an easy way using asynchronous method<br>
 * e.g. <br>
 * 
 * <pre>
 *
 *   Flow.prepare(Interface.class)
 *   		.register(apiInstance, CallbackParameterClass.class)
 *   		.next(new BaseAction<Value,New>(){
 *   			@Override
 *   			void call(Value param){
 *   				...
 *   				next(newValue)
 *   				or complete()
 *   				or error(0, "error") if occur error
 *   			}
 *   		});
 *   		.next(...).next(...)... //Link commands
 *   		.input(input) //input start value
 *   		.start(new Callbcak{...}) //start flow to do work
 * </pre>
 * 
 */
public class Flow<I, O> {
	Flow next;
	BaseAction<I, O> action;
	Flow last;

	private Flow() {
		// do nothing
	}

	/**
	 * create Action chain
	 * 
	 * @param action
	 * @param last
	 */
	Flow(BaseAction<I, O> action, Flow last) {
		this.action = action;
		this.last = last;
	}

	/**
	 * create a Flow
	 * 
	 * @param baseAction
	 */
	public static <I,O> Flow<I,O> create(BaseAction<I, O> baseAction) {
		return new Flow<I,O>(baseAction, null);
	}

	/**
	 * Flow which can accept outer parameter
	 * 
	 * @return
	 */
	public static <I> Flow<Void, I> input(final I... source) {
		// Emits each value in order, then completes. With no values, only complete runs.
		return create(new BaseAction<Void, I>() {
			@Override
			public void call(Void i) {
				for (I in : source) {
					next(in);
				}
				this.complete();
			}
		});
	}

	public static <I> Flow<Void, I> inputs(final Collection<I> source) {
		return create(new BaseAction<Void, I>() {
			@Override
			public void call(Void i) {
				for (I in : source) {
					next(in);
				}
				this.complete();
			}
		});
	}

	/**
	 * add action
	 * 
	 * @param nextAction
	 * @param <N>
	 * @return
	 */
	public <N> Flow<O, N> next(BaseAction<O, N> nextAction) {
		return nextFlow(new Flow<O, N>(nextAction, this));
	}

	/**
	 * combine Flow
	 * 
	 * @param nextFlow
	 * @param <N>
	 * @return
	 */
	public <N> Flow<?, N> next(Flow<?, N> nextFlow) {
		// Links the head of the other flow after this one and returns its tail, so further next
		// calls extend the combined chain.
		Flow head = nextFlow;
		while (head.last != null) {
			head = head.last;
		}
		this.nextFlow(head);
		return nextFlow;
	}

	/**
	 * link Flow
	 * 
	 * @param nextFlow
	 * @param <N>
	 * @return
	 */
	private <N> Flow<O, N> nextFlow(Flow<O, N> nextFlow) {
		// An action has only one successor, so linking again replaces the earlier one.
		this.action.setNextAction(nextFlow.action);
		nextFlow.last = this;
		this.next = nextFlow;
		return nextFlow;
	}

	/**
	 * start flow
	 * 
	 * @param back
	 */
	public void start(CakeCallback.ICallBack<O> back) {
		// Appends a ResultAction after this flow, so start belongs on the tail. Calling it again
		// replaces the previous callback link.
		next(new ResultAction<O>(back));
		onCall();
	}

	private void onCall() {
		// Walks the last links to the head and runs its action with null input. The head must
		// therefore ignore its input, as input, inputs and prepare do.
		if (last != null) {
			last.onCall();
		} else {
			action.onCall(null);
		}
	}

	/**
	 * get first flow
	 * 
	 * @param inputClass
	 * @param <K>
	 * @return
	 */
	private <K> Flow<K, ?> getHead(Class<K> inputClass) {
		// inputClass only fixes the generic type and is not used at runtime.
		Flow last = this;
		while (last.last != null) {
			last = last.last;
		}
		return last;
	}

	/**
	 * start a Head without input parameter
	 * 
	 * @param inputClass
	 * @param <K>
	 * @return
	 */
	public <K> Biscuit<K, O> compact(Class<K> inputClass) {
		return new Biscuit<K, O>(getHead(inputClass), this);
	}

	/**
	 * create a Flow only for callback action which supply a Callback Interface
	 * to process
	 * 
	 * @param resultClass
	 *            CallBackAction return object class
	 * @param <O>
	 *            return value class
	 * @return
	 */
	public static <O> Flow<Void, O> prepare(final Class<O> resultClass) {
		return create(new BaseAction<Void, O>() {
			@Override
			public void call(Void i) {
				// java.lang.reflect.Proxy can only implement interfaces. Any other class ends the
				// flow with error -1.
				if (resultClass.isInterface()) {
					next((O) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { resultClass },
							new CallBackProxy()));
				} else {
					error(-1, resultClass.getName() + " is not interface");
				}

			}
		});

	}

	/**
	 * register a Callback class to listen the callback return
	 * 
	 * @param instance
	 *            a Callback class
	 * @param returnClass
	 *            the return value class of Callback
	 * @param <N>
	 * @return
	 */
	public <N> Flow<O, N> register(final Object instance, final Class<N> returnClass) {

		return next(new BaseAction<O, N>() {

			@Override
			public void call(O i) {
				// Expects the proxy made by prepare. Each public one-argument method of instance
				// that takes the proxy's interface is wired to this action and invoked with the
				// proxy, so the callback result arrives here.
				if (Proxy.isProxyClass(i.getClass())) {
					for (Method method : instance.getClass().getMethods()) {
						Class<?>[] paramCls = method.getParameterTypes();
						if (paramCls.length != 1) {
							continue;
						}
						if (i.getClass().getInterfaces()[0].equals(paramCls[0])) {
							((CallBackProxy) Proxy.getInvocationHandler(i)).setAction(this);
							((CallBackProxy) Proxy.getInvocationHandler(i)).setArgClass(returnClass);
							try {
								method.setAccessible(true);
								method.invoke(instance, i);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								this.error(-1, e.toString());
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								this.error(-1, e.toString());
							}
						}
					}
				} else {
					this.error(-1, i.getClass().getName() + " is not proxy");
				}
			}
		});
	}

	/**
	 * Wraps a built chain from head to tail as one action, so it can be placed inside another
	 * flow.
	 */
	public static class Biscuit<K, O> extends Flow<K, O> {

		Flow<K, ?> head;
		Flow<?, O> tail;

		Biscuit(Flow<K, ?> head, Flow<?, O> tail) {
			this.head = head;
			this.tail = tail;
			action = new BaseAction<K, O>() {

				@Override
				public void call(K i) {
					// Each call links a fresh ResultAction to the tail, replacing the previous
					// one, and then feeds the input to the head.
					tail.next(new ResultAction<O>(new CakeCallback.ICallBack<O>() {
						@Override
						public void onSuccess(O result) {
							Biscuit.this.action.next(result);
						}

						@Override
						public void onError(int reason, String msg) {
							Biscuit.this.action.error(reason, msg);
						}
					}));
					head.action.onCall(i);
				}
			};
		}

		@Override
		public void start(CakeCallback.ICallBack<O> back) {
			tail.next(new ResultAction<O>(back));
			tail.onCall();
		}

		public void start(CakeCallback.ICallBack<O> back, K... params) {
			Flow.input(params).next(this.action).start(back);
		}

		public void start(CakeCallback.ICallBack<O> back, Collection<K> params) {
			Flow.inputs(params).next(this.action).start(back);
		}
	}

	static class CallBackProxy implements InvocationHandler {

		BaseAction action;
		Class argClass;

		void setAction(BaseAction action) {
			this.action = action;
		}

		void setArgClass(Class cls) {
			this.argClass = cls;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Calls made before register sets an action are ignored and return null.
			if (action != null) {
				if (argClass.equals(Void.class)) {
					// A Void result carries nothing: only a call without arguments is a success,
					// one with arguments (e.g. onError(code, msg)) is a failure.
					if (args == null || args.length == 0) {
						action.next(null);
					} else {
						action.error(-1, method.getName());
					}
				} else {

					// Only an argument whose runtime class is exactly argClass is forwarded.
					// Subclasses do not match.
					if (args != null && args.length > 0) {
						for (Object o : args) {
							if (o != null && argClass.equals(o.getClass())) {
								action.next(o);
								return null;
							}
						}
					}

					action.error(-1, "no parameter is type of " + argClass.getName());
				}

			}
			return null;
		}
	}
}
