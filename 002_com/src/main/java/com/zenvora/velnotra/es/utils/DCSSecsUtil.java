/*
 * Holds the length limits and mode codes for cipher parameters, and the checks that enforce them.
 * Each check throws DCSSecException with the API name and parameter name in the message, and
 * returns normally when the input is acceptable. checkNodeID chains the null check and the
 * exact-length check, and the key and IV checks decide which input is mandatory. Result buffers
 * are read as a 4-byte little-endian length followed by the body. Hex conversion helpers turn byte
 * arrays into uppercase text and parse text back into bytes.
 */
package com.zenvora.velnotra.es.utils;

import com.zenvora.velnotra.es.entity.DCSSecException;

import java.util.Arrays;

public class DCSSecsUtil {
	public static final int NODEIDLENGTH = 8 ;         //节点ID长度
	public static final int RESULTBYTELEN = 4;         // C端传递回来的数据长度4个字节
	public static final int PUBKEY_BASE64_LEN=88; 	   //公钥的base64编码长度
	public static final int MAX_PBE_LEN=32;            //密钥长度上限
	public static final int MIN_PBE_LEN=4;             //密钥长度下限
	public static final int MIN_PLAIN_LEN=1;           //最小明文长度
	public static final int E2E_ECB=1;			       //对应E2E数据加密ECB模式
	public static final int E2E_CBC=2;		           //对应E2E_CBC模式
	public static final int MAX_HASH_LEN=32;           //哈希长度上限
	
	/**
	 * A code of 0 means success, and any other value is reported in the exception message.
	 */
	public static void checkError(String apiName, final int rc) throws DCSSecException {
		if (rc != 0) {
			throw new DCSSecException(apiName + " return error code["
					+ Integer.toString(rc) + "]");
		}
	}

	public static byte[] genReturnByte(int datalen) {
		// Adds RESULTBYTELEN*4, which is 16 bytes, to the data length, so datalen 32 gives a
		// 48-byte array.
		return new byte[datalen + RESULTBYTELEN * 4];
	}

	public static byte[] getByteFromC(byte[] inData) throws DCSSecException {
		// The first four bytes give the body length, least significant first. A prefix {0x05, 0,
		// 0, 0} copies the 5 bytes at indexes 4 to 8.
		int bodyLen = ByteHHToInt(inData, 0);
		byte[] body = new byte[bodyLen];
		System.arraycopy(inData, RESULTBYTELEN, body, 0, bodyLen);

		return body;
	}

	public static void checkStringParamIsEmpty(String apiName, String paramName,
			final String param) throws DCSSecException {
		// Only null is rejected, so an empty string passes.
		if (param == null)
			throw new DCSSecException(apiName + " input " + paramName
					+ " is NULL error!");
	}
	
	static void checkStringParamLength(String apiName, String paramName,
			final String param,int length) throws DCSSecException {
		// The string must not be null, which is why checkNodeID calls the null check first.
		if(param.length()!=length)
			throw new DCSSecException(apiName + " input "+paramName +
					"["+param+"] error,"+paramName+" length must be equal to "+length+"!");
	}
	
	public static void checkNodeID(String apiName, String paramName,
			String param,int length) throws DCSSecException {
		checkStringParamIsEmpty(apiName,paramName,param);
		checkStringParamLength(apiName,paramName,param,length);
	}

	public static void checkByteParamIsEmpty(String apiName, String paramName,
			final byte[] param) throws DCSSecException {
		if (param == null)
			throw new DCSSecException(apiName + " input " + paramName
					+ " is NULL error!");
	}

	public static void checkByteParamIsEmpty_and_length(String apiName,
			String paramName, final byte[] param,int length)
			throws DCSSecException {
		if (param == null)
			throw new DCSSecException(apiName + " input " + paramName
					+ " is NULL error!");
		if (param.length != length)
			throw new DCSSecException(apiName + " input " + paramName
					+"length [" + param.length + "] error,"+paramName + " length must be equal to "+length+"!");
	}
	
	public static void checkByteParamIsEmpty_and_rangeLen(String apiName,
			String paramName, final byte[] param, final int minLen, final int maxLen)
			throws DCSSecException {
		if (param == null)
			throw new DCSSecException(apiName + " input " + paramName
					+ " is NULL error!");
		// Both bounds are inclusive. With MIN_PBE_LEN and MAX_PBE_LEN, lengths 4 to 32 pass and 33
		// fails.
		if(param.length<minLen || param.length>maxLen)
			throw new DCSSecException(apiName + " input " + paramName+" length ["+param.length
					+ "]" +"  not at the range["+minLen+"-"+maxLen+"] error !");
	}
	
	public static void checkByteParamIsEmpty_and_minLen(String apiName,
			String paramName, final byte[] param, int minLen)
			throws DCSSecException {
		if (param == null)
			throw new DCSSecException(apiName + " input " + paramName
					+ " is NULL error!");
		if (param.length < minLen)
			throw new DCSSecException(apiName + " input " + paramName+" length ["
					+ param.length + "] "+" less than to "+minLen+"error !");
	}
	
	public static void checkByteParamLengthRang(String apiName,
			String paramName, final byte[] param, int minLen,int maxLen)
			throws DCSSecException {
		// Unlike the other range check, null is not tested here, so a null param throws
		// NullPointerException.
		if (param.length < minLen)
			throw new DCSSecException(apiName + " input " + paramName+" length ["
					+ param.length + "] "+" less than to "+minLen+"error !");
		if (param.length > maxLen)
			throw new DCSSecException(apiName + " input " + paramName+" length ["
					+ param.length + "] "+" more than to "+maxLen+"error !");
	}
	/* 检查传递的密钥索引是否有效，原则是要么使用密钥索引，要么使用密钥值
	 * @param key 密钥值或密钥索引
	 * @param indexStr 表示用于指示密钥索引的特殊字符串
	 * @return indexStr为"FFFF"时要求密钥值非空并返回false；否则密钥值为空时返回true*/
	public static boolean checkCipherKeyIsEmpty(String apiName, String paramName,
											 final byte[] key,byte[] indexStr) throws DCSSecException {
		// indexStr is compared byte for byte with "FFFF" in the platform charset. When it matches,
		// key must be non-null and the result is false. Otherwise the result is true only when key
		// is null.
		if(Arrays.equals(indexStr, "FFFF".getBytes()))
			checkByteParamIsEmpty(apiName,paramName,key);
		else if(key==null)
			return true;
		return false;
	}
		/* 检查CBC模式的IV是否有效，
         * @param mode E2E_ECB/E2E_CBC数据加密模式
         * @param iv CBC模式IV值
         * @return CBC模式下要求IV非空并返回false；其他模式下IV为空时返回true*/
	public static boolean checkIVIsEmpty(String apiName, String paramName,
											 final int mode,byte[] iv) throws DCSSecException {
		// Under E2E_CBC the IV must be non-null and the result is false. In any other mode the
		// result is true only when iv is null.
		if(mode==DCSSecsUtil.E2E_CBC)
			checkByteParamIsEmpty(apiName,paramName,iv);
		else if(iv==null)
			return true;
		return false;
	} 
	/**
	 * Big-endian read, giving the same result as ArrayUtil.ByteLHToInt.
	 */
	public static int ByteLHToInt(byte[] data,int offset){
		int temp=0;
		temp = (data[0+offset]&0xff)<<24;
		temp = (temp | (data[1+offset]&0xff)<<16);
		temp = (temp | (data[2+offset]&0xff)<<8);
 	    temp = (temp | (data[3+offset]&0xff)) ;	
		return temp;
	}
	
	/**
	 * Little-endian read, giving the same result as ArrayUtil.ByteHHToInt. getByteFromC uses it
	 * for its length prefix.
	 */
	public static int ByteHHToInt(byte[] data,int offset)
	{
		int temp=0;
 	    temp = (data[0+offset]&0xff)<<0;
 	    temp = (temp | (data[1+offset]&0xff)<<8);
		temp = (temp | (data[2+offset]&0xff)<<16);
		temp = (temp | (data[3+offset]&0xff)<<24) ;	
		return temp;
	}
	
	public static String byteToHexString(byte[] bytes) {
		String strRet = "";
		try {
			for (int i = 0; i < bytes.length; ++i) {
				// Each byte becomes two uppercase hex digits, so {0x0A, 0xFF} gives "0AFF". A null
				// array is caught, its stack trace is printed, and "" is returned.
				String strNum = Integer.toHexString(bytes[i] & 0xFF);
				if (strNum.length() == 1) {
					strNum = '0' + strNum;
				}
				strRet += strNum.toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}
	
	public static void printBytesToHexStr(String prefix, byte[] bstr){
		System.out.println(prefix+"["+bstr.length+"]:"+byteToHexString(bstr));
	}
	
	public static byte hexToByte(String inHex){
        // The value is parsed as an int and then cast to a byte, so "FF" gives 255 and then -1. A
        // non-hex character throws NumberFormatException.
        return (byte)Integer.parseInt(inHex,16);
    }
	
	public static byte[] hexToByteArray(String inHex){
        int hexlen = inHex.length();
        byte[] result;
        // An odd length gets a leading '0', so "ABC" becomes "0ABC" and parses to {0x0A, 0xBC}.
        if (hexlen % 2 == 1){
            //奇数
            hexlen++;
            result = new byte[(hexlen/2)];
            inHex="0"+inHex;
        }else {
            //偶数
            result = new byte[(hexlen/2)];
        }
        int j=0;
        for (int i=0;i<hexlen;i+=2){
            result[j]=hexToByte(inHex.substring(i,i+2));
            j++;
        }
        return result;
    }
}
