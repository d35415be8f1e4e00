/*
 * Tests the request path end to end against a server started for each test. setUp points the
 * iov.server system property at that server, and tearDown stops it and puts back the old value.
 * Each test sends through one RequestSender whose listener appends a success flag, the request and
 * the response to replies, and send waits for that list to fill and takes its oldest entry. The
 * cases cover a known command, an unknown command, a stopped server and the base URL HttpService
 * derives from the property.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.common.http.ApiResponse;
import app.common.http.AppInfo;
import app.common.http.CommandRequest;

import com.welravia.common.util.RequestSender;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Request and reply handling: RequestSender builds the CommandRequest, HttpService posts it to the
 * server the setting names, and the reply comes back as an ApiResponse on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private static final String VERSION_KEY = "5jB1Ru+DGi3MAfac6icIHZRU3jAdFqnYptU5wW5YnaM=";
    private StandInServer server;
    private String setting;
    /**
     * Each entry is {success flag, CommandRequest, ApiResponse}, and the tests read them by index
     * 0, 1 and 2.
     */
    private final List<Object[]> replies = new ArrayList<Object[]>();

    private final RequestSender sender = new RequestSender(new RequestSender.ResponseListener() {
        @Override
        public void onSuccess(CommandRequest request, ApiResponse response) {
            replies.add(new Object[]{true, request, response});
        }

        @Override
        public void onFailure(CommandRequest request, ApiResponse response) {
            replies.add(new Object[]{false, request, response});
        }
    });

    @Before
    public void setUp() {
        server = StandInServer.start();
        setting = System.getProperty("iov.server");
        System.setProperty("iov.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        if (setting != null) {
            System.setProperty("iov.server", setting);
        }
    }

    private Object[] send(String key, Object body) throws Exception {
        sender.sendData(key, body);
        // The result of waitUntil is asserted, so a reply that never comes fails the test instead
        // of leaving replies empty.
        assertTrue(Screens.waitUntil(() -> !replies.isEmpty()));
        return replies.remove(0);
    }

    @Test
    public void replyOfAKnownCommandIsASuccessWithTheModelFields() throws Exception {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName("personalApp");
        Object[] reply = send(VERSION_KEY, appInfo);
        CommandRequest request = (CommandRequest) reply[1];
        ApiResponse response = (ApiResponse) reply[2];
        assertEquals(true, reply[0]);
        assertEquals(VERSION_KEY, request.getLocalCommand());
        assertEquals("personalApp", request.getData().getString("appName"));
        // The server's reply for VERSION_KEY carries the default code and ver "1.0.0".
        assertEquals(ApiResponse.CODE_DEFAULT, response.getCode());
        assertEquals("1.0.0", response.getJson().getString("ver"));
    }

    @Test
    public void serverErrorsAndNetworkErrorsAreFailures() throws Exception {
        // An unknown key still arrives as a reply: a failure carrying 404.
        Object[] unknown = send("no-such-command", null);
        assertEquals(false, unknown[0]);
        assertEquals(404, ((ApiResponse) unknown[2]).getCode());

        // With the server stopped the request cannot connect, so it fails with CODE_ABORTED and a
        // non-empty message instead of an HTTP code.
        server.stop();
        Object[] down = send(VERSION_KEY, null);
        assertEquals(false, down[0]);
        ApiResponse response = (ApiResponse) down[2];
        assertEquals(ApiResponse.CODE_ABORTED, response.getCode());
        assertNotEquals("", response.getErrorMessage());
    }

    @Test
    public void theSettingMovesAbsoluteUrlsAndTheBaseOntoTheServer() {
        assertEquals(server.url(), HttpService.getBaseUrl());
        // Without the property the base URL falls back to the fixed default.
        System.clearProperty("iov.server");
        assertEquals("https://203.0.113.10:9073", HttpService.getBaseUrl());
    }
}
