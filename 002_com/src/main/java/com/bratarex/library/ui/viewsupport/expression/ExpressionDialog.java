/*
 * Shows the expression panel in a centred dialog with no title bar, and passes the chosen
 * expression id on to the caller. The panel is built in onCreate, not in the constructor. It gets
 * an inner listener that first dismisses the dialog and then calls the caller's listener. That
 * listener is whichever one was last given through the constructor or the setter, so it can be
 * replaced before or after the dialog is shown.
 */
package com.bratarex.library.ui.viewsupport.expression;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.bratarex.library.R;

public class ExpressionDialog extends Dialog {

	private Context mContext;
	private OnExpressionItemSelectedListener mListener;
	private ExpressionPanelView mPanel;

	/**
	 * This relay is handed to the panel. Because dismiss runs before the caller is notified, the
	 * dialog is already closing when the caller reacts. If no caller listener is set, a tap only
	 * closes the dialog.
	 */
	private OnExpressionItemSelectedListener adapterListener = new OnExpressionItemSelectedListener() {
		@Override
		public void onItemSelected(int expressionId) {
			ExpressionDialog.this.dismiss();
			if (mListener != null) {
				mListener.onItemSelected(expressionId);
			}
		}
	};

	/**
	 * 窗口样式设置，并进行相关动效设置
	 */
	private void init() {
		// requestWindowFeature has to run before setContentView, which is why onCreate calls init
		// before it sets the panel as content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		w.setBackgroundDrawableResource(R.drawable.bg_pop_expression_dialog);
		w.setWindowAnimations(R.style.AnimationPopExressionPanelZoom);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ExpressionDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public ExpressionDialog(Context context, OnExpressionItemSelectedListener l) {
		this(context);
		this.mListener = l;
	}

	/**
	 * @param l
	 *            OnExpressionItemSelectedListener,监听列表项点击事件
	 */
	public void setExpressionItemSelectedListener(OnExpressionItemSelectedListener l) {
		this.mListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
		mPanel = new ExpressionPanelView(mContext, adapterListener);
		setContentView(mPanel.getView());
	}

	/**
	 * Expression item click listener
	 * 
	 * 
	 */
	public interface OnExpressionItemSelectedListener {
		/**
		 * @param expressionId
		 *            表情编号
		 */
		public void onItemSelected(int expressionId);
	}


}
