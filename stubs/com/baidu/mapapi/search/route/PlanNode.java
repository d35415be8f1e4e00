/* Stand-in for the Baidu search SDK's PlanNode: a route end or pass point, parcelable. */
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PlanNode implements Parcelable {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location != null ? 1 : 0);
        if (location != null) {
            dest.writeDouble(location.latitude);
            dest.writeDouble(location.longitude);
        }
    }

    public static final Parcelable.Creator<PlanNode> CREATOR = new Parcelable.Creator<PlanNode>() {
        @Override
        public PlanNode createFromParcel(Parcel in) {
            if (in.readInt() == 0) {
                return new PlanNode(null);
            }
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            return new PlanNode(new LatLng(latitude, longitude));
        }

        @Override
        public PlanNode[] newArray(int size) {
            return new PlanNode[size];
        }
    };
}
