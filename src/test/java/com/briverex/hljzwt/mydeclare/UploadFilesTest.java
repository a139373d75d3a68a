/*
 * Drives the attachment screen for one declaration against a local API server, checking both the
 * widgets and the server's stored JSON after each step. setUp starts the server, signs a user in,
 * opens the screen for ins004 and waits for the list adapter, so every test begins from the loaded
 * list of three groups. The helpers open a group's upload popup, answer the activity the screen
 * started for a result, and read a group's items back from the store by menu id, so the tests can
 * compare what the screen shows with what was saved. The second test follows 下一步 on through the
 * pick-up-way screen to the final submission.
 */
package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.fileview.FileDisplayActivity;
import com.briverex.hljzwt.fileview.PreviwPicActivity;
import com.briverex.hljzwt.mydeclare.activity.MaterialThingsInfoActivity;
import com.briverex.hljzwt.mydeclare.activity.MyDeclareFinalSubmitActivity;
import com.briverex.hljzwt.mydeclare.activity.UploadFilesActivity;
import com.briverex.hljzwt.mydeclare.model.FilesListModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import apiserver.ApiServer;

/** J26: the attachments of a declaration (upload by camera and by file, rename, delete, preview), then 下一步. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class UploadFilesTest {

    /**
     * Started in each setUp and stopped in tearDown; its store field is read directly to check
     * what the screen sent.
     */
    private ApiServer server;
    private UploadFilesActivity upload;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
        // as DeclareWebViewActivity opens it after the online form of ins004 is saved
        upload = Robolectric.buildActivity(UploadFilesActivity.class,
                new Intent().putExtra("insId", "ins004")).setup().get();
        list = (ExpandableListView) upload.findViewById(R.id.expandablelistview);
        // The adapter is set only once the attachment list has arrived from the server, so no test
        // can touch the groups before this wait ends.
        waitFor(() -> list.getExpandableListAdapter() != null);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private JsonArray files(String menuId) {
        // Reads the stored application for ins004 and scans its groups for the given menu_id; the
        // tests treat m1 as the first group and m2 as the second.
        for (JsonElement g : server.store.first("applications", "insId", "ins004").getAsJsonArray("groups")) {
            if (menuId.equals(g.getAsJsonObject().get("menu_id").getAsString())) return g.getAsJsonObject().getAsJsonArray("items");
        }
        // A menu id with no group fails the test at once and names the id, instead of returning an
        // empty array that would let a size check pass.
        throw new AssertionError(menuId);
    }

    private ExpandableListAdapter adapter() {
        // Read on each call, so assertions made after a reload see whatever adapter the list holds
        // then.
        return list.getExpandableListAdapter();
    }

    /** Opens a group's upload popup and taps one of its buttons. */
    private void uploadPop(int group, int buttonId) {
        // A null convertView makes the adapter build a fresh row, so no state left on a recycled
        // row affects the clicks below.
        View row = adapter().getGroupView(group, false, null, list);
        // chk_more is ticked first because the upload button sits in the layout it reveals, as
        // aRecycledRowShowsItsOwnChecks shows with ll_upload_layout.
        row.findViewById(R.id.chk_more).performClick();
        row.findViewById(R.id.ll_upload_btn).performClick();
        // The popup is not part of the row, so it is taken as the application's most recently
        // shown PopupWindow; no other popup may open between the tap and this call.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(buttonId).performClick();
    }

    private View child(int group, int child) {
        return adapter().getChildView(group, child, false, null, list);
    }

    /**
     * Writes only the eight fixed bytes shown, so the screen finds a non-empty file at the path;
     * the File is returned so calls can nest inside Uri.fromFile.
     */
    private static File png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return file;
    }

    private void reloaded(int group, int children) {
        // Waits until a reload has rebuilt all three groups and the given group holds exactly the
        // expected count. For example, reloaded(0, 1) follows the first upload into the empty
        // first group.
        waitFor(() -> adapter().getGroupCount() == 3 && adapter().getChildrenCount(group) == children);
    }

    @Test
    public void uploadRenameDeleteAndPreview() throws Exception {
        assertEquals(3, adapter().getGroupCount());
        assertEquals("申请人身份证明", ((TextView) adapter().getGroupView(0, false, null, list)
                .findViewById(R.id.tv_title)).getText().toString());

        // a picture picked from the files
        uploadPop(0, R.id.btn_choose_file);
        // Must be built right after the tap, because it takes the next activity started for a
        // result off Robolectric's queue.
        ShadowActivityResult pick = new ShadowActivityResult(upload);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "身份证正面.png"));
        // The picked file comes back as a file Uri in the result data, and its file name becomes
        // the stored real_name.
        pick.answer(new Intent().setData(Uri.fromFile(picked)));
        reloaded(0, 1);
        assertEquals("身份证正面.png", files("m1").get(0).getAsJsonObject().get("real_name").getAsString());

        // a document (the group's example) shown after it is fetched
        child(1, 0).findViewById(R.id.ll_preview_child).performClick();
        Intent doc = shadowOf(upload).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), doc.getComponent().getClassName());
        FileDisplayActivity display = Robolectric.buildActivity(FileDisplayActivity.class, doc).setup().get();
        // The viewer fetches the example before it shows the file name, so the test waits for the
        // info text instead of reading it at once.
        waitFor(() -> ((TextView) display.findViewById(R.id.tv_file_info)).getText().toString().startsWith("a018.pdf"));

        // the camera given up: nothing is sent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission was granted just before, so tapping the camera button starts the capture
        // intent that is taken below.
        uploadPop(1, R.id.btn_take_photo);
        ShadowActivityResult cancelled = new ShadowActivityResult(upload);
        int toasts = ShadowToast.shownToastCount();
        // A RESULT_CANCELED answer with no data must not start an upload.
        shadowOf(upload).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        Thread.sleep(500); // a request sent for the missing photo would answer within this time
        // Running the main looper after the pause delivers any response that has arrived, so a
        // toast caused by a request would be counted by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // a photo from the camera takes the example's place
        uploadPop(1, R.id.btn_take_photo);
        ShadowActivityResult camera = new ShadowActivityResult(upload);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data (answer(null)), so the photo is written beforehand at
        // the fixed path ConstantString.PIC_LOCATE.
        png(new File(ConstantString.PIC_LOCATE));
        camera.answer(null);
        reloaded(1, 1);
        // One stored item under m2 shows the example was not kept alongside the photo.
        assertEquals(1, files("m2").size());

        // rename, keeping the extension
        child(0, 0).findViewById(R.id.ll_rename_child).performClick();
        PopupWindow rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) rename.getContentView().findViewById(R.id.et_new_folder_name)).setText("身份证");
        // Only the base name is typed; the wait below expects the old extension appended, so "身份证"
        // becomes "身份证.png".
        rename.getContentView().findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> "身份证.png".equals(((FilesListModel) adapter().getGroup(0)).getItems().get(0).getReal_name()));
        // The rename popup is closed once the new name has been stored.
        assertTrue(!rename.isShowing());

        // preview of a picture
        child(0, 0).findViewById(R.id.ll_preview_child).performClick();
        Intent pic = shadowOf(upload).getNextStartedActivity();
        assertEquals(PreviwPicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture viewer gets the current file name as its title, so it shows the renamed name
        // and not the picked one.
        assertEquals("身份证.png", pic.getStringExtra("title"));

        // delete after confirming
        child(0, 0).findViewById(R.id.ll_delete_child).performClick();
        // Answers the confirmation dialog that the delete tap opened; the first group then reloads
        // empty.
        MyDeclareUi.confirm();
        reloaded(0, 0);
        assertEquals(0, files("m1").size());
    }

    @Test
    public void nextSavesThePickUpWayAndSubmits() throws Exception {
        // the application form is the last file ins004 lacks
        uploadPop(0, R.id.btn_choose_file);
        new ShadowActivityResult(upload).answer(new Intent().setData(Uri.fromFile(
                png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "身份证.png")))));
        reloaded(0, 1);
        uploadPop(1, R.id.btn_choose_file);
        new ShadowActivityResult(upload).answer(new Intent().setData(Uri.fromFile(
                png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "申请书.png")))));
        // the group held one example file before: wait until the upload has replaced it
        waitFor(() -> adapter().getChildrenCount(1) == 1 && !Boolean.parseBoolean(
                ((FilesListModel) adapter().getGroup(1)).getItems().get(0).getIs_example()));
        // the optional group listed first
        JsonArray groups = server.store.first("applications", "insId", "ins004").getAsJsonArray("groups");
        // Each remove(0) followed by add moves the first group to the end, so [first, second,
        // third] becomes [third, first, second] and the group that is not required comes first.
        groups.add(groups.remove(0));
        groups.add(groups.remove(0));
        // An OK result with no data makes the screen fetch the list again, which picks up the
        // reordered groups; the wait confirms the first row is now not required.
        shadowOf(upload).callOnActivityResult(0, Activity.RESULT_OK, null);
        waitFor(() -> !((FilesListModel) adapter().getGroup(0)).getRequired());
        // 下一步 is accepted here because both required groups now hold a file that is not an
        // example.
        upload.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(upload).getNextStartedActivity();
        MyDeclareFinalSubmitActivity way = Robolectric.buildActivity(MyDeclareFinalSubmitActivity.class, next).setup().get();
        // The postal fields stay hidden until the post option is picked.
        assertEquals(View.GONE, way.findViewById(R.id.ll_post_info).getVisibility());

        way.findViewById(R.id.rb_post).performClick();
        assertEquals(View.VISIBLE, way.findViewById(R.id.ll_post_info).getVisibility());
        ((EditText) way.findViewById(R.id.et_name)).setText("张三");
        ((EditText) way.findViewById(R.id.et_post_num)).setText("150010");
        ((EditText) way.findViewById(R.id.et_phone_num)).setText("1380013");
        ((EditText) way.findViewById(R.id.et_phone_num2)).setText("13900139000");
        ((EditText) way.findViewById(R.id.et_addr)).setText("道里区中央大街1号");
        ((CheckBox) way.findViewById(R.id.chk_files)).setChecked(true);
        // The first phone number has only seven digits, so the save is refused with a format
        // toast; the retry below uses eleven digits.
        way.findViewById(R.id.button5).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) way.findViewById(R.id.et_phone_num)).setText("13800138000");
        way.findViewById(R.id.button5).performClick();
        JsonObject app = server.store.first("applications", "insId", "ins004");
        // The save is asynchronous: the gain object appears in the stored application only once
        // the request has been handled.
        waitFor(() -> app.has("gain"));
        assertEquals("post", app.getAsJsonObject("gain").get("gain_type").getAsString());
        assertEquals("批准文书", app.getAsJsonObject("gain").get("post_apply_content").getAsString());

        // Submitting finishes both this screen and the upload screen, and the stored application
        // moves to 待审核.
        way.findViewById(R.id.btn_submit).performClick();
        waitFor(way::isFinishing);
        assertTrue(upload.isFinishing());
        assertEquals("待审核", app.get("insState").getAsString());
        MaterialThingsInfoActivity notice = Robolectric.buildActivity(MaterialThingsInfoActivity.class,
                shadowOf(way).getNextStartedActivity()).setup().get();
        // The notice screen loads the run number itself, so the test waits until it shows the one
        // the server stored.
        waitFor(() -> app.get("runnumber").getAsString().equals(
                ((TextView) notice.findViewById(R.id.tv_num)).getText().toString()));
    }

    @Test
    public void nextIsRefusedWhileARequiredGroupHasNoFile() {
        // In the freshly loaded ins004 at least one required group has no file, so the tap only
        // shows the toast and starts nothing.
        upload.findViewById(R.id.btn_next).performClick();
        assertEquals("请完善必选附件材料,如果没有必传的材料请至少上传一个材料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());

        // nor while the list has not loaded
        server.failNext("/v2/approvals/attachs");
        UploadFilesActivity failed = Robolectric.buildActivity(UploadFilesActivity.class,
                new Intent().putExtra("insId", "ins004")).setup().get();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("服务器繁忙"));
        // With no list loaded the check still refuses, just as it does when a required group is
        // empty.
        failed.findViewById(R.id.btn_next).performClick();
        assertEquals("请完善必选附件材料,如果没有必传的材料请至少上传一个材料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowShowsItsOwnChecks() {
        // The check is set on a row bound to group 0, and the rebinding steps below rely on it
        // being kept for group 0.
        View group = adapter().getGroupView(0, false, null, list);
        ((CheckBox) group.findViewById(R.id.chk_more)).setChecked(true);
        // Passing the same view as convertView rebinds it to group 1, so the check and the upload
        // layout must follow group 1's own state rather than keep group 0's.
        adapter().getGroupView(1, false, group, list);
        assertTrue(!((CheckBox) group.findViewById(R.id.chk_more)).isChecked());
        assertEquals(View.GONE, group.findViewById(R.id.ll_upload_layout).getVisibility());
        // Binding the view to group 0 again restores its check, so the upload layout shows again.
        adapter().getGroupView(0, false, group, list);
        assertEquals(View.VISIBLE, group.findViewById(R.id.ll_upload_layout).getVisibility());

        View file = child(1, 0);
        ((CheckBox) file.findViewById(R.id.cb_choose)).setChecked(true);
        // Ticking a file's cb_choose shows its border at once.
        assertEquals(View.VISIBLE, file.findViewById(R.id.ll_border).getVisibility());
        // When the view is reused for a child of group 2, the box must come back unticked.
        adapter().getChildView(2, 0, false, file, list);
        assertTrue(!((CheckBox) file.findViewById(R.id.cb_choose)).isChecked());
    }

    @Test
    public void aPickedFileWithoutAPathUploadsNothing() {
        uploadPop(0, R.id.btn_choose_file);
        // A content Uri from a provider that does not exist gives no file path, so nothing is
        // uploaded and m1 stays empty.
        new ShadowActivityResult(upload).answer(new Intent().setData(Uri.parse("content://com.example.none/doc/1")));
        // No wait is used here: only pending main-thread work is run before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, files("m1").size());
    }

    /** The activity the screen started for a result, answered with RESULT_OK. */
    private static final class ShadowActivityResult {
        final Intent intent;
        private final int requestCode;
        private final Activity activity;

        ShadowActivityResult(Activity activity) {
            this.activity = activity;
            // getNextStartedActivityForResult removes that entry, so each instance takes one
            // start; two instances built with no tap between them take two different starts.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            intent = started.intent;
            requestCode = started.requestCode;
        }

        void answer(Intent data) {
            // Delivers RESULT_OK with the given data through the same intent, as if the started
            // activity had finished; null data is used for the camera.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data);
        }
    }
}
