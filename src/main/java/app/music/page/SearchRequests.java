/*
 * Fragment-side request helpers: a paged search, two session-only requests and a city cancel. Each
 * is sent through the inherited sender with one of the endpoint constants.
 */
package app.music.page;

import app.car.dto.CityCode;
import app.car.dto.MessageListQuery;
import com.welravia.sem.common.base.BaseFragment;
import com.welravia.sem.common.base.UserSession;

public abstract class SearchRequests extends BaseFragment {
    public static final String URL_SUBMIT_SEARCH = "5jB1Ru+DGi3MAfac6icIHZY/MZUlF6SsLJ67RbbjR+s=";
    public static final String URL_SUBMIT_CANCEL = "5jB1Ru+DGi3MAfac6icIHUCO+Ru8+ec8jqiLBT4yaG4=";
    public static final String URL_REQUEST_REFRESH = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==";
    public static final String URL_REQUEST_SYNC = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+53PKLHuAjnh7bpWFJIwdMA==";

    public void submitSearch(int page, int limit) {
        MessageListQuery q = new MessageListQuery();
        // Every search uses the fixed message type "4"; callers choose only the page and limit.
        q.setMsgType("4");
        q.setPageIndex(String.valueOf(page));
        q.setLimit(String.valueOf(limit));
        requestSender.sendData(URL_SUBMIT_SEARCH, q);
    }

    /**
     * Refresh and sync both send an empty UserSession and differ only in endpoint.
     */
    public void requestRefresh() {
        requestSender.sendData(URL_REQUEST_REFRESH, new UserSession());
    }

    public void requestSync() {
        requestSender.sendData(URL_REQUEST_SYNC, new UserSession());
    }

    public void submitCancel(String city) {
        CityCode code = new CityCode();
        // The city travels in the city name field of a CityCode.
        code.setCityName(city);
        requestSender.sendData(URL_SUBMIT_CANCEL, code);
    }

}
