package renvevex.ccb.llbt.walletlibrary.utils;

import renvevex.ccb.llbt.walletlibrary.interfaces.WalletListener;

public class ListenerUtilWallet {
    private static volatile ListenerUtilWallet listenerUtil;
    private WalletListener listener;

    /**
     * Like the other singletons there is a second null check inside the lock, so only one
     * instance is created.
     */
    public static ListenerUtilWallet getInstance() {
        if (listenerUtil == null) {
            synchronized (ListenerUtilWallet.class) {
                if (listenerUtil == null) {
                    listenerUtil = new ListenerUtilWallet();
                }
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
