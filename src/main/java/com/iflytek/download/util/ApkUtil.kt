/*
 * Helps an app update itself: it opens this package's page in an app store, builds and launches an
 * install intent for a downloaded APK, and deletes a stored APK once the running app has a higher
 * version code. Version codes come from PackageManager, using the long field from API 28 and the
 * int field before that. The methods share no state. deleteOldApk compares the results of
 * getVersionCode and getVersionCodeByPath.
 */
package com.iflytek.download.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

object ApkUtil {

    /**
     * 打开应用市场
     */
    fun openAppStore(context: Context, appChannel: String) {
        // 优先尝试跳转渠道对应的应用市场
        val uri = Uri.parse("market://details?id=${context.packageName}")
        // Set when the first start attempt throws, for example ActivityNotFoundException when the
        // chosen store package is not installed, so a second attempt is made without a package
        // restriction.
        var goAppStoreFail = false
        try {
            val appIntent = Intent(Intent.ACTION_VIEW, uri)
            val markPackageName = getMarkPackageName(appChannel)
            // An unknown channel maps to an empty string, which leaves the intent unrestricted so
            // that any market handler may answer it.
            if (markPackageName.isNotEmpty()) {
                appIntent.setPackage(markPackageName)
            }
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from such a context without this flag can throw.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(appIntent, Bundle())
        } catch (e: Throwable) {
            goAppStoreFail = true
        }
        // The fallback drops setPackage so the system may pick any app that handles market links.
        // If none does, a toast tells the user no store was found.
        if (goAppStoreFail) {
            try {
                val marketIntent = Intent(Intent.ACTION_VIEW, uri)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(marketIntent, Bundle())
            } catch (e: Throwable) {
                Toast.makeText(context, "未检测到您的应用市场", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, so a channel spelled with different capitals falls to
     * the else branch and returns an empty string.
     */
    private fun getMarkPackageName(appChannel: String): String {
        return when (appChannel) {
            "xiaomi" -> {
                "com.xiaomi.market"
            }
            "oppo" -> {
                "com.heytap.market"
            }
            "vivo" -> {
                "com.bbk.appstore"
            }
            "tencent" -> {
                "com.tencent.android.qqdownloader"
            }
            "huawei" -> {
                "com.huawei.appmarket"
            }
            "honor" -> {
                "com.hihonor.appmarket"
            }
            "samsung" -> {
                "com.sec.android.app.samsungapps"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 创建安装apk的intent
     * <p/>
     * 如果获取Uri权限失败并且是在7.0以上, fileProvider所配置的访问路径不正确
     *
     * @param apk apk的路径
     */
    fun createInstallIntent(context: Context, authorities: String, apk: File): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // content URI from FileProvider is used instead. The authorities must match the manifest
        // provider and the file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 参数2 清单文件中provider节点里面的authorities ; 参数3 共享的文件 ,即apk
            FileProvider.getUriForFile(context, authorities, apk)
            //加入uri权限 要不没有解析安装界面的权限
                .also { intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        } else {
            // Below API 24 the raw file URI is accepted.
            Uri.fromFile(apk)
        }
        // The APK MIME type is what lets the system installer match this intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return intent
    }

    /**
     * 通过Intent安装APK文件<br/>
     * 并且统一处理在6.0和7.0上的适配
     *
     * @param apk apk的路径
     */
    fun installApk(context: Context, authorities: String, apk: File) {
        // Exceptions from building the intent or from startActivity propagate to the caller.
        val intent = createInstallIntent(context, authorities, apk)
        context.startActivity(intent)
    }

    /**
     * 获取当前应用的版本号
     */
    fun getVersionCode(context: Context): Long {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28, so older devices read the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    }

    /**
     * 获取apk安装包的版本信息
     */
    private fun getVersionCodeByPath(context: Context, path: String): Long {
        // getPackageArchiveInfo returns null when the file cannot be parsed, and 1 is then used.
        // With a current version of 5, for example, 5 > 1 and the unreadable file is deleted.
        val packageInfo = context.packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo?.longVersionCode ?: 1L
        } else {
            packageInfo?.versionCode?.toLong() ?: 1L
        }
    }

    /**
     * 删除旧安装包
     */
    fun deleteOldApk(context: Context, oldApkPath: String): Boolean {
        // This call sits outside the try, so an exception from it reaches the caller instead of
        // becoming false.
        val currentVersionCode = getVersionCode(context)
        return try {
            val file = File(oldApkPath)
            if (file.exists()) {
                val versionCode = getVersionCodeByPath(context, oldApkPath)
                //如果当前app的版本号大于安装包的版本 则删除安装包
                if (currentVersionCode > versionCode) {
                    // The result of delete() becomes the return value.
                    file.delete()
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Exception) {
            // Any exception during the file check or delete yields false rather than propagating.
            false
        }
    }

}
