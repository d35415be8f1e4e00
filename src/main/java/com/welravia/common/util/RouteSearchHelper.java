/*
 * Runs Baidu map searches one request at a time from a queue; a request can ask for a driving
 * route, a reverse geocode, or both. addRequest starts the head of the queue when no request is in
 * progress and sets busy. The two SDK callbacks fill in the current request and report it to the
 * RouteCallback. Whichever result arrives last clears busy and calls addRequestFirst(null), which
 * starts the next queued request. Each callback checks a field the other one always fills,
 * distance or address, to know whether the request is finished.
 */
package com.welravia.common.util;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;

public class RouteSearchHelper implements OnGetRoutePlanResultListener, OnGetGeoCoderResultListener
{
	/**
	 * onRouteResult and onGeocodeResult are each called once per request that asked for that kind
	 * of search, with the same shared request object.
	 */
	public static interface RouteCallback
	{
		public void onRouteResult(RouteRequest result);
		public void onGeocodeResult(RouteRequest result);
	}
	
	/**
	 * A caller fills drivingOption and/or geoOption; the helper writes the results into distance,
	 * duration and address.
	 */
	public static class RouteRequest
	{
		public int status;
		public String duration = "", distance = "";
		public DrivingRoutePlanOption drivingOption;
		public ReverseGeoCodeOption geoOption;
		public ReverseGeoCodeResult.AddressComponent address;
	}
	
	private RouteCallback listener;
	private RoutePlanSearch routeSearch = null;
	private GeoCoder geoCoder = null;
	
	/**
	 * True from the start of a request until both of its searches have reported back; while it is
	 * true, added requests only wait in the queue.
	 */
	private boolean busy;
	
	private RouteRequest currentRequest;
	private ArrayList<RouteRequest> queue;
	
	public RouteSearchHelper(RouteCallback l)
	{
		busy = false;
		queue = new ArrayList<RouteRequest>();
		listener = l;
		
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
	}
	
	public void destroy() {
		routeSearch.destroy();
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result)
	{
        if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
        {
        	if(result.getRouteLines() != null && result.getRouteLines().size() != 0)
            {
	        	DrivingRouteLine line = result.getRouteLines().get(0);
	        	// Only the first route line is used; its distance in meters and its duration in
	        	// seconds are formatted as Chinese text.
	        	currentRequest.distance = StringUtils.formatDistance(line.getDistance());
	        	currentRequest.duration = StringUtils.formatDurationCn(line.getDuration());
            }
            else currentRequest.distance = "距离测算失败";
        }
        else currentRequest.distance = "距离测算失败";
        
        if(listener != null) listener.onRouteResult(currentRequest);
        // The request is finished if no reverse geocode was asked for or its address has already
        // arrived; otherwise the geocode callback will advance the queue.
        if(currentRequest.geoOption == null || currentRequest.address != null)
        {
        	busy = false;
        	this.addRequestFirst(null);
        }
	}
	
	@Override public void onGetWalkingRouteResult(WalkingRouteResult result) {}
	@Override public void onGetTransitRouteResult(TransitRouteResult result) {}
	@Override public void onGetBikingRouteResult(BikingRouteResult result) {}
	@Override public void onGetGeoCodeResult(GeoCodeResult result) {}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
        	currentRequest.address = result.getAddressDetail();
		else currentRequest.address = new ReverseGeoCodeResult.AddressComponent();
		
		if(listener != null) listener.onGeocodeResult(currentRequest);
		// wait for the driving route result unless it has already arrived
		if(currentRequest.drivingOption == null
				|| (currentRequest.distance != null && currentRequest.distance.length() > 0))
		{
        	busy = false;
        	this.addRequestFirst(null);
		}
	}

    public void addRequestFirst(RouteRequest request)
    {
    	addRequest(request, true);
    }
    
	public void addRequest(RouteRequest request, boolean first)
	{
		if(request != null)
		{
			// first=true puts the request at the head of the queue, ahead of earlier waiting
			// requests.
			if(first) queue.add(0, request);
			else queue.add(request);
		}
		
		// A null request adds nothing and just tries to start the next queued one, which is how
		// the callbacks advance the queue.
		if(busy == false && queue.size() > 0)
		{
			busy = true;
			currentRequest = queue.remove(0);
			
			if(currentRequest.drivingOption != null)
				routeSearch.drivingSearch(currentRequest.drivingOption);
			if(currentRequest.geoOption != null)
				geoCoder.reverseGeoCode(currentRequest.geoOption);
		}
	}
}
