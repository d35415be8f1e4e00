/*
 * Covers the profile pages and also provides the open, next and text helpers that the other tests
 * in this package import statically. Each test starts a server and stores a user and the token
 * "token-1" in preferences. It then walks a page flow by clicking. Because the test runner does
 * not return activity results by itself, each child page's result code and intent are handed back
 * to the parent with receiveResult. Checks are made both on the server's account record for
 * test001 and on what the pages and preferences show.
 */
package com.welravia.sem.module.personal.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.common.view.AllPhotoList;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.zq.iov.R;
import com.zq.iov.Screens;

import c.c.a.pager.FragmentListAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The profile from the personal tab: the stored user, nick name and plate edits, the phone change
 * with its SMS code, and the car-net activation with two ID-card photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server per test. Its url has to be in the iov.server property before any page is
        // built.
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("1");
        // This starting token is what the activation test waits to see replaced.
        PreferenceUtils.putString("token", "token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> page, Intent intent) {
        // setup() takes the activity through its start-up lifecycle, and visible() attaches its
        // window so that clicks and dialogs behave as they do on screen.
        return Robolectric.buildActivity(page, intent).setup().visible().get();
    }

    static Intent next(Activity activity) throws Exception {
        // The start can come after an asynchronous reply, so this polls first. Peeking does not
        // consume the intent; getNextStartedActivity does, so a second call returns the next
        // start.
        assertTrue(Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        // This assumes the view is a TextView and fails with a ClassCastException otherwise.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the editor the detail page starts from the given field, and hands its result back. */
    private PagePersonalDetail edit(PagePersonalDetail detail, int field, String value) throws Exception {
        detail.findViewById(field).performClick();
        Intent started = next(detail);
        PagePersonalDetailEdit edit = open(PagePersonalDetailEdit.class, started);
        ((EditText) edit.findViewById(R.id.personal_detail_edit_content)).setText(value);
        edit.findViewById(R.id.personal_detail_edit_save).performClick();
        // Saving sends the value first and finishes only after the reply, so the test waits here.
        assertTrue(Screens.waitUntil(edit::isFinishing));
        // The detail page only updates once this result is delivered. Without it, the text checks
        // that follow would still see the old value.
        shadowOf(detail).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return detail;
    }

    @Test
    public void theTabAndTheDetailShowTheUserAndEditsAreStored() throws Exception {
        PageHome home = open(PageHome.class, new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        // The tab loads the user through replies, so the name fields are read only after this
        // pause.
        Screens.waitForReplies(200);
        PersonalDetailFragment tab = (PersonalDetailFragment) ((FragmentListAdapter) ((JazzyViewPager) home
                .findViewById(R.id.pager)).getAdapter()).getFragment(3);
        assertEquals("测试", ((TextView) tab.getView().findViewById(R.id.personal_detail_nick_name)).getText().toString());
        assertEquals("13800000001", ((TextView) tab.getView().findViewById(R.id.personal_detail_phone)).getText().toString());

        PagePersonalDetail detail = open(PagePersonalDetail.class, new Intent());
        assertEquals("闽A12345", text(detail, R.id.personal_detail_car_number));
        assertEquals("未激活", text(detail, R.id.personal_detail_car_net));

        edit(detail, R.id.personal_detail_nick_name, "新昵称");
        assertEquals("新昵称", server.account("test001").get("nick_name"));
        assertEquals("新昵称", text(detail, R.id.personal_detail_nick_name));
        edit(detail, R.id.personal_detail_car_number, "闽A88888");
        assertEquals("闽A88888", server.account("test001").get("car_number"));
        assertEquals("闽A88888", text(detail, R.id.personal_detail_car_number));
        // The edit also rewrites the stored login JSON, so the new plate outlives the page.
        assertTrue(PreferenceUtils.getString("user_login", "").contains("闽A88888"));
    }

    @Test
    public void thePagesOwnRulesRefuseAnEmptyOrSpaceLedValue() throws Exception {
        // Type 1 is the nick name, refused here because of a leading space. Type 2 is the plate,
        // refused here because it is empty. Each must show its own toast.
        for (int type : new int[] {1, 2}) {
            PagePersonalDetailEdit edit = open(PagePersonalDetailEdit.class, new Intent().putExtra("type", type));
            ((EditText) edit.findViewById(R.id.personal_detail_edit_content)).setText(type == 1 ? " 昵称" : "");
            edit.findViewById(R.id.personal_detail_edit_save).performClick();
            assertEquals(edit.getString(type == 1 ? R.string.error_personal_detail_edit_nick_name_null
                    : R.string.error_personal_detail_edit_car_number_null), ShadowToast.getTextOfLatestToast());
            // The pause gives any request a page might have sent time to come back before checking
            // that the editor stayed open.
            Screens.waitForReplies(200);
            assertTrue(!edit.isFinishing());
        }
        // The account's nick name is unchanged, so neither refusal reached the server.
        assertEquals("测试车主", server.account("test001").get("nick_name"));
    }

    @Test
    public void thePhoneChangesWithTheSmsCodeSentToIt() throws Exception {
        PagePersonalDetail detail = open(PagePersonalDetail.class, new Intent());
        detail.findViewById(R.id.personal_detail_phone).performClick();
        Intent started = next(detail);
        PagePersonalDetailEditPhone page = open(PagePersonalDetailEditPhone.class, started);
        ((EditText) page.findViewById(R.id.phone)).setText("13900000009");
        page.findViewById(R.id.send).performClick();
        // The server records the last code it sent to each number, and the test reads it from
        // there instead of from an SMS.
        assertTrue(Screens.waitUntil(() -> server.lastSmsCode("13900000009") != null));

        ((EditText) page.findViewById(R.id.captcha)).setText("000000".equals(server.lastSmsCode("13900000009")) ? "111111" : "000000");
        page.findViewById(R.id.ok).performClick();
        assertTrue(Screens.waitUntil(() -> text(page, R.id.error).length() > 0));
        assertEquals("验证码错误", text(page, R.id.error));

        ((EditText) page.findViewById(R.id.captcha)).setText(server.lastSmsCode("13900000009"));
        page.findViewById(R.id.ok).performClick();
        assertTrue(Screens.waitUntil(page::isFinishing));
        assertEquals("13900000009", server.account("test001").get("phone"));
        // The new number reaches the detail page only through this handed-back result.
        shadowOf(detail).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("13900000009", text(detail, R.id.personal_detail_phone));
        Screens.cancelTimers(page);
    }

    /** The phone's pictures: one PNG file, as the media provider lists it. */
    public static class Pictures extends ContentProvider {
        /**
         * The provider instance is created by the test runner, so the file path comes in through
         * this static field. It must be set before the first query, or getAbsolutePath throws a
         * NullPointerException.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // Every query returns this single row, whatever URI, selection or order is asked for.
            cursor.addRow(new Object[] {1, picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks the phone's picture in AllPhotoList for the given ID-card side and hands it back. */
    private void pickPhoto(PagePersonalDetailEditCarNet page, int side) throws Exception {
        // Side 1 is the front face view, and any other value selects the second face.
        page.findViewById(side == 1 ? R.id.firstface : R.id.secondface).performClick();
        Intent started = next(page);
        // The side travels to the photo list in the "type" extra.
        assertEquals(side, started.getIntExtra("type", 0));
        AllPhotoList photos = open(AllPhotoList.class, started);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        // The grid shows 2 items for the provider's single row, and the click below chooses
        // position 1, the second item.
        assertTrue(Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        grid.performItemClick(null, 1, 1);
        // Choosing a picture finishes the list at once, so no wait is needed.
        assertTrue(photos.isFinishing());
        shadowOf(page).receiveResult(started, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        ImageView image = (ImageView) page.findViewById(side == 1 ? R.id.firstface : R.id.secondface);
        // The picture is decoded after the result arrives, so the test waits for the drawable.
        assertTrue(Screens.waitUntil(() -> image.getDrawable() != null));
    }

    @Test
    public void carNetActivationStoresTheCarAndTheNewSession() throws Exception {
        // The file has to exist on disk, because the page loads the picture from the path the
        // provider returns. For PNG, the quality argument of 100 is ignored.
        Pictures.picture = new File("target/id-card.png");
        try (FileOutputStream out = new FileOutputStream(Pictures.picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider must be registered under the media authority before AllPhotoList queries
        // it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

        PagePersonalDetail detail = open(PagePersonalDetail.class, new Intent());
        detail.findViewById(R.id.personal_detail_car_net).performClick();
        Intent started = next(detail);
        PagePersonalDetailEditCarNet page = open(PagePersonalDetailEditCarNet.class, started);
        ((EditText) page.findViewById(R.id.personal_detail_user)).setText("张三");
        ((EditText) page.findViewById(R.id.personal_detail_idno)).setText("350102199001011234");
        ((EditText) page.findViewById(R.id.personal_detail_vin)).setText("LFV2A21K3G4000001");
        ((EditText) page.findViewById(R.id.eng_number)).setText("E100001");
        pickPhoto(page, 1);
        pickPhoto(page, 2);
        page.findViewById(R.id.activeuser).performClick();

        // Activation stores a new session token, so the test waits until "token-1" is gone. It
        // then checks that the stored token equals the server's token.
        assertTrue(Screens.waitUntil(() -> !"token-1".equals(PreferenceUtils.getString("token", ""))));
        assertEquals(server.account("test001").get("token"), PreferenceUtils.getString("token", ""));
        assertEquals("T0001", PreferenceUtils.getString("tid", ""));
        // User type "2" on the server, and in the stored login JSON at the end, marks the account
        // as activated.
        assertEquals("2", server.account("test001").get("user_type"));
        assertEquals("350102199001011234", server.account("test001").get("idno"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("车联网激活成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        // Only the dialog's button finishes the page, so the result is handed back after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow).performClick();
        assertTrue(Screens.waitUntil(page::isFinishing));
        shadowOf(detail).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("已激活", text(detail, R.id.personal_detail_car_net));
        String user = PreferenceUtils.getString("user_login", "");
        // Passing the JSON string as the assertion message shows the stored user if the check
        // fails.
        assertTrue(user, user.contains("\"car_type\":\"N\"") && user.contains("\"user_type\":\"2\""));
    }
}
