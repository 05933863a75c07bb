package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;

import java.util.concurrent.LinkedBlockingQueue;

/** Writes queued transactions to the socket one after the other, off the caller's thread. */
public class CinSocketSendThread extends Thread {

    private final CinSocket mSocket;
    private final LinkedBlockingQueue<CinTransaction> mQueue = new LinkedBlockingQueue<CinTransaction>();
    private volatile boolean mRunning = true;

    public CinSocketSendThread(CinSocket socket) {
        mSocket = socket;
        setName("CinSocketSendThread");
        setDaemon(true);
    }

    public void send(CinTransaction trans) {
        if (!mRunning) {
            trans.onSendFailed();
            return;
        }
        mQueue.offer(trans);
        if (!mRunning && mQueue.remove(trans)) {
            trans.onSendFailed();
        }
    }

    public void stopRunning() {
        mRunning = false;
        interrupt();
        CinTransaction t;
        while ((t = mQueue.poll()) != null) {
            t.onSendFailed();
        }
    }

    @Override
    public void run() {
        while (mRunning) {
            CinTransaction trans;
            try {
                trans = mQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (!mSocket.sendTo(trans.messageToSend())) {
                trans.onSendFailed();
            }
        }
    }
}
