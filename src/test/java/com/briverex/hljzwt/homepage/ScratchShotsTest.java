package com.briverex.hljzwt.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.briverex.hljzwt.TestSupport;
import com.briverex.hljzwt.homepage.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class ScratchShotsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1520);
        Bitmap b = Bitmap.createBitmap(720, 1520, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    void run(Class<? extends Activity> c, Intent i, String name) throws Exception {
        if (i == null) i = new Intent();
        i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        shot(a, name);
    }

    @Test
    public void shots() throws Exception {
        String only = System.getProperty("shot", "");
        if (only.isEmpty() || only.contains("ann")) run(AnnouncementInformationActivity.class, null, "announcement");
        if (only.isEmpty() || only.contains("hot")) run(HotServiceActivity.class, null, "hot");
        if (only.isEmpty() || only.contains("sun")) run(SunshineGovernmentAffairsActivity.class, null, "sunshine");
        if (only.isEmpty() || only.contains("pub")) run(PublicityActivity.class, null, "publicity");
        if (only.isEmpty() || only.contains("faq")) run(FAQActivity.class, null, "faq");
        if (only.isEmpty() || only.contains("com")) run(CommonResourceActivity.class, null, "common");
        if (only.isEmpty() || only.contains("dec")) run(DeclareProcessActivity.class, null, "declareprocess");
        if (only.isEmpty() || only.contains("inv")) run(InvestmentProjectsActivity.class, null, "investment");
        if (only.isEmpty() || only.contains("grbs")) run(PersonalBusinessActivity.class, new Intent().putExtra("type", "grbs"), "grbs");
        if (only.isEmpty() || only.contains("frbs")) run(PersonalBusinessActivity.class, new Intent().putExtra("type", "frbs"), "frbs");
        if (only.isEmpty() || only.contains("guide")) run(WorkGuidelineActivity.class, null, "guide");
        if (only.isEmpty() || only.contains("data")) run(DataServiceActivity.class, null, "dataservice");
        if (only.isEmpty() || only.contains("law")) run(SearchLawActivity.class, null, "searchlaw");
    }
}
