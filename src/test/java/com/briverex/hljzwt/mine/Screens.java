package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.fragment.PersonalCenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** What the 我的 tests do on screen: open the tab, follow started activities, type, click, answer dialogs. */
final class Screens {

    private Screens() {
    }

    /** The main activity on its 我的 tab, its profile load (if logged in) done. */
    static MainActivity mineTab() {
        // The controller is recorded so that closeAll destroys it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        MainActivity main = c.get();
        // Page 3 of the pager is the 我的 tab. A laid-out menu means menu() can find its rows.
        main.mVP.setCurrentItem(3);
        waitFor(() -> main.findViewById(R.id.lv_my).getWidth() > 0);
        return main;
    }

    /** Lets the next frames run (layout after a data change is drawn on a frame, as on a device). */
    static void settle() {
        // Runs 100 ms of the main looper's time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Taps a view of the 我的 tab (other tabs may hold the same id). */
    static void tap(MainActivity main, int id) {
        // The first PersonalCenterFragment found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalCenterFragment) {
                f.getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Taps the 我的 menu row with that title. */
    static void menu(Activity main, String title) {
        ListView lv = (ListView) main.findViewById(R.id.lv_my);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (title.equals(((TextView) lv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                // Passes the drawn row and its position, as a tap does. Only rows on screen are
                // searched.
                lv.performItemClick(lv.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** The activity that from started last, created and resumed with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent consumes it, so a second call gets the next one started, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so the screen reads its extras.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Shared by every test in the run; closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens the test opened, so none outlives it (some keep statics); stopServer closes the windows. */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Screens already destroyed are skipped. Idling afterwards lets the destroy work run.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the send-code button; waits until the stand-in issued the code and the screen was told (its toast). */
    static void sendCode(Activity a, int button, ApiServer server, String phone) {
        // The old toast and code are cleared, so an earlier send cannot satisfy the wait.
        ShadowToast.reset();
        server.store.smsCodes.remove(phone);
        click(a, button);
        waitFor(() -> server.store.smsCodes.containsKey(phone) && RuntimeEnvironment.getApplication()
                .getString(R.string.want_to_validate_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Chooses a spinner entry as a tap in its list does (laid out at once, listener run). */
    static void pick(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        waitFor(() -> true);
    }

    /** Waits until the cascade has stopped replacing the spinner's list (it may load a level twice). */
    static void quiet(Spinner s) {
        Object last = null;
        // Done once the adapter has been the same object for five passes in a row. Any replacement
        // starts the count again.
        for (int same = 0; same < 5; ) {
            Screens.settle();
            try {
                // Real time passes here, so loads running off the main thread can deliver.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            waitFor(() -> true);
            same = s.getAdapter() == last ? same + 1 : 0;
            last = s.getAdapter();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog with that message and presses its positive button. */
    static void confirm(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).equals(message));
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both the support and the platform AlertDialog.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> true);
    }

    private static String message(Dialog d) {
        TextView tv = (TextView) d.findViewById(android.R.id.message);
        // Without a message view this gives "", so the comparison fails instead of throwing.
        return tv == null ? "" : tv.getText().toString();
    }
}
