/*
 * Encodes bytes into the standard Base64 alphabet with '=' padding, and decodes them back. Both
 * directions work on byte arrays of ASCII characters, not Strings. The encoder turns each group of
 * up to three input bytes into four output characters. The decoder first checks that the length is
 * a multiple of four, then rejects any group that contains a character the lookup table marks as
 * invalid, then strips the bytes that came from trailing '='. Both failures raise DCSSecException.
 * The two tables are static and shared by all calls.
 */
package com.zenvora.velnotra.es.utils;

import com.zenvora.velnotra.es.entity.DCSSecException;

import java.util.Arrays;

/** 
 *Base64算法：每3个字节按6Bit一组编码为4个字符，不足3个字节时以'='补齐
*/
public class Base64 {
	/**
	 * The position in this array is the 6-bit value, so index 0 gives 'A' and index 63 gives '/'.
	 */
	private static final byte[] encode_index = new byte[] { 'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
		'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
		'0','1','2','3','4','5','6','7','8','9','+','/'
	};
	
	// 按ASCII码索引的解码表，最高位为1表示非法字符；'='对应0
	private static byte[] decode_index = new byte[]{(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,(byte)0xe0,(byte)0xf0,(byte)0xff,(byte)0xff,(byte)0xf1,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,
	                                                (byte)0xe0,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,(byte)0xff,(byte)0xff,0x3e,(byte)0xff,(byte)0xf2,(byte)0xff,0x3f,
	                                                0x34,0x35,0x36,0x37,0x38,0x39,0x3a,0x3b,
	                                                0x3c,0x3d,(byte)0xff,(byte)0xff,(byte)0xff,0x00,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,0x00,0x01,0x02,0x03,0x04,0x05,0x06,
	                                                0x07,0x08,0x09,0x0a,0x0b,0x0c,0x0d,0x0e,
	                                                0x0f,0x10,0x11,0x12,0x13,0x14,0x15,0x16,
	                                                0x17,0x18,0x19,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,
	                                                (byte)0xff,0x1a,0x1b,0x1c,0x1d,0x1e,0x1f,0x20,
	                                                0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x28,
	                                                0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x30,
	                                                0x31,0x32,0x33,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff
	};
	

	/** Base64编码。Java的byte是有符号的，表示范围[-128, 127], 高位(最左位)是符号位*/
	public static byte[] b64_encode(byte[] data) {
		int len = data.length;
		byte[] d = null;
		// The output length is ceil(len/3)*4, so 4 input bytes give 8 characters, and an empty
		// input gives an empty array.
		if(len%3==0) {
			d = new byte[len * 4 / 3];
		} else {
			d = new byte[(len / 3 +1) * 4];
		}
		int tmp_l = len;
        int offset = 0,index_d = 0;
        while (tmp_l > 0) {
            if (tmp_l >= 3) {
               // The >> sign-extends a negative byte, but & 63 keeps only the six wanted bits, so
               // bytes of 0x80 and above still encode correctly.
               d[index_d] = encode_index[(int) ((data[offset] >> 2) & 63)];
               // The low 2 bits of the first byte join the high 4 bits of the second byte. "Man"
               // encodes to "TWFu".
               d[index_d+1] = encode_index[(int) ((data[offset] & 3) << 4| (data[offset + 1] & 240) >> 4)];
               d[index_d+2] = encode_index[(int) ((data[offset + 1] & 15) << 2| (data[offset + 2] & 192) >> 6)];
               d[index_d+3] = encode_index[(int) (data[offset + 2] & 63)];
            } else if (tmp_l == 1) {
                d[index_d] = encode_index[(int) ((data[offset] >> 2) & 63)];
                // With one byte left, its low 2 bits are shifted up to fill a 6-bit value, and two
                // '=' characters fill the group.
                d[index_d+1] = encode_index[(int) ((data[offset] & 3) << 4)];
                d[index_d+2] = (byte)'=';
                d[index_d+3] = (byte)'=';
            } else { // 剩余2个字节
                d[index_d] = encode_index[(int) ((data[offset] >> 2) & 63)];
                d[index_d+1] = encode_index[(int) ((data[offset] & 3) << 4| (data[offset + 1] & 240) >> 4)];
                // With two bytes left, 16 bits fill three characters and one '=' closes the group.
                d[index_d+2] = encode_index[(int) ((data[offset + 1] & 15) << 2)];
                d[index_d+3] = (byte)'=';
            }
            // On the last, partial group tmp_l goes to zero or below, and that ends the loop.
            tmp_l -= 3;
            offset += 3;
            index_d += 4;
        }
        return d;
    }

	/** Base64解码，输入长度不是4的倍数或含非法字符时抛出DCSSecException */
    public static byte[] b64_decode(byte[] data) throws DCSSecException{
    	int len = data.length;
        // The buffer is sized to len. That is more than the 3 bytes produced per 4 characters, and
        // the array is trimmed at the end.
        byte[] d = new byte[len];
    	if(len%4>0) throw new DCSSecException("b64_decode input data length["+len+"] not multiple of 4 error.");
    
    	int i=0, index = 0, pad = 0;
    	while(i<len){
    	    // All four characters of a group are checked before any byte of that group is written.
    	    if(((decode_index[data[i]]&0x80)>0) ||
    	    		((decode_index[data[i+1]]&0x80)>0) ||
    	    		((decode_index[data[i+2]]&0x80)>0) ||
    	    		((decode_index[data[i+3]]&0x80)>0)  ){
    	    	throw new DCSSecException("b64_decode input data format error.");
    	    }
    		// Four 6-bit values are packed into three bytes. Padding characters add zero bits
    		// here, and those bytes are removed by the trimming loop below.
    		d[index] = (byte)((decode_index[data[i]]<<2)|((decode_index[data[i+1]]&0x30)>>4));
    		d[index+1] = (byte)((decode_index[data[i+1]]<<4)|((decode_index[data[i+2]]&0x3C)>>2));
    		d[index+2] = (byte)((decode_index[data[i+2]]<<6)|(decode_index[data[i+3]]&0x3F));
    		index+=3;
    		i+=4;
    	}
    	//若以1个或2个=结束，则丢弃编码中的这些位。
    	while(len>0 && data[len-1-pad]=='=')
    	{
    		// Each trailing '=' removes one output byte: "QQ==" decodes to 3 bytes, trimmed to 1.
    		// An empty input skips this loop and yields an empty array.
    		index--;
    		pad++;
    	}
    	
        // Only the first index bytes are returned, which is three per group minus one per trailing
        // '='.
        return Arrays.copyOfRange(d, 0, index);
     
    }
    
}
