/*
 * Implements the applet's video APIs: picking a video from the album or recording one, previewing,
 * saving to a public folder, compressing, and leaving picture-in-picture mode. invoke routes each
 * event name to a private handler, and the save and record paths first pass a scope check and then
 * runtime permission checks. Picking and recording launch another activity, and the result comes
 * back through onActivityResult. There it becomes a FileInfo, which processChosenVideo copies or
 * compresses into the applet temp folder, reads a cover frame and metadata from, and returns as
 * JSON. The compressed flag is written when a picker or the camera is launched and read when its
 * result is processed, so the launch has to happen before its result is handled.
 */
package com.syvonix.lib.applet.api.camera

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.capture.camera.launcher.CameraLauncher
import com.syvonix.lib.applet.capture.camera.launcher.CameraResult
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.compress.VideoCompressRequest
import com.syvonix.lib.applet.media.compress.VideoCompressor
import com.syvonix.lib.applet.media.video.server.PipManager
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.utils.FileUtil
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.TaskRunner
import com.syvonix.lib.applet.utils.onComplete
import com.syvonix.lib.applet.utils.start
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Executors

/**
 * Keeps state between launching a picker and handling its result (compressed, and fileInfo for
 * camera results), so a result is paired with whatever flag the most recent launch stored.
 */
class VideoApi(mActivity: Activity, apiListener: ApiDispatcher) : BaseApi(mActivity) {
    companion object {
        /**
         * Tag used for every FinAppTrace log line from this class.
         */
        private val TAG = "VideoModule"
    }

    private val activity = mActivity
    /**
     * Used on Android 10 and above to open the chosen video's uri as a stream when it is copied
     * without compression.
     */
    private val contentResolver = activity.contentResolver
    /**
     * Runs processChosenVideo hand-offs one at a time, in the order onActivityResult submits them.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val appContext: FinAppContext
    private val apiListener: ApiDispatcher
    /**
     * One retriever is shared by every processChosenVideo run. setDataSource replaces the previous
     * source, so each run reads only its own video file.
     */
    private val retriever = MediaMetadataRetriever()
    /**
     * Written only for camera results (request 1020); album results build a local FileInfo
     * instead.
     */
    private var fileInfo: FileInfo? = null
    /**
     * Copied from the request's "compressed" value (false when absent) by chooseFromAlbumTask or
     * recordVideo, and read later by processChosenVideo.
     */
    private var compressed: Boolean = false

    init {
        // The app id from this context later serves as the host id for scope requests.
        this.appContext = apiListener.getAppContext()
        this.apiListener = apiListener
    }

    override fun apis(): Array<String> {
        // Each name here matches one branch in invoke.
        return arrayOf("chooseVideo", "previewVideo", "saveVideoToPhotosAlbum", "compressVideo", "exitPictureInPicture")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Only these five event names reach a handler; for any other name invoke calls nothing on
        // the callback.
        FinAppTrace.d(TAG, "invoke event=$event param=$param")
        if ("exitPictureInPicture" == event) {
            exitPictureInPicture(callback)
        } else if ("chooseVideo" == event) {
            chooseVideo(event, param, callback)
        } else if ("previewVideo" == event) {
            previewVideo(param, callback)
        } else if ("saveVideoToPhotosAlbum" == event) {
            // A null app id becomes an empty host id rather than stopping the request.
            val hostId: String = appContext.getAppId() ?: ""
            val scopeRequestHandler = AppletScopeManager(context, hostId)
            val scopeRequest = ScopeRequest()
            scopeRequest.addScope("scope.writePhotosAlbum")
            // Only a granted scope leads to saveToAlbum, which still has to pass its own storage
            // permission check; a refused scope reports authDeny.
            val scopeCallback: (Boolean) -> Unit = { succeeded ->
                if (succeeded) {
                    saveToAlbum(event, param, callback)
                } else {
                    authDeny(callback, event)
                }
            }
            scopeRequestHandler.requestScope(scopeRequest, scopeCallback)
        } else if ("compressVideo" == event) {
            compressVideo(param, callback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // A non-OK result code cancels the request whichever activity it came from, so a user
        // backing out of the picker or camera reports onCancel, not onFail.
        if (Activity.RESULT_OK != resultCode) {
            callback.onCancel()
            return
        }
        // 1019 is the request code chooseFromAlbumTask uses for the document picker.
        if (1019 == requestCode) {
            if (data == null) {
                callback.onFail()
                return
            }
            val uri: Uri?
            val clipData = data.clipData
            // When the result carries ClipData, the first non-null item is used and any others are
            // ignored; an empty ClipData fails. Without ClipData the single uri in data.data is
            // used.
            if (clipData != null) {
                val itemCount = clipData.itemCount
                if (itemCount < 1) {
                    callback.onFail()
                    return
                }

                var item: ClipData.Item? = null
                for (i in 0 until itemCount) {
                    item = clipData.getItemAt(i)
                    if (item != null) {
                        break
                    }
                }

                if (item == null) {
                    callback.onFail()
                    return
                }

                uri = item.uri
            } else {
                uri = data.data
            }

            // A readable file path is required as well as the uri, because processChosenVideo
            // builds its temp file names from the path and reads the path directly below Android
            // 10.
            val path = FileUtil.getPath(activity, uri)
            if (uri == null || TextUtils.isEmpty(path)) {
                callback.onFail()
                return
            }

            // The FileInfo is captured locally, so the background task keeps this pick even if
            // another result arrives.
            val fileInfo = FileInfo(uri, path)
            executor.execute {
                processChosenVideo(fileInfo, callback)
            }
        } else if (1020 == requestCode) {
            // 1020 is the request code recordVideo passes to CameraLauncher; a missing result
            // fails.
            val mPaths: Photo? = CameraResult.getPhoto(data)
            if (mPaths == null) {
                callback.onFail()
                return
            }

            val imgFile = File(mPaths.path)
            val fileUri: Uri
            // From API 24 the uri comes from FileUtil.getUriForFile, and below that it is a plain
            // file uri. Either one is later read through the content resolver or the metadata
            // retriever.
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileUtil.getUriForFile(activity, imgFile)
            } else {
                fileUri = Uri.fromFile(imgFile)
            }

            fileInfo = FileInfo(fileUri, imgFile.absolutePath)
            executor.execute {
                processChosenVideo(fileInfo!!, callback)
            }
        }
    }

    /**
     * The sourceType array decides the flow. For example, ["album"] opens the picker directly,
     * ["camera"] or any other single value records, and ["album","camera"] shows a bottom sheet
     * with Album, Camera and Cancel.
     */
    private fun chooseVideo(event: String, param: JSONObject?, callback: ICallback) {
        if (param == null || JsonUtils.isEmpty(param)) {
            callback.onFail()
            return
        }

        val sourceArray = param.optJSONArray("sourceType")
        if (sourceArray == null) {
            callback.onFail()
            return
        }

        val count = sourceArray.length()
        // An empty sourceType array fails at once.
        if (count < 1) {
            callback.onFail()
        } else if (count == 1) {
            val type = sourceArray.optString(0)
            if ("album" == type) {
                chooseFromAlbumTask(event, param, callback)
            } else {
                recordVideo(event, param, callback)
            }
        } else {
            // Menu item ids follow array positions. An entry other than album or camera adds no
            // item but still uses up its index, and Cancel always takes id count.
            val itemList = ArrayList<MenuItem>()
            for (i in 0 until count) {
                val itemType = sourceArray.optString(i)
                if ("album" == itemType) {
                    itemList.add(BottomSheetMenuItem(context, i, activity.getString(R.string.fin_applet_album),
                            null))
                } else if ("camera" == itemType) {
                    itemList.add(BottomSheetMenuItem(context, i, activity.getString(R.string.fin_applet_camera),
                            null))
                }
            }

            // The Cancel item, always added last, selects nothing and so takes the else branch
            // below.
            itemList.add(BottomSheetMenuItem(context, count, activity.getString(R.string.fin_applet_cancel),
                    null))
            BottomSheet.Builder(context)
                .setMenuItems(itemList)
                .setListener(object : BottomSheetListener {
                    override fun onSheetShown(bottomSheet: BottomSheet, extra: Any?) {}
                    // The choice is matched by localized title text, not by item id, so the album,
                    // camera and cancel strings must stay distinct. Dismissing the sheet without a
                    // selection calls nothing on the callback.
                    override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, extra: Any?) {
                        val title = menuItem.title.toString()
                        if (title == activity.getString(R.string.fin_applet_album)) {
                            chooseFromAlbumTask(event, param, callback)
                        } else if (title == activity.getString(R.string.fin_applet_camera)) {
                            recordVideo(event, param, callback)
                        } else {
                            callback.onCancel()
                        }
                    }

                    override fun onSheetDismissed(bottomSheet: BottomSheet, extra: Any?, requestCode: Int) {}
                })
                .show();
        }
    }

    private fun saveToAlbum(event: String, param: JSONObject?, callback: ICallback) {
        activity.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), {
            if (param == null || JsonUtils.isEmpty(param)) {
                callback.onFail()
                return@checkPermissions
            }

            val filePath = param.optString("filePath")
            if (TextUtils.isEmpty(filePath)) {
                callback.onFail()
                return@checkPermissions
            }

            if (!filePath.startsWith("finfile://")) {
                callback.onFail()
                return@checkPermissions
            }

            val file = apiListener.appConfig.getLocalFile(activity, filePath)
            if (file == null || !file.exists()) {
                callback.onFail()
                return@checkPermissions
            }

            // The type comes from the local file's uri, so a file whose MIME type does not start
            // with video/, such as an image, is refused.
            val mimeType = FileUtil.getMimeType(activity, Uri.fromFile(file))
            if (mimeType.isNullOrEmpty() || !mimeType.startsWith("video/")) {
                callback.onFail()
                return@checkPermissions
            }

            // Creates the Downloads directory if it is missing, before the copy writes into it.
            val picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!picPath.exists()) {
                picPath.mkdirs()
            }

            // The target name is the current time in milliseconds followed by FileUtil.getSuffix
            // of the source path; if that returns ".mp4", the result looks like 1700000000000.mp4.
            val fileName = System.currentTimeMillis().toString() + FileUtil.getSuffix(filePath)
            val result = FileUtil.saveToPublicDirectory(activity, file, picPath.absolutePath, fileName, mimeType)
            if (result) {
                callback.onSuccess(null)
            } else {
                callback.onFail()
            }
        }, null, { failApis ->
            unauthorized(callback, event, failApis)
        }, {
            // Reached when the applet itself is not allowed these permissions, as opposed to the
            // user denying them.
            disableAuthorized(callback, event)
        })
    }

    /**
     * Requires the camera scope, then CAMERA and RECORD_AUDIO permissions, before CameraLauncher
     * starts. The result arrives in onActivityResult under request code 1020.
     */
    private fun recordVideo(event: String, param: JSONObject, callback: ICallback) {
        val hostId: String = appContext.getAppId() ?: ""
        val scopeRequestHandler = AppletScopeManager(activity, hostId)
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope("scope.camera")
        val scopeCallback: (Boolean) -> Unit = { succeeded ->
            if (succeeded) {
                // The default is the back camera, and any value other than "front" also selects
                // the back camera.
                val camera = param.optString("camera", "back")
                // maxDuration is given in seconds and passed on in milliseconds, so the default of
                // 60 becomes a 60000 limit.
                val maxDuration = param.optInt("maxDuration", 60)
                // Stored before permissions are asked, so the flag changes even when recording is
                // then denied.
                compressed = param.optBoolean("compressed")
                activity.askForPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .onGranted {
                        val picPicker = CameraLauncher(activity)
                        picPicker.setMediaAction("VIDEO")
                        picPicker.setCamera("front" == camera)
                        picPicker.setDurationLimit(maxDuration * 1000)
                        // The recording goes into the same per-user temp folder that
                        // processChosenVideo writes its copy and thumbnail to.
                        val mPath = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
                        picPicker.setSaveDirectory(mPath)
                        picPicker.startForResult(1020)
                    }
                    .onDenied {
                        unauthorized(callback, event, it)
                    }
                    .onDisallowByApplet {
                        disableAuthorized(callback, event)
                    }
                    .go()
            } else {
                authDeny(callback, event)
            }
        }
        scopeRequestHandler.requestScope(scopeRequest, scopeCallback)
    }

    private fun previewVideo(param: JSONObject?, callback: ICallback) {
        if (param == null || JsonUtils.isEmpty(param)) {
            callback.onFail()
            return
        }

        // optString with an empty default returns an empty string when the key is absent, and the
        // emptiness check rejects that.
        val url = param.optString("url", "")
        if (url == null || TextUtils.isEmpty(url)) {
            FinAppTrace.w(TAG, "urls is null")
            callback.onFail()
            return
        }

        var path: String?
        if (url.startsWith("finfile://")) {
            path = if (url.startsWith("finfile://usr/")) {
                apiListener.appConfig.getUserDataFileAbsolutePath(activity, url)
            } else {
                apiListener.appConfig.getFinFileAbsolutePath(activity, url)
            }

            if (path == null) {
                callback.onFail(apiFail("previewVideo", "url not exist"))
                return
            }

            if (!File(path).exists()) {
                FinAppTrace.d(TAG, "The url($url) is not exists.")
                callback.onFail(apiFail("previewVideo", "url not exist"))
                return
            }
        } else if (StringUtils.isWebUrl(url)) {
            path = url
        } else {
            val pendingFile = apiListener.appConfig.getMiniAppSourcePendingFile(activity, url)
            // A path that does not exist in the source folder becomes null, which ends the call
            // with a failure.
            path = if (pendingFile.exists()) pendingFile.absolutePath else null

            if (path == null) {
                callback.onFail(apiFail("previewVideo", "url not exist"))
                return
            }
        }

        // The viewer opens on this single entry at index 0. Success is reported as soon as the
        // activity is started, not when the user closes it.
        val dataList = ArrayList<MediaViewerData>()
        dataList.add(MediaViewerData(2, path))
        val mStorePath = apiListener.appConfig.getMiniAppStorePath(activity)
        MediaViewerActivity.start(activity, dataList, 0, null, mStorePath)
        callback.onSuccess(null)
    }

    /**
     * Needs read storage permission, then opens the system document picker limited to video types
     * with single selection. The result returns to onActivityResult under request code 1019.
     */
    private fun chooseFromAlbumTask(event: String, param: JSONObject, callback: ICallback) {
        activity.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                {
                    val mimeTypeList = arrayOf("video/*")
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.type = "video/*"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeList)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    activity.startActivityForResult(intent, 1019)

                    // Recorded after the launch call but before any result is handled, which is
                    // where processChosenVideo reads it.
                    compressed = param.optBoolean("compressed")
                }, null, { failApis -> unauthorized(callback, event, failApis) }, { disableAuthorized(callback, event) })
    }

    private fun compressVideo(param: JSONObject, callback: ICallback) {
        try {
            val src = param.getString("src")
            val quality = param.optString("quality")
            var srcFile: File? = null
            if (src.startsWith("finfile://")) {
                srcFile = File(apiListener.appConfig.getFinFileAbsolutePath(context, src))
            }

            if (srcFile == null || !srcFile.exists()) {
                callback.onFail(apiFail("compressVideo", "src path not be supported"))
                return
            }

            // The temp name depends only on the source's absolute path, so compressing the same
            // source again writes to the same name, for example tmp_<md5>.mp4 for a .mp4 source.
            val destFileMD5 = "tmp_${MD5Utils.md5(srcFile.absolutePath)}.${srcFile.extension}"
            val destFile = apiListener.appConfig.getMiniAppTempPendingFile(context, destFileMD5)

            var builder: VideoCompressRequest.Builder? = null
            if (!TextUtils.isEmpty(quality)) {
                // Each preset sets scale, bitrate in bits per second, and frame rate. "medium",
                // for example, gives 0.5 scale, 1000000 bps and 25 fps, and any unrecognised
                // quality uses the "high" values.
                builder = when (quality) {
                    "high" -> {
                        VideoCompressRequest.presetBuilder(srcFile.absolutePath).scale(0.8f).bitrate(1280_000).frameRate(25)
                    }
                    "medium" -> {
                        VideoCompressRequest.presetBuilder(srcFile.absolutePath).scale(0.5f).bitrate(1000_000).frameRate(25)
                    }
                    "low" -> {
                        VideoCompressRequest.presetBuilder(srcFile.absolutePath).scale(0.3f).bitrate(650_000).frameRate(25)
                    }
                    else -> {
                        VideoCompressRequest.presetBuilder(srcFile.absolutePath).scale(0.8f).bitrate(1280_000).frameRate(25)
                    }
                }
            } else if (param.has("bitrate") || param.has("fps") || param.has("resolution")) {
                // A value of -1 marks a key as absent. Only positive values are applied, and if
                // all three are non-positive the request fails.
                val bitrate = param.optInt("bitrate", -1)
                val fps = param.optInt("fps", -1)
                val resolution = param.optDouble("resolution", -1.0).toFloat()
                if (bitrate <= 0 && fps <= 0 && resolution <= 0) {
                    callback.onFail(apiFail("compressVideo", "Invalid data"))
                    return
                }
                builder = VideoCompressRequest.builder(srcFile.absolutePath)
                if (bitrate > 0) {
                    // bitrate kb/s
                    builder.bitrate(bitrate * 1000)
                }
                if (fps > 0) {
                    builder.frameRate(fps)
                }
                if (resolution > 0) {
                    // resolution is applied as a scale factor, so 0.5 halves the width and height.
                    builder.scale(resolution)
                }
            }

            // builder stays null only when there is no quality and none of the custom keys, so the
            // source file is returned as is.
            if (builder == null) {
                val result = JSONObject()
                result.put("tempFilePath", "finfile://" + srcFile.name)
                // Integer division rounds down, so 2,560,000 bytes reports as 2500.
                result.put("size", srcFile.length() / 1024) // KB
                callback.onSuccess(result)
            } else {
                // The output goes to the temp file named above. The waiting dialog shown in
                // onStart is removed in onComplete, and both steps cast the activity to
                // FinAppHomeActivity.
                VideoCompressor.compress(context, builder.output(destFile.absolutePath).build())
                    .onStart {
                        val activity = activity as FinAppHomeActivity
                        activity.showStickyWaitingDialog(R.string.fin_applet_compress_video_tip)
                    }
                    .onSuccess {
                        val result = JSONObject()
                        result.put("tempFilePath", "finfile://${it.file.name}")
                        result.put("size", it.file.length() / 1024) // KB
                        callback.onSuccess(result)
                    }
                    .onError {
                        callback.onFail(apiFail("compressVideo", it.message))
                    }
                    .onComplete {
                        val activity = activity as FinAppHomeActivity
                        activity.dismissStickyWaitingDialog()
                    }
                    .start()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onFail(apiFail("compressVideo", t.message))
        }
    }

    private fun exitPictureInPicture(callback: ICallback) {
        val data = JSONObject()
        // Success is reported whenever PiP mode is active, even if getPipPlayer returns null and
        // nothing is exited. Otherwise the call fails with the fixed errno shown.
        if (PipManager.isInPipMode(context as Activity)) {
            val manager = PipManager.getPipPlayer()
            manager?.let {
                it.exitPip()
            }
            data.put("errMsg", "exitPictureInPicture:ok")
            data.put("errno", 0)
            callback.onSuccess(data)
        } else {
            data.put("errMsg", "exitPictureInPicture:fail:not in picture in picture mode now")
            data.put("errno", 1107007)
            callback.onFail(data)
        }
    }

    /**
     * Runs on the executor thread and starts a TaskRunner task that copies or compresses the
     * video, saves a thumbnail and builds the result JSON. The compressed field is captured in
     * compress before the task starts, so a later launch cannot change this run.
     */
    private fun processChosenVideo(fileInfo: FileInfo, callback: ICallback) {
        val uri = fileInfo.getUri()
        val path = fileInfo.getPath()
        val compress = compressed
        if (uri == null || TextUtils.isEmpty(path)) {
            callback.onFail()
            return
        }

        TaskRunner.create {
            // Both output names derive from the source path. Choosing the same file again
            // overwrites the earlier copy and thumbnail in the temp folder.
            val md5 = MD5Utils.md5("chooseVideo_$path")
            val destFileMD5 = "tmp_$md5${FileUtil.getSuffix(path)}"
            val mPath = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
            val destFile = File(mPath, destFileMD5)
            val compressSucceed: Boolean
            // From Android 10 the video is read through its uri; below that the file path is read
            // directly. A FileNotFoundException from openInputStream is rethrown so the task's
            // onError reports the failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    if (compress) {
                        compressSucceed = VideoCompressor.compressSync(context,
                                VideoCompressRequest.fromUri(this.context, uri, destFile.absolutePath)).isSuccess()
                    } else {
                        compressSucceed = FileUtil.copyStream(contentResolver.openInputStream(uri), destFile.absolutePath)
                    }
                } catch (e: FileNotFoundException) {
                    throw IllegalStateException(e)
                }
            } else {
                if (compress) {
                    compressSucceed = VideoCompressor.compressSync(context,
                            VideoCompressRequest.fromPath(path!!, destFile.absolutePath)).isSuccess()
                } else {
                    compressSucceed = FileUtil.copyFile(path, destFile.absolutePath)
                }
            }
            // If the copy or compression failed, tempFilePath points at the original file. The
            // thumbnail, duration and size are then read from the original file as well.
            val tempFilePath = if (compressSucceed) "finfile://$destFileMD5" else "file:$path"
            val sourcePath = if (compressSucceed) destFile.absolutePath else path!!
            if (compressSucceed) retriever.setDataSource(sourcePath) else retriever.setDataSource(context, uri)
            // A negative time lets the retriever return any frame it treats as representative.
            val thumb = retriever.getFrameAtTime(-1)
            // The reported width and height are those of the full frame; only the saved thumbnail
            // is scaled, so a 1920x1080 frame gives a 480x270 PNG.
            val width = thumb.width
            val height = thumb.height
            val newThumb = Bitmap.createScaledBitmap(thumb, width / 4, height / 4, false)
            val thumbFile = "tmp_$md5.png"
            FileUtil.saveBitmap(File(mPath, thumbFile), newThumb, Bitmap.CompressFormat.PNG, 50)
            val coverImagePath = "finfile://$thumbFile"
            val video = JSONObject()
            try {
                video.put("tempFilePath", tempFilePath)
                video.put("coverImagePath", coverImagePath)
                // The duration metadata is a millisecond string, for example "15023", stored as
                // the integer 15023.
                var duration: String? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                video.put("duration", duration!!.toInt())
                video.put("size", FileUtil.getFileSize(sourcePath))
                video.put("width", width)
                video.put("height", height)
            } catch (t: Throwable) {
                // Any failure while building the JSON, including missing duration metadata, is
                // wrapped so the task ends in onError.
                throw IllegalStateException(t)
            }
            video
        }.onStart {
            val activity = activity as FinAppHomeActivity
            // The waiting text depends on whether this run compresses.
            activity.showStickyWaitingDialog(
                    if (compress) R.string.fin_applet_compress_video_tip else R.string.fin_applet_loading_tip)
        }.onSuccess {
            callback.onSuccess(it)
        }.onError {
            it.printStackTrace()
            // Every task failure reaches the caller as a plain onFail with no error message.
            callback.onFail()
        }.onComplete {
            // Removes the dialog shown in onStart.
            val activity = activity as FinAppHomeActivity
            activity.dismissStickyWaitingDialog()
        }.start()
    }
}
