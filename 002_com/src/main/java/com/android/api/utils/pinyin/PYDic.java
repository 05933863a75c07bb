/*
 * Turns Chinese text into pinyin using a character-to-key table held in memory. The init methods
 * read fixed 4-byte records from a file path or a stream and fill dic, which is indexed by the
 * character's offset from 0x4E00. getPinyin maps each character through getKey and getPY. A
 * character with no entry comes back upper-cased. Until init succeeds, every character is treated
 * as having no entry.
 */
package com.android.api.utils.pinyin;

import com.android.api.utils.FinLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PYDic {

	private static Short[] dic;
	/**
	 * Sentinel key meaning "no pinyin"; it fills unmapped slots and is returned for out-of-range
	 * characters.
	 */
	private static final Short maxPYKey = 4070;
	private static final int unicodeStartIndex = 0x4E00;
	private static final int dicSize = 20903;
	private static final int dicArraySize = dicSize+73;
	private static final int dicBlock = 4;
	/**
	 * Equals 20903 × 4 = 83612 bytes to read.
	 */
	private static final int dicLength = dicSize * dicBlock;

	public static Short getKey(Character c) {
		int index = c - unicodeStartIndex;
		// Out-of-range characters and an unloaded table both yield the sentinel, so getPinyin
		// keeps the character as it is.
		if(index >= dicArraySize||index<0)
		{
			return maxPYKey;
		}
		if(null==dic)
		{
			return maxPYKey;
		}
		return dic[c - unicodeStartIndex];
		
	}

	public static String getPY(short key) {
		// A key packs a code index and a tone: key 1234 gives PYCode.get(123) here and tone 4 in
		// getTone.
		return PYCode.get(key / 10);
	}

	public static int getTone(short key) {
		return key % 10;
	}
	
	// *******初始化字典内容*********
	public static void init(String path) throws  IOException{
		FinLog.e("PYDic","PYDic " + path);
		// The table loads only once, and later calls do nothing.
		if(dic != null) {
			return;
		}
		PYCode.init();
		FileInputStream in = new FileInputStream(path+"py.db");
		byte[] bytes = new byte[dicLength];
		
		in.read(bytes, 0, dicLength);
		
		dic = new Short[dicArraySize];
		for(int i = 0;i<dicArraySize;i++) {
			// Prefilled so characters absent from the file map to the sentinel.
			dic[i] = maxPYKey;
		}
		// each block: 2-byte character followed by its 2-byte pinyin key
		for(int i=0;i<dicLength;i+=dicBlock){
	    	// ByteBuffer is big-endian by default, so bytes 4E 01 give U+4E01, which is index 1.
	    	char c = ByteBuffer.wrap(bytes,i,2).getChar();
	    	short s = ByteBuffer.wrap(bytes,i+2,2).getShort();
	    	int index = (int)c - unicodeStartIndex;
			if(index >= dicArraySize||index<0)
			{
				continue;
			}
			dic[index] = s;
		}
		
		in.close();
	}
	
	public static void init(InputStream in) {
		if(dic != null) {
			return;
		}
		try {
		PYCode.init();
		dic = new Short[dicArraySize];
		byte[] bytes = new byte[dicLength];
		
		int off = 0, n;
		while(off < dicLength && (n = in.read(bytes, off, dicLength - off)) > 0) off += n;
		
		for(int i = 0;i<dicArraySize;i++) {
			dic[i] = maxPYKey;
		}
		// each block: 2-byte character followed by its 2-byte pinyin key
		for(int i=0;i<dicLength;i+=dicBlock){
	    	char c = ByteBuffer.wrap(bytes,i,2).getChar();
	    	short s = ByteBuffer.wrap(bytes,i+2,2).getShort();
	    	int index = (int)c - unicodeStartIndex;
			if(index >= dicArraySize||index<0)
			{
				continue;
			}
			dic[index] = s;
		}
		
		in.close();
		} catch(Exception e) {
			// On failure dic returns to null, so getKey yields the sentinel and a later init can
			// try again.
			dic = null;
			e.printStackTrace();
		}
	}
	
	private static boolean isLetter(char a){
	    if((a>='A'&&a<='Z')||(a>='a'&&a<='z')) {
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	/*
	 * 汉字转为拼音, 无拼音的字符转为大写后原样保留
	 */
	public static String getPinyin(String str){
		  StringBuffer pinyin = new StringBuffer();

		  Short key = null;
	      char[] arrayOfChar = str.toCharArray();  
	      for(int i = 0; i < arrayOfChar.length; i++) {  
	          try {  
	            key = getKey(arrayOfChar[i]);
	          } catch (Exception e) {  
	            e.printStackTrace();  
	            pinyin.append(Character.toUpperCase(arrayOfChar[i]));
	            continue;  
	          }  
	            if (key != null)  
	            {  
	            	  // A sentinel key keeps the character, upper-cased: 'a' becomes 'A'.
	            	  if(maxPYKey == key){
						pinyin.append(Character.toUpperCase(arrayOfChar[i]));
	            	  } else {
	            		  pinyin.append(PYDic.getPY(key));  
	            	  }
	            } else {
	            	
	            		pinyin.append(Character.toUpperCase(arrayOfChar[i]));
	            	
	            }
	      }
		return pinyin.toString();
	}
}
