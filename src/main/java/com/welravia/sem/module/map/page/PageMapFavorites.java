/*
 * Lists the stored favorite POIs, each wrapped in a MapHistory. The user can open one on the map
 * home page, send it as a route, or remove it through a server request. onSaveState uses listView,
 * which onCreate2 sets, and then schedules a reload from the store. The delete and send buttons
 * carry the adapter's HomeItemHolder in their tag, and the entry is read from that holder. Replies
 * arrive in onRequestSuccess, which tells the two commands apart by their local command string.
 */
package com.welravia.sem.module.map.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.map.request.PoiRequest;
import app.map.adapter.HomeHistoryAdapter;
import app.map.request.body.PoiListReply;
import app.map.response.ConfigResponse;
import app.map.response.RouteResponse;
import map.storage.PoiFavoriteStore;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.module.map.model.AccessPoint;
import com.welravia.sem.module.map.model.MapHistory;
import com.welravia.sem.module.map.model.PoiInfo;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

public class PageMapFavorites extends PoiRequest implements View.OnClickListener, AdapterView
        .OnItemClickListener {

    private ListView listView;

    private ArrayList<MapHistory> historyList;

    private HomeHistoryAdapter adapter;

    private PoiFavoriteStore poiStore;

    @Override
    public int getLayoutId() {
        return R.layout.page_map_favorites;
    }

    @Override
    public void onSaveState(Bundle inState) {
        poiStore = new PoiFavoriteStore(getPageActivity());
        // The 500 ms delay lets the lines below create historyList and attach the adapter first;
        // refreshHistory calls adapter.notifyDataSetChanged and needs both.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHistory();
            }
        }, 500);
        historyList = new ArrayList<>();
        adapter = new HomeHistoryAdapter(getPageActivity(), historyList);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with no data and then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.favorites);
        headerLayout.bindActivity(getPageActivity());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }


    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Both buttons pass "0", which equals PoiInfo.TYPE_SUGGESTED, as the type written
                // into the entry.
                deleteHistory(view, "0");
                break;
            case R.id.send:
                sendRoute(view, "0");
                break;
            default:
                break;
        }
    }

    private void deleteHistory(View view, String type) {
        ArrayList<PoiInfo> list = new ArrayList<>();
        Object tag = view.getTag();
        MapHistory history = tagHistory(tag, type);
        list.add(history.getPoi());
        // Only the entry's poi is sent. removeFavorite later reads the first POI of the request
        // data to find which entry to drop.
        requestNearbyPoi(list);
    }

    private void sendRoute(View view, String type) {
        Object tag = view.getTag();
        MapHistory history = tagHistory(tag, type);
        // A route sends its last POI as the destination and the non-null POIs strictly between the
        // first and the last as passes; the first POI is not sent. Example: with 4 POIs, indices 1
        // and 2 become passes and index 3 is the destination. A single POI is sent with a null
        // pass list.
        if (history.getRoute() != null) {
            ArrayList<AccessPoint> passes = new ArrayList<>();

            for (int i = 1; i < history.getRoute().length - 1; i++) {
                PoiInfo poi = history.getRoute()[i];
                if (poi != null) {
                    AccessPoint pass = new AccessPoint();
                    pass.setAccessPointName(poi.getName());
                    pass.setAccessPointX(poi.getLonBd());
                    pass.setAccessPointY(poi.getLatBd());
                    passes.add(pass);
                }
            }
            PoiInfo point = history.getRoute()[(history.getRoute().length - 1)];
            requestRoute(point.getName(), point.getLatBd(), point.getLonBd(), passes);
        } else {
            PoiInfo poi = history.getPoi();
            requestRoute(poi.getName(), poi.getLatBd(), poi.getLonBd(), null);
        }
    }

    /**
     * The tag must hold the adapter's holder, or the cast throws. type goes into poi when poi is
     * present, otherwise into each route entry. The same MapHistory object is returned, so the
     * change is made in place in the adapter's data.
     */
    private MapHistory tagHistory(Object tag, String type) {
        HomeHistoryAdapter.HomeItemHolder holder = (HomeHistoryAdapter.HomeItemHolder) tag;
        MapHistory history = holder.data;
        if (history.getPoi() != null) {
            history.getPoi().setType(type);
        } else if (history.getRoute() != null) {
            // Writes the value into each non-null route entry's type.
            for (int i = 0; i < history.getRoute().length; i++) {
                if (history.getRoute()[i] != null) {
                    history.getRoute()[i].setType(type);
                }
            }
        }
        return history;
    }

    @Override
    public void onRequestFailed(CommandRequest request, ApiResponse response) {
        super.onRequestFailed(request, response);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // The command string tells which reply this is: the first one removes the favorite, and
        // the second one only shows the reply message.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=")) {
            // The request data is parsed back into a PoiListReply to recover the POI that was
            // sent. The response itself is read only for its message.
            PoiListReply reply = new Gson().fromJson(request.getData().toString(), PoiListReply
                    .class);
            RouteResponse reponse = new Gson().fromJson(response.toJsonString(), RouteResponse.class);
            removeFavorite(reply, reponse);
        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=")) {
            ConfigResponse res = new Gson().fromJson(response.toJsonString(), ConfigResponse.class);
            showMessage(res);
        }
    }

    private void removeFavorite(PoiListReply reply, RouteResponse res) {
        AlertUtils.showShortToast(getPageActivity(), res.getMessage());
        // Example: uid "a1" removes the first list entry whose poi uid is "a1". break then stops
        // the loop, so later entries with the same uid stay in the list.
        String uid = ((PoiInfo) reply.getPois().get(0)).getUid();
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getPoi().getUid().equals(uid)) {
                historyList.remove(i);
                break;
            }
        }
        // The store entry is deleted even when no list entry matched.
        poiStore.delete((PoiInfo) reply.getPois().get(0));
        adapter.notifyDataSetChanged();
    }

    private void showMessage(ConfigResponse response) {
        AlertUtils.showShortToast(getPageActivity(), response.getMessage());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked MapHistory is passed under the map_poi key with page code 7. This page does
        // not call finish, so it stays open.
        Intent intent = new Intent(getPageActivity(), PageMapHome.class);
        intent.putExtra(Constants.KEY_PAGE_CODE, 7);
        putIntentObject(intent, "map_poi", adapter.getItem(i));
        startActivity(intent);
    }

    private void refreshHistory() {
        ArrayList<PoiInfo> list = poiStore.getAll();
        // onSaveState already created historyList, and the adapter holds that same list object.
        // Clearing and refilling it in place keeps the adapter in sync.
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            historyList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            historyList.add(new MapHistory(list.get(i)));
        }
        adapter.notifyDataSetChanged();
    }
}
