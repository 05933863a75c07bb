package renvevex.ccb.llbt.walletlibrary.utils;

import renvevex.ccb.llbt.walletlibrary.interfaces.WalletListener;

public class ListenerUtilWallet {
    private static ListenerUtilWallet listenerUtil;
    private WalletListener listener;

    /**
     * Unlike the other singletons there is no second null check inside the lock, so two threads
     * may each create an instance.
     */
    public static ListenerUtilWallet getInstance() {
        if (listenerUtil == null) {
            synchronized (ListenerUtilWallet.class) {
                listenerUtil = new ListenerUtilWallet();
            }
        }
        return listenerUtil;
    }

    /**
     * Holds one listener; each set call replaces the previous one.
     */
    public void setListener(WalletListener listener) {
        this.listener = listener;
    }

    public WalletListener getListener() {
        return listener;
    }

}
