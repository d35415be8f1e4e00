/*
 * Reuses LocationRecord unchanged as a response type and adds no members.
 */
package app.map.response;

import com.welravia.sem.module.map.model.LocationRecord;

public class PoiDetailResponse extends LocationRecord {
}
