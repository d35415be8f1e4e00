package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import app.map.adapter.SuggestionAdapter;

import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import standin.server.MapCommands;
import standin.server.StandInServer;

/**
 * The OCR camera from the map home's camera button: the photo goes to the OCR stand-in at the server
 * setting, and the recognised address is searched on the map home.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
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

    /** A 1600x900 JPEG of a card whose text the OCR stand-in reads (grey stripes, see MapCommands.ocr). */
    private static byte[] photoOf(String text) {
        Bitmap bitmap = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        int y = 0;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            for (int nibble : new int[] {(b & 0xff) >> 4, b & 0xf}) {
                paint.setColor(Color.rgb(nibble * 16 + 8, nibble * 16 + 8, nibble * 16 + 8));
                canvas.drawRect(0, y, 1600, y + MapCommands.OCR_STRIPE, paint);
                y += MapCommands.OCR_STRIPE;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void photographedAddressIsSearchedOnTheMapHome() throws Exception {
        PageMapHome home = PageMapHomeTest.open(new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class));
        Screens.waitForReplies(300);
        home.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, toCamera.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().visible().get();
        // the host's device: the surface comes up, and the shutter delivers its picture
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceview)).getHolder());
        camera.findViewById(R.id.iv_camera_button).performClick();
        camera.pictureCallback.onPictureTaken(photoOf("公司:闽江科技\n地址:福州市鼓楼区五四路158号"), null);
        assertTrue(Screens.waitUntil(camera::isFinishing));
        Intent result = shadowOf(camera).getResultIntent();

        shadowOf(home).receiveResult(toCamera.intent, Activity.RESULT_OK, result);
        ListView list = (ListView) home.findViewById(R.id.group_list).findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof SuggestionAdapter));
        SuggestionAdapter suggestions = (SuggestionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("中国石化五四路加油站", suggestions.getItem(0).key);
    }

    @Test
    public void aFailedRecognitionEndsTheWaitWithATipAndTheCameraStaysOpen() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceview)).getHolder());
        camera.findViewById(R.id.iv_camera_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        server.stop();
        camera.pictureCallback.onPictureTaken(photoOf("地址:福州市鼓楼区五四路158号"), null);
        assertTrue(Screens.waitUntil(() -> !waiting.isShowing()));
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void signIsTheUpperCaseMd5OfTheSortedEncodedFieldsAndTheKey() throws Exception {
        Map<String, Object> params = new TreeMap<>();
        params.put("nonce_str", "n1");
        params.put("app_id", "1");
        params.put("image", "a b+/=");
        String expected = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                "app_id=1&image=a+b%2B%2F%3D&nonce_str=n1&app_key=KEY".getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, CameraActivity.generateSign(params, "KEY"));
    }
}
