package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.Marker;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/**
 * The fuel home's map as CarHomePage's nav button opens it, against the stand-in server and the Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMapHomeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carMarkerStandsWhereTheServersCarIs() throws Exception {
        PageMapHome home = Robolectric.buildActivity(PageMapHome.class,
                new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class)).setup().visible().get();
        assertTrue(Screens.waitUntil(() -> MapMarkers.at(home, 26.0821, 119.2962) != null));
        Screens.write(home, "map-home");
    }
}
