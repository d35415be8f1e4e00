/*
 * Activity base for reservation requests, where each method builds one parameter object and sends
 * it through the inherited networkClient under its own key constant. loadData, loadHistory and
 * loadOverview send only a new UserSession. The other methods carry a city, brand, reserve id, a
 * full reservation or a judgment. submitReserve also reads the current user and reformats the
 * entered time, and loadByCurrentCity reads the stored city from preferences.
 */
package app.calmetec.request;

import app.reserve.request.BrandIdParam;
import app.reserve.request.CityParam;
import app.reserve.request.ReserveIdParam;
import app.reserve.request.ReserveJudgeRequest;
import app.reserve.request.ReserveRequest;

import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.common.model.AppConstants;

public abstract class VehicleRequestBase extends BaseActivity
{
    public static final String OVERVIEW_KEY = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==";

    public static final String FUZHOU_CITY_KEY = "5jB1Ru+DGi3MAfac6icIHdAMjrLQh//3CIMXl8C8uzKvOQpg/SbWzQ==";

    public static final String RESERVE_SUBMIT_KEY = "5jB1Ru+DGi3MAfac6icIHQJT/ZH8Qoyv/dkbZoyJADAX01/nOfC/nA==";
    public static final String BY_NAME_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LyXiRQqEW2oqqW9Nu6Y5qHg==";
    public static final String BRAND_QUERY_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==";
    public static final String LOAD_DATA_KEY = "5jB1Ru+DGi3MAfac6icIHYkofX/f/97pAXvAQXmQ2BOiICMiItbmBQ==";

    public static final String HISTORY_KEY = "5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWc1aFfNrySU43FklUFqoPhg==";
    public static final String CURRENT_CITY_KEY = "5jB1Ru+DGi3MAfac6icIHVPZGCTJYL17gvL4wdSSVwU=";
    public static final String DETAIL_KEY = "5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWNNzkRSs13uGFk/VyK7kMkg==";
    public static final String JUDGE_SUBMIT_KEY = "5jB1Ru+DGi3MAfac6icIHd75NSo2v7iAk5vfwfti8e7nyV6KqnG9Cw==";


    public void loadData()
    {
        UserSession session = new UserSession();
        networkClient.request(LOAD_DATA_KEY, session);
    }

    public void checkFuzhou()
    {
        CityParam cityParam = new CityParam();
        // The city is a fixed literal, not a stored or passed value.
        cityParam.setCity("\u798F\u5DDE");
        networkClient.request(FUZHOU_CITY_KEY, cityParam);
    }

    public void loadHistory()
    {
        UserSession session = new UserSession();
        // This sends the same body as loadData; only the key differs.
        networkClient.request(HISTORY_KEY, session);
    }

    public void loadByCurrentCity()
    {
        // When no city is stored, the default "-1" comes back, and the check below looks for that
        // value.
        String cityCode = PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2, "-1");
        CityParam cityParam = new CityParam();
        cityParam.setCity(cityCode);
        // the request is still sent when no city is stored
        if (cityParam.getCity().equals("-1"))
        {
            AlertUtils.showShortToast(getContext(), "\u83B7\u53D6\u5F53\u524D\u57CE\u5E02\u5931\u8D25");
        }
        // In the no-city case, the request carries "-1" as the city.
        networkClient.request(CURRENT_CITY_KEY, cityParam);
    }

    public void loadOverview()
    {
        UserSession session = new UserSession();
        networkClient.request(OVERVIEW_KEY, session);
    }


    public void submitReserve(int reserveType, String userName, String tel, String mileage, String time, String carNumber, String vin)
    {
        ReserveRequest navArgs = new ReserveRequest();
        // Needs a logged-in user: a null from getCurrentUser() throws here before anything is sent.
        navArgs.setVin(getCurrentUser().getVin());
        // reserveType is sent as its decimal text, so 2 becomes "2".
        navArgs.setReserveType(String.valueOf(reserveType));
        navArgs.setUserName(userName);
        navArgs.setTel(tel);
        navArgs.setMileage(mileage);
        // the time comes without a year; the current year is put in front before converting
        navArgs.setReserveDate(DateTimeUtils.convertDateFormat((new StringBuilder(String.valueOf(DateTimeUtils.formatDaysFromNow(0, "yyyy\u5E74")))).append(time).toString(), "yyyy\u5E74MM\u6708d\u65E5 E HH:mm", "yyyy-MM-dd HH:mm:ss"));
        // carNumber goes in as the reserve business id, and vin as the business name.
        navArgs.setReserveBusinessId(carNumber);
        navArgs.setReserveBusinessName(vin);
        networkClient.request(RESERVE_SUBMIT_KEY, navArgs);
    }

    public void loadByBrand(String brandId)
    {
        BrandIdParam lsBrandKeyReq = new BrandIdParam();
        lsBrandKeyReq.setBrandId(brandId);
        networkClient.request(BRAND_QUERY_KEY, lsBrandKeyReq);
    }

    public void loadDetail(String carNumber)
    {
        ReserveIdParam lsPlateMsg = new ReserveIdParam();
        // The argument is set as the reserve id of the request.
        lsPlateMsg.setReserveId(carNumber);
        networkClient.request(DETAIL_KEY, lsPlateMsg);
    }

    public void submitJudge(String reserveId, String businessId, String judgeMsg, String remark)
    {
        ReserveJudgeRequest regStatus = new ReserveJudgeRequest();
        regStatus.setReserveId(reserveId);
        regStatus.setReserveBusinessId(businessId);
        // remark fills the judge memo and judgeMsg the judge result; these setters are
        // independent, so their order does not matter.
        regStatus.setJudgeMemo(remark);
        regStatus.setJudgeResult(judgeMsg);
        networkClient.request(JUDGE_SUBMIT_KEY, regStatus);
    }

}
