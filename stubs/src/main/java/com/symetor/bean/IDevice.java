// Stand-in for the bank card SDK's device interface (com.symetor.bean.IDevice): the type that card devices implement.
package com.symetor.bean;

public interface IDevice {

	String sendApdu(String cmd) throws Exception;

	String sendApdu(byte[] cmd) throws Exception;

	boolean initDevice() throws Exception;

	void disconnect() throws Exception;

	boolean isConnected();

	String GetATR() throws Exception;

	String GetSEID() throws Exception;
}
