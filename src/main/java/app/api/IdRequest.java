/*
 * Asks for one news item from an activity. requestById wraps the id in an IdParam, which adds a
 * single id field to UserSession, and sends it under BY_ID_KEY through the inherited
 * networkClient.
 */
package app.api;

import com.google.gson.annotations.SerializedName;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

/**
 * Activity base for one news item, asked by its id.
 */
public abstract class IdRequest extends BaseActivity {

    /** 资讯详情 */
    public static final String BY_ID_KEY = "5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2Rx+Z2YGb01heerFcIiE0NA==";

    public void requestById(String id) {
        IdParam param = new IdParam();
        param.setId(id);
        networkClient.request(BY_ID_KEY, param);
    }

    /**
     * Sends one id under "id".
     */
    public static class IdParam extends UserSession {

        /**
         * Gson writes this field under the JSON name id, next to whatever fields UserSession
         * itself serializes.
         */
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
