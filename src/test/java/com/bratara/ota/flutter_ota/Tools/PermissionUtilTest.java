/*
 * Runs the permission request that OTAMainActivity makes on start-up under Robolectric, answers
 * it, and checks what follows through the log, the alert dialog and the started activities.
 * openAndAnswer builds the activity, takes the permission request it started for a result, and
 * returns an answer that denies the named permissions and says whether the system would still show
 * a rationale. The tests then search ShadowLog with logged, look for the settings dialog, or step
 * through started intents with started, which reads the activity each test stored in the shared
 * field.
 */
package com.bratara.ota.flutter_ota.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.bratara.ota.flutter_ota.OTAMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * Written by openAndAnswer or by a test's own build, and read by started, so a test must build
     * before it calls started.
     */
    private Activity activity;

    /** Opens the OTA screen and answers its permission request, denying the given permissions. */
    private void openAndAnswer(boolean askAgain, String... denied) {
        activity = Robolectric.buildActivity(OTAMainActivity.class).setup().get();
        // The permission request shows up here as an activity started for a result, and its intent
        // carries the permission names.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Fails early if a permission to deny was never asked for, so a misspelt name cannot pass
        // as an all-granted answer.
        assertTrue(Arrays.asList(names).containsAll(List.of(denied)));
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each asked permission is granted unless it is named in denied, so an empty denied
            // list grants all of them.
            boolean deny = Arrays.asList(denied).contains(names[i]);
            results[i] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            // askAgain false means no rationale would be shown, which makes the denial count as
            // permanent.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], askAgain);
        }
        // Hands the answer back as the result of that same request intent, with the names and one
        // result per name in matching order.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The next activity started with the given action. */
    private Intent started(String action) {
        Intent intent;
        // Consumes started intents until one has the wanted action; if none does,
        // getNextStartedActivity gives null and getAction throws, which fails the test.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    private static boolean logged(String message) {
        // Matches only the end of a message, the text between a closing parenthesis and a trailing
        // double bar, so a message that merely contains the text elsewhere does not count.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith(")" + message + "||"));
    }

    @Test
    public void allGranted() {
        openAndAnswer(true);
        assertTrue(logged("获取权限成功"));
        assertFalse(logged("获取权限失败"));
    }

    @Test
    public void someGrantedSomeDenied() {
        // The camera is denied, but a rationale could still be shown, so the test expects both the
        // partial-success and failure messages and no dialog.
        openAndAnswer(true, "android.permission.CAMERA");
        assertTrue(logged("获取权限成功，部分权限未正常授予"));
        assertTrue(logged("获取权限失败"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedForGoodOffersTheSettingsPage() {
        // A denial with no rationale left is expected to bring up a dialog whose positive button
        // leads to this app's settings page.
        openAndAnswer(false, "android.permission.CAMERA");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, which starts the settings activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:com.bratara.ota.flutter_ota", started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
    }

    @Test
    public void locationOffOpensTheLocationSettings() {
        // Location is switched off before the activity is built, so start-up is expected to open
        // the location settings; started fails if it does not.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        activity = Robolectric.buildActivity(OTAMainActivity.class).setup().get();
        started(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
