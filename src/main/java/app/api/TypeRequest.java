/*
 * Fetches the car type detail as two separate requests, TYPE_A_KEY and TYPE_B_KEY, whose
 * parameters are identical and built by buildParam. The caller issues each request, and nothing
 * here orders or joins the two.
 */
package app.api;

import app.reserve.request.TypeIdParam;

import com.welravia.sem.common.base.BaseActivity;

/**
 * Activity base for the car type detail. Its two halves come from two keys, both asked with the
 * type id.
 */
public abstract class TypeRequest extends BaseActivity {

    /** 价格与颜色配图 */
    public static final String TYPE_A_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4HkYkTVk60e3Q==";
    /** 配置条目 */
    public static final String TYPE_B_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4FuNkqB0mxj9w==";

    public void requestTypeA(String typeId) {
        networkClient.request(TYPE_A_KEY, buildParam(typeId));
    }

    public void requestTypeB(String typeId) {
        networkClient.request(TYPE_B_KEY, buildParam(typeId));
    }

    /**
     * A new TypeIdParam is made per call, so the two requests never share one parameter object.
     */
    private TypeIdParam buildParam(String typeId) {
        TypeIdParam param = new TypeIdParam();
        param.setTypeId(typeId);
        return param;
    }
}
