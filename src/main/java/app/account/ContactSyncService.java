package app.account;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class ContactSyncService extends BaseActivity {

    public static final String recordPath = "5jB1Ru+DGi3MAfac6icIHUT+VW/wMT5pzMIKjCoZ6vYE/al0XVZsww==";

    public void fetchRecord(){
        UserSession userSession = new UserSession();
        networkClient.send(recordPath,userSession);
    }

}
