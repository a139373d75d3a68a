package com.briverex.hljzwt.mydeclare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.mydeclare.fragment.MyDeclareFragment;
import com.briverex.hljzwt.mydeclare.model.MyDeclareListModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the 我的申报 screens as a user would. */
final class MyDeclareUi {

    private MyDeclareUi() {
    }

    /** Starts the app, taps the 我的申报 tab and returns its page. */
    static View openTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Runs the pending fragment transaction so the page has a view before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDeclareFragment) return f.getView();
        }
        // Fails the test when no 我的申报 fragment was added.
        throw new AssertionError("no 我的申报 page");
    }

    /** Taps a button of the row of a declaration. */
    static void tap(ListView list, String insId, int buttonId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (insId.equals(((MyDeclareListModel) list.getAdapter().getItem(i)).getInsId())) {
                // The row comes from the adapter, not from the list's children, so positions that
                // are not on screen can be tapped too.
                row(list, i).findViewById(buttonId).performClick();
                return;
            }
        }
        throw new AssertionError(insId + " not listed");
    }

    /** The state a declaration shows in the list, or null when it is not listed. */
    static String state(ListView list, String insId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (insId.equals(((MyDeclareListModel) list.getAdapter().getItem(i)).getInsId())) {
                return ((TextView) row(list, i).findViewById(R.id.tv_state)).getText().toString();
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog on screen is either the framework's or the support library's AlertDialog;
        // both take the same positive-button click.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets the click's work start on the main looper before the caller waits for its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the page's host started last, started as the app starts it. */
    static <T extends Activity> T next(View page, Class<T> type) {
        // The page's context is its hosting activity, which started the screen.
        return TestSupport.next((Activity) page.getContext(), type);
    }

    /** The row view of a list position, laid out as the list shows it. */
    static View row(ListView list, int position) {
        // A null convert view makes the adapter build a new row every time, so no view is reused
        // from an earlier call.
        return list.getAdapter().getView(position, null, list);
    }
}
