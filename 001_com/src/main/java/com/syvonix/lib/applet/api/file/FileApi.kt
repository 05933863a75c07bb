package com.syvonix.lib.applet.api.file

import android.content.Context
import android.os.Build
import android.system.Os
import android.util.Base64
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.security.CertificateUtils
import com.syvonix.lib.applet.util.JsonUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.Charset
import kotlin.random.Random
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Needs the ApiDispatcher for its app config, which resolves virtual paths. Keeps per-instance
 * open-file state, so descriptors are only valid against the instance that issued them.
 */
class FileApi(private val context: Context, private val apiListener: ApiDispatcher) : SyncApi(context) {

    /**
     * Every asynchronous name has a matching "Sync" name, and each pair shares one private worker
     * method.
     */
    override fun apis(): Array<String> = arrayOf("open", "openSync", "read", "readSync", "write", "writeSync",
        "close", "closeSync", "stat", "statSync", "fstat", "fstatSync", "truncate", "truncateSync", "ftruncate", "ftruncateSync")

    /**
     * Asynchronous entry point: the result reaches the caller only through the callback. Names not
     * listed here fall through to SyncApi's own handling.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "open" -> open(event, param, callback)
            "read" -> read(event, param, callback)
            "write" -> write(event, param, callback)
            "close" -> close(event, param, callback)
            "stat" -> stat(event, param, callback)
            "fstat" -> fstat(event, param, callback)
            "truncate" -> truncate(event, param, callback)
            "ftruncate" -> ftruncate(event, param, callback)
            else -> super.invoke(event, param, callback)
        }
    }

    /**
     * Synchronous entry point returning serialized JSON. An unknown name yields a failure object
     * rather than an exception.
     */
    override fun invoke(event: String, param: JSONObject): String = when (event) {
        "openSync" -> openSync(event, param)
        "readSync" -> readSync(event, param)
        "writeSync" -> writeSync(event, param)
        "closeSync" -> closeSync(event, param)
        "statSync" -> statSync(event, param)
        "fstatSync" -> fstatSync(event, param)
        "truncateSync" -> truncateSync(event, param)
        "ftruncateSync" -> ftruncateSync(event, param)
        else -> apiFail(event, "not supported").toString()
    }

    /**
     * Maps descriptor strings to open handles. openFile adds entries and only closeFile removes
     * them, so each handle's RandomAccessFile stays open until close is called with its
     * descriptor.
     */
    private val openFiles = HashMap<String, OpenFile>()

    /**
     * The accepted flag set. Any other string, including case variants, makes openFile fail with
     * "invalid flag" before any filesystem access.
     */
    private fun isValidFlag(flag: String): Boolean {
        return when (flag) {
            "a",
            "r",
            "w",
            "a+",
            "as",
            "ax",
            "r+",
            "w+",
            "wx",
            "as+",
            "ax+",
            "wx+" -> true
            else -> false
        }
    }

    /**
     * Accepts either a "store/" directory form or a "store_" name form. All prefix checks here are
     * case-sensitive.
     */
    private fun isStorePath(filePath: String): Boolean {
        return filePath.startsWith("finfile://store/") || filePath.startsWith("finfile://store_")
    }

    private fun isTempPath(filePath: String): Boolean {
        return filePath.startsWith("finfile://temp/") || filePath.startsWith("finfile://tmp_")
    }

    private fun isUserPath(filePath: String): Boolean {
        return filePath.startsWith("finfile://usr/")
    }

    /**
     * Covers only the text encodings. "hex", "base64" and "binary" are handled in writeData before
     * this is reached. The first group is passed to Charset.forName as written, so each name must
     * be one the runtime recognizes. A null result turns into an "invalid coding" failure.
     */
    private fun parseEncoding(encoding: String): Charset? {
        return when (encoding) {
            "latin1",
            "utf8",
            "ascii",
            "utf-8" -> Charset.forName(encoding)
            "utf16le",
            "ucs2",
            "ucs-2",
            "utf-16le" -> Charsets.UTF_16LE
            else -> null
        }
    }

    /**
     * Falls back to the virtual path when the config returns null. Callers' isEmpty checks
     * therefore catch only an empty string returned by the config, because the input has already
     * passed a non-empty prefix check.
     */
    private fun getLocalPath(filePath: String): String {
        return apiListener.appConfig.getLocalFileAbsolutePath(context, filePath) ?: filePath
    }

    /**
     * Below API 21, or when Os.stat throws, this returns an empty object and callers still report
     * success. The time fields come from StructStat, which counts seconds, not milliseconds.
     */
    private fun getStats(path: String): JSONObject {
        val data = JSONObject()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Os.stat(path).apply {
                    data.putOpt("mode", st_mode)
                    data.putOpt("size", st_size)
                    data.putOpt("lastAccessedTime", st_atime)
                    data.putOpt("lastModifiedTime", st_mtime)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return data
    }

    /**
     * The entry is removed before the handle is closed, so the descriptor is freed even if close
     * throws. A second close of the same descriptor reports "bad file descriptor". file is null
     * for handles opened on directories.
     */
    private fun closeFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fd = param.optString("fd")
        val data: JSONObject

        val openFile = openFiles.remove(fd)
        if (openFile == null) {
            data = apiFail(event, "bad file descriptor")
            return false to data
        }

        try {
            openFile.file?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        data = apiOk(event)
        return true to data
    }

    /**
     * Stats the local path recorded at open time rather than resolving it again. The prefix check
     * repeats the one in openFile, so it passes for any entry created there.
     */
    private fun fstatFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fd = param.optString("fd")
        val data: JSONObject

        val openFile = openFiles[fd]
        if (openFile == null) {
            data = apiFail(event, "bad file descriptor")
            return false to data
        }
        val finFilePath = openFile.finFilePath
        if (!isUserPath(finFilePath) && !isTempPath(finFilePath) && !isStorePath(finFilePath)) {
            data = apiFail(event, "permission denied")
            return false to data
        }

        data = apiOk(event)
        data.putOpt("stats", getStats(openFile.localPath))
        return true to data
    }

    /**
     * Truncates through a separate RandomAccessFile opened on the path resolved again from the
     * virtual path. The open handle's own file pointer is not moved. Only usr paths are allowed,
     * even if the descriptor was opened on a temp or store path.
     */
    private fun ftruncateFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fd = param.optString("fd")
        // optLong returns 0 for a missing key, so a request without "length" empties the file. A
        // length larger than the current size grows the file instead.
        val length = param.optLong("length")
        var data: JSONObject

        val openFile = openFiles[fd]
        if (openFile == null) {
            data = apiFail(event, "bad file descriptor")
            return false to data
        }

        if (length < 0) {
            data = apiFail(event, "illegal length \"$length\"")
            return false to data
        }

        val finFilePath = openFile.finFilePath
        if (!isUserPath(finFilePath)) {
            data = apiFail(event, "permission denied, open $finFilePath")
            return false to data
        }

        val targetLocalPath = getLocalPath(finFilePath)
        if (targetLocalPath.isEmpty()) {
            data = apiFail(event, "permission denied, open $finFilePath")
            return false to data
        }
        val file = File(targetLocalPath)
        if (file.parentFile?.exists() != true) {
            data = apiFail(event, "no such file or directory, open $finFilePath")
            return false to data
        } else if (!file.exists()) {
            data = apiFail(event, "no such file or directory, open $finFilePath")
            return false to data
        } else if (file.isDirectory) {
            data = apiFail(event, "illegal operation on a directory, open \"$finFilePath\"")
            return false to data
        }
        try {
            RandomAccessFile(file, "rw").use { it.setLength(length) }
            data = apiOk(event)
        } catch (e: Exception) {
            e.printStackTrace()
            // Turns an out-of-space IOException into a storage-limit message by matching its text.
            // Every other error gives a generic failure.
            data = if (e is IOException && e.message?.contains("No space left on device") == true) {
                apiFail(event, "the maximum size of the file storage limit is exceeded")
            } else {
                apiFail(event)
            }
            return false to data
        }
        return true to data
    }

    /**
     * Checks run in this order: prefix, flag, path resolution, parent directory, write permission,
     * then flag-specific existence rules. The first failing check decides the error message.
     */
    private fun openFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        // A missing "flag" defaults to read-only.
        val flag = param.optString("flag", "r")
        val data: JSONObject
        if (!isUserPath(filePath) && !isTempPath(filePath) && !isStorePath(filePath)) {
            data = apiFail(event, "no such file or directory, open $filePath")
            return false to data
        }

        if (!isValidFlag(flag)) {
            data = apiFail(event, "invalid flag \"$flag\"")
            return false to data
        }

        val targetLocalPath = getLocalPath(filePath)
        if (targetLocalPath.isEmpty()) {
            data = apiFail(event, "no such file or directory, open $filePath")
            return false to data
        }

        val file = File(targetLocalPath)
        // open never creates directories; the parent must already exist for every flag.
        if (file.parentFile?.exists() != true) {
            data = apiFail(event, "no such file or directory, open $filePath")
            return false to data
        }
        // temp and store files are read-only, so they accept only the two flags that do not write.
        if (!isUserPath(filePath) && flag != "r" && flag != "r+") {
            data = apiFail(event, "permission denied, open $filePath")
            return false to data
        }
        // A missing file is not created here for "w", "w+", "ax" or "wx". It is created when
        // OpenFile opens it in "rw" mode. For "w" on an existing file, its content is cleared
        // first, then the handle is opened.
        when (flag) {
            "a",
            "a+",
            "as",
            "as+" -> { // 不存在则新建
                if (!file.exists()) {
                    file.createNewFile()
                }
            }
            "r",
            "r+" -> { // 不存在则失败
                if (!file.exists()) {
                    data = apiFail(event, "no such file or directory \"$filePath\"")
                    return false to data
                }
            }
            "w",
            "w+" -> { // 如果文件路径存在，则文件会被截断为零字节
                if (file.exists()) {
                    file.writeBytes(byteArrayOf())
                }
            }
            "ax",
            "ax+",
            "wx",
            "wx+" -> { // 路径已存在，操作将失败
                if (file.exists()) {
                    data = apiFail(event, "file already exists, open \"$filePath\"")
                    return false to data
                }
            }
        }

        // TODO 是否需要加锁
        var fd = generateFd()
        // Draws new descriptors until one is not already in the table, so no descriptor is ever
        // reused while it is open. An exception thrown by the RandomAccessFile constructor in
        // OpenFile is not caught here and leaves openFiles unchanged.
        while (openFiles.containsKey(fd)) {
            fd = generateFd()
        }
        openFiles[fd] = OpenFile(flag, targetLocalPath, finFilePath = filePath)

        data = apiOk(event)
        data.put("fd", fd)
        return true to data
    }

    /**
     * Missing numeric params default to 0. Bytes are read into a fresh buffer of arrayBufferLength
     * bytes, and the whole buffer is returned as base64, not just the bytes that were read.
     */
    private fun readData(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fd = param.optString("fd")
        val arrayBufferLength = param.optInt("arrayBufferLength")
        var data: JSONObject

        val offset = param.optInt("offset")
        val length = param.optInt("length")
        val position = param.optLong("position")

        val openFile = openFiles[fd]
        if (openFile == null) {
            data = apiFail(event, "bad file descriptor")
            return false to data
        }

        if (offset < 0) {
            data = apiFail(event, "The value of \"offset\" is out of range.")
            return false to data
        }
        if (length < 0) {
            data = apiFail(event, "The value of \"length\" is out of range.")
            return false to data
        }
        if (position < 0) {
            data = apiFail(event, "The value of \"position\" is out of range.")
            return false to data
        }
        if (arrayBufferLength < 0) {
            data = apiFail(event, "The value of \"arrayBufferLength\" is out of range.")
            return false to data
        }

        val finFilePath = openFile.finFilePath
        if (!isUserPath(finFilePath) && !isTempPath(finFilePath) && !isStorePath(finFilePath)) {
            data = apiFail(event, "permission denied")
            return false to data
        }

        val targetLocalPath = getLocalPath(finFilePath)
        if (targetLocalPath.isEmpty()) {
            data = apiFail(event, "permission denied")
            return false to data
        }

        val file = File(targetLocalPath)
        if (file.parentFile?.exists() != true) {
            data = apiFail(event, "no such file or directory, read $finFilePath")
            return false to data
        } else if (file.isDirectory) {
            data = apiFail(event, "illegal operation on a directory, read \"$finFilePath\"")
            return false to data
        }

//        only flags that allow reading may read
        when(openFile.flag){
            "a+",
            "ax+",
               "as+",
            "r+",
            "r",
            "w+",
            "wx+"->{}
            else ->{
                data = apiFail(event, "operation not permitted, read")
                return false to data
            }
        }
        // The sum is computed as a Long so a large offset and length cannot overflow Int. Example:
        // arrayBufferLength 8, offset 2, length 4 gives 6 ≤ 8 and fills buffer[2..5]. offset 5
        // with length 4 gives 9 > 8 and fails.
        if (offset.toLong() + length > arrayBufferLength) {
            data = apiFail(event, "The value of \"length\" or \"offset\" is out of range.")
            return false to data
        }
        val buffer = ByteArray(arrayBufferLength)
        try {
            data = apiOk(event)
            val raf = openFile.file
            // A zero length returns a zero-filled buffer of the requested size without touching
            // the file.
            if (length == 0) {
                data.putOpt("bytesRead", 0)
                data.putOpt("base64", Base64.encodeToString(buffer, Base64.NO_WRAP))
            } else {
                // has() is used because optLong gives 0 for an absent key. Without "position", the
                // read continues from the handle's current pointer, so repeated reads advance
                // through the file.
                if (param.has("position")) {
                    raf?.seek(position)
                }
                // A null handle (directory) and end of file (-1) both report zero bytes read.
                val bytesRead =
                    when (val lengthAry = raf?.read(buffer, offset, length)) {
                        null -> {
                            0
                        }
                        -1 -> {
                            0
                        }
                        else -> {
                            lengthAry
                        }
                    }
                data.putOpt("bytesRead", bytesRead)
                data.putOpt("base64", Base64.encodeToString(buffer, Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            data = apiFail(event)
            return false to data
        }
        return true to data
    }

    /**
     * Any "recursive" string other than "false", "null" or empty counts as true. optString renders
     * a JSON boolean true as "true".
     */
    private fun statPath(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("path")
        val recursive = param.optString("recursive", "").run {
            !(this == "false" || this == "null" || this.isEmpty())
        }
        val data: JSONObject
        val targetLocalPath: String
        val file: File
        if (!isUserPath(path) && !isTempPath(path) && !isStorePath(path)) {
            data = apiFail(event, "permission denied, open $path")
            return false to data
        }
        targetLocalPath = getLocalPath(path)
        if (targetLocalPath.isEmpty()) {
            data = apiFail(event, "permission denied, open $path")
            return false to data
        }
        file = File(targetLocalPath)
        if (!file.exists()) {
            data = apiFail(event, " no such file or directory " + path)
            return false to data
        }


        data = apiOk(event)
        // In recursive mode, the first entry is the directory itself with path "/". The entries
        // after it cover only regular files below it, with paths relative to the directory;
        // subdirectories get no entries of their own.
        if (recursive && file.isDirectory) {
            val stats = JSONArray()
            val stat = JSONObject()
            stat.put("path", "/")
            stat.put("stats", getStats(targetLocalPath))
            stats.put(stat)

            listStats(file, targetLocalPath).let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    stats.put(jsonArray[i])
                }
            }

            data.putOpt("stats", stats)
        } else {
            data.putOpt("stats", getStats(targetLocalPath))
        }
        return true to data
    }

    /**
     * Same as ftruncateFile but addressed by virtual path, without needing an open descriptor. A
     * missing length likewise truncates to zero bytes.
     */
    private fun truncatePath(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        val length = param.optLong("length")
        var data: JSONObject

        if (length < 0) {
            data = apiFail(event, "illegal length \"$length\"")
            return false to data
        }

        if (!isUserPath(filePath)) {
            data = apiFail(event, "permission denied, open $filePath")
            return false to data
        }

        val targetLocalPath = getLocalPath(filePath)
        if (targetLocalPath.isEmpty()) {
            data = apiFail(event, "permission denied, open $filePath")
            return false to data
        }

        val file = File(targetLocalPath)
        if (file.parentFile?.exists() != true) {
            data = apiFail(event, "no such file or directory, open $filePath")
            return false to data
        } else if (!file.exists()) {
            data = apiFail(event, "no such file or directory, open $filePath")
            return false to data
        } else if (file.isDirectory) {
            data = apiFail(event, "illegal operation on a directory, open \"$filePath\"")
            return false to data
        }
        try {
            RandomAccessFile(file, "rw").use { it.setLength(length) }
            data = apiOk(event)
        } catch (e: Exception) {
            e.printStackTrace()
            data = if (e is IOException && e.message?.contains("No space left on device") == true) {
                apiFail(event, "the maximum size of the file storage limit is exceeded")
            } else {
                apiFail(event)
            }
            return false to data
        }
        return true to data
    }

    /**
     * "offset" and "length" slice the input only for the "binary" encoding; every other encoding
     * writes all of the decoded data. An absent "encoding" gives an empty string, which
     * parseEncoding rejects.
     */
    private fun writeData(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fd = param.optString("fd")
        val data = param.optString("data")
        val offset = param.optLong("offset")
        val length = param.optLong("length")
        val encoding = param.optString("encoding")
        val position = param.optLong("position")
        val data2: JSONObject

        val openFile = openFiles[fd]
        if (openFile == null) {
            data2 = apiFail(event, "bad file descriptor")
            return false to data2
        }

        if (offset < 0) {
            data2 = apiFail(event, "The value of \"offset\" is out of range.")
            return false to data2
        }
        if (length < 0) {
            data2 = apiFail(event, "The value of \"length\" is out of range.")
            return false to data2
        }
        if (position < 0) {
            data2 = apiFail(event, "The value of \"position\" is out of range.")
            return false to data2
        }

        val finFilePath = openFile.finFilePath
        if (!isUserPath(finFilePath)) {
            data2 = apiFail(event, "permission denied")
            return false to data2
        }

        val targetLocalPath = getLocalPath(finFilePath)
        if (targetLocalPath.isEmpty()) {
            data2 = apiFail(event, "permission denied")
            return false to data2
        }

        val file = File(targetLocalPath)
        if (file.parentFile?.exists() != true) {
            data2 = apiFail(event, "no such file or directory, write $finFilePath")
            return false to data2
        } else if (file.isDirectory) {
            data2 = apiFail(event, "illegal operation on a directory, write \"$finFilePath\"")
            return false to data2
        }

        val byteArray: ByteArray
        when (encoding) {
            "hex" -> {
                byteArray = CertificateUtils.hexToBytes(data)
            }
            "base64" -> {
                byteArray = Base64.decode(data, Base64.NO_WRAP)
            }
            "binary" -> {
                // data base64
                val data1 = Base64.decode(data, Base64.NO_WRAP)
                // Example: 10 decoded bytes, offset 3, length 4 writes bytes 3..6. Length 0 writes
                // all 7 bytes from offset 3. Offset 10 fails here. Offset 3 with length 8 fails
                // below because only 7 bytes remain.
                if (data1.size <= offset) {
                    data2 = apiFail(event, "the value of \"offset\" is out of range")
                    return false to data2
                }
                byteArray = if (length > 0) {
                    val byteArray1 = data1.drop(offset.toInt())
                    if (byteArray1.size < length) {
                        data2 = apiFail(event, "the value of \"length\" is out of range")
                        return false to data2
                    } else {
                        byteArray1.take(length.toInt()).toByteArray()
                    }
                } else {
                    data1.drop(offset.toInt()).toByteArray()
                }
            }
            else -> {
                val parseEncoding = parseEncoding(encoding)
                if (parseEncoding == null) {
                    data2 = apiFail(event, "invalid coding $encoding")
                    return false to data2
                } else {
                    byteArray = data.toByteArray(charset = parseEncoding)
                }
            }
        }

        //r 不可写
        if (openFile.flag == "r") {
            data2 = apiFail(event, "operation not permitted, write")
            return false to data2
        }

        val data1: JSONObject
        try {
            // append flags always write at the end of the file
            when {
                // Append flags seek to the current length of the file on disk before every write,
                // so "position" is ignored for them.
                openFile.flag.startsWith("a") ->{
                    openFile.file?.seek(file.length())
                }
                // As in readData, "position" applies only when present. Otherwise the write
                // continues at the handle's pointer, just after the last read or write.
                param.has("position") -> {
                    openFile.file?.seek(position)
                }
                else ->{}
            }
            openFile.file?.write(byteArray)
            data1 = apiOk(event)
            data1.putOpt("bytesWritten", byteArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
            data2 = apiFail(event)
            return false to data2
        }
        return true to data1
    }

    /**
     * Every asynchronous wrapper calls its worker once and sends the JSON to exactly one of
     * onSuccess or onFail.
     */
    fun write(event: String, param: JSONObject, callback: ICallback) {
        val res = writeData(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    fun open(event: String, param: JSONObject, callback: ICallback) {
        val res = openFile(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    fun stat(event: String, param: JSONObject, callback: ICallback) {
        val res = statPath(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }


    /**
     * The RandomAccessFile is opened in the constructor, so building an OpenFile can throw. A
     * directory gets no handle (null). Every flag except "r" opens in "rw" mode, which creates a
     * missing file.
     */
    private inner class OpenFile(val flag: String, val localPath: String, val finFilePath: String) {
        val file: RandomAccessFile? = if (File(localPath).isDirectory) null else {
            when (flag) {
                "a",
                "w",
                "a+",
                "as",
                "ax",
                "r+",
                "w+",
                "wx",
                "as+",
                "ax+",
                "wx+" -> {
                    "rw"
                }
                else -> {
                    "r"
                }
            }.let {
                RandomAccessFile(localPath, it)
            }
        }
    }

    /**
     * Builds a 16-character random string from the source alphabet. Uniqueness is not guaranteed
     * here; openFile retries on collision.
     */
    private fun generateFd(): String {
        val source = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        return buildString {
            for (i in 0..15) {
                append(source[Random.nextInt(0, 61)])
            }
        }
    }

    fun fstat(event: String, param: JSONObject, callback: ICallback) {
        val res = fstatFile(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    fun ftruncate(event: String, param: JSONObject, callback: ICallback) {
        val res = ftruncateFile(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    /**
     * Shapes the result as {errMsg, data}. Because errMsg is moved out of the worker's object,
     * "data" appears only when something else, such as bytesWritten, remains.
     */
    fun writeSync(event: String, param: JSONObject): String {
        val res = writeData(event, param)
        val data = JSONObject()

        val data2 = res.second
        data.put("errMsg", data2.opt("errMsg"))
        data2.remove("errMsg")

        if (!JsonUtils.isEmpty(data2)) {
            data.put("data", data2)
        }
        return data.toString()
    }

    /**
     * Moves the descriptor into "data" and keeps errMsg at the top level. A failure result has no
     * "fd", so it passes through unchanged.
     */
    fun openSync(event: String, param: JSONObject): String {
        val res = openFile(event, param)
        res.second.let { data ->
            if (data.has("fd")) {
                data.put("data", data.optString("fd"))
                data.remove("fd")
            }
        }
        return res.second.toString()
    }

    /**
     * Moves stats, which is an object or an array in recursive mode, under "data". Failures are
     * returned unchanged.
     */
    fun statSync(event: String, param: JSONObject): String {
        val res = statPath(event, param)
        res.second.let { data ->
            if (data.has("stats")) {
                data.put("data", data.opt("stats"))
                data.remove("stats")
            }
        }
        return res.second.toString()
    }

    /**
     * Same reshaping as statSync, for an open descriptor.
     */
    fun fstatSync(event: String, param: JSONObject): String {
        val res = fstatFile(event, param)
        res.second.let { data ->
            if (data.has("stats")) {
                data.put("data", data.opt("stats"))
                data.remove("stats")
            }
        }
        return res.second.toString()
    }

    /**
     * Returns the worker's JSON unchanged; a successful truncate carries only the ok status.
     */
    fun ftruncateSync(event: String, param: JSONObject): String {
        val res = ftruncateFile(event, param)
        return res.second.toString()
    }

    fun close(event: String, param: JSONObject, callback: ICallback) {
        val res = closeFile(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    /**
     * Truncation by path, so no prior open is needed.
     */
    fun truncate(event: String, param: JSONObject, callback: ICallback) {
        val res = truncatePath(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    /**
     * Frees the descriptor even when closing the underlying file throws.
     */
    fun closeSync(event: String, param: JSONObject): String {
        val res = closeFile(event, param)
        return res.second.toString()
    }

    fun truncateSync(event: String, param: JSONObject): String {
        val res = truncatePath(event, param)
        return res.second.toString()
    }

    /**
     * Walks depth-first and collects regular files only. An unlistable directory (listFiles
     * returns null) and an empty directory both add nothing. Example: basePath "/x/dir" and file
     * "/x/dir/a/b.txt" give "a/b.txt". The +1 strips the separator after the base path.
     */
    private fun listStats(file: File, basePath: String): JSONArray {
        val data = JSONArray()
        if (file.isDirectory) {
            file.listFiles()?.let { filesList ->
                for (f in filesList) {
                    listStats(f, basePath).let { jsonArray ->
                        for (i in 0 until jsonArray.length()) {
                            data.put(jsonArray[i])
                        }
                    }
                }
            }
        } else {
            val stat = JSONObject()
            val absolutePath = file.absolutePath
            val path = absolutePath.substring(basePath.length + 1)
            stat.putOpt("path", path)
            stat.putOpt("stats", getStats(absolutePath))
            data.put(stat)
        }
        return data
    }
    fun read(event: String, param: JSONObject, callback: ICallback) {
        val res = readData(event, param)
        if (res.first) {
            callback.onSuccess(res.second)
        } else {
            callback.onFail(res.second)
        }
    }

    /**
     * Shapes the result as {errMsg, data:{bytesRead, base64}}. base64 is copied under the same
     * bytesRead test, which holds on every successful read, so failures carry only errMsg.
     */
    fun readSync(event: String, param: JSONObject): String {
        val res = readData(event, param)
        val data = JSONObject()
        data.put("errMsg", res.second.opt("errMsg"))

        val data2 = JSONObject()

        if (res.second.has("bytesRead")) {
            data2.put("bytesRead", res.second.opt("bytesRead"))
        }

        if (res.second.has("bytesRead")) {
            data2.put("base64", res.second.opt("base64"))
        }

        if (!JsonUtils.isEmpty(data2)) {
            data.put("data", data2)
        }
        return data.toString()
    }

}
