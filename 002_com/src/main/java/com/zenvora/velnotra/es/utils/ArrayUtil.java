/*
 * Converts integers to and from byte arrays in two byte orders, and concatenates, slices, compares
 * and XORs byte arrays. Methods with LH in the name put the most significant byte first, and those
 * with HH put the least significant byte first. Every method is static and keeps no state, so the
 * methods can be called in any order. The readers take a start offset and index the array
 * directly, so an offset too close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.zenvora.velnotra.es.utils;

import java.util.Arrays;

/**
 * 数组工具
 * 
 *
 */
public class ArrayUtil
{
	public static short ByteLH2Short(byte[] data,int offset)
	{
		int temp = 0;
 	    // The first byte becomes the high half: {0x12, 0x34} at offset 0 gives 0x1234. The 0xff
 	    // mask stops a negative byte from sign-extending into the upper bits.
 	    temp = (data[0+offset]&0xff)<<8;	
		return (short)((temp | (data[1+offset]&0xff))&0xffff);
	}
	
	public static short ByteHH2Short(byte[] data,int offset)
	{
		int temp = 0;
 	    // The byte order is reversed from ByteLH2Short: {0x12, 0x34} gives 0x3412.
 	    temp = (data[0+offset]&0xff)<<0;
		return (short) ((temp | (data[1+offset]&0xff)<<8)&0xffff);
	}
	
	public static int ByteLHToInt(byte[] data,int offset)
	{
		int temp=0;
		// Big-endian read: {0x01, 0x02, 0x03, 0x04} gives 0x01020304.
		temp = (data[0+offset]&0xff)<<24;
		temp = (temp | (data[1+offset]&0xff)<<16);
		temp = (temp | (data[2+offset]&0xff)<<8);
 	    temp = (temp | (data[3+offset]&0xff)) ;	
		return temp;
	}
	
	public static int ByteHHToInt(byte[] data,int offset)
	{
		int temp=0;
 	    // Little-endian read: {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
 	    temp = (data[0+offset]&0xff)<<0;
 	    temp = (temp | (data[1+offset]&0xff)<<8);
		temp = (temp | (data[2+offset]&0xff)<<16);
		temp = (temp | (data[3+offset]&0xff)<<24) ;	
		return temp;
	}
	
	public static byte[] LongToByte(long value)
	{
	    byte[] buf = new byte[8];
	    int i = 0;
	    int offset = 0;
	    for(i = 0; i < 8; i++)
	    {
	        // Byte i holds bits 8i to 8i+7, so 1L becomes {1, 0, 0, 0, 0, 0, 0, 0}.
	        offset = 8*i;//从低到高
	        buf[i]=(byte)((value>>(offset)) & 0xff);
	    }
	    return buf;
	}
	
	/** 合并数组//拼接数组*/
    public static byte[] mergeByteArray(byte[]...args){
        
        // The first pass sums the lengths so the result is allocated once, and the second pass
        // copies each array in argument order. A null element throws NullPointerException.
        int length = 0;
        
        for(byte[] x: args){
            length += x.length;
        }
        byte[] ret = new byte[length];
        int pos = 0;
        
        for (byte[] arg: args) {
            System.arraycopy(arg, 0, ret, pos, arg.length);
            pos += arg.length;
        }
        return ret;
    }
    
    public static byte[] SubArray(byte[] src, int pos, int len)
    {
        byte[] ret = new byte[len];
        // The result holds src[pos] through src[pos+len-1]. If pos+len exceeds src.length, the
        // loop throws partway through.
        for(int i = 0; i< len; i++)
        {
             ret[i] = src[i+pos];
        }
        
        return ret;
    }
    
    public static boolean compareCMD( byte[] core, int src1, int len1, byte[] inputCmd, int src2, int len2){
    	byte[] core1 = new byte[len1];
    	byte[] core2 = new byte[len2];
    	
    	System.arraycopy(core, src1, core1, 0, len1);
    	System.arraycopy(inputCmd, src2, core2, 0, len2);
		
		// Byte 1 of the input copy is raised by one before comparing. For example, an input {0x10,
		// 0x20} matches a core {0x10, 0x21}. This means len2 must be at least 2.
		core2[1] = (byte)(core2[1] + (byte)1);
		return Arrays.equals(core1, core2);
    }
    
    public static byte[] bytesXorbytes(byte[] a, byte[] b){
    	int len_a = a.length;
    	int len_b = b.length;
    	
    	byte[] c = new byte[len_a];
    	// The result has a's length, and b repeats cyclically. With a of length 5 and b of length
    	// 2, the key bytes used are b0, b1, b0, b1, b0. An empty b throws ArithmeticException when
    	// a is not empty.
    	for(int i = 0; i < len_a; i++){
    		c[i] = (byte)(a[i]^b[i%len_b]);
    	}
    	
    	return c;
    }
    
    /** 
     * 以较长数组长度为基准进行异或，短数组不停重复与长数组异或至长数组的长度
     */
    public static byte[] getBytesXor(byte[] a, byte[] b){
    	int len_a = a.length;
    	int len_b = b.length;
    	
    	byte[] c = new byte[len_a];
    	
    	// The longer array sets the result length and the shorter one repeats. Equal lengths take
    	// the else branch.
    	if(len_a < len_b){
    		c = new byte[len_b];
        	for(int i = 0; i < len_b; i++){
        		c[i] = (byte)(a[i%len_a] ^ b[i]);
        	}
    	}else{
        	for(int i = 0; i < len_a; i++){
        		c[i] = (byte)(a[i] ^ b[i%len_b]);
        	}
    	}
    	
    	
    	
    	return c;
    }
   
	/**
	 * 
	 * int 转 byte 
	 * @param type int 指令类型
	 */
	public static byte[] ByteToByteArray(int type){
		byte[] array = new byte[1] ;
		array[0] = (byte)(type & 0xff) ;
		
		return array;
	}
	
	public static byte[] Int2ByteHH(int data){
		byte[] buf = new byte[4] ;
	    // Little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	    buf[0] = (byte) (data & 0xff) ;
	    buf[1] = (byte) ((data >> 8) & 0xff) ;
	    buf[2] = (byte) ((data >> 16) & 0xff) ;
	    buf[3] = (byte) ((data >> 24) & 0xff) ;
		return buf;
	}
	
	public static byte[] Int2ByteLH(int data){
		byte[] arr = new byte[4] ;
		// Big-endian: 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
		arr[3] = (byte) (data & 0xff) ;
		arr[2] = (byte) ((data >> 8) & 0xff) ;
		arr[1] = (byte) ((data >> 16) & 0xff) ;
		arr[0] = (byte) ((data >> 24) & 0xff) ;	
		
		return arr;
	}
	
	public static byte[] short2ByteHH(int data){
		byte[] buf = new byte[2] ;
		// Only the low 16 bits of data are kept, least significant first, so 0x1234 becomes {0x34,
		// 0x12}.
		buf[0] = (byte) (data & 0xff) ;
		buf[1] = (byte) ((data >> 8) & 0xff) ;
		
		return buf;  
	}
	
	public static byte[] short2ByteLH(int data){
		byte[] buf = new byte[2] ;
		// Only the low 16 bits of data are kept, most significant first, so 0x1234 becomes {0x12,
		// 0x34}.
		buf[0] = (byte) ((data >> 8) & 0xff);
		buf[1] = (byte) (data & 0xff) ;

		return buf;

	}
	

	
}
