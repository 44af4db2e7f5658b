package com.iflytek.download.manager

import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.iflytek.download.listener.OnButtonClickListener
import com.iflytek.download.util.ApkUtil
import com.iflytek.download.util.LogUtil
import com.iflytek.download.view.DownloadProgressBar
import com.iflytek.sparkdownload.R
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The update flow: a dialog with the new version; its update button downloads the package in the
 * app (upgradeChannel 1) with progress in the dialog and a notification, then opens the installer,
 * or sends the user to the app store (any other channel).
 */
class DownloadHelper private constructor(private val builder: Builder) {
    companion object {
        private const val TAG = "DownloadHelper"
        private const val CHANNEL_ID = "app_update"
        private const val NOTIFICATION_ID = 1011
        private val client by lazy { OkHttpClient() }
    }

    private val activity = builder.activity
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var progressBar: DownloadProgressBar? = null

    class Builder(val activity: Activity) {
        var apkUrl = ""
        var apkName = ""
        var downloadPath = ""
        var smallIcon = 0
        var themeIndex = 0
        var apkVersionCode = 1
        var apkVersionName = ""
        var apkDescription = ""
        var enableLog = false
        var forcedUpgrade = false
        var upgradeChannel = 1
        var flavor = ""
        var showNotification = true
        var jumpInstallPage = true
        var onButtonClickListener: OnButtonClickListener? = null

        fun apkUrl(value: String) = apply { apkUrl = value }
        fun apkName(value: String) = apply { apkName = value }
        fun downloadPath(value: String) = apply { downloadPath = value }
        fun smallIcon(value: Int) = apply { smallIcon = value }
        fun themeIndex(value: Int) = apply { themeIndex = value }
        fun apkVersionCode(value: Int) = apply { apkVersionCode = value }
        fun apkVersionName(value: String) = apply { apkVersionName = value }
        fun apkDescription(value: String) = apply { apkDescription = value }
        fun enableLog(value: Boolean) = apply { enableLog = value }
        fun forcedUpgrade(value: Boolean) = apply { forcedUpgrade = value }
        fun upgradeChannel(value: Int) = apply { upgradeChannel = value }
        fun flavor(value: String) = apply { flavor = value }
        fun showNotification(value: Boolean) = apply { showNotification = value }
        fun jumpInstallPage(value: Boolean) = apply { jumpInstallPage = value }
        fun onButtonClickListener(value: OnButtonClickListener) = apply { onButtonClickListener = value }
        fun build() = DownloadHelper(this)
    }

    /** Shows the update dialog; nothing downloads before its update button is clicked. */
    fun download() {
        LogUtil.enable(builder.enableLog)
        File(builder.downloadPath).listFiles { file -> file.name.endsWith(".apk") }
            ?.forEach { ApkUtil.deleteOldApk(activity, it.path) }
        val layout = if (builder.themeIndex == 0) R.layout.dialog_update else R.layout.dialog_update2
        val dialog = Dialog(activity, R.style.UpdateDialog)
        dialog.setContentView(layout)
        dialog.setCancelable(!builder.forcedUpgrade)
        dialog.findViewById<TextView>(R.id.tvTitleVersion)!!.text = builder.apkVersionName
        dialog.findViewById<TextView>(R.id.tv_description)!!.text = builder.apkDescription
        val close = dialog.findViewById<View>(R.id.ib_close)!!
        if (builder.forcedUpgrade) {
            close.visibility = View.GONE
        } else {
            close.setOnClickListener {
                builder.onButtonClickListener?.onButtonClick(it.id)
                dialog.dismiss()
            }
        }
        dialog.findViewById<Button>(R.id.btn_update)!!.setOnClickListener {
            builder.onButtonClickListener?.onButtonClick(it.id)
            if (builder.upgradeChannel == 1) {
                startDownload(it as Button)
            } else {
                ApkUtil.openAppStore(activity, builder.flavor)
            }
        }
        this.dialog = dialog
        dialog.show()
    }

    private fun startDownload(button: Button) {
        val bar = progressBar ?: DownloadProgressBar(activity, null).also { bar ->
            (button.parent as ViewGroup).addView(bar, (button.parent as ViewGroup).indexOfChild(button))
            progressBar = bar
        }
        button.visibility = View.GONE
        bar.visibility = View.VISIBLE
        bar.setProgress(0)
        val file = File(builder.downloadPath, builder.apkName)
        LogUtil.d(TAG, "download ${builder.apkUrl} -> $file")
        Thread({
            try {
                fetch(file)
                mainHandler.post { onDownloaded(file) }
            } catch (e: Exception) {
                LogUtil.e(TAG, "download failed: $e")
                file.delete()
                mainHandler.post { onFailed(button, bar) }
            }
        }, TAG).start()
    }

    private fun fetch(file: File) {
        client.newCall(Request.Builder().url(builder.apkUrl).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
            val total = body.contentLength()
            var done = 0L
            var shown = -1
            file.parentFile?.mkdirs()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != shown) {
                            shown = percent
                            mainHandler.post { onProgress(percent) }
                        }
                    }
                }
            }
        }
    }

    private fun onProgress(percent: Int) {
        progressBar?.setProgress(percent)
        notify(activity.getString(R.string.update_downloading), percent)
    }

    private fun onDownloaded(file: File) {
        progressBar?.setProgress(100)
        notify(activity.getString(R.string.download_completed), 100)
        if (builder.jumpInstallPage) {
            ApkUtil.installApk(activity, "${activity.packageName}.fileProvider", file)
        }
        if (!builder.forcedUpgrade) {
            dialog?.dismiss()
        }
    }

    private fun onFailed(button: Button, bar: DownloadProgressBar) {
        bar.visibility = View.GONE
        button.visibility = View.VISIBLE
        button.setText(R.string.download_error)
        notify(activity.getString(R.string.download_error), -1)
    }

    /** The download's notification, with a bar while percent is 0..99. */
    private fun notify(text: String, percent: Int) {
        if (!builder.showNotification) return
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, activity.getString(R.string.button_update), NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(activity, CHANNEL_ID)
            .setSmallIcon(builder.smallIcon)
            .setContentTitle(builder.apkVersionName)
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .apply { if (percent in 0..99) setProgress(100, percent, false) }
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
