/*
 * Persists each entity as one encrypted JSON file under the app's filesDir, in the store root plus
 * getPath(), named by getKey. Subclasses supply the directory, the key and the parser. Write
 * serializes with Gson, encrypts through the SDK license service and saves the text, and read
 * reverses these steps. The no-argument read and clear list the directory and treat each file name
 * as an id. Most methods synchronize on the store instance.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.modules.common.GSon
import com.syvonix.lib.applet.utils.PathUtils
import com.google.gson.Gson
import java.io.File

abstract class FileStore<T>(private val context: Context) {

    private val gson = GSon
    /**
     * Built lazily, so PathUtils is asked only once per store.
     */
    private val rootPath: String by lazy {
        "/${PathUtils.getRootDirName()}/store"
    }

    abstract fun getPath(): String
    abstract fun deserialize(content: String): T?
    abstract fun getKey(entity: T): String

    protected fun getRoot(): String {
        return rootPath
    }

    protected fun getGson(): Gson {
        return gson
    }

    private fun resolvePath(s: String): String {
        return getPath() + "/" + s
    }

    /**
     * For getPath() /privacysetting and id app1, this is the file store/privacysetting/app1 under
     * the root directory in filesDir.
     */
    protected fun getFile(id: String): File {
        val s = resolvePath(id)
        return File(context.filesDir, getRoot() + "/" + s)
    }

    /**
     * Creates missing parent directories, then an empty file if none exists yet.
     */
    protected fun ensureFile(file: File) {
        if (file.parentFile?.exists() != true) {
            file.parentFile?.mkdirs()
        }

        if (!file.exists()) {
            file.createNewFile()
        }
    }

    @Synchronized
    protected fun decrypt(content: String): String? {
        // Both cipher calls pass the text's length along with it; read and write treat a null
        // result as failure.
        return FinoChatSDKCoreClient.getInstance().finoLicenseService().decodeSMContent(content, content.length)
    }

    @Synchronized
    protected fun encrypt(content: String): String? {
        return FinoChatSDKCoreClient.getInstance().finoLicenseService().encodeSMContent(content, content.length)
    }

    @Synchronized
    open fun clear() {
        // Each file is removed through the overridable delete, so subclass overrides such as cache
        // eviction or counter resets run for every entry.
        val file = File(context.filesDir, getRoot() + getPath())
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                val id = it.name
                delete(id)
            }
        }
    }

    @Synchronized
    open fun delete(id: String) {
        val file = getFile(id)
        if (file.exists()) {
            file.delete()
        }
    }

    @Synchronized
    open fun read(id: String): T? {
        // An empty id would resolve to the store directory itself, so it reads as absent.
        if (id.isNotEmpty()) {
            val file = getFile(id)
            if (file.exists()) {
                // Stored text is always encrypted; decrypt runs before deserialize, mirroring
                // write. Text the cipher service cannot decrypt reads as absent.
                return decrypt(file.readText())?.let { deserialize(it) }
            }
        }
        return null
    }

    @Synchronized
    open fun read(): List<T>? {
        val file = File(context.filesDir, getRoot() + getPath())
        if (file.isDirectory) {
            file.listFiles()?.let {
                val list = ArrayList<T>()
                it.forEach {
                    val id = it.name
                    read(id)?.also { entity ->
                        list.add(entity)
                    }
                }
                return list
            }
        }
        return null
    }

    @Synchronized
    open fun write(entity: T) {
        val file = getFile(getKey(entity))
        ensureFile(file)
        // Without the cipher service nothing is written in plain text; the entity is not stored.
        val content = encrypt(serialize(entity)) ?: return
        file.writeText(content)
    }

    /**
     * Open for subclasses; deserialize must accept whatever this produces.
     */
    open fun serialize(entity: T): String {
        return gson.toJson(entity)
    }

    /**
     * save and getAll route through the overridable write and read, so subclass caching applies to
     * them too.
     */
    fun save(entity: T) = write(entity)

    open fun getAll(): List<T>? = read()
}
