/*
 * Bridges the Flutter engine to native code by registering a platform view factory under the view
 * type "FlutterOtaPlugin" and a method channel "flutter_ota" handled by this class, both on the
 * same binary messenger. The channel answers only getPlatformVersion; every other method gets
 * notImplemented. registerWith makes the same two registrations for the older Registrar embedding.
 */
package com.bratara.ota.flutter_ota

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class FlutterOtaPlugin: FlutterPlugin, MethodCallHandler {
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding.platformViewRegistry.registerViewFactory("FlutterOtaPlugin", FlutterOtaPluginViewFactory(flutterPluginBinding.binaryMessenger))
    MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_ota").setMethodCallHandler(this)
  }

  companion object {
    // Registration path for embedders that still use the Registrar API.
    @JvmStatic
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun registerWith(registrar: Registrar) {
      registrar.platformViewRegistry().registerViewFactory("FlutterOtaPlugin", FlutterOtaPluginViewFactory(registrar.messenger()))
      // A new plugin instance is created as the handler because this static path has no attached
      // instance.
      MethodChannel(registrar.messenger(), "flutter_ota").setMethodCallHandler(FlutterOtaPlugin())
    }
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // On a device whose release string is "13", the reply is "Android 13".
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }
}
