/*
 * Sends the fragment's two car-show requests through the inherited networkClient. The brand list
 * goes out with a bare UserSession as its parameters. The car types of one brand go out with a
 * BrandIdParam that carries the brand id. Each request is named by its key constant.
 */
package app.api;

import app.reserve.request.BrandIdParam;

import com.welravia.sem.common.base.BaseFragment;
import com.welravia.sem.common.base.UserSession;

/**
 * Fragment base for the car show: the brand list, and the car types of one brand.
 */
public abstract class BrandRequest extends BaseFragment {

    /** 品牌列表 */
    public static final String BRAND_LIST_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LyXiRQqEW2oqqW9Nu6Y5qHg==";
    /** 品牌下的车型，与 VehicleRequestBase.BRAND_QUERY_KEY 相同 */
    public static final String BRAND_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==";

    public void requestBrandList() {
        // A fresh UserSession with no extra fields is the whole parameter set of the brand-list
        // request.
        UserSession session = new UserSession();
        networkClient.request(BRAND_LIST_KEY, session);
    }

    public void requestBrand(String brandId) {
        BrandIdParam param = new BrandIdParam();
        param.setBrandId(brandId);
        networkClient.request(BRAND_KEY, param);
    }
}
