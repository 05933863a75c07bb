package renvevex.ccb.llbt.walletlibrary.utils;

import android.content.Context;
import android.util.AttributeSet;

import renvevex.ccb.llbt.ccbpaylibrary.utils.DragFloatActionButton;

/**
 * The wallet page's draggable close button (same behaviour as the pay page's one).
 */
public class DragFloatActionButtonWallet extends DragFloatActionButton {

    public DragFloatActionButtonWallet(Context context) {
        super(context);
    }

    public DragFloatActionButtonWallet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButtonWallet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
