/*
 * Shared setup for the service-tab tests: a StandInServer per test with its address in the
 * iov.server property, the seed user stored as "1", and helpers that follow started intents, build
 * their activities and wait for list rows.
 */
package com.welravia.sem.module.service.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.server.StandInServer;

/**
 * Base of the service tab's tests: the stand-in server, the logged-in seed user, pages opened by
 * the intents their callers start.
 */
public abstract class ServicePages {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The next activity the page starts (waits for it). */
    protected static Intent next(Activity page) throws Exception {
        Screens.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Waits until the page has started something, then takes that intent off the queue, so the
        // next call sees the one after it.
        return shadowOf(page).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The activity class is loaded from the intent's component, so the intent must name one;
        // setup runs create, start and resume before the page is made visible.
        T activity = Robolectric.buildActivity(page, intent).setup().visible().get();
        Screens.waitForReplies(100);
        return activity;
    }

    /** A row of the list, as its adapter makes it, once the list holds the given number of rows. */
    protected static View row(ListView list, int count, int index) throws Exception {
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // getView with a null convertView builds a fresh row from the adapter, not the row shown
        // on screen.
        return list.getAdapter().getView(index, null, list);
    }
}
