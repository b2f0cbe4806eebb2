/*
 * Runs MainBaseActivity through FenceActivity, a minimal subclass that picks the DRAWFENCE
 * title-bar style and reuses the OTA main layout. One test checks which title-bar views that style
 * shows, that the confirm button hides the soft keyboard and that the back button finishes the
 * screen. The other checks the progress dialog's text and its cancel button. FenceActivity counts
 * calls to its cancel hook so the test can see that it ran exactly once.
 */
package com.bratara.ota.flutter_ota.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bratara.ota.flutter_ota.R;
import com.bratara.ota.flutter_ota.sdk.Type.ToolbarType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainBaseActivityTest {
    /** A screen with the DRAWFENCE title bar: an editable title and a confirm button. */
    public static class FenceActivity extends MainBaseActivity {
        /**
         * Counts calls to clickCancelProgressdialog; it starts at zero for each built activity.
         */
        int cancels;

        protected String getTitleResource() {
            return "Fence";
        }

        protected byte getTitleType() {
            return ToolbarType.DRAWFENCE.getStyle();
        }

        protected int getContentViewLayoutResourceId() {
            return R.layout.activity_ota_main;
        }

        @Override
        protected void clickCancelProgressdialog() {
            cancels++;
        }
    }

    @Test
    public void theToolbarTypeShowsItsButtonsConfirmHidesTheKeyboardAndBackCloses() {
        FenceActivity activity = Robolectric.buildActivity(FenceActivity.class).setup().get();
        // DRAWFENCE is expected to show the confirm button and the editable title, and to hide the
        // plain title and the refresh button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.etTitle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_refresh).getVisibility());

        activity.showInputMethod(activity.etTitle);
        // Makes the title field the current focus before confirm is clicked, which is the state in
        // which confirm is expected to hide the keyboard.
        shadowOf(activity).setCurrentFocus(activity.etTitle);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.findViewById(R.id.iv_confirm).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theProgressDialogsCancelButtonCallsTheHookAndClosesIt() {
        FenceActivity activity = Robolectric.buildActivity(FenceActivity.class).setup().get();
        activity.startprogressDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is expected to read exactly Loading, with no text passed in by the caller.
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.define_progress_msg)).getText().toString());

        dialog.findViewById(R.id.bu_cancel).performClick();
        assertEquals(1, activity.cancels);
        assertFalse(dialog.isShowing());
        // Cancelling is expected to call the hook once, close the dialog and set isCancel, all
        // from a single click.
        assertTrue(activity.isCancel);
    }
}
