/*
 * Activity base for vehicle requests, where each method wraps its argument in a request object and
 * sends it through the inherited networkClient under its own key. submitVehicleList and
 * queryVehicleList both send a one-element list holding the given Vehicle and differ only in
 * request class and key. submitVehicle and queryCarInfo build the same objects as RecordBase's
 * methods and use the same key strings.
 */
package app.calmetec.request;

import app.reserve.request.VehicleIdParam;
import app.reserve.request.VehicleListQuery;
import app.reserve.request.VehicleListRequest;
import app.user.request.CarInfoRequest;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.service.model.Vehicle;

import java.util.ArrayList;

public abstract class VehicleBase extends BaseActivity
{
    public static final String LOAD_VEHICLES_KEY = "5jB1Ru+DGi3MAfac6icIHV77gvFimxYkla9CgWWlz6zjWMBng5/ieLz7rTB/vUxh";
    public static final String SUBMIT_VEHICLE_LIST_KEY = "5jB1Ru+DGi3MAfac6icIHfGa8NzUtSYuQJMeyBb5VGRSnGmv5xcKzH/6vq3ZVz96";
    public static final String SUBMIT_VEHICLE_LIST_ALT_KEY = "5jB1Ru+DGi3MAfac6icIHechey/S/Mzury0IHOSByrUU/LZe+Vhhh+KgcJx2yFUM";
    public static final String SUBMIT_VEHICLE_KEY = "5jB1Ru+DGi3MAfac6icIHWTVYAtrHyr0XGGAJkBeI/Rc7smTO0b7TmI9HAUAdawz";
    public static final String CAR_INFO_QUERY_KEY = "5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==";

    public void loadData()
    {
        UserSession session = new UserSession();
        networkClient.request(LOAD_VEHICLES_KEY, session);
    }

    public void submitVehicleList(Vehicle vehicleInfo)
    {
        VehicleListRequest registeredVehicleRequest = new VehicleListRequest();
        ArrayList<Vehicle> list = new ArrayList<Vehicle>();
        // The list holds exactly this one vehicle, even when the argument is null.
        list.add(vehicleInfo);
        registeredVehicleRequest.setVehicleList(list);
        networkClient.request(SUBMIT_VEHICLE_LIST_KEY, registeredVehicleRequest);
    }


    public void queryVehicleList(Vehicle vehicleInfo)
    {
        // VehicleListQuery is assigned to a VehicleListRequest variable, so it is a subtype and
        // takes the same setVehicleList call. It goes out under SUBMIT_VEHICLE_LIST_ALT_KEY rather
        // than SUBMIT_VEHICLE_LIST_KEY.
        VehicleListRequest registeredVehicleRequest = new VehicleListQuery();
        ArrayList<Vehicle> list = new ArrayList<Vehicle>();
        list.add(vehicleInfo);
        registeredVehicleRequest.setVehicleList(list);
        networkClient.request(SUBMIT_VEHICLE_LIST_ALT_KEY, registeredVehicleRequest);
    }

    public void submitVehicle(Vehicle data)
    {
        VehicleIdParam navArgs = new VehicleIdParam();
        // Only getId() of the vehicle is sent, not the whole object.
        navArgs.setVehicleId(data.getId());
        networkClient.request(SUBMIT_VEHICLE_KEY, navArgs);
    }

    public void queryCarInfo(String date)
    {
        CarInfoRequest steps = new CarInfoRequest();
        // The argument is set as the car number of the request.
        steps.setCarNumber(date);
        networkClient.request(CAR_INFO_QUERY_KEY, steps);
    }
}
