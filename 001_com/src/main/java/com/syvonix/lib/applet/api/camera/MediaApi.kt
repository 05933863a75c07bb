/*
 * Handles the applet's "chooseMedia" call. It reads the request options, lets the user pick the
 * album or the camera (directly or through a bottom sheet), and starts the system picker or camera
 * activity. onActivityResult turns the returned uris into FileInfo entries and passes them to
 * processFiles on a single-thread executor. processFiles copies each file into the applet temp
 * directory, compresses it if asked, and builds a JSON result holding tempFiles and an overall
 * media type. chooseMedia must run before the result arrives, because it sets maxCount and
 * compressVideo, which later processing reads.
 */
package com.syvonix.lib.applet.api.camera

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.capture.camera.launcher.CameraLauncher
import com.syvonix.lib.applet.capture.camera.launcher.CameraResult
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.compressImageToTargetSize
import com.syvonix.lib.applet.util.ensureDirectory
import com.syvonix.lib.applet.util.fileExt as getFileExtension
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.compress.VideoCompressRequest
import com.syvonix.lib.applet.media.compress.VideoCompressor
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.AsyncUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.ThemeUtils
import com.syvonix.lib.applet.utils.onFinally
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.Lazy

/**
 * Bridges applet media requests to Android pickers; the activity must be a FinAppHomeActivity,
 * because result processing casts it to show and dismiss the waiting dialog.
 */
class MediaApi(private val activity: Activity, private val apiListener: ApiDispatcher) :
    BaseApi(activity) {

    companion object {
        private const val TAG = "MediaModule"

        // Request code of the system picker started by openAlbum
        private const val CUSTOM_ALBUM_REQUEST_CODE = 1021

        // Request code of the camera started by openCamera
        private const val CUSTOM_CAMERA_REQUEST_CODE = 1022
    }

    /**
     * Runs result processing off the thread that delivers onActivityResult; with one thread, two
     * results queued here are handled one after the other.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Fetched on first use, which may be on the executor thread inside processFiles or
     * assembleImage.
     */
    private val resolverLazy: Lazy<ContentResolver> = lazy { activity.contentResolver }
    /**
     * One retriever is reused for every video; each setDataSource call replaces the previous
     * source, so frame and duration must be read before the next video is assembled.
     */
    private val retriever = MediaMetadataRetriever()
    private val appContext: FinAppContext = apiListener.appContext

    private fun contentResolver() = resolverLazy.value

    /**
     * Set by chooseMedia from "count" (default 9); processFiles keeps only the first maxCount
     * files, and a value of zero or less keeps all.
     */
    private var maxCount = 0

    override fun apis(): Array<out String> {
        return arrayOf(
            "chooseMedia"
        )
    }

    /**
     * Only "chooseMedia" is handled; any other event name is reported as a failure.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "invoke event=$event param=$param callback=$callback")
        when (event) {
            "chooseMedia" -> chooseMedia(event, param, callback)
            else -> callback.onFail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Any non-OK result, including the user backing out of the picker or camera, is reported
        // as a cancel before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
            return
        }
        when (requestCode) {
            CUSTOM_CAMERA_REQUEST_CODE -> {
                // A null result from CameraResult.getPhoto means no captured file, so the call
                // fails.
                val completePath = CameraResult.getPhoto(data)
                if (completePath == null) {
                    callback.onFail()
                    return
                }
                val file = File(completePath.path)
                // From API 24 the uri comes from FileUtils.getUriForFile, and below that a plain
                // file uri is used; processFiles later asks the content resolver for this uri's
                // type.
                val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.getUriForFile(activity, file)
                } else {
                    Uri.fromFile(file)
                }
                selectedFile = FileInfo(uri, file.absolutePath)
                executor.execute {
                    processFiles(listOf(selectedFile), callback)
                }
            }
            CUSTOM_ALBUM_REQUEST_CODE -> {
                if (data == null) {
                    callback.onFail()
                    return
                }
                val fileList = mutableListOf<FileInfo>()
                // Multi-select pickers return items in clipData, while single selection returns
                // one uri in data.data. A path that getPathFromUri cannot resolve stays null, and
                // assemble later drops that entry.
                val clipData = data.clipData
                if (clipData == null) {
                    val uri = data.data
                    val path = FileUtils.getPathFromUri(activity, uri)
                    fileList.add(FileInfo(data.data, path))
                } else {
                    for (index in 0 until clipData.itemCount) {
                        val itemAt = clipData.getItemAt(index)
                        val currentUri = itemAt.uri
                        val path = FileUtils.getPathFromUri(activity, currentUri)
                        fileList.add(FileInfo(currentUri, path))
                    }
                }
                executor.execute {
                    processFiles(fileList, callback)
                }
            }
            else -> callback.onCancel()
        }
    }

    /**
     * Trims the list to maxCount, sorts each file into video or image, and collects the assembled
     * JSON objects. Example: 12 picked with maxCount 9 keeps the first 9. Null entries are
     * skipped. An entry whose assemble returns null is also skipped, but its media type has
     * already been recorded in mediaTypeSet.
     */
    private fun processFiles(list: List<FileInfo?>, callback: ICallback) {
        val resultArray = JSONArray()
        val finalList = if (maxCount > 0) list.take(maxCount) else list
        val mediaTypeSet = LinkedHashSet<String>()
        AsyncUtils.create<JSONArray> {
            for (fileInfo in finalList) {
                if (fileInfo == null) {
                    continue
                }
                // A file counts as video if its path ends in "mp4" or the resolver reports a MIME
                // type starting with "video". When the path check fails, the uri must be non-null
                // for the resolver lookup.
                if (fileInfo.path?.endsWith("mp4") == true
                    || contentResolver().getType(fileInfo.uri!!)?.startsWith("video") == true
                ) {
                    mediaTypeSet.add("video")
                    val jsonObject = assembleVideo(fileInfo) ?: continue
                    resultArray.put(jsonObject)
                } else {
                    mediaTypeSet.add("image")
                    val jsonObject = assembleImage(fileInfo) ?: continue
                    resultArray.put(jsonObject)
                }
            }
            resultArray
        }.onStart {
            // The dialog is posted to HANDLER so it is shown on that handler's thread; its text
            // names video compression only when compressVideo is set.
            HANDLER.post {
                (activity as FinAppHomeActivity).showStickyWaitingDialog(
                    if (compressVideo) R.string.fin_applet_compress_video_tip else R.string.fin_applet_loading_tip
                )
            }
        }.onSuccess {
            FinAppTrace.d(TAG, "handleResult onSuccess thread=${Thread.currentThread().name}")
            val resultData = JSONObject()
            resultData.put("tempFiles", it)
            // The type is "mix" when both kinds were seen, and otherwise the single kind. Example:
            // one image and one video give "mix", while two images give "image".
            resultData.put("type", if (mediaTypeSet.size > 1) "mix" else mediaTypeSet.elementAt(0))
            Log.v(TAG, "resultData=$resultData")
            callback.onSuccess(resultData)
        }.onError {
            FinAppTrace.d(TAG, "handleResult onError thread=${Thread.currentThread().name}")
            it.printStackTrace()
            FinAppTrace.e(TAG, "chooseMedia assemble result exception!")
            callback.onFail()
        }.onFinally {
            // Runs after both success and error, so the sticky dialog shown in onStart is always
            // dismissed.
            HANDLER.post {
                (activity as FinAppHomeActivity).dismissStickyWaitingDialog()
            }
        }.execute()
    }

    /**
     * True unless sizeType is exactly ["original"]. It is set by chooseMedia and decides both
     * video compression in assembleVideo and image compression in assembleImage.
     */
    private var compressVideo = false
    private fun chooseMedia(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "chooseMedia event=$event param=$param")
        maxCount = param.optInt("count", 9)
        val mediaTypeArray = param.optJSONArray("mediaType")
        // A missing mediaType array defaults to both image and video, and a missing sourceType
        // array defaults to both album and camera.
        val mediaTypes = mediaTypeArray?.let { array -> (0 until array.length()).map { array.optString(it) } }
            ?: listOf("image", "video")
        val sourceTypeArray = param.optJSONArray("sourceType")
        val origin = sourceTypeArray?.let { array -> (0 until array.length()).map { array.optString(it) } }
            ?: listOf("album", "camera")
        val maxDuration = param.optInt("maxDuration", 10)
        val sizeTypeArray = param.optJSONArray("sizeType")
        val resolution = sizeTypeArray?.let { array -> (0 until array.length()).map { array.optString(it) } }
        // Examples: sizeType missing gives null and true; ["original"] gives false;
        // ["original","compressed"] gives true.
        compressVideo = !(resolution?.size == 1 && resolution[0] == "original")
        val camera = param.optString("camera", "back")
        // With exactly one source, "album" opens the album and any other value opens the camera.
        // Example: ["camera"] and ["x"] both open the camera.
        if (origin.size == 1) {
            if (origin[0] == "album") {
                openAlbum(event, mediaTypes, maxCount, callback)
            } else {
                openCamera(event, mediaTypes, maxDuration, camera, callback)
            }
        } else {
            // Each item's id is its index in origin. Sources other than "album" and "camera" add
            // no item, but they still use up an index.
            val menuItems = arrayListOf<MenuItem>()
            origin.forEachIndexed { index, source ->
                if (source == "album") {
                    menuItems.add(
                        BottomSheetMenuItem(
                            activity,
                            index,
                            activity.getString(R.string.fin_applet_album),
                            null
                        )
                    )
                } else if (source == "camera") {
                    menuItems.add(
                        BottomSheetMenuItem(
                            activity,
                            index,
                            activity.getString(R.string.fin_applet_camera),
                            null
                        )
                    )
                }
            }
            // The cancel item uses origin.size as its id, so it cannot clash with a source index.
            menuItems.add(
                BottomSheetMenuItem(
                    activity,
                    origin.size,
                    activity.getString(R.string.fin_applet_cancel),
                    null
                )
            )
            val uiConfig = appContext.finAppConfig.uiConfig
            val isDark = ThemeUtils.getTheme(activity) == "dark"
            // The dark sheet is used only when a UI config exists, auto dark-mode adaptation is
            // on, and the current theme is "dark".
            val useDarkMenu = uiConfig != null
                    && uiConfig.isAutoAdaptDarkMode
                    && isDark
            val style = if (useDarkMenu) R.style.FinAppletTheme_BottomSheet_Dark else R.style.FinAppletTheme_BottomSheet
            BottomSheet.Builder(activity, style)
                .setMenuItems(menuItems)
                .setListener(object : BottomSheetListener {
                    // Only the first selection acts; any later taps on the same sheet are ignored
                    // once this flag is set.
                    private var handled = false
                    override fun onSheetShown(bottomSheet: BottomSheet, extra: Any?) {
                    }

                    override fun onSheetItemSelected(
                        bottomSheet: BottomSheet,
                        menuItem: MenuItem,
                        extra: Any?
                    ) {
                        if (handled) {
                            return
                        }
                        val title = menuItem.title.toString()
                        // Items are matched by their localized title rather than by id, so the
                        // album and camera titles must stay distinct from each other and from the
                        // cancel text.
                        when (title) {
                            activity.getString(R.string.fin_applet_album) -> {
                                openAlbum(event, mediaTypes, maxCount, callback)
                            }
                            activity.getString(R.string.fin_applet_camera) -> {
                                openCamera(event, mediaTypes, maxDuration, camera, callback)
                            }
                            else -> {
                                // The cancel item, or any unmatched title, reports a cancel.
                                callback.onCancel()
                            }
                        }
                        handled = true
                    }

                    // Dismissing the sheet without selecting an item sends nothing to the
                    // callback.
                    override fun onSheetDismissed(
                        bottomSheet: BottomSheet,
                        extra: Any?,
                        displayedIndex: Int
                    ) {
                    }
                }).show()
        }
    }

    /**
     * Asks for storage permissions and then opens ACTION_GET_CONTENT. The maxCount parameter
     * shadows the field of the same name. Denial goes to unauthorized, and an applet-level block
     * goes to disableAuthorized.
     */
    private fun openAlbum(event: String, mediaTypes: List<String>, maxCount: Int, callback: ICallback) {
        askForPermissions(
            activity,
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
        ).onGranted {
            val mediaTypeSet = LinkedHashSet<String>()
            mediaTypes.forEach {
                when (it) {
                    "image" -> mediaTypeSet.add("image/*")
                    "video" -> mediaTypeSet.add("video/*")
                    "mix" -> mediaTypeSet.addAll(listOf("image/*", "video/*"))
                }
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = if (mediaTypeSet.size == 1) mediaTypeSet.first() else "*/*"
                // Multiple selection is offered only when more than one file may be returned.
                putExtra(Intent.EXTRA_MIME_TYPES, mediaTypeSet.toTypedArray())
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
            }
            // The result comes back through onActivityResult under CUSTOM_ALBUM_REQUEST_CODE.
            activity.startActivityForResult(intent, CUSTOM_ALBUM_REQUEST_CODE)
        }.onDenied { permission ->
            unauthorized(callback, event, permission)
        }.onDisallowByApplet {
            disableAuthorized(callback, event)
        }.go()
    }

    /**
     * The applet's "scope.camera" must be granted before the runtime CAMERA and RECORD_AUDIO
     * permissions are requested. A refused scope ends with authDeny and no permission prompt.
     */
    private fun openCamera(event: String, mediaTypes: List<String>, maxDuration: Int, camera: String, callback: ICallback) {
        val scopeManager = AppletScopeManager(context, appContext.appId.orEmpty())
        val req = ScopeRequest()
        req.addScope("scope.camera")
        scopeManager.requestScope(req) { granted ->
            if (granted) {
                askForPermissions(
                    activity,
                    CAMERA,
                    RECORD_AUDIO
                ).onGranted {
                    CameraLauncher(activity)
                        .apply {
                            // Examples: ["image","video"] or ["mix"] give ALL, ["video"] gives
                            // VIDEO, and ["image"] or unknown values give IMAGE.
                            if ((mediaTypes.contains("image") && mediaTypes.contains("video")) || mediaTypes.contains("mix")) {
                                setMediaAction("ALL")
                            } else if (mediaTypes.contains("video")) {
                                setMediaAction("VIDEO")
                            } else {
                                setMediaAction("IMAGE")
                            }
                            // Seconds are converted to milliseconds; the default of 10 becomes
                            // 10000.
                            setDurationLimit(maxDuration * 1000)
                            // Only "front" selects the front camera; any other value uses the back
                            // camera.
                            setCamera(camera == "front")
                            val dir = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
                            // The camera saves into the same per-user temp directory that the
                            // assemble methods write into.
                            setSaveDirectory(dir)
                            startForResult(CUSTOM_CAMERA_REQUEST_CODE)
                        }
                } .onDenied { permission ->
                    unauthorized(callback, event, permission)
                } .onDisallowByApplet {
                    disableAuthorized(callback, event)
                } .go()
            } else {
                authDeny(callback, event)
            }
        }
    }

    /**
     * Copies or compresses the video into the temp directory, saves a quarter-size PNG thumbnail,
     * and reads size, dimensions and duration. It returns null when the uri or path is missing.
     */
    private fun assembleVideo(fileInfo: FileInfo): JSONObject? {
        val uri = fileInfo.uri ?: return null
        val path = fileInfo.path
        if (TextUtils.isEmpty(path)) return null
        (activity as FinAppHomeActivity).currentPage
        return try {
            // The temp name comes from the MD5 of "chooseVideo_" plus the source path, so picking
            // the same path again writes over the same temp file and thumbnail.
            val md5 = MD5Utils.getMD5("chooseVideo_$path")
            val tempFileName = "tmp_$md5${FileUtils.getSuffix(path)}"
            val tempFilePath = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
            val tempFile = File(tempFilePath, tempFileName)
            val absolutePath = tempFile.absolutePath
            tempFile.parentFile.ensureDirectory()
            // From Android Q the source is read through the uri and content resolver; on older
            // versions it is read from the file path.
            val videoHandled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (compressVideo) {
                    VideoCompressor.compress(context, VideoCompressRequest.fromUri(context, uri, absolutePath)).isSuccess()
                } else {
                    val inputStream = contentResolver().openInputStream(uri)
                    FileUtils.copyStreamToFile(inputStream, absolutePath)
                }
            } else {
                if (compressVideo) {
                    VideoCompressor.compress(context, VideoCompressRequest.fromPath(path!!, absolutePath)).isSuccess()
                } else {
                    FileUtils.copyFile(path, absolutePath)
                }
            }
            val tempFile2 = if (videoHandled) "finfile://$tempFileName" else "file:$path"
            // Metadata is read from the temp copy when one was written, and otherwise from the
            // source uri.
            if (videoHandled) retriever.setDataSource(absolutePath) else retriever.setDataSource(context, uri)
            // A negative time asks the retriever for a representative frame; that frame's size is
            // reported as the video width and height.
            val bitmap = retriever.getFrameAtTime(-1)
            val width = bitmap.width
            val height = bitmap.height
            // Example: a 1920x1080 frame gives a 480x270 thumbnail.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width / 4, height / 4, false)
            val thumPath = "tmp_$md5.png"
            val thumFile = File(tempFilePath, thumPath)
            // PNG is lossless, so the quality value of 50 has no effect on the output.
            FileUtils.saveBitmap(thumFile, scaledBitmap, Bitmap.CompressFormat.PNG, 50)
            val thumbTempFilePath = "finfile://$thumPath"
            JSONObject().apply {
                put("tempFilePath", tempFile2)
                put("thumbTempFilePath", thumbTempFilePath)
                // Duration in milliseconds is integer-divided to whole seconds; for example, 12345
                // becomes 12.
                put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt() / 1000)
                put("size", FileUtils.getFileSize(tempFile.absolutePath))
                put("width", width)
                put("height", height)
                put("fileType", "video")
            }
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "chooseVideo assemble result exception!")
            throw e
        }
    }

    /**
     * Copies the image into the temp directory under an MD5-based name, like assembleVideo does,
     * and compresses it in place when compressVideo is set. It returns null when the uri is
     * missing or the path is blank.
     */
    private fun assembleImage(fileInfo: FileInfo): JSONObject? {
        val uri = fileInfo.uri ?: return null
        val path = fileInfo.path
        if (path.isNullOrBlank()) {
            return null
        }
        val jsonObject = JSONObject()
        val md5 = MD5Utils.getMD5("chooseImage_$path")
        val tempFileName = "tmp_$md5${FileUtils.getSuffix(path)}"
        val tempFile = File(apiListener.appConfig.getMiniAppTempPathWithUserId(activity), tempFileName)
        val absolutePath = tempFile.absolutePath
        val handled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val inputStream = contentResolver().openInputStream(uri)
            FileUtils.copyStreamToFile(inputStream, absolutePath)
        } else {
            FileUtils.copyFile(path, absolutePath)
        }
        if (handled) {
            tempFile.length()
            // compressImage rewrites the file and returns the same File, so the reported name and
            // size belong to the compressed copy.
            val finalFile = if (compressVideo) compressImage(tempFile) else tempFile
            finalFile.length()
            jsonObject.put("tempFilePath", "finfile://${finalFile.name}")
            jsonObject.put("size", FileUtils.getFileSize(finalFile.absolutePath))
            jsonObject.put("fileType", "image")
        } else {
            // When copying fails, the original path is returned with a "file:" prefix and its own
            // size.
            jsonObject.put("tempFilePath", "file:$path")
            jsonObject.put("size", FileUtils.getFileSize(path))
            jsonObject.put("fileType", "image")
        }
        return jsonObject
    }

    /**
     * Re-encodes the file in place toward a 512 KiB (524288-byte) target. Only "png" or "PNG"
     * extensions keep the PNG format; every other extension, including "Png", goes through JPEG.
     */
    private fun compressImage(file: File): File {
        val fileName = file.name
        val extension = fileName.getFileExtension()
        if (extension == "png" || extension == "PNG") {
            compressImageToTargetSize(
                file.absolutePath,
                file.absolutePath,
                Bitmap.CompressFormat.PNG,
                512L * 1024L)
        } else {
            compressImageToTargetSize(
                file.absolutePath,
                file.absolutePath,
                Bitmap.CompressFormat.JPEG,
                512L * 1024L)
        }
        return file
    }

    /**
     * Set by the camera branch of onActivityResult and passed straight to processFiles.
     */
    private var selectedFile: FileInfo? = null

}
