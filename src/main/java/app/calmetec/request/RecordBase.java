/*
 * Activity base in which each method fills one parameter object from its arguments and sends it
 * through the inherited networkClient under its own key constant, without handling the reply here.
 * VEHICLE_SUBMIT_KEY and CAR_INFO_QUERY_KEY hold the same strings as VehicleBase's
 * SUBMIT_VEHICLE_KEY and CAR_INFO_QUERY_KEY, so both bases send those two requests under identical
 * keys.
 */
package app.calmetec.request;

import app.reserve.request.CostTypeParam;
import app.reserve.request.QueryDateParam;
import app.reserve.request.VehicleIdParam;
import app.user.request.CarInfoRequest;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.service.model.Vehicle;

public abstract class RecordBase extends BaseActivity
{
    public static final String NAME_QUERY_KEY = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LeBFh0W3yPQm/pLvTMRagVg==";
    public static final String LOAD_RECORDS_KEY = "5jB1Ru+DGi3MAfac6icIHf5BWu5Ar1CaqcXGcuNVhFvRYmKav+8fFA==";
    public static final String COST_TYPE_SUBMIT_KEY = "5jB1Ru+DGi3MAfac6icIHfvfs95j7Bl/i3wrjQzd5IECSlCmGK3fKQ==";
    public static final String VEHICLE_SUBMIT_KEY = "5jB1Ru+DGi3MAfac6icIHWTVYAtrHyr0XGGAJkBeI/Rc7smTO0b7TmI9HAUAdawz";
    public static final String CAR_INFO_QUERY_KEY = "5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==";

    public void loadData()
    {
        UserSession obj = new UserSession();
        networkClient.request(LOAD_RECORDS_KEY, obj);
    }

    public void submitCostType(String costJsonStr, String price)
    {
        CostTypeParam navArgs = new CostTypeParam();
        // costJsonStr goes in as the costs and price as the type id.
        navArgs.setCosts(costJsonStr);
        navArgs.setTypeId(price);
        networkClient.request(COST_TYPE_SUBMIT_KEY, navArgs);
    }

    public void queryDate(String reserveOperadId)
    {
        QueryDateParam steps = new QueryDateParam();
        // The single argument is sent as the query date under NAME_QUERY_KEY.
        steps.setQueryDate(reserveOperadId);
        networkClient.request(NAME_QUERY_KEY, steps);
    }

    public void queryCarInfo(String date)
    {
        CarInfoRequest steps = new CarInfoRequest();
        steps.setCarNumber(date);
        networkClient.request(CAR_INFO_QUERY_KEY, steps);
    }

    public void submitVehicle(Vehicle car)
    {
        VehicleIdParam arrived = new VehicleIdParam();
        // Only the vehicle's id is sent, and a null car throws before any request goes out.
        arrived.setVehicleId(car.getId());
        networkClient.request(VEHICLE_SUBMIT_KEY, arrived);
    }
}
