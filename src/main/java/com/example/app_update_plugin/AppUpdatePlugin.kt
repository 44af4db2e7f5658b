/*
 * Receives "appUpdateMessage" calls on the "app_update_plugin" method channel and turns them into
 * an update check on the current activity. onAttachedToEngine registers this instance as the
 * handler, and the activity callbacks store the activity that handleUpdateInfo later passes to
 * showUpdateDialog. A call must therefore arrive after onAttachedToActivity has set the lateinit
 * activity. Any other method name is answered with notImplemented.
 */
package com.example.app_update_plugin

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** AppUpdatePlugin */
class AppUpdatePlugin : FlutterPlugin, MethodCallHandler,ActivityAware {
    private lateinit var channel : MethodChannel
    private lateinit var activity: Activity// 添加 Activity 引用

    private fun handleUpdateInfo(call: MethodCall) {
        // The arguments are read as a list: index 0 holds the map of update fields and index 1
        // holds the theme index.
        val map = call.arguments as List<*>?
        // 安全获取字段
        val argumentsMap = map?.get(0) as? Map<String, Any> ?: emptyMap()
        // A key that is missing or of another type falls back to "" or 0, and upgradeChannel falls
        // back to 1; for example, a missing updateStatus becomes 0, so hasUpdate returns false and
        // no download starts.
        val createTime = argumentsMap.get("createTime") as? String ?: ""
        val descr = argumentsMap.get("descr") as? String ?: ""
        val id = argumentsMap.get("id") as? String ?: ""
        val platform = argumentsMap.get("platform") as? String ?: ""
        val resourceUrl = argumentsMap.get("resourceUrl") as? String ?: ""
        val updateStatus = argumentsMap.get("updateStatus") as? Int ?: 0
        val updateStrategy = argumentsMap.get("updateStrategy") as? Int ?: 0
        val updateTime = argumentsMap.get("updateTime") as? String ?: ""
        val versionCode = argumentsMap.get("versionCode") as? Int ?: 0
        val versionName = argumentsMap.get("versionName") as? String ?: ""
        val upgradeChannel = argumentsMap.get("upgradeChannel") as? Int ?: 1

        val updateInfo = AppUpdateInfo(
            createTime,
            descr,
            id,
            platform,
            resourceUrl,
            updateStatus,
            updateStrategy,
            updateTime,
            versionCode,
            versionName,
            upgradeChannel
        )
        // The theme index is passed through unchanged to the download builder in showUpdateDialog.
        val themeIndex = map?.get(1) as Int// 提取参数
        showUpdateDialog(this.activity,updateInfo,themeIndex)
    }
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // 关联 Activity
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // 配置变更时的临时分离（忽略）
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // 配置变更后的重新关联：dialogs go to the new activity
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
    }
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_update_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {

        // The reply is true as soon as handleUpdateInfo returns, whether or not an update was
        // found.
        if (call.method == "appUpdateMessage") {
            handleUpdateInfo(call)
            result.success(true)
        }  else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops the channel from delivering calls to this detached instance.
        channel.setMethodCallHandler(null)
    }
}
