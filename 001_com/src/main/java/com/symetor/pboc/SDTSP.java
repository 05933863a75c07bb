/*
 * Wraps a shared SmartSDLib handle as an IDevice that exchanges APDU commands with an SD secure
 * element as uppercase hex strings. Each device call takes GlobalInfo.sd_lock around the library
 * call, turns the command hex into bytes and turns the response bytes back into hex. initDevice
 * ends any open transmission, waits, connects and resets. On the first success it records the ATR
 * (and, in test mode, the serial number) in GlobalInfo and takes the wake lock, which disconnect
 * releases. sendApdu retries once after running initDevice again, and because the handle is static
 * every instance drives the same device.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalInfo;

import com.symetor.bean.IDevice;

import java.util.Date;

/* SD设备TSP处理类
 */
public class SDTSP implements IDevice
{
	/**
	 * Static and therefore shared by all instances; each constructor call reassigns it, and
	 * sendApdu creates a new SmartSDLib if it is still null.
	 */
	private static SmartSDLib sd = null;
	private static boolean isFirstConnect = true;
	public SDTSP()
	{
		try
		{
			// If getInstance throws, only the stack trace is printed and sd keeps whatever value
			// it already had.
			sd = SmartSDLib.getInstance();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public String sendApdu( String scmd )
	{
		String temp;
		BTCLogManager.logD("apdu command is : " + scmd );
		// The command must be an even-length hex string; an odd trailing character is dropped and
		// a non-hex character throws.
		byte[] cmd = HexString2Bytes(scmd);
		// The one-element array is an out parameter through which the library returns the response
		// length; the 1024-byte buffer receives the response data.
		int[] responselen = new int[1];
		byte[] responsedata = new byte[1024];
		
		int result;
		// The lock serialises this call with initDevice, disconnect, GetATR and GetSEID, all of
		// which use the same lock.
		synchronized (GlobalInfo.sd_lock)
		{
		    result = sd.SendAPDUCommand(cmd.length, cmd, responselen, responsedata, 30000);
		}
		
		// A zero result means success; any other value is logged and starts one
		// reconnect-and-retry.
		if(result == 0)
		{
			BTCLogManager.logD("apdu command response is : " + To_Hex(responsedata,responselen[0]));
			temp = To_Hex(responsedata,responselen[0]);
		}else{
			BTCLogManager.logD("apdu command response is : " +result);
			temp=null;
			
			if(sd == null){
				sd = new SmartSDLib();
			}
			
			BTCLogManager.logD("sendApdu失败，重新上电");
			// The boolean from initDevice is ignored, so the command is resent even if power-up
			// failed.
			initDevice();
			BTCLogManager.logD("result = "+result+"    ,SendAPDU超时，重连...");
			
			synchronized (GlobalInfo.sd_lock)
			{
			    result = sd.SendAPDUCommand(cmd.length, cmd, responselen, responsedata, 30000);
			}
			BTCLogManager.logD("重连后result = "+result);
			// If the retry also fails, temp stays null, so callers see null for a failed exchange.
			if(result == 0)
			{
				BTCLogManager.logD("apdu command response is : " + To_Hex(responsedata,responselen[0]));
				temp = To_Hex(responsedata,responselen[0]);
			}
		}
		return temp;
	}

	@Override
	public String sendApdu(byte[] cmd) {
		// Byte commands go through hex and back so that they share the logging and retry path of
		// the string overload.
		return sendApdu(To_Hex(cmd, cmd.length));
	}

	@Override
	public boolean initDevice()
	{
		// Every logged duration is measured from this single start time, so the values add up
		// across steps instead of timing each step alone.
		Date startTime = new Date(System.currentTimeMillis());
		long diff;
		
		boolean rc = false;
		
		int[] responselen = new int[1];
		byte[] responsedata = new byte[1024];
		
		if(BTCLogManager.IsLogOpen())
		{
			sd.LogSwitch(1);
		}
		
		synchronized (GlobalInfo.sd_lock)
		{
			// Its result is ignored: any earlier session is always ended first, which lets
			// sendApdu use this method as a reconnect.
			sd.Endtransmission(responselen, responsedata);
			Date endTime = new Date(System.currentTimeMillis());
			diff = endTime.getTime() - startTime.getTime();
			BTCLogManager.logW( "Endtransmission时间为: " + diff + "ms");
			
			// 断开后稍等再连接
			try {
				// An interrupt only cuts the 200 ms pause short; the connect still follows.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			int result = sd.SDConnect(GlobalInfo.appContext, responselen, responsedata);
			
			endTime = new Date(System.currentTimeMillis());
			diff = endTime.getTime() - startTime.getTime();
			BTCLogManager.logW( "SDConnect时间为: " + diff + "ms");
			BTCLogManager.logD("init result " + result);
			if (result == 0)
			{
				// reset writes the card's ATR into responsedata, and the ATR is only read when the
				// result is zero.
				result = sd.reset(responselen, responsedata);
				
				endTime = new Date(System.currentTimeMillis());
				diff = endTime.getTime() - startTime.getTime();
				BTCLogManager.logW( "reset时间为: " + diff + "ms");
				
				if(result == 0)
				{
					BTCLogManager.logD("ATR    " +To_Hex(responsedata,responselen[0]));
					// Only the first successful power-up fills GlobalInfo.ATR (length 0 or 1
					// counts as unset); later resets leave it unchanged.
					if(GlobalInfo.ATR.length()<=1)
					{
						GlobalInfo.ATR =To_Hex(responsedata,responselen[0]);
						if(GlobalInfo.isTestDownCert) {
							GlobalInfo.POS_NO = sd.getSN();
						}
						
						BTCLogManager.logD("atr result " + GlobalInfo.ATR + "\n pos_no = "+GlobalInfo.POS_NO);
					}
					rc = true;
					if(GlobalInfo.mWakeLock != null && !GlobalInfo.mWakeLock.isHeld())
					{
						// Acquired on a successful power-up when not already held; disconnect releases
						// it once per call.
						GlobalInfo.mWakeLock.acquire();
					}
					
					endTime = new Date(System.currentTimeMillis());
					diff = endTime.getTime() - startTime.getTime();
					BTCLogManager.logW( "上电时间为: " + diff + "ms");
				}
				else
				{
					BTCLogManager.logD("ATR失败！");
				}
			}
			else
			{
				endTime = new Date(System.currentTimeMillis());
				diff = endTime.getTime() - startTime.getTime();
				BTCLogManager.logW( "上电时间为: " + diff + "ms");
				BTCLogManager.logD("Connect失败！");
			}
		}
		
		return rc;
	}

	@Override
	public void disconnect() {
		int[] responselen = new int[1];
		byte[] responsedata = new byte[1024];
		try {
			synchronized (GlobalInfo.sd_lock)
			{
				// The session is ended under the lock before the wake lock is released.
				sd.Endtransmission(responselen, responsedata);
			}
			if(GlobalInfo.mWakeLock != null)
			{
				// release runs whenever a wake lock exists, even if it is not held; any exception
				// this raises is caught below and logged at info level.
				GlobalInfo.mWakeLock.release();
			}
		}
		catch( Exception e )
		{
			BTCLogManager.logI(e.toString());
		}
	}

	
	@Override
	public boolean isConnected() {
        // Always reports false, whatever the device state.
        return false;
    }
	
	@Override
	public String GetATR()
	{  
		int[] responselen = new int[1];
        byte[] responsedata = new byte[1024];
        int result;
        synchronized (GlobalInfo.sd_lock)
		{
			// Reading the ATR resets the card again, and an empty string means the reset failed.
			result = sd.reset(responselen, responsedata);
		}
        if (result == 0)
         return To_Hex(responsedata,responselen[0]);
        else
            return "";
	}

	@Override
	public String GetSEID()
	{
		int[] responselen = new int[1];
        byte[] responsedata = new byte[1024];
        int result;
        synchronized (GlobalInfo.sd_lock)
		{
			// The result is returned in hex, or as an empty string on a non-zero status.
			result = sd.INFO(responselen, responsedata);
		}
        if (result == 0)
            return To_Hex(responsedata,responselen[0]);
        else
            return "";
	}
	/**
	 * Writes two uppercase hex characters per byte, high nibble first; for example 0xA5 (-91):
	 * (-91>>4)&0x0f = 10 gives 'A' and -91&0x0f = 5 gives '5'. nlen must not exceed cData.length.
	 */
	private String To_Hex(byte[] cData,int nlen)
    {
        byte[] finalhash = new byte[nlen * 2];
        byte[] hexval = {
          '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'  };
        for(int j = 0; j < nlen; j++)
        {
          int q1;
          q1=(cData[j]>>4)& 0x0f;
          finalhash[j*2 ] = hexval[q1];
          finalhash[j*2+1] = hexval[cData[j]&0x0f];
        }
        String temp = new String(finalhash).toString();
        return temp;
    }
    
    private static byte[] HexString2Bytes(String src)
    {
        byte[] tmp = src.getBytes();
        // Integer division floors, so "9000" gives {0x90, 0x00} and a trailing odd character is
        // ignored.
        byte[] ret = new byte[tmp.length/2];
        
        for(int i = 0; i < ret.length; i++)
        {
        	ret[i] = uniteBytes(tmp[i*2], tmp[i*2+1]);
        }
        return ret;
    }
    private static byte uniteBytes(byte src0, byte src1)
    {
        // Byte.decode("0x9") gives 9, shifted to 0x90. A character that is not hex makes decode
        // throw NumberFormatException, which nothing here catches.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        _b0 = (byte)(_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        // The shifted high nibble and the low nibble share no bits, so XOR acts as OR: 0x90 ^ 0x00
        // = 0x90.
        byte ret = (byte)(_b0 ^ _b1);
        return ret;
    } 
    
}
