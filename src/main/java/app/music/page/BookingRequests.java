/*
 * Builds request objects for the booking list, detail, status, a booking submission, a city
 * favourite and a hashed password report, and pairs each with one of the constant endpoint strings
 * for sending. Subclasses call these methods. None of them returns a value or waits for a reply.
 */
package app.music.page;

import app.car.dto.CityInfo2;
import app.car.dto.RepeatSchedule;
import app.car.dto.SessionInfo;
import com.welravia.common.util.Md5Util;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class BookingRequests extends BaseActivity {
    public static final String URL_BOOKING_STATUS = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==";
    public static final String URL_SUBMIT_FAVORITE = "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=";
    public static final String URL_BOOKING_DETAIL = "5jB1Ru+DGi3MAfac6icIHd7cNBYr2o4UtlKEkVopClXWydQecSXe6djEE4klhOjU";
    public static final String URL_SUBMIT_BOOKING = "5jB1Ru+DGi3MAfac6icIHTxw5snPORcorNv9VxyXrq4l5eKuKLM3Uw==";
    public static final String URL_BOOKING_LIST = "5jB1Ru+DGi3MAfac6icIHTxw5snPORcoGY+YTUKImbN2XhBP1Le1AA==";
    public static final String URL_SEND_ENCODED = "5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==";

    /**
     * The three parameterless requests send a freshly built UserSession with no fields set here,
     * so they differ only in the endpoint constant.
     */
    public void requestBookingList() {
        requestSender.sendData(URL_BOOKING_LIST, new UserSession());
    }

    public void requestBookingDetail() {
        requestSender.sendData(URL_BOOKING_DETAIL, new UserSession());
    }

    public void requestBookingStatus() {
        requestSender.sendData(URL_BOOKING_STATUS, new UserSession());
    }

    /**
     * All four arguments are passed on as strings with no parsing or validation.
     */
    public void submitBooking(String btime, String days, String arr, String flag) {
        RepeatSchedule s = new RepeatSchedule();
        s.setBeginTime(btime);
        s.setDays(arr);
        s.setRepeat(days);
        s.setFlag(flag);
        requestSender.sendData(URL_SUBMIT_BOOKING, s);
    }

    /**
     * pwd must not be null, or getBytes throws before anything is sent.
     */
    public void sendEncodedBooking(String pwd) {
        // 上报加密密码
        SessionInfo p = new SessionInfo();
        //利用md5Hex方式加密,会得到一个32位的字符串
        String subPwd = Md5Util.md5HexBytes(pwd.getBytes());
        p.setSubPwd(subPwd);
        // Missing tid or token preferences fall back to empty strings, so the request is still
        // sent without them.
        p.setTid(PreferenceUtils.getString("tid", ""));
        p.setToken(PreferenceUtils.getString("token", ""));

        // Sends through a new RequestSender bound to this activity rather than through the
        // inherited requestSender field.
        new RequestSender(this).sendData(URL_SEND_ENCODED, p);
    }

    public void submitFavorite(String city) {
        CityInfo2 req = new CityInfo2();
        req.setCity(city);
        requestSender.sendData(URL_SUBMIT_FAVORITE, req);
    }
}
