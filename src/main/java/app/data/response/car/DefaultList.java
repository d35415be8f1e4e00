/*
 * Reuses the car status model unchanged as a response type, adding nothing.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.CarStatus;

public class DefaultList extends CarStatus {
}
