/*
 * Sends the record list request and record submissions, plus a hashed password report built as in
 * BookingRequests and sent to the same endpoint string.
 */
package app.music.page;

import app.car.dto.ScheduleFlag;
import app.car.dto.SessionInfo;
import com.welravia.common.util.Md5Util;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class ServiceRequests extends BaseActivity {
    public static final String URL_SUBMIT_RECORD = "5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngBUPYjj1J0++hz8zczKl95w==";
    public static final String URL_REQUEST_LIST = "5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngePTRKCrqj+olCdR7nQCjlA==";
    public static final String URL_SEND_ENCODED = "5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==";

    public void requestList() {
        requestSender.sendData(URL_REQUEST_LIST, new UserSession());
    }

    /**
     * btime and flag pass through as strings with no checks.
     */
    public void submitRecord(String btime, String flag) {
        ScheduleFlag s = new ScheduleFlag();
        s.setBeginTime(btime);
        s.setFlag(flag);
        requestSender.sendData(URL_SUBMIT_RECORD, s);
    }

    /**
     * pwd must not be null. Its default-charset bytes are hashed, so only the hex digest goes into
     * the request.
     */
    public void sendEncoded(String pwd) {
        // 上报加密密码
        SessionInfo p = new SessionInfo();
        //利用md5Hex方式加密,会得到一个32位的字符串
        String subPwd = Md5Util.md5HexBytes(pwd.getBytes());
        p.setSubPwd(subPwd);
        // Missing tid or token preferences become empty strings rather than stopping the send.
        p.setTid(PreferenceUtils.getString("tid", ""));
        p.setToken(PreferenceUtils.getString("token", ""));

        // Uses a new RequestSender bound to this activity instead of the inherited requestSender.
        new RequestSender(this).sendData(URL_SEND_ENCODED, p);
    }
}
