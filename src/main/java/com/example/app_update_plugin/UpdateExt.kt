/*
 * Starts an in-app update download when the given AppUpdateInfo reports an update. It does this by
 * configuring DownloadHelper from the info's fields and the caller's theme index. A null info or a
 * false hasUpdate returns without doing anything.
 */
package com.example.app_update_plugin

import android.app.Activity
import com.iflytek.download.listener.OnButtonClickListener
import com.iflytek.download.manager.DownloadHelper

fun showUpdateDialog(activity: Activity, info: AppUpdateInfo?, themeIndex: Int) {
    info ?: return
    if (info.hasUpdate()) {
        // Every "spark" in the URL becomes "malt", so ".../spark/app.apk" turns into
        // ".../malt/app.apk"; a null URL becomes "".
        val resourceUrl = info.resourceUrl?.replace("spark","malt")?: ""
        // 配置发布包信息
        val startDownload = DownloadHelper.Builder(activity)
            .apkUrl(resourceUrl)
            .apkName("spark_${System.currentTimeMillis()}.apk")
            // 存储到应用缓存目录
            .downloadPath(activity.cacheDir.absolutePath)
            // 设置通知栏图标
            .smallIcon(R.mipmap.ic_launcher)
            .themeIndex(themeIndex)
            // 设置APK版本号
            .apkVersionCode(info.versionCode ?: 1)
            .apkVersionName("V${info.versionName}")
            // 设置更新说明
            .apkDescription(info.descr ?: "")
            // 关闭日志打印
            .enableLog(false)
            // 发版类型为2时强制更新
            .forcedUpgrade(info.updateStrategy == 2)
            .upgradeChannel(info.upgradeChannel ?: 1)
            .flavor("malt")
            .showNotification(true)
            // 完成下载后，是否跳转到安装界面
            .jumpInstallPage(true)
            .onButtonClickListener(object : OnButtonClickListener {
                // Button clicks are accepted and ignored, so the clicked id has no effect here.
                override fun onButtonClick(id: Int) {
                }
            })
            .build()

            // The download begins only once the builder has produced the helper.
            startDownload.download()
    }
}
