/*
 * Owns one non-blocking TCP connection and runs its selector loop on its own thread. connect
 * records the host, raises the timeout to at least 4000 ms and starts the thread. run opens the
 * channel, waits for the connection, then reads data, parses it into messages and passes each one
 * to the receive handler. Outgoing transactions are handed to a CinSocketSendThread that is
 * started only after the connection completes, while sendTo writes one whole message on the
 * calling thread. The flags _isConnecting and _isConnected record the state, and close uses them
 * to decide whether to report disconnected or connectFailed.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionManager;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.obvalin.teatalk.utils.Trace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

/// CinSocket uses a non-blocking java.nio SocketChannel to connect and manage a tcp connection.
/// A CinSocket always has a CinSocketSendThread to manage user sending action.
public class CinSocket extends Thread
{
    /**
     * Created in run, not in the constructor, so it stays null until the thread has started.
     */
    private SocketChannel Channel;

    private ICinSocketCallback _callback;
    private CinSocketSendThread _sendThread;
    private CinTransactionManager _manager;
    private ICinSocketReceiveHandler _receiveHandler;
    private boolean _isConnecting;
    private boolean _isConnected;
    private InetSocketAddress _host;
    /**
     * Used as the select timeout; it is set to 0 once connected, which makes select block until
     * data arrives.
     */
    private int _timeout = 0;
    private CinMessageParser parser;
    private Selector selector;
    
    /**
     * The transaction manager is started right away, while the send thread is only created here
     * and started after the connection completes.
     */
    public CinSocket(ICinSocketCallback callback)
    {
        setName("CinSocketThread");
        parser = new CinMessageParser();
        // every socket has a callback
        _callback = callback;

        // CinSocketSendThread should never be null
        _sendThread = new CinSocketSendThread(this);
        _manager = new CinTransactionManager(this);
        _manager.start();

        // CinSocketReceiveHandler should always exist
        _receiveHandler = new CinSocketReceiveHandler(this);
        _isConnecting = false;
    }

    /**
     * The cast relies on the constructor having installed a CinSocketReceiveHandler.
     */
    public void setRequestReceiver(CinRequestReceiveHandler receiver)
    {
        ((CinSocketReceiveHandler)(_receiveHandler)).setRequestReceiver(receiver);
    }

    public CinTransactionManager getManager()
    {
        return _manager;
    }

    public synchronized void connect(String ip, int port,int timeout)
    {
        Trace.T(hashCode());
        // Calling again while connected or while a connection is pending does nothing.
        if (Channel != null && (Channel.isConnected() || Channel.isConnectionPending()) )
            return;

        _host = new InetSocketAddress(ip,port);
        _isConnecting = true;
        try {
            // A Thread may be started only once, so a second attempt on the same instance throws
            // IllegalThreadStateException, which is caught and printed here.
            this.connect(_host,timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void connect(InetSocketAddress host, int timeout)  throws IOException
    {
        Trace.T(hashCode() + " host: " + host);
        _host = host;
        _timeout = timeout;
        // Short timeouts are raised to the floor, e.g. 1000 becomes 4000, while 6000 is kept.
        if (_timeout < 4000) {
            _timeout = 4000;
        }
        start();
    }
    
    // inner method.
    public void run()
    {
        try
        {
            Trace.T("start " + hashCode() + " host: " + _host);
            selector = Selector.open();
            Channel = SocketChannel.open();
            Channel.configureBlocking(false);
            Channel.socket().setKeepAlive(false);
            Channel.socket().setTcpNoDelay(true);
            
            // Registering for OP_CONNECT before connecting lets the selector report when the
            // connection completes.
            Channel.register(selector, SelectionKey.OP_CONNECT);
            Channel.connect(_host);
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            
            // select returns 0 when the timeout passes with nothing ready: with 4000 ms and no
            // connection, the loop exits and close reports connectFailed because _isConnecting is
            // still true.
            continue_select:
            while (selector.select(_timeout) > 0) {
                //遍历每个有可用IO操作Channel对应的SelectionKey
                for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext();) {
                    // 获取一个channel不需要同时取出所有channel
                    SelectionKey key = it.next();
                    // The key must be removed from the selected set, or the next select would
                    // report it again.
                    it.remove();
                    if(key.isConnectable()) {
                        if (Channel.isConnectionPending()) {
                            Channel.finishConnect();
                            // From here on only reads are watched, and a timeout of 0 lets later
                            // selects wait indefinitely instead of ending the loop.
                            Channel.register(selector, SelectionKey.OP_READ);
                            _timeout = 0;
                            _isConnecting = false;
                            _isConnected = true;
                            _sendThread.start();
                            onconnected();
                        }
                    } else if (key.isReadable()) {
                        SocketChannel channel = (SocketChannel) key.channel();
                        // read the msg
                        int n = channel.read(buffer);
                        // read returns -1 at end of stream and 0 when nothing was read; either one
                        // ends the loop and closes the connection.
                        if (n <= 0) break continue_select;
                        ((Buffer) buffer).flip();
                        // The parser gets the whole backing array plus the count n, and only the
                        // first n bytes come from this read.
                        LinkedList<CinMessage> msges = parser.parse(buffer.array(), n);
                        if (msges != null) {
                            for (CinMessage msg:msges) {
                                _receiveHandler.received(msg);
                            }
                        }
                        ((Buffer) buffer).clear();
                    }
                }
            }
            
            close();
            Trace.T("end " + hashCode());
            
        } catch (Exception e) {
            e.printStackTrace();
            Trace.T("error " + hashCode());
            close();
        }
    }

    // must synchronized, close may call by both send and receive thread.
    public synchronized void close()
    {
        Trace.T(hashCode() + " host: " + _host);
        // hashCode is the id of this socket connection
        try
        {
            // Clearing the flag first means a repeated close from the other thread skips this
            // teardown.
            if (_isConnected)  {
                _isConnected = false;
                if (Channel.isOpen()) {
                    Channel.close();
                }
                if (selector.isOpen()) {
                    selector.close();
                }
                _manager.close();
                _sendThread.stopRunning();
                disconnected();
            }
            // This branch can run before run has opened anything, which is why each resource is
            // null-checked.
            if (_isConnecting) {
                _isConnecting = false;
                if (Channel != null && Channel.isOpen()) Channel.close();
                if (selector != null && selector.isOpen()) selector.close();
                if (this._manager != null) _manager.close();
                if (_callback != null) _callback.connectFailed();
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void send(CinTransaction trans)
    {
        _sendThread.send(trans);
    }

    /**
     * Synchronized so that writes from different threads do not interleave their bytes on the
     * channel.
     */
    public synchronized boolean sendTo(CinMessage msg)
    {
        ByteBuffer buffer = msg.toByteBuffer();
        int currentSends = 0;
        // A non-blocking write may take only part of the buffer, so the loop repeats until it is
        // drained or a write fails; a 300-byte message written as 200 then 100 reports 300 to
        // onSendBack.
        while (buffer.hasRemaining()) {
            if (write(buffer) == false) return false;
        }
        currentSends += buffer.position();
        if (_callback != null)  _callback.onSendBack(currentSends);
        return true;
    }

    private boolean write(ByteBuffer buffers) {
        try {
            if (Channel == null || !Channel.isConnected()) {
                return false;
            }
            // Any exception here closes the whole socket and makes sendTo return false.
            Channel.write(buffers);
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }
    
    void onconnected()
    {
        Trace.T(hashCode() + " host: " + _host);
        // the connection is created
        if(_callback != null)
        {
            _callback.onconnected();
        }
    }

    void connectFailed()
    {
        Trace.T(hashCode());
        // the connection attempt failed.
        if (_callback != null)
        {
            _callback.connectFailed();
        }
    }

    void disconnected()
    {
        Trace.T(hashCode() + " host: " + _host);
        // the connection is closed
        if(_callback != null)
        {
            _callback.disconnected();
        }
    }

    void onRecvBack(int recvBytes)
    {
        Trace.T(hashCode());
        // a notification of reading data from the remote server
        if(_callback != null)
        {
            _callback.onRecvBack(recvBytes);
        }
    }

    /**
     * After removal every notification is skipped by the null checks in the callback helpers.
     */
    public void removeCallback()
    {
        Trace.T(hashCode());
        _callback = null;
    }

    public boolean isConnecting()
    {
        return _isConnecting;
    }

    public boolean isConnected()
    {
        return _isConnected;
    }

}
