/*
 * Opens ThirdListActivity with a group item built from JSON, as a matter list would pass it, and
 * checks the group's sub-matters against the local ApiServer's data. It checks the rows' names,
 * that the apply button shows only for online matters, and that the guide and apply buttons start
 * the web view with the matter's flow key and the right mode.
 */
package com.briverex.hljzwt.homepage;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.ThirdListActivity;
import com.briverex.hljzwt.service.model.ChooseConsluteThingsModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** A grouped matter's sub-matters (J4 / J5 open it with the group's item), each with its guide and, if online, apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ThirdListTest {

    /**
     * Started in setUp and stopped in tearDown. The activity loads the group's sub-matters from
     * it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void listsTheGroupsMattersAndOffersApplyOnlyForOnlineOnes() {
        // the group item as the matter lists pass it: 户口项目变更 (g01)
        ChooseConsluteThingsModel.Items group = new Gson().fromJson("{\"group_id\":\"g01\",\"group_name\":\"户口项目变更\"}",
                ChooseConsluteThingsModel.Items.class);
        // Gson fills only group_id and group_name, so the activity must work from those two fields
        // alone. The item travels as the data extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ThirdListActivity.class).putExtra("data", group);
        ThirdListActivity activity = Robolectric.buildActivity(ThirdListActivity.class, start).setup().get();
        // The screen's title is the fixed details label, not the group name.
        assertEquals("详情", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.listView);
        // getChildCount counts laid-out rows, so this waits until all three sub-matters are drawn
        // on the configured screen size.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);

        // The first row is online, so its apply button is visible. The third row is not, so its
        // apply button is gone.
        assertEquals("姓名变更登记", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_apply).getVisibility());
        assertEquals("出生日期更正", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.btn_apply).getVisibility());

        // The guide button starts the web view in bszn mode with that row's flow key.
        list.getChildAt(2).findViewById(R.id.btn_zn).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals("bszn", guide.getStringExtra("webview"));
        assertEquals("hk_rq", guide.getStringExtra("flowkey"));
        // The apply button starts the web view in zxsb mode with the first row's own flow key.
        list.getChildAt(0).findViewById(R.id.btn_apply).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxsb", apply.getStringExtra("webview"));
        assertEquals("hk_xm", apply.getStringExtra("flowkey"));
    }
}
