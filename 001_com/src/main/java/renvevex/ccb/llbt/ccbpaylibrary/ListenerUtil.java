/*
 * Keeps two process-wide callbacks on one lazily created shared instance: a pay-result listener
 * and a search-change listener, each in its own field. The two setListener overloads are picked by
 * argument type, so passing a GovSearchChangeListener fills searlistener and leaves the pay
 * listener untouched.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import renvevex.ccb.llbt.ccbpaylibrary.linstener.GovPayResultLinstener;
import renvevex.ccb.llbt.ccbpaylibrary.linstener.GovSearchChangeListener;

public class ListenerUtil {
    private static volatile ListenerUtil listenerUtil;
    private GovPayResultLinstener listener;
    private GovSearchChangeListener searlistener;

    /**
     * The field is volatile and checked twice, so only one instance is ever created and other
     * threads see it fully built.
     */
    public static ListenerUtil getInstance() {
        if (listenerUtil == null) {
            synchronized (ListenerUtil.class) {
                if (listenerUtil == null) {
                    listenerUtil = new ListenerUtil();
                }
            }
        }
        return listenerUtil;
    }

    public void setListener(GovPayResultLinstener listener) {
        this.listener = listener;
    }

    public GovPayResultLinstener getListener() {
        return listener;
    }

    public void setListener(GovSearchChangeListener listener) {
        this.searlistener = listener;
    }

    public GovSearchChangeListener getSearchListener() {
        return searlistener;
    }

    /**
     * A null argument is ignored here, so an existing search listener is kept rather than cleared.
     */
    public void searchChangeResult(GovSearchChangeListener listener) {
        if (listener != null) {
            setListener(listener);
        }
    }
}
