/*
 * Checks that attaching the plugin, through a plugin binding or through a Registrar, registers
 * both the "flutter_ota" method channel and the "FlutterOtaPlugin" view factory. call sends one
 * method call and records its answer; the view check reads the activity that the created view
 * starts.
 */
package com.bratara.ota.flutter_ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class FlutterOtaPluginTest {
    /**
     * Both are handed to the plugin, so calls sent through this messenger reach the channel the
     * plugin registers.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    /** What the channel answers to a call from Dart. */
    private List<Object> call(String method) {
        // The list is returned right after send, so the assertions expect the answer to arrive
        // before send returns; an error is recorded as "error" plus its code.
        List<Object> answers = new ArrayList<>();
        messenger.send("flutter_ota", new MethodCall(method, null), new MethodChannel.Result() {
            public void success(Object result) {
                answers.add(result);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add("error " + errorCode);
            }

            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        return answers;
    }

    @Test
    public void attachingRegistersTheViewAndTheChannel() {
        new FlutterOtaPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, registry));

        // getPlatformVersion answers "Android" plus the running release, and getBatteryLevel is
        // expected to answer notImplemented.
        assertEquals(List.of("Android " + Build.VERSION.RELEASE), call("getPlatformVersion"));
        assertEquals(List.of("notImplemented"), call("getBatteryLevel"));

        Application app = RuntimeEnvironment.getApplication();
        // Creating the view is what starts OTAMainActivity, so the next started intent must name
        // that class and carry the address unchanged.
        registry.getFactory("FlutterOtaPlugin").create(app, 0, Collections.singletonMap("blemac", "11:22:33:44:55:66"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OTAMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11:22:33:44:55:66", started.getStringExtra("blemac"));
    }

    @Test
    public void registerWithRegistersTheSameFactory() {
        FlutterOtaPlugin.registerWith(new PluginRegistry.Registrar() {
            public BinaryMessenger messenger() {
                return messenger;
            }

            public PlatformViewRegistry platformViewRegistry() {
                return registry;
            }
        });

        assertTrue(registry.getFactory("FlutterOtaPlugin") instanceof FlutterOtaPluginViewFactory);
        assertEquals(List.of("Android " + Build.VERSION.RELEASE), call("getPlatformVersion"));
    }
}
