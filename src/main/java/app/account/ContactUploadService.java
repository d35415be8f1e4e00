package app.account;

import android.database.Cursor;
import android.provider.ContactsContract;

import app.user.request.ContactInfo;
import app.user.request.ContactSyncRequest;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactUploadService extends BaseActivity {

    public static final String uploadPath = "5jB1Ru+DGi3MAfac6icIHdqEcWpQ7m9vOeRAJ7U61FYuKFlV66ZA2MYdYrhso7sI";
    public static final String syncPath = "5jB1Ru+DGi3MAfac6icIHZ/AKjeFKkXNk596l21FeNc=";

    private int pageLoadEnabled = 1; // 是否可分批加载
    public final int pageSize = 10; // 每页联系人个数


    public int getContactCount() {
        Cursor cursor = getPageContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public void uploadContacts() {
        UserSession postUserSession = new UserSession();
        networkClient.send(uploadPath, postUserSession);
    }

    /**
     * 根据page包装联系人信息
     *
     * @param pageNumber 页码，第一页为0
     */
    public void uploadContactPage(String syncTime,int pageNumber, List<ContactInfo> phones,int syncNum) {
        if (pageLoadEnabled == 1) {
            ContactSyncRequest contactSyncRequest = new ContactSyncRequest();
            contactSyncRequest.setSyncTime(syncTime);
            List<ContactInfo> phoneList = new ArrayList<>();
            if (pageNumber >= (phones.size() / pageSize)) {
                phoneList = phones.subList(pageNumber * pageSize, phones.size());
            } else {
                phoneList = phones.subList(pageNumber * pageSize, (pageNumber + 1) * pageSize);
            }
            contactSyncRequest.setPhones(phoneList);
            contactSyncRequest.setSyncNum(syncNum);
            networkClient.send(syncPath, contactSyncRequest);
        }
    }

}
