package com.briverex.hljzwt.mydeclare;

import static com.briverex.hljzwt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** J28: the 我的申报 tab lists the user's declarations, filters them by state, refreshes and loads more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyDeclareFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsFiltersAndLoadsMore() {
        View page = MyDeclareUi.openTab();
        final ListView list = (ListView) page.findViewById(R.id.puallableListView);
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("我的申报", ((TextView) page.findViewById(R.id.comm_head_title)).getText().toString());

        MyDeclareUi.pull(page, false);
        waitFor(() -> list.getAdapter().getCount() == 17);
        MyDeclareUi.pull(page, true);
        waitFor(() -> list.getAdapter().getCount() == 15);

        page.findViewById(R.id.tv_alter).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = MyDeclareUi.row(list, 0);
        assertEquals("补正", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_alter).getVisibility());
        Shot.save(page, "j28");
    }
}
