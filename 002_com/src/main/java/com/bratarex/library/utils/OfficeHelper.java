/*
 * Opens a local document in one specific external office app through an explicit ACTION_VIEW
 * intent. Options are passed in an extras bundle whose keys and values come from the nested
 * constant classes. The single enum constant INST gives one shared instance that holds no state.
 * showOfficeFile returns true once the activity starts, and false when the file is missing or the
 * target app cannot be found.
 */
package com.bratarex.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.obvalin.teatalk.utils.Trace;

import java.io.File;

public enum OfficeHelper {
	//单例模式
	INST;

	/**
	 * 使用WPS打开office文档
	 *
	 * @param activityContext
	 */
	public boolean showOfficeFile(Context activityContext,String filePath) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString(WpsModel.OPEN_MODE, OpenMode.READ_ONLY); // 以只读方式打开
		bundle.putBoolean(WpsModel.SEND_CLOSE_BROAD, true); // 关闭时发送广播
		bundle.putBoolean(WpsModel.CLEAR_TRACE, true);// 清除打开记录
		bundle.putBoolean(WpsModel.CLEAR_FILE, true); // 退出时是否删除打开的文档
		bundle.putBoolean(WpsModel.CLEAR_BUFFER, true);// 清楚编辑过程留下的痕迹
		// Needed because the context may not be an Activity; starting an activity from another
		// context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);
		// This is an explicit component, so only that app can handle the intent. If it is not
		// installed, startActivity throws ActivityNotFoundException.
		intent.setClassName(PackageName.ENGLISH, ClassName.ENGLISH);
		File file = new File(filePath);
		// Checked only after the intent is built. A missing file returns false without a toast,
		// leaving just a trace line.
		if (!file.exists()) {
			Trace.T("文件为空或者不存在");
			return false;
		}
		// From Android 7 a file:// URI may not leave the app: the file goes through the app's
		// FileProvider, with read access granted to the opening app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setData(CakeFileProvider.getUriForFile(activityContext, FileUtils.getFileProviderAuthority(activityContext), file));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setData(Uri.fromFile(file));// 文件路径
		}
		// Of the WpsModel keys, only OPEN_MODE, SEND_CLOSE_BROAD, CLEAR_TRACE, CLEAR_FILE and
		// CLEAR_BUFFER are set; the other keys are left out.
		intent.putExtras(bundle);
		try {
			activityContext.startActivity(intent);
			// true means the activity was started, not that the document opened successfully.
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activityContext, "没有安装wps, 请安装wps后重新打开!", Toast.LENGTH_LONG).show();
			Trace.T("打开wps异常：" + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * NORMAL and ENGLISH hold the same package, and showOfficeFile uses ENGLISH.
	 */
	public static class PackageName {
		public static final String NORMAL = "cn.wps.moffice_eng";
		public static final String ENGLISH = "cn.wps.moffice_eng";
	}

	/**
	 * All three entries hold the same class name, and showOfficeFile uses ENGLISH.
	 */
	public static class ClassName {
		public static final String NORMAL = "cn.wps.moffice.documentmanager.PreStartActivity2";
		public static final String ENGLISH = "cn.wps.moffice.documentmanager.PreStartActivity2";
		public static final String ENTERPRISE = "cn.wps.moffice.documentmanager.PreStartActivity2";
	}

	/**
	 * 打开模式
	 */
	public static class OpenMode {

		/**
		 * Values for the OPEN_MODE key; showOfficeFile passes READ_ONLY.
		 */
		public static final String NORMAL = "Normal";

		/**
		 * 只读模式
		 */
		public static final String READ_ONLY = "ReadOnly";

		/**
		 * 阅读模式
		 */
		public static final String READ_MODE = "ReadMode";

		/**
		 * 只保存模式，一般用于第三方只打开文件，编辑并保存，不会显示wps界面
		 */
		public static final String SAVE_ONLY = "SaveOnly";

	}

	/**
	 * Action strings for broadcasts. showOfficeFile uses none of them, though it sets
	 * SEND_CLOSE_BROAD in the extras.
	 */
	public static class Reciver {
		public static final String ACTION_CLOSE = "cn.wps.moffice.file.close";
		public static final String ACTION_SAVE = "cn.wps.moffice.file.save";
		public static final String ACTION_HOME = "com.kingsoft.writer.home.key.down";
		public static final String ACTION_BACK = "com.kingsoft.writer.back.key.down";
	}

	/**
	 * 打开wps所传入参数
	 */
	public static class WpsModel {

		/**
		 * 初始化时打开的页数
		 */
		public static final String VIEW_PROGRESS = "ViewProgress";

		/**
		 * 打开文档的模式，ReadMode：阅读模式， ReadOnly： 只读模式，默认为Normal：普通模式
		 */
		public static final String OPEN_MODE = "OpenMode";

		/**
		 * 用户名字，用于实现修订时显示名字、保存时保存用户身份等
		 */
		public static final String USER_NAME = "UserName";

		/**
		 * 第三方包名
		 */
		public static final String THIRD_PACKAGE = "ThirdPackage";

		/**
		 * 打开文件后是否进入修订模式,true->进入，false->不进入,默认为false
		 */
		public static final String ENTER_REVISE_MODE = "EnterReviseMode";

		/**
		 * 另存文件的路径，例如,/mnt/sdcard/Kingsoft/office6/new.doc
		 */
		public static final String SAVE_PATH = "SavePath";

		/**
		 * 初始化时缩放比例
		 */
		public static final String VIEW_SCALE = "ViewScale";

		/**
		 * 初始化时视图x坐标
		 */
		public static final String VIEW_SCALE_X = "ViewScrollX";

		/**
		 * 初始化时视图y坐标
		 */
		public static final String VIEW_SCALE_Y = "ViewScrollY";

		/**
		 * 点击返回文档会以广播的形式发出,boolean类型
		 */
		public static final String BACKKEY_DOWN = "BackKeyDown";

		/**
		 * 点击Home键文档会以广播的形式发出,boolean类型
		 */
		public static final String HOMEKEY_DOWN = "HomeKeyDown";

		/**
		 * 是否删除编辑过程产生的临时文件，临时文件一般在用户名字令存的目录下以 ~$ *** 开头,boolean类型,默认为false
		 */
		public static final String CLEAR_BUFFER = "ClearBuffer";

		/**
		 * 调用close(true/false)函数，是否直接发广播,boolean,默认为false
		 */
		public static final String SEND_CLOSE_BROAD = "SendCloseBroad";

		/**
		 * 调用save(true/false)函数，是否直接发广播,boolean,默认为false
		 */
		public static final String SEND_SAVE_BROAD = "SendSaveBroad";

		/**
		 * 是否退出时删除文档,boolean,默认为false
		 */
		public static final String CLEAR_FILE = "ClearFile";

		/**
		 * 是否清除文档访问痕迹,boolean,默认为false
		 */
		public static final String CLEAR_TRACE = "ClearTrace";

		/**
		 * 自动跳转，指的是从Home界面自动跳转到其他文件实现界面，中间不做等待提示.boolean,默认为false
		 */
		public static final String AUTO_JUMP = "AutoJump";

		/**
		 * 使缓存文件不可见,boolean类型,默认为false
		 */
		public static final String CACHE_FILE_INVISIBLE = "CacheFileInvisible";

	}

}
