/*
 * The factory reads the "blemac" address from the creation params and builds a view whose
 * construction starts OTAMainActivity with that address as an extra. Flutter embeds only a blank
 * View; the OTA screen runs as its own activity.
 */
package com.bratara.ota.flutter_ota

import android.content.Context
import android.content.Intent
import android.view.View

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates the "FlutterOtaPlugin" platform view; its creation params carry the device address under
 * "blemac".
 */
class FlutterOtaPluginViewFactory(messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Missing params or a missing key pass a null address on.
        return FlutterOtaPluginView(context, (args as Map<*, *>?)?.get("blemac") as String?)
    }
}

/**
 * The embedded view itself is plain; creating it opens the OTA screen for the given address.
 */
class FlutterOtaPluginView(context: Context, bleMac: String?) : PlatformView {
    private val view = View(context)

    init {
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the given context is not an Activity.
        context.startActivity(Intent(context, OTAMainActivity::class.java)
            .putExtra("blemac", bleMac)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun getView(): View = view

    override fun dispose() {
    }
}
