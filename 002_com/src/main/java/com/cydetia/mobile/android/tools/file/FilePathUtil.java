/*
 * Lays out the app's storage tree: a root chosen by storage state and OS level, then a
 * CYDETIA_FOLDER directory, then an app folder named by BaseConfiguration. Under the app folder
 * sit temp, log, update, download and upload folders, and download and upload each hold avatar,
 * picture, sound and attach folders. Every getter builds its path from the cached roots and
 * creates missing directories with mkdirs. The roots are filled lazily: a getter that finds them
 * null calls initAppFolder, which resolves them once and then creates the whole tree.
 */
package com.cydetia.mobile.android.tools.file;

import android.os.Build;
import android.os.Environment;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;

import java.io.File;

/**
 * 文件路径类，负责确定存储地址
 * <p>
 * 说明：<br/>
 * 1. 主要功能说明和使用：<br/>
 * 1) 根据多种文件类型规划文件存储地址<br/>
 * 
 */
public class FilePathUtil {

	// 文件分隔符(linux中为/, windows中为\)
	protected static final String sp = File.separator;

	private static final String TEMP_FOLDER = "temp";// 临时文件
	private static final String CYDETIA_FOLDER = "cydetia/";// 应用父文件夹(cydetia)
	private static final String DOWNLOAD_FOLDER = "download/";// 应用下载文件夹(download)
	private static final String UPLOAD_FOLDER = "upload/";// 应用上传文件夹(upload)
	private static final String UPDATE_FOLDER = "update/";// 应用升级文件夹(update)
	private static final String LOG_FOLDER = "mlog";// 应用日志文件夹(mlog)

	private static final String AVATAR_FOLDER = "avatar";// 头像文件夹(avatar)
	private static final String PICTURE_FOLDER = "picture";// 图片文件夹(picture)
	private static final String SOUND_FOLDER = "sound";// 音频文件夹(sound)
	private static final String ATTACH_FOLDER = "attach";// 附件文件夹(attach)

	private static final String TYPE_ORIG = "orig";
	private static final String TYPE_ABBR = "abbr";

	/**
	 * Static caches set together by initAppFolder and never reset; both stay null until it
	 * succeeds.
	 */
	private static File cydetia_root = null;
	private static File app_root = null;

	/**
	 * 根目录
	 * 
	 * @return
	 */
	public static File getRootDir() {
		File cacheDir;
		// With mounted storage, Android Q and later use the app-specific external files directory
		// and older versions use the internal cache directory. Unmounted storage falls back to the
		// system root directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				cacheDir = DJUtil.application().getExternalFilesDir(null);
			}
			else {
				cacheDir = DJUtil.application().getCacheDir();
			}
		}
		else {
			cacheDir = Environment.getRootDirectory();
		}
		return cacheDir;
	}

	/**
	 * 初始化应用文件夹，包括：<br/>
	 * 1) 开放文件<br/>
	 * 2) 日志文件<br/>
	 * 3) 升级文件<br/>
	 * 4) 下载文件<br/>
	 * 5) 上传文件
	 * 
	 * @throws AppException
	 */
	public static void initAppFolder() throws AppException {
		// Roots are resolved only once; later calls skip this step and just make sure each folder
		// exists.
		if (app_root == null) {
			File rootDir = getRootDir();
			// A null or unwritable root throws SDCardNoFoundException and leaves both roots null,
			// so the next getter call tries again.
			if (rootDir != null && rootDir.canWrite()) {
				cydetia_root = getDir(rootDir, CYDETIA_FOLDER);
				app_root = getDir(cydetia_root, BaseConfiguration.getAppFolderName());
			}
			else {
				throw new SDCardNoFoundException();
			}
		}
		// These getters call back into initAppFolder only while a root is null; the roots are set
		// just above, so this does not recurse.
		getOpenFolder();
		getLogFolder();
		getUpdateFolder();
		getDownloadAvatarFolder();
		getDownloadPictureFolder();
		getDownloadSoundFolder();
		getDownloadAttachFolder();
		getUploadAvatarFolder();
		getUploadPictureFolder();
		getUploadSoundFolder();
		getUploadAttachFolder();
	}

	public static File getDir(String dir) {
		if (dir != null) {
			File file = new File(dir);
			// An existing directory is returned as is; mkdirs also creates any missing parents.
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}
		return null;
	}

	public static File getDir(String parent, String dir) {
		// A null parent gives null instead of a path relative to the working directory.
		if (parent != null) {
			File file = new File(parent, dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}
		return null;
	}

	public static File getDir(File parent, String dir) {
		if (parent != null) {
			File file = new File(parent, dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}
		return null;
	}

	/**
	 * Type 1 maps to abbr and every other value to orig. For example, getDownloadAvatarFolder(1)
	 * gives root/cydetia/app folder/download/avatar/abbr.
	 */
	private static File getDir(File root, int type) {
		return type == 1 ? getDir(root, TYPE_ABBR) : getDir(root, TYPE_ORIG);
	}

	/**
	 * 返回临时文件文件夹
	 */
	public static File getTempFolder() {
		if (app_root == null) {
			initAppFolder();
		}
		return getDir(app_root, TEMP_FOLDER);
	}

	/**
	 * 返回应用开放文件夹
	 */
	public static File getOpenFolder() {
		if (cydetia_root == null) {
			initAppFolder();
		}
		// The open folder sits beside the app folder under cydetia, not inside it.
		return getDir(cydetia_root, BaseConfiguration.getAppOpenFolderName());
	}

	/**
	 * 返回应用下载文件文件夹
	 */
	public static File getDownloadFolder() {
		if (app_root == null) {
			initAppFolder();
		}
		// java.io.File drops the trailing slash in DOWNLOAD_FOLDER, so this resolves to
		// app_root/download.
		return getDir(app_root, DOWNLOAD_FOLDER);
	}

	/**
	 * 返回应用上传文件文件夹
	 */
	public static File getUploadFolder() {
		if (app_root == null) {
			initAppFolder();
		}
		return getDir(app_root, UPLOAD_FOLDER);
	}

	/**
	 * 返回应用升级文件文件夹
	 */
	public static File getUpdateFolder() {
		if (app_root == null) {
			initAppFolder();
		}
		return getDir(app_root, UPDATE_FOLDER);
	}

	/**
	 * 返回APP本地文件夹
	 * 
	 * @return
	 */
	public static File getAppFileFolder() {
		// Uses the internal files directory directly, so it needs no initAppFolder call and does
		// not depend on storage state.
		return DJUtil.application().getFilesDir();
	}

	/**
	 * 返回头像下载文件夹
	 * 
	 * @return
	 */
	public static File getDownloadAvatarFolder() {
		// Goes through getDownloadFolder, so the first call may trigger initAppFolder and its
		// exception.
		return getDir(getDownloadFolder(), AVATAR_FOLDER);
	}

	/**
	 * 返回头像下载文件夹
	 * 
	 * @param type 1为缩略图(abbr)，其他为原图(orig)
	 * @return
	 */
	public static File getDownloadAvatarFolder(int type) {
		return getDir(getDownloadAvatarFolder(), type);
	}

	/**
	 * 返回图片下载文件夹
	 * 
	 * @return
	 */
	public static File getDownloadPictureFolder() {
		return getDir(getDownloadFolder(), PICTURE_FOLDER);
	}

	/**
	 * 返回图片下载文件夹
	 * 
	 * @param type 1为缩略图(abbr)，其他为原图(orig)
	 * @return
	 */
	public static File getDownloadPictureFolder(int type) {
		return getDir(getDownloadPictureFolder(), type);
	}

	/**
	 * 返回音频下载文件夹
	 * 
	 * @return
	 */
	public static File getDownloadSoundFolder() {
		return getDir(getDownloadFolder(), SOUND_FOLDER);
	}

	/**
	 * 返回附件下载文件夹
	 * 
	 * @return
	 */
	public static File getDownloadAttachFolder() {
		return getDir(getDownloadFolder(), ATTACH_FOLDER);
	}

	/**
	 * 返回头像上传文件文件夹
	 */
	public static File getUploadAvatarFolder() {
		return getDir(getUploadFolder(), AVATAR_FOLDER);
	}

	/**
	 * 返回图片上传文件文件夹
	 */
	public static File getUploadPictureFolder() {
		return getDir(getUploadFolder(), PICTURE_FOLDER);
	}

	/**
	 * 返回音频上传文件文件夹
	 */
	public static File getUploadSoundFolder() {
		return getDir(getUploadFolder(), SOUND_FOLDER);
	}

	/**
	 * 返回附件上传文件文件夹
	 */
	public static File getUploadAttachFolder() {
		return getDir(getUploadFolder(), ATTACH_FOLDER);
	}

	/**
	 * 返回应用日志文件文件夹
	 */
	public static File getLogFolder() {
		if (app_root == null) {
			initAppFolder();
		}
		// LOG_FOLDER sits directly under app_root, alongside the temp, update, download and upload
		// folders.
		return getDir(app_root, LOG_FOLDER);
	}

}
