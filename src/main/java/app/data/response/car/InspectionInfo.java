/*
 * Reuses the full safety check report model unchanged as a response type.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.FullSafetyCheckReport;

public class InspectionInfo extends FullSafetyCheckReport {
}
