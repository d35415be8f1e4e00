/* Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route made of steps. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Collections;
import java.util.List;

public class DrivingRouteLine extends RouteLine {
    /** One leg of the route, between two consecutive plan nodes. */
    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = Collections.unmodifiableList(wayPoints);
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<DrivingStep> steps;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<DrivingStep> steps) {
        super(starting, terminal, distance, duration);
        this.steps = Collections.unmodifiableList(steps);
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
