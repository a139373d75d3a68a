/*
 * Drives the material library screen under Robolectric against a local API server. setUp logs in,
 * opens the library from the 我的 menu and waits for three folder rows. The tests then act through
 * popups, folder rows and started activities, and check both the toasts and what the server's
 * store kept. folder() reads the store directly, and row() finds a visible folder row and ticks
 * its check box so its action buttons can be pressed. setUp depends on its order: the server is
 * started before login, and login happens before the tab is opened.
 */
package com.briverex.hljzwt.mine;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static com.briverex.hljzwt.mine.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.MainActivity;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.fileview.FileDisplayActivity;
import com.briverex.hljzwt.fileview.PreviwPicActivity;
import com.briverex.hljzwt.mine.activity.IntroducingAccessoriesActivity;
import com.briverex.hljzwt.mine.activity.MyMaterialLibraryActivity;
import com.briverex.hljzwt.util.U;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J38: the material library: folders, attachments, and importing files of past applications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MaterialLibraryTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its store is what the assertions read back.
     */
    private ApiServer server;
    private MyMaterialLibraryActivity lib;
    /**
     * Its child count is the number of rows laid out, group rows and expanded children together,
     * which is what every wait below compares against.
     */
    private ExpandableListView elv;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
        MainActivity main = Screens.mineTab();
        Screens.menu(main, "我的材料库");
        lib = Screens.next(main, MyMaterialLibraryActivity.class);
        elv = (ExpandableListView) lib.findViewById(R.id.expandableListView);
        // Waits for both the adapter and three laid-out rows, so each test starts from a drawn
        // list rather than an empty one.
        waitFor(() -> elv.getExpandableListAdapter() != null && elv.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        TestSupport.stopServer(server);
    }

    /**
     * Robolectric records the popups the application shows, so this must be called after the click
     * that opens the wanted popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JsonObject folder(String name) {
        // Scans only the folders with uid 10001 and returns the first whose name matches, or null
        // when none does; the tests use that null to check a deletion.
        for (JsonObject f : server.store.where("folders", "uid", "10001")) {
            if (name.equals(f.get("folder_name").getAsString())) return f;
        }
        return null;
    }

    /** The row on screen whose name is that, its actions shown (as its check box does). */
    private View row(String name) {
        // Lets pending frames run first, so rows added or renamed by a reload are laid out before
        // the scan.
        Screens.settle();
        for (int i = 0; i < elv.getChildCount(); i++) {
            View r = elv.getChildAt(i);
            // The empty-folder placeholder row has no such text view, so the null check skips it.
            TextView tv = (TextView) r.findViewById(R.id.tv_folder_name_child);
            if (tv != null && name.equals(tv.getText().toString())) {
                ((CheckBox) r.findViewById(R.id.cb_choose)).setChecked(true);
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Does not wait for anything; callers wait on the resulting toast.
     */
    private void newFolder(String name) {
        click(lib, R.id.tv_add_new_folder);
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_new_folder_name)).setText(name);
        pop.findViewById(R.id.btn_comfirm).performClick();
    }

    @Test
    public void createsRenamesAndDeletesFolders() {
        newFolder("合同");
        // A fourth row appears: the three folders from setUp plus 合同.
        waitFor(() -> "新建成功".equals(ShadowToast.getTextOfLatestToast()) && elv.getChildCount() == 4);
        // Kept to tell a reload apart: a different adapter object means the list was fetched
        // again.
        Object before = elv.getExpandableListAdapter();
        newFolder("身份证件");
        // the list is reloaded even so
        waitFor(() -> "文件夹/目录已存在或重名".equals(ShadowToast.getTextOfLatestToast())
                && elv.getExpandableListAdapter() != before);
        // The duplicate 身份证件 was not stored, so the count is still three plus 合同.
        assertEquals(4, server.store.where("folders", "uid", "10001").size());

        row("合同").findViewById(R.id.ll_rename).performClick();
        // Cancelling must close the popup; the rename is then reopened on a fresh row lookup.
        popup().getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup().isShowing());
        row("合同").findViewById(R.id.ll_rename).performClick();
        View pop = popup().getContentView();
        // The rename popup comes prefilled with the folder's current name.
        assertEquals("合同", ((EditText) pop.findViewById(R.id.et_new_folder_name)).getText().toString());
        ((EditText) pop.findViewById(R.id.et_new_folder_name)).setText("购房合同");
        pop.findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && folder("购房合同") != null);

        row("购房合同").findViewById(R.id.ll_delete).performClick();
        waitFor(() -> "文件夹删除成功".equals(ShadowToast.getTextOfLatestToast()) && elv.getChildCount() == 3);
        // The deletion reached the store, not only the screen.
        assertNull(folder("购房合同"));
    }

    @Test
    public void previewsAndDeletesAttachmentsWhateverFolderWasOpenBefore() {
        // one folder open at a time: a full one, the empty one (its placeholder), the full one again (its files)
        elv.expandGroup(0);
        // Expanding group 0 adds its two attachments to the three group rows: 3 + 2 = 5.
        waitFor(() -> elv.getChildCount() == 5);
        elv.expandGroup(2);
        // Group 0 closes and group 2 shows a single placeholder row: 3 + 1 = 4, with the
        // placeholder at index 3.
        waitFor(() -> elv.getChildCount() == 4);
        assertEquals("此文件夹暂无附件", ((TextView) elv.getChildAt(3)).getText().toString());
        elv.expandGroup(0);
        waitFor(() -> elv.getChildCount() == 5);
        // Index 1 is the first child of group 0, directly under its group row.
        View png = elv.getChildAt(1);
        assertEquals("身份证正面.png", ((TextView) png.findViewById(R.id.tv_folder_name_child)).getText().toString());
        // a row is drawn from its own folder, whichever folder's children were counted last
        elv.getExpandableListAdapter().getChildrenCount(2);
        assertNotNull(elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv)
                .findViewById(R.id.tv_folder_name_child));

        png.findViewById(R.id.ll_download_child).performClick();
        // A picture attachment opens the picture preview, titled with the file name.
        Intent pic = shadowOf(lib).getNextStartedActivity();
        assertEquals(PreviwPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("身份证正面.png", pic.getStringExtra("title"));

        png.findViewById(R.id.ll_delete_child).performClick();
        waitFor(() -> "附件删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The folder's two attachments are down to one.
        assertEquals(1, folder("身份证件").getAsJsonArray("items").size());

        elv.expandGroup(1);
        // Group 1 holds one child: 3 + 1 = 4, with the child at index 2 under group 1's row at
        // index 1.
        waitFor(() -> elv.getChildCount() == 4);
        // This attachment opens FileDisplayActivity rather than the picture preview.
        elv.getChildAt(2).findViewById(R.id.ll_download_child).performClick();
        assertEquals(FileDisplayActivity.class.getName(),
                shadowOf(lib).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importsFilesOfAPastApplication() {
        // The include action of 待整理 starts the import screen.
        row("待整理").findViewById(R.id.ll_include).performClick();
        IntroducingAccessoriesActivity in = Screens.next(lib, IntroducingAccessoriesActivity.class);
        RecyclerView rv = (RecyclerView) in.findViewById(R.id.recycler);
        // More than one item means the unfiltered list has loaded, so the search below visibly
        // narrows it.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);

        EditText search = (EditText) in.findViewById(R.id.et_runnumber);
        search.requestFocus();
        // Sets the activity's current focus to the search box, as a tap would, before Enter is
        // sent to it.
        shadowOf(in).setCurrentFocus(search);
        search.setText("2026110011000");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching by the run number leaves a single matching application.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertEquals("个体工商户设立登记", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText());

        // Choosing that application opens a popup with one check box per file.
        rv.getChildAt(0).findViewById(R.id.btn_choose).performClick();
        PopupWindow pop = popup();
        LinearLayout boxes = (LinearLayout) pop.getContentView().findViewById(R.id.ll_container);
        CheckBox first = (CheckBox) boxes.getChildAt(0);
        first.setChecked(true);
        // a token that has expired meanwhile: the message, and no loading dialog left over the screen
        String token = U.access_token;
        // The real token, kept just above, is put back for the second attempt.
        U.access_token = "expired";
        pop.getContentView().findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("登录已过期"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        U.access_token = token;
        // Looked up again, and the first box ticked again, so the retry does not depend on what
        // the failed attempt left behind.
        pop = popup();
        ((CheckBox) ((LinearLayout) pop.getContentView().findViewById(R.id.ll_container)).getChildAt(0)).setChecked(true);
        pop.getContentView().findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> "引入成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first item stored in 待整理 carries the ticked box's label as its real_name.
        assertEquals(first.getText().toString(), folder("待整理").getAsJsonArray("items").get(0).getAsJsonObject()
                .get("real_name").getAsString());

        // back in the library (any result reloads it), the folder lists the imported file
        Object before = elv.getExpandableListAdapter();
        // Delivers RESULT_CANCELED with no data to the library, as returning from the import
        // screen would.
        shadowOf(lib).receiveResult(new Intent(lib, IntroducingAccessoriesActivity.class), Activity.RESULT_CANCELED, null);
        waitFor(() -> elv.getExpandableListAdapter() != before);
        elv.expandGroup(2);
        // Three group rows plus the single imported file make 4, and the file sits at index 3
        // under the last group.
        waitFor(() -> elv.getChildCount() == 4);
        assertEquals(first.getText().toString(),
                ((TextView) elv.getChildAt(3).findViewById(R.id.tv_folder_name_child)).getText().toString());
    }
}
