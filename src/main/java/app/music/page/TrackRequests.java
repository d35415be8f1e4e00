/*
 * Requests the track summary and detail with an empty session body, sends a paged range query, and
 * looks up by key, all through the inherited sender.
 */
package app.music.page;

import app.car.dto.CityInfo2;
import app.car.dto.RecordQuery;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class TrackRequests extends BaseActivity {
    public static final String URL_REQUEST_DETAIL = "5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSh3qYToxZJhbwhzKq9Av3w==";
    public static final String URL_SUBMIT_RANGE = "5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSH2nUCHjrWxy3gdK9bhplSdiezkm9U6X";
    public static final String URL_REQUEST_BY_KEY = "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=";
    public static final String URL_REQUEST_SUMMARY = "5jB1Ru+DGi3MAfac6icIHR453aGQKh5yXsMm8FjQBKLbAeQjOC/x7A==";

    public void requestSummary() {
        requestSender.sendData(URL_REQUEST_SUMMARY, new UserSession());
    }

    public void requestDetail() {
        requestSender.sendData(URL_REQUEST_DETAIL, new UserSession());
    }

    /**
     * range is sent as the query time, and pageIndex and limit become decimal strings, so 3 and 10
     * give "3" and "10".
     */
    public void submitRange(String range, int pageIndex, int limit) {
        RecordQuery req = new RecordQuery();
        req.setQueryTime(range);
        req.setPageIndex(String.valueOf(pageIndex));
        req.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_SUBMIT_RANGE, req);
    }

    /**
     * The key is carried in the city field of a CityInfo2.
     */
    public void requestByKey(String key) {
        CityInfo2 req = new CityInfo2();
        req.setCity(key);
        requestSender.sendData(URL_REQUEST_BY_KEY, req);
    }
}
