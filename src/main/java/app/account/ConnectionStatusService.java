package app.account;

import app.car.dto.MessageListQuery;

import com.welravia.sem.common.base.BaseFragment;

public abstract class ConnectionStatusService extends BaseFragment {

    public static final String statusPath = "5jB1Ru+DGi3MAfac6icIHZY/MZUlF6SsLJ67RbbjR+s=";

    public void sendStatus(int firstIndex, int showSize) {
        MessageListQuery msgQrequest = new MessageListQuery();
        msgQrequest.setMsgType("4");
        msgQrequest.setPageIndex(String.valueOf(firstIndex));
        msgQrequest.setLimit(String.valueOf(showSize));
        requestSender.send(statusPath,msgQrequest);
    }
}
