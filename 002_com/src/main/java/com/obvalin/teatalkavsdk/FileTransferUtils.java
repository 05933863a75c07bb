/*
 * Uploads and downloads files and avatar thumbnails through BaseRequest subclasses. Each subclass
 * sends a request through the AIDL manager, matches reply broadcasts by action and id, and reports
 * to an OnTransferResult. The public methods first look for a usable local file and answer from it
 * before sending anything. Two static collections are shared by all calls. downloadSizeMap keeps
 * the last byte count per file id, so a repeated downloadFile can report progress at once. caches
 * holds user ids whose avatar request returned 1048578, and later calls skip the request for them
 * unless clearCache is set. A progress value of -1 means no percentage is known.
 */
package com.obvalin.teatalkavsdk;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.LocalFileDAO;
import com.obvalin.teatalk.request.BaseRequest;
import com.obvalin.teatalk.utils.MD5Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件传输公共类
 *
 */
public class FileTransferUtils {
	
	/**
	 * Bytes received so far per file id, filled from progress broadcasts and removed when the
	 * download's final broadcast arrives.
	 */
	private static Map<String, Integer> downloadSizeMap=new HashMap<String,Integer>();
	/**
	 * A synchronized list of user ids whose avatar request ended with result code 1048578.
	 */
	private static List<Long> caches=Collections.synchronizedList(new ArrayList<Long>());
	
	/**
	 * An instance method, but it empties the static state used by every caller.
	 */
	public void clear()
	{
		downloadSizeMap.clear();
		caches.clear();
	}
	
	/**
	 * 文件传输结果
	 *
	 */
	public interface OnTransferResult
	{
		/**
		 * 结果
		 * @param id
		 * @param path 文件本地路径；null表示传输失败；
		 */
		public void onResult(String id, String path);
		/**
		 * 进度 
		 * @param id
		 * @param progress 进度值 大于0时为百分比；-1表示无法计算进度，请使用转圈，流浪效果等，显示未提供百分比的界面；
		 */
		public void onProgress(String id, int progress);
	}
	
	/**
	 * 是否在下载文件
	 * 
	 * @param fileId
	 */
	public static boolean isDownloading(String fileId)
	{
		// Uses the same key format as DownloadFileImpl.getRequestKey, so it refers to the download
		// for this id.
		return BaseRequest.isRequesting("DownloadFile_" + fileId);
	}
	
	/**
	 * 下载文件
	 * @param activity 如果存在，结果传回时要检验activity状态。为空按保存状态处理
	 * @param fileId 文件id
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param saveDir
	 * @param result 回调
	 */
	public static void downloadFile(final Activity activity,final String fileId, String fileName,
			int fileSize, String saveDir, final OnTransferResult result) {
		// The name is concatenated directly, so saveDir must end with a separator. For example,
		// "/sdcard/dl/" + "a.jpg".
		String filePath = saveDir + fileName;
		{
			File nf = new File(filePath);
			// A file counts as present only when its length equals fileSize, so a partial file
			// falls through to the download.
			if (nf.exists() && nf.length() == fileSize) {
				if (result != null) {
					result.onResult(fileId, filePath);
				}
				return;
			}
		}
		{
			// Next tries the path recorded for this id in LocalFileDAO, with the same size check.
			String localFilePath = LocalFileDAO.getFilePath(fileId);
			if (!TextUtils.isEmpty(localFilePath)) {
				File f = new File(localFilePath);
				if (f.exists() && f.length() == fileSize) {
					if (result != null) {
						result.onResult(fileId, localFilePath);
					}
					return;
				}
			}
		}
		// A known byte count gives an immediate percentage, for example 512000 of 1024000 gives
		// 50. Multiplying by 100L keeps the product in long. Without a count, -1 is reported.
		if(downloadSizeMap.containsKey(fileId))
		{
			if(result!=null)
				result.onProgress(fileId, (int)(downloadSizeMap.get(fileId)*100L/fileSize));
		}
		else if(result!=null)
		{
			result.onProgress(fileId, -1);
		}
		new DownloadFileImpl()
		{
			public void onResult(String fileId, String path)
			{
				if(result!=null)
				{
				    boolean callback=true;
					// When an activity was given, results are dropped once it is finishing. With a
					// null activity, every result is delivered.
					if(activity!=null)
					{
						callback=!activity.isFinishing();
					}
					if(callback)
					{
						result.onResult(fileId, path);
					}
				}
			}
			
			public void onProgress(String id, int progress)
			{
				if(result!=null)
				{
					boolean callback=true;
					if(activity!=null)
					{
						callback=!activity.isFinishing();
					}
					if(callback)
					{
						result.onProgress(id, progress);
					}
				}
			}
		}.request(fileId, fileName, fileSize, saveDir);
	}
	
	/**
	 * 下载文件
	 * @param fileId 文件id
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param saveDir
	 * @param result 回调
	 */
	public static void downloadFile(final String fileId, String fileName,
			int fileSize, String saveDir, final OnTransferResult result) {

		// Same as the overload with a null activity, so every result is delivered.
		downloadFile(null, fileId, fileName, fileSize, saveDir, result);
	}
	
	/**
	 * 上传文件
	 * @param filePath 上传的文件路径
	 * @param result 回调
	 */
	public static void uploadFile(final String filePath,
			final OnTransferResult result) {

		final File f = new File(filePath);
		// A missing file is reported as onResult(null, filePath). Here a null id, not a null path,
		// marks failure.
		if (!f.exists()) {
			if (result != null) {
				result.onResult(null, filePath);
			}
			return;
		}
		// The file's MD5 serves as the upload file id. It is the id matched in upload broadcasts
		// and returned on success.
		String key=MD5Helper.getFileMD5(filePath);
		final int fileSize = (int) f.length();
		final String fileName = f.getName();

		new UploadFileImpl() 
		{
			public void onResult(String fileId, String path)
			{
				if(result!=null)
				{
					result.onResult(fileId, path);
				}
			}
			
			public void onProgress(String fileId, int progress)
			{
				if(result!=null)
				{
					result.onProgress(fileId, progress);
				}
			}
		}.request(filePath, fileName, fileSize, key);
	}
 
	/**
	 * 下载个人头像
	 * @param userId 用户ID
	 * @param clearCache 是否忽略缓存，强制重新下载
	 * @param result 回调
	 */
	public static void downloadPortrait(final long userId, final boolean clearCache,
			final OnTransferResult result) {
		
		// With clearCache, the user is removed from caches and the call continues. Otherwise a
		// cached id answers (null, null) at once, without a request.
		if(clearCache)
		{
			caches.remove(userId);
		}
		else if(caches.contains(userId))
		{
			if(result!=null)
			{
				// Off the main looper, the callback is posted to mHandler. On the main looper, it
				// runs directly.
				if(Looper.myLooper() != Looper.getMainLooper())
				{
					RCSAppContext.getInstance().mHandler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							result.onResult(null, null);
						}
					});
				}
				else
				{
					result.onResult(null, null);
				}
					
			}
			return;
		}
		
		// The avatar path is built with a null key, so it does not depend on any version key.
		final String filePath = DirectoryBuilder
				.getAvatarFullFileName(userId, null, true);
		if (new File(filePath).exists()) {
			if (result != null) {
				if(Looper.myLooper() != Looper.getMainLooper())
				{
					RCSAppContext.getInstance().mHandler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							result.onResult(null, filePath);
						}
					});
				}
				else
				{
					result.onResult(null, filePath);
				}
					
			}
			// An existing file ends the call unless clearCache is set. With clearCache, the caller
			// first gets the existing path and later the download result.
			if (!clearCache) {
				return;
			}
		}
		else  if(result != null)
		{
			// With no file on disk, progress -1 is reported before the request starts.
			if(Looper.myLooper() != Looper.getMainLooper())
			{
				RCSAppContext.getInstance().mHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						result.onProgress(null, -1);
					}
				});
			}
			else
			{
				result.onProgress(null, -1);
			}
		}
		
		new DownloadPortraitImpl()
		{
			public void onResult(String fileId, String path)
			{
				if(result!=null)
				{
					result.onResult(fileId, path);
				}
			}
			
			public void onProgress(String id, int progress)
			{
				if(result!=null)
				{
					result.onProgress(id, progress);
				}
			}
		}.request(userId);
	}
	
	private static abstract class DownloadPortraitImpl extends BaseRequest implements OnTransferResult
	{
		private long userId;
		public void request(long userId)
		{
			this.userId=userId;
			// Passes a 70000 ms limit to sendRequest. onTimeout then reports (null, null).
			sendRequest(CardBroker.getAvatarThumb(userId, null), Type.USE_EXIST, 70000L);
		}

		@Override
		protected void onAddAction(IntentFilter actions) 
		{
			actions.addAction("NOTIFY_GET_USER_AVATAR_THUMB");
			
		}

		@Override
		protected boolean onCheck(String action, int resultCode, Bundle args,
				boolean thisRequest) 
		{
			if(action.equals("NOTIFY_GET_USER_AVATAR_THUMB"))
			{
				long user = args.getLong("user_id");
				// Only broadcasts for this user are handled and answered with true. Other users
				// fall through to false.
				if(userId == user)
				{
					if(resultCode == 1048579)
					{
						String key = args.getString("KEY");
						String fname=DirectoryBuilder.getAvatarFullFileName(user, key, true);
						
						// Success clears the user from caches, so later calls are no longer
						// short-circuited.
						caches.remove(user);
						
						onResult(key, fname);
					}
					else
					{
						// Only result code 1048578 adds the user to caches. Other failures are
						// reported without caching, so the next call tries again.
						if(resultCode == 1048578 && !caches.contains(user))
						{
							caches.add(user);
						}
						
						onResult(null, null);
					}
					
					return true;
				}
			}
			return false;
		}

		@Override
		protected String getRequestKey() {
			return "DownloadPortraitImpl_"+userId;
		}

		@Override
		protected void onTimeout() {
			onResult(null, null);
		}
		
	}
	
	private static abstract class UploadFileImpl extends BaseRequest implements OnTransferResult
	{
		private String fileId;
		private String filePath;
		private int fileSize;

		@Override
		protected void onAddAction(IntentFilter actions) 
		{
			actions.addAction("NOTIFY_UPLOAD_NOTIFY");
			actions.addAction("NOTIFY_UPLOAD_NOTIFY_PROGRESS");
		}

		@Override
		protected boolean onCheck(String action, int resultCode, Bundle args,
				boolean thisRequest) 
		{
			if(action.equals("NOTIFY_UPLOAD_NOTIFY"))
			{
				String fid=args.getString("file_Id");
				
				if(fileId.equals(fid))
				{
					if(resultCode == 1048579)
					{
						onResult(fid, filePath);
					}
					else
					{
						onResult(null, filePath);
					}
					
					// The final broadcast returns true, while progress broadcasts return false.
					return true;
				}
			}
			else if(action.equals("NOTIFY_UPLOAD_NOTIFY_PROGRESS"))
			{
				String fid=args.getString("file_Id");
				
				if(fileId.equals(fid))
				{
					int size=args.getInt("file_size");
					// The percentage is computed against the size given at request time, for
					// example 300 of 1200 gives 25.
					onProgress(fid, (int)(size*100L/fileSize));
				}
			}
			return false;
		}

		@Override
		protected String getRequestKey() {
			return "UploadFile_"+fileId;
		}
		
		public void request(String path, String fileName, int size, String fileId)
		{
			this.fileId=fileId;
			filePath=path;
			fileSize=size;
			// Unlike the avatar request, no timeout is passed here.
			sendRequest(RCSAppContext.getInstance().getAidlManager().getUploadFileCinMessage(fileId, size, path, fileName), Type.USE_EXIST);
		}
	}
	
	private static abstract class DownloadFileImpl extends BaseRequest implements OnTransferResult
	{
		private String fileId;
		private int fileSize;

		public void request(String fileId, String fileName, int fileSize, String saveDir)
		{
			this.fileId = fileId;
			this.fileSize = fileSize;
			sendRequest(RCSAppContext
					.getInstance()
					.getAidlManager()
					.getDownloadFileCinMessage(fileId, fileName, saveDir,
							fileSize), Type.USE_EXIST);
		}
		
		@Override
		protected void onAddAction(IntentFilter actions) 
		{
			actions.addAction("NOTIFY_DOWNLOAD_FILE");
			actions.addAction("NOTIFY_DOWNLOAD_FILE_PROGRESS");
		}

		@Override
		protected boolean onCheck(String action, int resultCode, Bundle args,
				boolean thisRequest) 
		{
			if(action.equals("NOTIFY_DOWNLOAD_FILE"))
			{
				String fid=args.getString("file_Id");
				if(fileId.equals(fid))
				{
					// downloadSizeMap is updated only when thisRequest is true. The result is
					// passed to the callback either way.
					if(thisRequest)
					{
						downloadSizeMap.remove(fid);
					}
					if(resultCode == 1048579)
					{
						String filepath = args.getString("path");
						
						// On success, the path comes from the broadcast rather than from saveDir
						// and fileName.
						onResult(fid, filepath);
					}
					else
					{	
						onResult(fid, null);
					}
					return true;
				}
			}
			else if(action.equals("NOTIFY_DOWNLOAD_FILE_PROGRESS"))
			{
				String fid=args.getString("file_Id");
				if(fileId.equals(fid))
				{
					int size=args.getInt("file_size");
					if(thisRequest)
					{
						// The stored count lets a later downloadFile call for the same id report a
						// percentage at once.
						downloadSizeMap.put(fid, size);
					}
					onProgress(fid, (int)(size*100L/fileSize));
				}
			}
			
			return false;
		}

		@Override
		protected String getRequestKey() {
			// Must match the key built in isDownloading.
			return "DownloadFile_"+fileId;
		}
		
	}
}
