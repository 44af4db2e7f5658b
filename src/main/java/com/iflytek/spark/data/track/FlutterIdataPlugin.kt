/*
 * Gives Dart access to event tracking over the "flutter_idata" channel, passing initialization and
 * user-id calls to TrackManager and event calls to IDataAnalytics. Every handler replies
 * success(null), except trackEvent, which replies with an error when a required field is missing.
 */
package com.iflytek.spark.data.track

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterIdataPlugin : FlutterPlugin, MethodCallHandler {

  private lateinit var channel: MethodChannel
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_idata")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "initializeIsDebugMode" -> handleInitialize(call, result)
      "unBindUser" -> unBindUserTrackUid(call, result)
      "trackEvent" -> handleTrackEvent(call, result)
      "updateTrackUid" ->handleTrackUid(call, result)
      else -> result.notImplemented()
    }
  }

  private fun handleInitialize(call: MethodCall, result: Result) {
    // A missing "isDebug" argument means non-debug mode.
    val isDebug = call.argument<Boolean>("isDebug") ?: false
    val application = TrackManager.getInstance().application
    // Initialization is skipped when TrackManager holds no application, but Dart still receives
    // success.
    if (application != null) {
      TrackManager.getInstance().initialize(application, isDebug)
    }
    result.success(null)
  }


  private fun handleTrackEvent(call: MethodCall, result: Result) {
    val name = call.argument<String>("name")
    val eventId = call.argument<String>("eventId")
    val label = call.argument<String>("label")
    val arguments = call.argument<Map<String,String>>("arguments")
    // name, eventId and label must each be present and non-empty, while a null "arguments" map is
    // allowed and passed through unchanged.
    if (name.isNullOrEmpty() || eventId.isNullOrEmpty() || label.isNullOrEmpty()) {
      result.error("参数错误","参数错误",null)
      return
    }
    IDataAnalytics.getInstance().trackEvent(name, eventId, label, arguments)
    result.success(null)
  }

  private fun handleTrackUid(call:MethodCall,result:Result){
      // A missing "uid" becomes an empty string, which is still passed to updateUid.
      val uid = call.argument<String>("uid") ?:""
      TrackManager.getInstance().updateUid(uid)
      result.success(null)
  }

  private fun unBindUserTrackUid(call:MethodCall,result:Result) {
    // The call's arguments are not read.
    TrackManager.getInstance().unbind()
    result.success(null)
  }
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
