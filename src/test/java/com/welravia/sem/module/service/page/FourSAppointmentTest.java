/*
 * Exercises service screens opened directly from their own intents: the used-car estimate, the 4S
 * appointment form with its editor, date popup and shop picker, and the account's appointments
 * with their evaluation dialog. Child pages started for a result are opened from the captured
 * intent, and their result is handed back with receiveResult because the test drives each activity
 * itself. Stored results are read back from the StandInServer's appointments for test001.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.sem.module.common.page.PageCommonEdit;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServiceCommands;

/**
 * The screens nothing starts: the used-car estimate, the 4S appointment with its shop picker and
 * editors, the account's appointments and the evaluation of one.
 */
@RunWith(RobolectricTestRunner.class)
public class FourSAppointmentTest extends ServicePages {

    private static Intent intent(Class<? extends Activity> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Edits a row of the appointment in PageCommonEdit and hands its result back. */
    private static String edit(FourSAppointment page, ListView rows, int row, String value) throws Exception {
        // Returns the refusal toast when the editor stays open after save, and otherwise the row's
        // new text once the result is delivered; the list must hold 5 rows.
        rows.performItemClick(null, row, 0);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        PageCommonEdit edit = open(started);
        ((EditText) edit.findViewById(R.id.content)).setText(value);
        edit.findViewById(R.id.save).performClick();
        if (!edit.isFinishing()) {
            return ShadowToast.getTextOfLatestToast();
        }
        shadowOf(page).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return text(row(rows, 5, row), R.id.tv_content);
    }

    @Test
    public void usedCarEstimateFollowsTheServersCarSummary() throws Exception {
        PageServiceCostBuyOld page = open(intent(PageServiceCostBuyOld.class));
        View screen = page.getWindow().getDecorView();
        // The estimate waits for the server's car summary; 49361.7 and 74042.55 below are about
        // 0.8 and 1.2 times the 61702.13 shown first.
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_price).equals("61702.13")));
        assertEquals("东南:DX3 1.5L 手动舒适型", text(screen, R.id.tv_car_type));
        assertTrue(text(screen, R.id.tv_travel).startsWith("2.3"));
        page.findViewById(R.id.tv_commonly).performClick();
        assertEquals("49361.7", text(screen, R.id.tv_price));
        page.findViewById(R.id.tv_fine).performClick();
        assertEquals("74042.55", text(screen, R.id.tv_price));
    }

    @Test
    public void anAppointmentWithEditedNameAndPhoneAndAPickedShopIsStored() throws Exception {
        FourSAppointment page = open(intent(FourSAppointment.class));
        ListView rows = (ListView) page.findViewById(R.id.listView);
        // The phone row starts with the logged-in user's number.
        assertEquals("13800000001", text(row(rows, 5, 1), R.id.tv_content));
        assertEquals("李四", edit(page, rows, 0, "李四"));
        // A seven-digit number is refused, so edit returns the phone-format toast instead of the
        // row's text.
        assertEquals("联系电话格式不正确", edit(page, rows, 1, "1390000"));
        assertEquals("13900000002", edit(page, rows, 1, "13900000002"));

        rows.performItemClick(null, 3, 0);
        // The date row opens a popup, and its ok button keeps the default, which must be today's
        // date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        assertTrue(text(row(rows, 5, 3), R.id.tv_content).startsWith(DateTimeUtils.formatDaysFromNow(0, "MM月d日")));

        rows.performItemClick(null, 4, 0);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        FourSShopInfo shops = open(picker);
        ListView shopList = (ListView) shops.findViewById(R.id.listView);
        assertEquals("福州榕城4S店", text(row(shopList, 2, 1), R.id.tv_name));
        // The second of the two shops is picked, and its result is delivered back to the form.
        shopList.performItemClick(null, 1, 0);
        shadowOf(page).receiveResult(picker, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());

        // the car's mileage comes with the car overview (the car commands' own reply)
        CommandRequest overview = new CommandRequest();
        overview.setCommand(FourSAppointment.OVERVIEW_KEY);
        // The mileage reply is fed straight to the page's onRequestSuccess, as a request carrying
        // OVERVIEW_KEY with a hand-built successful ApiResponse.
        page.onRequestSuccess(overview, new ApiResponse("{\"code\":0,\"status\":\"ok\",\"mileage\":\"23456\"}"));
        page.findViewById(R.id.tv_save).performClick();
        assertTrue(Screens.waitUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        List<Object> stored = server.module(ServiceCommands.class).appointments("test001");
        // The newest stored appointment is the last one in the server's list.
        Map<?, ?> appointment = (Map<?, ?>) stored.get(stored.size() - 1);
        assertEquals("李四", appointment.get("user_name"));
        assertEquals("13900000002", appointment.get("tel"));
        assertEquals("23456", appointment.get("mileage"));
        // WS002 is the id the server stores for the picked shop.
        assertEquals("WS002", appointment.get("reserve_business_id"));
        // The trailing space in the date pattern means a time follows today's date.
        assertTrue(appointment.get("reserve_date").toString().startsWith(DateTimeUtils.formatDaysFromNow(0, "yyyy-MM-dd ")));
    }

    @Test
    public void theAccountsAppointmentsOpenAndAnEvaluationIsStored() throws Exception {
        FourSMyAppointment mine = open(intent(FourSMyAppointment.class));
        View first = row((ListView) mine.findViewById(R.id.listView), 1, 0);
        assertEquals("福州闽运4S店", text(first, R.id.tv_name));
        assertEquals("已进场", text(first, R.id.tv_state));
        ((ListView) mine.findViewById(R.id.listView)).performItemClick(first, 0, 0);

        FourSMyAppointmentDetail detail = open(next(mine));
        ListView rows = (ListView) detail.findViewById(R.id.listView);
        // The detail has 8 rows and fills in later; row 5 reading 480 shows that the server's data
        // has arrived.
        assertTrue(Screens.waitUntil(() -> text(row(rows, 8, 5), R.id.tv_content).equals("480")));
        assertEquals("2024-05-10 09:30:00", text(row(rows, 8, 3), R.id.tv_content));
        rows.performItemClick(null, 7, 0);
        // Row 7 opens the evaluation dialog; the rating and text are set in its decor view and
        // sent with the positive button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("服务很好");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(Screens.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        Map<?, ?> stored = (Map<?, ?>) server.module(ServiceCommands.class).appointments("test001").get(0);
        // The rating of 4 is stored as the string 4.0, on the first appointment in the server's
        // list.
        assertEquals("4.0", stored.get("evaluation_level"));
        assertEquals("服务很好", stored.get("evaluation_detail"));
    }
}
