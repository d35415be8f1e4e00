/*
 * Activity base with one request: loadData sends a newly built UserSession through the inherited
 * networkClient under LOAD_DATA_KEY.
 */
package app.calmetec.request;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class PendingBase extends BaseActivity
{
    public static final String LOAD_DATA_KEY = "5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBipTX2vy3u2BPx1AIX7lSlg==";

    public void loadData()
    {
        UserSession session = new UserSession();
        networkClient.request(LOAD_DATA_KEY, session);
    }
}
