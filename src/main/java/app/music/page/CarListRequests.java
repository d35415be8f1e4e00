/*
 * Declares the car list endpoint path under two names, both the same relative path, next to load
 * and reload entry points for subclasses.
 */
package app.music.page;

import com.welravia.sem.common.base.BaseActivity;

public abstract class CarListRequests extends BaseActivity {
    public static final String URL_LOAD_CARS = "/publish/services/findCar.do";
    public static final String URL_RELOAD_CARS = "/publish/services/findCar.do";

    public void loadCars() {
    }

    public void reloadCars() {
    }

}
