/*
 * Checks two things MyApplication sets up. After onCreate, the default uncaught-exception handler
 * should write the crash to today's log through LTest and then pass it on to the handler that was
 * in place before. Its activitys list should hold one OTAMainActivity at a time until that one is
 * destroyed, while every instance gets the English locale.
 */
package com.bratara.ota.flutter_ota.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratara.ota.flutter_ota.OTAMainActivity;
import com.bratara.ota.flutter_ota.Tools.LTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void anUncaughtExceptionIsWrittenToTheDaysLogAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before onCreate, so the handler that onCreate installs finds this recorder as
        // the one to hand crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            // Robolectric has already run onCreate once; running it again makes the application
            // wrap the recorder set just above.
            RuntimeEnvironment.getApplication().onCreate();
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the handler directly rather than throwing on a thread, so no thread dies and
            // the check runs synchronously.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(List.of(crash), handedOn);
            String log = LTest.todaysLog();
            // The entry header is the marker text followed directly by today's date in
            // year/month/day form.
            assertTrue(log, log.contains("---Error Message" + new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
            // The stack trace's first frame must be in this test class, because the exception was
            // created here.
            assertTrue(log, log.contains(":\nboom\njava.lang.IllegalStateException: boom\n\tat " + getClass().getName()));
        } finally {
            // Restores the earlier handler even when an assertion fails, so later tests do not
            // forward crashes to this test's list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void eachActivityClassIsListedOnceUntilDestroyedAndSpeaksEnglish() {
        List<?> activities = MyApplication.getInstance().activitys;
        // Starts from an empty list, so only the two activities built below can appear in it.
        activities.clear();
        ActivityController<OTAMainActivity> first = Robolectric.buildActivity(OTAMainActivity.class).setup();
        ActivityController<OTAMainActivity> second = Robolectric.buildActivity(OTAMainActivity.class).setup();
        // The second instance of the same class is expected not to be added, even though it is
        // still alive.
        assertEquals(List.of(first.get()), activities);
        assertEquals(Locale.ENGLISH, second.get().getResources().getConfiguration().getLocales().get(0));

        first.pause().stop().destroy();
        // Destroying the first empties the list; the second, still open, is not added in its
        // place.
        assertEquals(List.of(), activities);
        second.pause().stop().destroy();
    }
}
