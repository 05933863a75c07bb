package com.syvonix.lib.applet.api.camera

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.CameraApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.util.compressImageToTargetSize
import com.syvonix.lib.applet.util.StringUtils.getFileExtension as getExtension
import com.syvonix.lib.applet.util.StringUtils.isWebUrl
import com.syvonix.lib.applet.util.readFileAsBase64
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.capture.camera.launcher.CameraLauncher
import com.syvonix.lib.applet.capture.camera.launcher.CameraResult
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.utils.Base64Utils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.ThemeUtils
import com.syvonix.lib.applet.utils.md5
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Holds the per-applet state shared between chooseImage and the later onActivityResult, so one
 * instance must receive the activity results for the requests it started.
 */
internal class ImageModuleHandler(
    private val mActivity: Activity,
    private val mApiListener: ApiDispatcher
) {
    /**
     * Set only by the camera branch of onActivityResult, to the most recent capture.
     */
    private var selectedFile: FileInfo? = null
    /**
     * Written by chooseImage and read later on the executor thread by assembleResult; true unless
     * sizeType is exactly ["original"].
     */
    private var compressWhenChoose: Boolean = false
    /**
     * A limit on how many picked files assembleResult keeps; 0 or less means no limit, and
     * chooseImage sets 9 when count is absent.
     */
    private var maxCount: Int = 0
    /**
     * One worker thread, so picked files are copied and compressed off the UI thread, one result
     * batch at a time, in the order they were queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Used only on API 29 and above, to open the picked Uri as a stream.
     */
    private val contentResolver: ContentResolver by lazy {
        mActivity.contentResolver
    }

    /**
     * Supplies the UI config for the bottom sheet theme and the appId for the camera scope
     * request.
     */
    private val appContext = mApiListener.appContext

    fun getImageInfo(param: JSONObject, callback: ICallback) {
        val imgPath = param.optString("path")
        // A missing or blank path fails with no error message, unlike the missing-file case below.
        if (imgPath.isNullOrBlank()) {
            callback.onFail()
            return
        }
        // The applet config maps the JS path to a local file; null and a file that is not there
        // are treated alike.
        val file = mApiListener.appConfig.getLocalFile(mActivity, imgPath)
        if (file == null || !file.exists()) {
            callback.onFail(JSONObject().put("errMsg", "图片不存在, path:$imgPath"))
            return
        }
        val ext = getExtension(imgPath)
        val localData = JSONObject()

        localData.put("localData", "data:image/" + (if (ext.isNullOrBlank()) "*" else ext) + ";base64," + file.readFileAsBase64())
        callback.onSuccess(localData)

    }


    /**
     * 打开分享的相册
     *
     * @param param JS的传参
     * @param callback JS的回调
     */
    fun previewImage(param: JSONObject, callback: ICallback) {
        // current is compared to each raw entry of urls, not to its resolved path, so it must
        // match an entry exactly.
        val imgUrl = param.optString("current", "")
        val orgUrls = param.optJSONArray("urls")
        if (orgUrls == null || orgUrls.length() == 0) {
            FinAppTrace.w("ImageModuleHandler", "urls is null")
            callback.onFail()
            return
        }

        // The share menu is shown unless the caller passes showmenu: false.
        val showMenu: Boolean = param.optBoolean("showmenu", true)
        val total = orgUrls.length()
        // Stays 0 when current matches no kept entry, so the viewer opens on the first image.
        var currentIndex = 0

        val urls = mutableListOf<String>()
        (0 until total).forEach {
            val uriString = orgUrls.optString(it) ?: return@forEach
            if (TextUtils.isEmpty(uriString)) {
                return@forEach
            }
            val fileUrl = when {
                uriString.startsWith("finfile://usr/") ->
                    mApiListener.appConfig.getLocalFileAbsolutePath(mActivity, uriString)
                uriString.startsWith("finfile://") ->
                    mApiListener.appConfig.getFinFileAbsolutePath(mActivity, uriString)
                Base64Utils.isBase64(uriString) -> {
                    // The name is the md5 of the prefix and the whole base64 text, so the same
                    // data always maps to the same temp file and overwrites it.
                    val fileName = "tmp_${"previewImage_$uriString".md5()}"
                    val tempFile = mApiListener.appConfig.getMiniAppTempPendingFile(mActivity, fileName)
                    Base64Utils.saveToFile(
                        Base64Utils.decode(uriString),
                        tempFile.absolutePath
                    )?.absolutePath
                }
                // Web URLs are passed on as they are; only local paths are checked for existence
                // below.
                isWebUrl(uriString) -> uriString
                else -> {
                    // A plain path is tried first as a file in the applet source folder, and
                    // otherwise as a path of its own that must exist and resolve inside the applet
                    // folder.
                    val sourceFile = mApiListener.appConfig.getMiniAppSourcePendingFile(mActivity, uriString)
                    if (sourceFile.exists()) {
                        sourceFile.absolutePath
                    } else {
                        val userFile = File(uriString)
                        if (userFile.exists() && isInsideDir(appletDir, uriString)) {
                            userFile.absolutePath
                        } else {
                            null
                        }
                    }
                }
            } ?: return@forEach
            // Entries that resolve to nothing or to a missing file are dropped. The index is taken
            // before the add, so it counts kept entries: for [a, missing, c] with current c, c
            // ends up at index 1.
            if (isWebUrl(fileUrl) || File(fileUrl).exists()) {
                if (uriString == imgUrl) {
                    currentIndex = urls.size
                }
                urls.add(fileUrl)
            }
        }

        // Fails only when every entry was dropped.
        if (urls.isEmpty()) {
            callback.onFail(apiFail("previewImage", "No medias, sources may not exist."))
            return
        }
        val sources = ArrayList<MediaViewerData>()
        // Every entry is shown as type 1; previewImage passes no poster.
        urls.forEach { sources.add(MediaViewerData(1, it, showMenu)) }
        val storeDirPath = mApiListener.appConfig.getMiniAppStorePath(mActivity)
        MediaViewerActivity.start(mActivity, sources, currentIndex, null, storeDirPath)
        // Success is reported once the viewer is started, not when it closes.
        callback.onSuccess(null)
    }

    /**
     * Like previewImage, but each source is an object with url, type and poster, and entries may
     * be images or other media.
     */
    fun previewMedia(param: JSONObject, callback: ICallback) {
        val sources = param.optJSONArray("sources")
        if (sources == null) {
            callback.onFail()
            return
        }
        val len = sources.length()
        if (len < 1) {
            callback.onFail()
            return
        }
        val showMenu: Boolean = param.optBoolean("showmenu", true)
        // current is passed through as given, so it counts positions in the input array, not in
        // the filtered list.
        val currentIndex = param.optInt("current")
        val params = ArrayList<MediaViewerData>()
        (0 until len).forEach {
            // Entries that are not JSON objects are skipped.
            val item = sources.get(it) as? JSONObject ?: return@forEach
            val url = item.optString("url")
            val type = item.optString("type", "image")
            val poster = item.optString("poster")
            val fileUrl = when {
                url.startsWith("finfile://usr/") ->
                    mApiListener.appConfig.getLocalFileAbsolutePath(mActivity, url)
                url.startsWith("finfile://") ->
                    mApiListener.appConfig.getFinFileAbsolutePath(mActivity, url)
                Base64Utils.isBase64(url) -> {
                    val fileName = "tmp_${"previewMedia_$url".md5()}"
                    val tempFile = mApiListener.appConfig.getMiniAppTempPendingFile(mActivity, fileName)
                    // A base64 source that cannot be saved becomes "", which then fails the
                    // existence check below and is dropped.
                    Base64Utils.saveToFile(
                        Base64Utils.decode(url),
                        tempFile.absolutePath
                    )?.absolutePath.orEmpty()
                }
                // An empty url is dropped here.
                url.isEmpty() -> null
                isWebUrl(url) -> url
                else -> {
                    val sourceFile = mApiListener.appConfig.getMiniAppSourcePendingFile(mActivity, url)
                    if (sourceFile.exists()) {
                        sourceFile.absolutePath
                    } else {
                        val userFile = File(url)
                        if (userFile.exists() && isInsideDir(appletDir, url)) {
                            userFile.absolutePath
                        } else {
                            null
                        }
                    }
                }
            } ?: return@forEach
            if (isWebUrl(fileUrl) || File(fileUrl).exists()) {
                // type "image" maps to 1; any other type, including a missing one after the
                // default, would map to 2.
                params.add(
                    MediaViewerData(
                        if (type == "image") 1 else 2,
                        fileUrl, poster, showMenu
                    )
                )
            }
        }
        if (params.isEmpty()) {
            callback.onFail(apiFail("previewMedia", "No medias, sources may not exist."))
            return
        }
        val storeDirPath = mApiListener.appConfig.getMiniAppStorePath(mActivity)
        MediaViewerActivity.start(mActivity, params, currentIndex, null, storeDirPath)
        callback.onSuccess(null)
    }

    /**
     * Must be called with the results of the requests started by requestAlbumPermission (1017) and
     * requestCameraScope (1018).
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback
    ) {
        // A non-OK result cancels whatever the request code is.
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
            return
        }

        when (requestCode) {
            // album picker result
            1017 -> {
                if (data == null) {
                    callback.onFail()
                    return
                }

                // Several picks arrive in clipData and a single pick in data.data. A path that
                // FileUtils.getPath cannot work out stays null and is skipped later.
                val infoList = data.clipData?.let { clipData ->
                    (0 until clipData.itemCount).map {
                        val uri = clipData.getItemAt(it).uri
                        val path = FileUtils.getPath(mActivity, uri)
                        FileInfo(uri, path)
                    }
                } ?: listOf(FileInfo(data.data, FileUtils.getPath(mActivity, data.data)))

                // Copying and compressing can be slow, so the work goes to the executor and the
                // callback comes back on the UI thread.
                executor.execute {
                    assembleResult(infoList, callback)
                }
            }
            // camera capture result
            1018 -> {
                // The capture is read from the intent; without a photo the call fails.
                val media: Photo? = CameraResult.getPhoto(data)
                if (media == null) {
                    callback.onFail()
                    return
                }
                val file = File(media.path)
                val uri: Uri =
                    if (Build.VERSION.SDK_INT >= 24) {
                        FileUtils.getUriForFile(mActivity, file)
                    } else {
                        Uri.fromFile(file)
                    }
                selectedFile = FileInfo(uri, file.absolutePath)
                executor.execute {
                    assembleResult(listOf(selectedFile), callback)
                }
            }
            else -> {
                callback.onCancel()
            }
        }
    }

    /**
     * Runs on the executor thread. Entries with no Uri or a blank path are skipped, so the result
     * arrays can be shorter than the list given.
     */
    private fun assembleResult(infoList: List<FileInfo?>, callback: ICallback) {
        val tempFilePaths = JSONArray()
        val tempFiles = JSONArray()
        try {
            (if (maxCount > 0) infoList.take(maxCount) else infoList).forEach {
                val uri = it?.uri
                val path = it?.path
                if (uri == null || path.isNullOrBlank()) {
                    return@forEach
                }
                val fileItem = JSONObject()
                // The md5 of the source path names the copy, so picking the same path again reuses
                // and overwrites the same temp file; the source suffix is kept.
                val fileName =
                    "tmp_${"chooseImage_$path".md5()}${FileUtils.getFileSuffix(path)}"
                val destFile = File(
                    mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity),
                    fileName
                )
                // From API 29 the file is read through the content resolver and the Uri; below
                // that it is copied by path.
                val result = if (Build.VERSION.SDK_INT >= 29) {
                    FileUtils.copyStreamToFile(contentResolver.openInputStream(uri), destFile.absolutePath)
                } else {
                    FileUtils.copyFile(path, destFile.absolutePath)
                }
                FinAppTrace.d("ImageModuleHandler", "handleResult copy result=" + result)
                if (result) {
                    val size = destFile.length()
                    FinAppTrace.d(
                        "ImageModuleHandler",
                        "handleResult compressWhenChooseImage : $compressWhenChoose"
                    )
                    val tmpFile =
                        if (compressWhenChoose) {
                            compressFile(destFile)
                        } else {
                            destFile
                        }
                    val dstSize = tmpFile.length()
                    FinAppTrace.d(
                        "ImageModuleHandler",
                        "result: file:${destFile.absolutePath} dstFile:${tmpFile.absolutePath}"
                    )
                    FinAppTrace.d("ImageModuleHandler", "result: size:$size dstSize:$dstSize")
                    FinAppTrace.d(
                        "ImageModuleHandler",
                        "handleResult tempFilePaths1=$tempFilePaths destFile=$tmpFile"
                    )
                    tempFilePaths.put("finfile://" + tmpFile.name)
                    FinAppTrace.d(
                        "ImageModuleHandler",
                        "handleResult tempFilePaths2=$tempFilePaths"
                    )
                    fileItem.put("path", "finfile://" + tmpFile.name)
                    fileItem.put("size", FileUtils.getFileSize(tmpFile.absolutePath))
                } else {
                    tempFilePaths.put("file:" + path)
                    fileItem.put("path", "file:" + path)
                    fileItem.put("size", FileUtils.getFileSize(path))
                }
                tempFiles.put(fileItem)
            }
            val resultData = JSONObject()
            resultData.put("tempFilePaths", tempFilePaths)
            resultData.put("tempFiles", tempFiles)
            Log.v("ImageModuleHandler", "resultData=$resultData")
            // The callback is posted back to the UI thread.
            mActivity.runOnUiThread {
                callback.onSuccess(resultData)
            }
        } catch (e: Exception) {
            FinAppTrace.e("ImageModuleHandler", "chooseImage assemble result exception!")
            mActivity.runOnUiThread {
                callback.onFail()
            }
        }
    }

    /** The applet's own folder: its source, temp, store and usr folders. */
    private val appletDir: String
        get() = File(mApiListener.appConfig.getMiniAppSourcePath(mActivity)).parent.orEmpty()

    /**
     * Both paths are made canonical first, so ".." parts are resolved before comparing. The
     * separator is added so that "/a/bc" is not counted inside "/a/b", and the base folder itself
     * counts as outside.
     */
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        val base = File(baseDir).canonicalFile
        val target = File(path).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Compresses in place, aiming at 512 KiB (524288 bytes). Only "png" and "PNG" give PNG output;
     * every other extension is written as JPEG.
     */
    private fun compressFile(file: File): File {
        val fileName = file.name
        val ext = getExtension(fileName)
        if (ext == "png" || ext == "PNG") {
            file.absolutePath.compressImageToTargetSize(
                file.absolutePath,
                Bitmap.CompressFormat.PNG,
                512 * 1024L
            )
        } else {
            file.absolutePath.compressImageToTargetSize(
                file.absolutePath,
                Bitmap.CompressFormat.JPEG,
                512 * 1024L
            )
        }
        return file
    }

    fun chooseImage(
        event: String,
        param: JSONObject,
        callback: CameraApi.CameraFrameListener
    ) {
        // sourceType is required and must have at least one entry.
        val sourceType = param.optJSONArray("sourceType")
        if (sourceType == null) {
            callback.onFail()
            return
        }
        val len = sourceType.length()
        if (len < 1) {
            callback.onFail()
            return
        }

        val sizeType = param.optJSONArray("sizeType")
        // Compression is off only when sizeType has exactly one entry, "original". For
        // ["original", "compressed"], or with sizeType missing, it is on.
        compressWhenChoose = !(sizeType?.length() == 1 && sizeType.get(0) == "original")
        //最大图片张数，默认9
        maxCount = param.optInt("count", 9)

        // Only "front" picks the front camera in requestCameraScope; any other value uses the back
        // one.
        val camera = param.optString("camera", "back")

        // With one entry, "album" opens the album and any other value, even an unknown one, goes
        // to the camera.
        if (len == 1) {
            if (sourceType.optString(0) == "album") {
                requestAlbumPermission(event, callback)
            } else {
                requestCameraScope(event, camera, callback)
            }
        } else {
            // A sheet lists album and camera; each item's id is its index in sourceType, and
            // unknown types get no item.
            val items = mutableListOf<MenuItem>()
            (0 until len).forEach {
                val type = sourceType.optString(it)
                if ("album" == type) {
                    items += BottomSheetMenuItem(
                        mActivity,
                        it,
                        mActivity.getString(R.string.fin_applet_album),
                        null
                    )
                } else if ("camera" == type) {
                    items += BottomSheetMenuItem(
                        mActivity,
                        it,
                        mActivity.getString(R.string.fin_applet_camera),
                        null
                    )
                }
            }
            // add cancel
            items += BottomSheetMenuItem(
                mActivity,
                len,
                mActivity.getString(R.string.fin_applet_cancel),
                null
            )
            // The dark sheet style is used only when the UI config allows auto dark mode and the
            // current theme is "dark".
            val uiConfig = appContext.finAppConfig.uiConfig
            val darkMode = ThemeUtils.getTheme(mActivity) == "dark"
            BottomSheet.Builder(
                mActivity, if (uiConfig != null && uiConfig.isAutoAdaptDarkMode && darkMode) {
                    R.style.FinAppletTheme_BottomSheet_Dark
                } else {
                    R.style.FinAppletTheme_BottomSheet
                }
            )
                .setMenuItems(items)
                .setListener(object : BottomSheetListener {
                    // Makes sure only the first selection acts, and that the dismissal after a
                    // selection does not also send onCancel.
                    private var handled = false
                    override fun onSheetItemSelected(
                        bottomSheet: BottomSheet,
                        menuItem: MenuItem,
                        rawObject: Any?
                    ) {
                        if (!handled) {
                            // The choice is matched by the item's title text, so the cancel item
                            // and anything else end in onCancel.
                            val title = menuItem.title.toString()
                            when {
                                title == mActivity.getString(R.string.fin_applet_album) ->
                                    requestAlbumPermission(event, callback)
                                title == mActivity.getString(R.string.fin_applet_camera) ->
                                    requestCameraScope(event, camera, callback)
                                else ->
                                    callback.onCancel()
                            }
                            handled = true
                        }
                    }

                    override fun onSheetShown(
                        bottomSheet: BottomSheet,
                        rawObject: Any?
                    ) {
                    }

                    override fun onSheetDismissed(
                        bottomSheet: BottomSheet,
                        rawObject: Any?,
                        dismissEvent: Int
                    ) {
                        // Closing the sheet without a choice counts as cancel.
                        if (!handled) {
                            callback.onCancel()
                        }
                    }
                }).show()
        }
    }

    /**
     * Asks for storage access. Once granted, opens a content picker for images, with multiple
     * selection only when maxCount is above 1, and its result comes back to onActivityResult as
     * 1017.
     */
    private fun requestAlbumPermission(event: String, callback: CameraApi.CameraFrameListener) {
        mActivity.askForPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .onGranted {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                mActivity.startActivityForResult(intent, 1017)
            }
            .onDenied { unauthorized(callback, event, it) }
            .onDisallowByApplet { disableAuthorized(callback, event) }
            .go()
    }

    /**
     * Asks for the applet's "scope.camera" scope first and only then for the CAMERA permission. A
     * refused scope gives authDeny; a refused permission gives unauthorized or disableAuthorized.
     */
    private fun requestCameraScope(
        event: String,
        camera: String,
        callback: CameraApi.CameraFrameListener
    ) {
        // A null appId is passed as an empty string.
        AppletScopeManager(mActivity, appContext.appId ?: "").requestScope(
            ScopeRequest().apply { addScope("scope.camera") }
        ) { confirm ->
            if (confirm) {
                mActivity.askForPermissions(
                    Manifest.permission.CAMERA
                )
                    .onGranted {
                        // The capture is saved in the user temp folder and its result comes back
                        // to onActivityResult as 1018.
                        CameraLauncher(mActivity).apply {
                            setMediaAction("IMAGE")
                            setCamera(camera == "front")
                            setSaveDirectory(mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity))
                            startForResult(1018)
                        }
                    }
                    .onDenied { unauthorized(callback, event, it) }
                    .onDisallowByApplet { disableAuthorized(callback, event) }
                    .go()
            } else {
                authDeny(callback, event)
            }
        }
    }

    fun compressImage(param: JSONObject, callback: ICallback) {
        val src = param.optString("src")
        if (src.isNullOrBlank()) {
            callback.onFail()
            return
        }
        val ext = getExtension(src)
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(ext)
        // The MIME type is guessed from the extension only, so "a.jpg" passes and a path with no
        // extension fails.
        if (mimeType == null || !mimeType.startsWith("image/")) {
            callback.onFail()
            return
        }
        val appConfig = mApiListener.appConfig
        val sourceDir = appConfig.getMiniAppSourcePath(mActivity)
        val srcFile = when {
            src.startsWith("finfile://usr/") ->
                appConfig.getUserDataFileAbsolutePath(mActivity, src)
            src.startsWith("finfile://") ->
                appConfig.getFinFileAbsolutePath(mActivity, src)
            else -> "${sourceDir}${src.removePrefix("/")}"
        }

        if (srcFile == null || (!src.startsWith("finfile://") && !isInsideDir(sourceDir, srcFile))) {
            callback.onFail(
                JSONObject().apply {
                    put("errMsg", "compressImage:fail:file doesn't exist")
                }
            )
            return
        }

        if (!File(srcFile).exists()) {
            callback.onFail(
                JSONObject().apply {
                    put("errMsg", "compressImage:fail:file doesn't exist")
                }
            )
            return
        }
        // The md5 of the resolved path names the output, so compressing the same source twice
        // overwrites one temp file.
        val fileName = "tmp_${"compressImage_$srcFile".md5()}.$ext"
        val tempFile = File(
            mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity),
            fileName
        )

        // PNG goes through scaling with factor 2; quality is used only for other formats and
        // defaults to 80.
        if (ext == "png" || ext == "PNG") {
            FileUtils.compressImageWithScale(
                File(srcFile),
                tempFile.absolutePath,
                Bitmap.CompressFormat.PNG,
                2
            )
        } else {
            val quality = param.optInt("quality", 80)
            FileUtils.compressImage(
                File(srcFile),
                tempFile.absolutePath,
                Bitmap.CompressFormat.JPEG,
                quality
            )
        }
        callback.onSuccess(
            JSONObject().put("tempFilePath", "finfile://" + fileName)
        )
    }

    /**
     * Copies an image the applet can read into DCIM/Camera through FileUtils.saveImageToGallery,
     * once storage access is granted.
     */
    fun saveImage(
        event: String,
        param: JSONObject,
        callback: ICallback
    ) {
        mActivity.checkPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), {
                // The checks run only after permission is granted; an empty param, a blank
                // filePath, a missing file or a non-image MIME type each fail with no message.
                if (JsonUtils.isEmpty(param)) {
                    callback.onFail()
                    return@checkPermissions
                }

                val path = param.optString("filePath")
                if (path.isNullOrBlank()) {
                    callback.onFail()
                    return@checkPermissions
                }
                val file = mApiListener.appConfig.getLocalFile(mActivity, path)

                if (file == null || !file.exists()) {
                    callback.onFail()
                    return@checkPermissions
                }

                val uri = Uri.fromFile(file)
                val type = FileUtils.getMimeType(mActivity, uri)
                if (type.isNullOrBlank() || !type.startsWith("image/")) {
                    callback.onFail()
                    return@checkPermissions
                }

                // The target folder is made when absent; the result of mkdirs is not checked here.
                val base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                val dstDir = File(base, "/Camera")

                if (!dstDir.exists()) {
                    dstDir.mkdirs()
                }

                // The current time in milliseconds plus the source suffix names the copy, so two
                // saves in the same millisecond with the same suffix get the same name.
                val fileName =  System.currentTimeMillis().toString() + FileUtils.getFileSuffix(path)

                val result = FileUtils.saveImageToGallery(
                    mActivity,
                    file,
                    dstDir.absolutePath, fileName, type
                )
                if (result) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }

            }, onDenied = { deniedPermissions ->
                unauthorized(callback, event, deniedPermissions)
            },
            onNeverAskAgain = { disableAuthorized(callback, event) })
    }
}
