/* Stand-in for the Baidu search SDK's RoutePlanSearch: plans a straight-line driving route through
 * the plan nodes, later, on the main looper. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.standin.PoiStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    /** Assumed driving speed, 40 km/h, in metres per second. */
    private static final double SPEED = 40000.0 / 3600.0;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("a driving search needs from and to nodes");
        }
        List<PlanNode> nodes = new ArrayList<>();
        nodes.add(option.from);
        if (option.passBy != null) {
            nodes.addAll(option.passBy);
        }
        nodes.add(option.to);
        final DrivingRouteResult result = plan(nodes);
        PoiStore.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    private static DrivingRouteResult plan(List<PlanNode> nodes) {
        for (PlanNode node : nodes) {
            if (node == null || node.location == null) {
                return new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
            }
        }
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        double metres = 0;
        for (int i = 1; i < nodes.size(); i++) {
            LatLng a = nodes.get(i - 1).location;
            LatLng b = nodes.get(i).location;
            // Unlike Baidu's planner, which follows roads, each leg here is the great-circle line
            // between consecutive nodes, and the duration assumes a steady 40 km/h; for example,
            // 10 km gives 10000 / 11.11 = 900 s.
            metres += PoiStore.distance(a.latitude, a.longitude, b.latitude, b.longitude);
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(a, b)));
        }
        int distance = (int) Math.round(metres);
        int duration = (int) Math.round(metres / SPEED);
        DrivingRouteLine line = new DrivingRouteLine(new RouteNode(nodes.get(0).location),
                new RouteNode(nodes.get(nodes.size() - 1).location), distance, duration, steps);
        return new DrivingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(line));
    }

    /** Drops the listener; answers still pending are not delivered. */
    public void destroy() {
        listener = null;
    }
}
