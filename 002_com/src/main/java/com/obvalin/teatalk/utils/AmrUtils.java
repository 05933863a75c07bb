/*
 * Inspects and rewrites AMR audio files using their six-byte "#!AMR\n" header: it reads the mode
 * from the byte after the header, checks that the header is present, and adds or strips it. Errors
 * are printed and swallowed, so callers get a default value or an unchanged file rather than an
 * exception. Both rewriting methods write to a sibling file named path plus "1", delete the
 * target, then rename the sibling into place.
 */
package com.obvalin.teatalk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrUtils {
	public final static int AMR_MODE_475 = 0;
	public final static int AMR_MODE_515 = 1;
	public final static int AMR_MODE_59 = 2;
	public final static int AMR_MODE_67 = 3;
	public final static int AMR_MODE_74 = 4;
	public final static int AMR_MODE_795 = 5;
	public final static int AMR_MODE_102 = 6;
	public final static int AMR_MODE_122 = 7;

	/**
	 * Returns AMR_MODE_74 when the file is missing, lacks the header, or its seventh byte matches
	 * none of the eight listed values. The code expects each single read call to fill its buffer.
	 */
	public static int getAmrModeFromFile(String path) {
		int mode = AMR_MODE_74;
		try {
			File f = new File(path);
			if (!f.exists()) {
				return mode;
			}
			FileInputStream fis = new FileInputStream(f);
			byte[] head = new byte[6];
			fis.read(head);
			String headstr = new String(head);
			if (headstr.equals("#!AMR\n")) {
				byte[] body_head = new byte[1];
				fis.read(body_head);

				byte amr_head = body_head[0];
				switch (amr_head) {
				case 0x4:
					mode = AMR_MODE_475;
					break;
				case 0xc:
					mode = AMR_MODE_515;
					break;
				case 0x14:
					mode = AMR_MODE_59;
					break;
				case 0x1c:
					mode = AMR_MODE_67;
					break;
				case 0x24:
					mode = AMR_MODE_74;
					break;
				case 0x2c:
					mode = AMR_MODE_795;
					break;
				case 0x34:
					mode = AMR_MODE_102;
					break;
				case 0x3C:
					mode = AMR_MODE_122;
					break;
				default:
					mode = AMR_MODE_74;
					break;
				}
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
	}
	
	/**
	 * 校验amr文件头.
	 */
	public static boolean checkAmrHeader(String path) {
		FileInputStream fis = null;
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}
			fis = new FileInputStream(f);
			byte[] head = new byte[6];
			fis.read(head);
			String headstr = new String(head);
			if (headstr.equals("#!AMR\n")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}
	
	/**
	 * Add amr header to file.
	 */
	public static void addAmrHeaderToFile(String srcpath,String destpath){
		File src = new File(srcpath);
		if(!src.exists()){
			return;
		}
		File dest = new File(destpath);
		if(dest.exists()){
			// A destination exactly six bytes longer than the source is taken to already carry the
			// header, so no copy is made.
			if(dest.length() - src.length() == 6){
				return;
			}
		}
		try {
			InputStream is = new FileInputStream(src);
			// The whole source is read into memory with one read call, using its length cast to
			// int as the buffer size.
			byte[] data = new byte[(int) src.length()];
			is.read(data);
			is.close();
			
			File dest1 = new File(destpath+"1");
			dest1.createNewFile();
			
			OutputStream os = new FileOutputStream(dest1);
			os.write(new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A});
			os.write(data);
			os.flush();
			os.close();
			
			dest.delete();
			dest1.renameTo(dest);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Remove amr header.
	 */
	public static void removeAmrHeaderToFile(String path){
		File src = new File(path);
		// Files shorter than six bytes are left alone. Otherwise the first six bytes are dropped
		// without checking that they are the header.
		if(!src.exists() || src.length() < 6){
			return;
		}
		try {
			InputStream is = new FileInputStream(src);
			byte[] data = new byte[(int) src.length() - 6];
			is.skip(6);
			is.read(data, 0, (int) (src.length() - 6));

			is.close();
			
			File dest = new File(path + "1");
			dest.createNewFile();

			OutputStream os = new FileOutputStream(dest);
			os.write(data);
			os.flush();
			os.close();

			src.delete();
			dest.renameTo(src);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
