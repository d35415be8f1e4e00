/*
 * Reuses the safety device status model unchanged as a response type, adding no fields.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.SafetyDeviceStatus;

public class CarInfo extends SafetyDeviceStatus {
}
