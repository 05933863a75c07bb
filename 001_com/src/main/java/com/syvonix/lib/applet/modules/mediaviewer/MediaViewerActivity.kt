package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.utils.FileUtils
import uk.co.senab.photoview.PhotoView
import java.io.File
import java.util.concurrent.Executors

/**
 * Full-screen viewer of an applet's images and videos, swiped one by one. Images zoom; videos
 * play with controls. Items with showMenu offer "save" on long press: the file is saved to the
 * applet's store folder and the gallery.
 */
class MediaViewerActivity : Activity() {

    private lateinit var items: List<MediaViewerData>
    private var storeDir: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_media_viewer)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        items = (intent.getSerializableExtra(EXTRA_ITEMS) as? ArrayList<MediaViewerData>).orEmpty()
        storeDir = intent.getStringExtra(EXTRA_STORE_DIR)
        val title = requireViewById<TextView>(R.id.tvTitle)
        val fixedTitle = intent.getStringExtra(EXTRA_TITLE)
        val pager = requireViewById<ViewPager>(R.id.viewPager)
        pager.adapter = Adapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                title.text = fixedTitle ?: "${position + 1}/${items.size}"
            }
        })
        val start = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, (items.size - 1).coerceAtLeast(0))
        pager.currentItem = start
        title.text = fixedTitle ?: if (items.isEmpty()) "" else "${start + 1}/${items.size}"
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount() = items.size

        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            val view: View = if (item.isVideo) {
                VideoView(container.context).apply {
                    setVideoURI(toUri(item.url))
                    setMediaController(MediaController(container.context).also { it.setAnchorView(this) })
                }
            } else {
                PhotoView(container.context).also { Glide.with(this@MediaViewerActivity).load(item.url).into(it) }
            }
            if (item.showMenu) {
                view.setOnLongClickListener {
                    askToSave(item)
                    true
                }
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            (any as? VideoView)?.stopPlayback()
            container.removeView(any as View)
        }
    }

    private fun toUri(url: String): Uri = if (url.contains("://")) Uri.parse(url) else Uri.fromFile(File(url))

    private fun askToSave(item: MediaViewerData) {
        AlertDialog.Builder(this)
            .setItems(arrayOf(getString(R.string.fin_applet_media_save))) { _, _ -> save(item) }
            .show()
    }

    /** Copies the item (downloading a web image through Glide) into the store folder and gallery. */
    private fun save(item: MediaViewerData) {
        executor.execute {
            val saved = runCatching {
                val source = if (item.url.startsWith("http")) {
                    Glide.with(applicationContext).asFile().load(item.url).submit().get()
                } else {
                    File(item.url)
                }
                val name = "store_${System.currentTimeMillis()}" + FileUtils.getSuffix(item.url.substringBefore('?'))
                storeDir?.let { FileUtils.copyFile(source.absolutePath, File(it, name).absolutePath) }
                FileUtils.saveImageToGallery(this, source, null, name, if (item.isVideo) "video/mp4" else "image/jpeg")
            }.getOrDefault(false)
            runOnUiThread {
                Toast.makeText(this, if (saved) R.string.fin_applet_media_saved else R.string.fin_applet_media_save_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_ITEMS = "items"
        private const val EXTRA_INDEX = "index"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_STORE_DIR = "storeDir"
        private val executor = Executors.newSingleThreadExecutor()

        /** Shows [items] from [index]; [title] replaces the "n/m" counter when given. */
        @JvmStatic
        fun start(context: Context, items: ArrayList<MediaViewerData>, index: Int, title: String?, storeDir: String?) {
            val intent = Intent(context, MediaViewerActivity::class.java)
                .putExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_STORE_DIR, storeDir)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
