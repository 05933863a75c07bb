/*
 * Batches items into lists of count. With count 3, items a, b, c, d emit [a, b, c], then [d] when
 * upstream completes, then completion.
 */
package com.obvalin.teatalk.flow;

import java.util.ArrayList;
import java.util.List;

public class ToListAction<I> extends BaseAction<I, List<I>> {

	private int count;
	private List<I> list = new ArrayList<I>();

	public ToListAction(int count){
		this.count = count;
	}

	@Override
	public void call(I i) {
		list.add(i);
		if (list.size() == count){
			next(new ArrayList<I>(list));
			list.clear();
		}
	}

	@Override
	public void onLastComplete() {
		if (!list.isEmpty()){
			next(list);
		}
		complete();
	}
}
