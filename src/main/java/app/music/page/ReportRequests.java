/*
 * Builds driving-judgement paging, lookup-by-id and report queries, plus a login-style request,
 * and sends each through the inherited sender. It also has a helper that enables only the leading
 * children of a view group.
 */
package app.music.page;

import android.view.View;
import android.view.ViewGroup;

import app.car.dto.DrivingJudgeRequest;
import app.car.dto.ListQuery;
import app.car.dto.PlainRequest;
import app.car.dto.QueryPageRequest;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class ReportRequests extends BaseActivity {
    /**
     * Unlike the static endpoint constants, this is a full URL held per instance, and only
     * requestLogin uses it.
     */
    public final String serviceUrl = "https://203.0.113.10:9073/publish/services/getDriveComent.do";

    public static final String URL_REQUEST_PAGE = "5jB1Ru+DGi3MAfac6icIHWa0btIwMBJeLxykXA9WjBzuNbrSedl0lw==";
    public static final String URL_REQUEST_REPORT = "5jB1Ru+DGi3MAfac6icIHZznKiqsTOCmt44Q+N7/fa5IL2tWPsbvew==";
    public static final String URL_REQUEST_BY_ID = "5jB1Ru+DGi3MAfac6icIHWa0btIwMBJexmkLPEp73/oIlLYz9ZH/h5R9QoKjo7TK";

    public void requestPage(String queryTime, int pageIndex, int limit) {
        ListQuery r = new ListQuery();
        r.setQueryTime(queryTime);
        r.setPageIndex(String.valueOf(pageIndex));
        r.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_REQUEST_PAGE, r);
    }

    public void requestById(String drivingJudgementId) {
        DrivingJudgeRequest r = new DrivingJudgeRequest();
        r.setDrivingJudgementId(drivingJudgementId);
        requestSender.sendData(URL_REQUEST_BY_ID, r);
    }

    /**
     * lastOrNext becomes the query type and basicDrivingData becomes the query time. Page and
     * limit go as decimal strings.
     */
    public void requestReport(String lastOrNext, String basicDrivingData, int pageIndex, int limit) {
        QueryPageRequest r = new QueryPageRequest();
        r.setQueryType(lastOrNext);
        r.setQueryTime(basicDrivingData);
        r.setPageIndex(String.valueOf(pageIndex));
        r.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_REQUEST_REPORT, r);
    }

    public void requestLogin(String token, String loginToken) {
        // Built as a PlainRequest but filled through UserSession setters: token becomes the
        // terminal id and loginToken becomes the token.
        UserSession r = new PlainRequest();
        r.setTerminalId(token);
        r.setToken(loginToken);
        requestSender.sendData(serviceUrl, r);
    }

    /**
     * Enables children at positions below count and disables the rest. Five children with count 2
     * leave 0 and 1 enabled; count 0 or less disables all; a count at or above the child count
     * enables all.
     */
    public void enableFirstChildren(ViewGroup vg, int count) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            v.setEnabled(i < count);
        }
    }

}
