/*
 * Activity base with one request: loadData sends a freshly built UserSession through the inherited
 * networkClient under REPORT_KEY.
 */
package app.calmetec.request;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class ReportBase extends BaseActivity
{
    public static final String REPORT_KEY = "5jB1Ru+DGi3MAfac6icIHRi8QS01UmVT0QrAqCgnTGVWlUBbFIjxfA==";

    public void loadData()
    {
        UserSession session = new UserSession();
        networkClient.request(REPORT_KEY, session);
    }
}
