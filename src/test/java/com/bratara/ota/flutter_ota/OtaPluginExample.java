/*
 * Attaches the plugin to a messenger and a view registry, prints the channel's answer to
 * getPlatformVersion, creates the platform view for an address, and then builds the activity from
 * the intent that view started. It prints instead of asserting, so its output is the whole result.
 */
package com.bratara.ota.flutter_ota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * The example: does the Flutter host's part under Robolectric and prints what the plug-in answers.
 * The README's example command runs it (-Dblemac=... gives the address); the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaPluginExample {
    @Test
    public void run() {
        BinaryMessenger messenger = new BinaryMessenger();
        PlatformViewRegistry registry = new PlatformViewRegistry();
        new FlutterOtaPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, registry));

        messenger.send("flutter_ota", new MethodCall("getPlatformVersion", null), new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("getPlatformVersion answered: " + result);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("getPlatformVersion failed: " + errorMessage);
            }

            public void notImplemented() {
                System.out.println("getPlatformVersion is not implemented");
            }
        });

        Application app = RuntimeEnvironment.getApplication();
        // Without the system property, a fixed default address is used.
        String blemac = System.getProperty("blemac", "11:22:33:44:55:66");
        registry.getFactory("FlutterOtaPlugin").create(app, 0, Collections.singletonMap("blemac", blemac));
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("The view started " + started + " with blemac " + started.getStringExtra("blemac"));

        // setup takes the activity through create, start and resume, so its views exist before the
        // title and the current page are read.
        OTAMainActivity screen = Robolectric.buildActivity(OTAMainActivity.class, started).setup().get();
        System.out.println("The OTA screen shows the title \"" + ((TextView) screen.findViewById(R.id.title_name)).getText()
                + "\" on page " + ((ViewPager) screen.findViewById(R.id.viewpage_main)).getCurrentItem() + " (0 = upgrade, 1 = device)");
    }
}
