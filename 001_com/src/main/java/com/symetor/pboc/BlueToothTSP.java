/*
 * Drives a wristband secure element through CCBWristBandInterface as a single shared instance.
 * Each device call is asynchronous, so every method waits on a CountDownLatch until its callback
 * fires. Most methods also hold the static blueLock, so only one exchange runs at a time. sendApdu
 * sends plain, or when encryptFlag is set or the command starts with 80A8 or 80AE, pads it, wraps
 * it with eSafeLib using localkey and checksum, and decrypts the reply. setBlueToothDev and
 * setContext must come first, since each device call uses blueDevice and mContext.
 */
package com.symetor.pboc;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;
import Utils.Triple3DesUtils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.WristBand.CCBWristBandInterface;

import java.util.concurrent.CountDownLatch;

/**
 * For covering the driver
 *
 */
public class BlueToothTSP implements INotifiableDevice {

	/**
	 * Private so the instance comes only from getInstance.
	 */
	private BlueToothTSP() {
	}

	public void setKey(byte[] mainKey) {
		this.key = mainKey;
		desUtil.setKey(key);
	}

	public void setEncryptFlag(boolean mRunning) {
		encryptFlag = mRunning;

	}

	public static BlueToothTSP getInstance() {
		if (instance == null) {
			instance = new BlueToothTSP();//create only when needed
		}
		return instance;
	}


	public void setBlueToothDev(CCBWristBandInterface mdevice) {
		blueDevice = mdevice;
		// Device logging is switched on as soon as the device is set.
		blueDevice.enableLog(true);//if open logging
	}

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static BlueToothTSP instance = null;
	private CCBWristBandInterface blueDevice;

	private Context mContext;
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * Written by the openApduChannel and getATR callbacks and read after the latch releases;
	 * initDevice treats 0 as success.
	 */
	private int resultCode = -1;
	/**
	 * Written from the device callback thread and read after await, under blueLock.
	 */
	private CCBWristBandInterface.ApduResult apduResult;
	private String strApduResult;
	private boolean saveKey = false;
	/**
	 * Channel state values from getApduChannelState: 2 means already open, 4 means closed and
	 * needing openApduChannel.
	 */
	public static final int CHANNEL_OPEN = 2;
	public static final int CHANNEL_CLOSE = 4;

	
	/**
	 * @param src in hex-string
	 */
	@Override
	public String sendApdu(String src) throws Exception {
		//if need to do encryption
		String retStr = null;
		String srcUp = src.toUpperCase();
		// Case is ignored for the prefix test, so "80a8..." is encrypted too.
		if (encryptFlag || srcUp.startsWith("80A8") || srcUp.startsWith("80AE")){
			BTCLogManager.logI("加密前" + src);
			// Byte count before padding; the device receives this as the command length while the
			// padded ciphertext is sent.
			int oLen = src.length()/2;
			if ((src.length() % 32) != 0) {
					
				// Pads with '0' up to a multiple of 32 hex characters (16 bytes). For example, a
				// 20-character command gets 12 zeros and becomes 32.
				int p = 32 - src.length() % 32;
				for ( int i = 0 ; i < p ; i++) {
					src = src + "0";
				}
			}
			
			esafe = new eSafeLib(mContext);
			String srsEncrypt = esafe.WristDataTran(src, localkey,checksum);
			// An empty result from WristDataTran leaves retStr null, so sendApdu returns null
			// without sending.
			if (!TextUtils.isEmpty(srsEncrypt)) {
				retStr = sendApduCiper(srsEncrypt, oLen);
			}
		} else {
			retStr = sendApduPlain(src);
		}
		return retStr;
		
	}
	
	private String sendApduPlain(String src) {
		synchronized (blueLock) {
			byte[] bsrc = ByteStringConvertor.HexString2Bytes(src);

			String resp;
			final CountDownLatch latch = new CountDownLatch(1);

			//call BLE function
			blueDevice.sendApdu(mContext,bsrc, bsrc.length, false,new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {
				@Override
				public void onResult(int status, CCBWristBandInterface.ApduResult result) {

					apduResult = result;

					latch.countDown();
				}
		    });

			//waiting callback
			try {
				// Waits with no timeout, so this blocks until the device calls back.
				latch.await();
			} catch (InterruptedException e) {
				return null;
			}

			// No result or no data from the device is reported as status "6f00".
			if(apduResult == null || apduResult.data == null){
				return "6f00";
			}

			//update SW status
			String strApduResult = ByteStringConvertor.Bytes2HexString(apduResult.data);
			resp = resolveDeviceResult(strApduResult);

			return resp;
		}
		
	}
	
	/**
	 * Maps the device's one-byte codes to status words: "12" becomes "6600", "24" becomes "6901",
	 * and any other reply of at most two hex characters becomes "6281". Longer replies pass
	 * through unchanged.
	 */
	private String resolveDeviceResult(String strApduResult) {
		String resp = strApduResult;
		if (strApduResult.equalsIgnoreCase("12")) {//超时
			BTCLogManager.logI("执行返回超时，结果为12");
			resp = "6600";//自定义
		} else if (strApduResult.equalsIgnoreCase("24")) {
			BTCLogManager.logI("该指令需要在安全通道 下执行,结果为0x24");
			resp = "6901";//自定义
		} else if(strApduResult.length() <= 2) {
			BTCLogManager.logI("执行异常，结果为" + strApduResult);
			resp = "6281";
		}
		return resp;
	}

	/**
	 * len is the plaintext length worked out in sendApdu, not the length of the padded ciphertext.
	 */
	private String sendApduCiper(String src, int len) {
		synchronized (blueLock) {
			apduResult = null;
			byte[] bsrc = ByteStringConvertor.HexString2Bytes(src);

			String resp;
			final CountDownLatch latch = new CountDownLatch(1);

			//call BLE function
			blueDevice.sendApdu(mContext, bsrc, len, true,new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {
				@Override
				public void onResult(int status, CCBWristBandInterface.ApduResult result) {

					apduResult = result;

					latch.countDown();
				}
		    });

			//waiting callback
			try {
				latch.await();
			} catch (InterruptedException e) {
				return null;
			}

			if(apduResult == null || apduResult.data == null){
				return "6f00";
			}

			//update SW status
			String strApduResult = ByteStringConvertor.Bytes2HexString(apduResult.data);

			// The reply is decrypted with localkey using the eSafeLib instance created in
			// sendApdu. Only apduResult.len bytes are turned back to hex, which drops any padding
			// beyond that length.
			apduResult.data = ByteStringConvertor.HexString2Bytes(esafe.WristAesDecrypt(strApduResult,localkey));
			strApduResult = ByteStringConvertor.Bytes2HexString(apduResult.data,apduResult.len);
			resp = resolveDeviceResult(strApduResult);
			return resp;
		}
	}
	
	/**
	 * Zero-length array used only as the monitor for device exchanges; being static, it is shared
	 * across every use of the class.
	 */
	public static byte[] blueLock = new byte[0];
	
	/**
	 * @param src in byte[]
	 */
	@Override
	public String sendApdu(byte[] src) throws Exception {
		return sendApdu(ByteStringConvertor.Bytes2HexString(src));
	}
	
	/**
	 * setKey hands the main key to this helper.
	 */
	Triple3DesUtils desUtil = new Triple3DesUtils();
	private boolean encryptFlag;
	private byte[] key;
	
	/**
	 * run initialization of Bluetooth Device
	 */
	@Override
	public boolean initDevice() throws Exception{
		boolean ret = false;
		
		//show version
		BTCLogManager.logI("SDK版本号为：" + blueDevice.getVersion(mContext));
		
		// The latch is made before taking the lock and is only counted down in the closed-channel
		// branch.
		final CountDownLatch latch = new CountDownLatch(1);

		//add lock for safety
		synchronized (blueLock) {
			int apduChannelState = blueDevice.getApduChannelState();
			BTCLogManager.logI(getClass().getSimpleName() + "、当前通道状态：" + apduChannelState);

			if(CHANNEL_CLOSE==apduChannelState) {

				//call BLE function
				blueDevice.openApduChannel(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {
					@Override
					public void onResult(int status, String result) {

						resultCode = status;
						BTCLogManager.logI("openApduChannel返回状态： errorCode = " + status + "\n result = " + result);
						latch.countDown();
					}
				});

				//waiting callback
				try {
					latch.await();
				} catch (InterruptedException e) {
					return ret;
				}
				
			} else if(CHANNEL_OPEN == apduChannelState){
				BTCLogManager.logI(getClass().getSimpleName() + "中判断nfc通道已打开，无需再次打开");
				resultCode = 0;
			} else{
				resultCode = -1;
			}
		}
		
		ret = (resultCode == 0);
		
		return ret;
	}

	@Override
	public void disconnect() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				blueDevice.closeApduChannel(mContext,new CCBWristBandInterface.OnSafeCallback<String>() {

					@Override
					public void onResult(int status, String result) {
						latch.countDown();
						BTCLogManager.logI("closeApduChannel result, errorCode = " + status + ",\tresult = "+ result);
					}
				});
			}
		}).start();

		try {
			latch.await();
		} catch (InterruptedException e) {
			return;
		}
	}	

	@Override
	public String GetATR() throws Exception {

		// Reset so a stale status from an earlier call is not left in place; the ATR string is
		// what gets returned.
		resultCode = -1;
		final CountDownLatch latch = new CountDownLatch(1);

		//add lock for safety
		synchronized (blueLock) {
			strApduResult = "";

			BTCLogManager.logI("GetATR");
			blueDevice.getATR(mContext,new CCBWristBandInterface.OnSafeCallback<String>() {

				@Override
				public void onResult(int status, String result) {

					resultCode = status;
					// Spaces are removed from the ATR before it is returned.
					strApduResult = result.replace(" ","");
					latch.countDown();
					BTCLogManager.logI("getATR" + status + ", result = "+ result);
				}
			});

			//waiting callback
			try {
				latch.await();
			} catch (InterruptedException e) {
				// An interrupt while waiting returns an empty ATR.
				return "";
			}

		}
		return strApduResult;
	}

	@Override
	public String GetSEID() throws Exception {

		{
			String support_seid = sendApduPlain("00A4040008A000000151000000");

			if (support_seid.endsWith("9000")){
				String seid = sendApdu("80CA9F7F00");
				BTCLogManager.logI("80CA9F7F00 = " + seid);
				if (!TextUtils.isEmpty(seid) && seid.length() >= 54)
				{
					seid =String.valueOf(seid.substring(30, 38)+seid.substring(46, 54));
					return seid;
				}
			}
			
		}
		
		return null;
	}

	/**
	 * The three notification hooks do nothing for this device.
	 */
	@Override
	public void notifyMessage(String message,
			NotificationType notificationType) {
		
	}

	@Override
	public void notifyInComingCall(String message,
			NotificationType notificationType) {
		
	}

	@Override
	public void notifyShowText(String showText, NotificationType notificationType) {
		
	}

	/**
	 * Sends the key to the device using the stored mContext, not the context argument. It returns
	 * the device's boolean answer, or false if interrupted.
	 */
	public boolean saveCommunicateKey(Context context, String src) {

		boolean ret = false;
		synchronized (blueLock) {

			byte[] bsrc = ByteStringConvertor.HexString2Bytes(src);
			saveKey = false;
			final CountDownLatch latch = new CountDownLatch(1);

			//call BLE function
			blueDevice.saveCommunicateKey(mContext, bsrc, bsrc.length,new CCBWristBandInterface.OnSafeCallback<Boolean>() {
				@Override
				public void onResult(int status, Boolean result) {
					saveKey =result;

					BTCLogManager.logI("保存密钥结果：" + result);
					latch.countDown();
				}
			});

			//waiting callback
			try {
				latch.await();
			} catch (InterruptedException e) {
				return ret;
			}

			ret = saveKey;
		}

		return ret;
	}


	/**
	 * localkey and checksum feed WristDataTran when encrypting; localkey also decrypts replies.
	 */
	public String localkey = "";
	public String checksum = "";

	public String getLocalkey() {
		return localkey;
	}

	public void setLocalkey(String localkey) {
		this.localkey = localkey;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	
	/**
	 * Replaced by a new instance on each encrypted sendApdu and then used by sendApduCiper to
	 * decrypt the reply.
	 */
	public  eSafeLib esafe ;

	@Override
	public boolean isConnected() {
		// Asks the device directly; no state here tracks the connection.
		return blueDevice.isConnected(mContext);
	}

}
