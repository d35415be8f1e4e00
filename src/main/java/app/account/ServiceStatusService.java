package app.account;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class ServiceStatusService extends BaseActivity {
    public static final String queryBaseInfoPath = "5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUQfZjbmDh2TE=";
    public static final String queryDetailPath = "5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUvXfj1yxRYspM1hEftCKIqA==";
    public static final String queryHistoryPath = "5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUPdBTJmuRLOaOaTLm/x66ksatuED4ETnZ";

    public void queryBaseInfo(){
        UserSession userSession = new UserSession();
        networkClient.send(queryBaseInfoPath,userSession);
    }

    public void queryDetailInfo(){
        UserSession userSession = new UserSession();
        networkClient.send(queryDetailPath,userSession);
    }

    public void queryHistory(){
        UserSession userSession = new UserSession();
        networkClient.send(queryHistoryPath,userSession);
    }

}
