/*
 * Holds app-wide push state: one shared instance owns the message store and a pause flag, and
 * routes an opened message to a screen. dispatchPush chooses an activity from the message's jump
 * flag and type, starts it, deletes the message from the store and cancels its system
 * notification. Type "4" also starts a network query. queryShopList shows a loading dialog and
 * sends a request; the reply comes back in onSuccess or onFailure. Both close the dialog, and a
 * non-empty success opens the map page with the returned dealers as points.
 */
package com.welravia.sem.common.jpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.car.dto.CityInfo2;
import app.data.response.car.JudgementList;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.common.core.push.message.Message2;
import app.common.core.push.message.MessageDbManager;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.model.DealerInfo;
import com.welravia.sem.module.car.page.ElecPageCarAppointCharging;
import com.welravia.sem.module.car.page.ElecPageCarAppointHeat;
import com.welravia.sem.module.car.page.PageCarControlWindow;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.map.model.PoiInfo;
import com.welravia.sem.module.map.page.PageMapHome;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 消息推送管理
 */

public class PushManager implements RequestSender.ResponseListener {

    private final String TAG = PushManager.class.getName();
    /**
     * Created lazily by getInstance; the context given on that first call is kept for the life of
     * the instance.
     */
    private static PushManager instance;
    private Context context;
    public static final String ACTION_DB_CHANGE = "BROADCAST_DB_DATA_CHANGE";
    /**
     * Changed only by pause and resume and read only through isPaused; nothing else in this class
     * checks it.
     */
    private boolean paused;//是否暂停消息推送
    private MessageDbManager<Message2> messageStore;

    /**
     * Later calls return the same instance whatever context they pass, so startActivity always
     * uses the first caller's context.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public PushManager(Context context) {
        this.context = context;
        paused = false;
        messageStore = new MessageDbManager<>(context);
        // Sets ACTION_DB_CHANGE as the store's change broadcast; MyReceiver's inserts and the
        // deletes in dispatchPush go through this store.
        messageStore.setChangeBroadcast(context, ACTION_DB_CHANGE);
    }

    public MessageDbManager<Message2> getMessageStore() {
        return messageStore;
    }

    public void pause() {
        if (!isPaused()) paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) paused = false;
    }

    public void dispatchPush(Message2 message) {
        Intent intent = null;
        // Only jump flag "1" is routed by message type. Any other flag, or a type not listed
        // below, leaves intent null and falls back to the home page.
        if ("1".equals(message.getJumpFlag())) {
            switch (message.getMsgType()) {
                case "2": //洗车订单
                    intent = new Intent(context, PageMapHome.class);
                    intent.putExtra(BaseActivity.KEY_PAGE_CODE, 7);
                    intent.putExtra("map_title", context.getResources().getString(R.string.car_wash_order));
                    intent.putExtra(BaseActivity.KEY_PARAM, context.getResources().getString(R.string.car_wash));
                    break;
                case "3": //加油站
                    intent = new Intent(context, PageMapHome.class);
                    intent.putExtra(BaseActivity.KEY_PAGE_CODE, 8);
                    intent.putExtra(BaseActivity.KEY_PARAM, context.getResources().getString(R.string.gas_station));
                    break;
                case "4": //查询4S店
                    // Sets no intent, so the home page below still opens right away. The dealer
                    // map opens later from showShopList if the reply has results. The city is the
                    // saved preference value, or "" when it is not set.
                    queryShopList(PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2, ""));
                    break;
                case "9": //车控车窗
                    intent = new Intent(context, PageCarControlWindow.class);
                    break;
                case "10": //预约充电
                    intent = new Intent(context, ElecPageCarAppointCharging.class);
                    break;
                case "11": //预约加热
                    intent = new Intent(context, ElecPageCarAppointHeat.class);
                    break;
                case "12": //删除消息
                    // Only deletes the stored record and returns: no activity starts and the
                    // notification is not cancelled.
                    messageStore.deleteByMsgId(message.getMsgId());
                    return;
                default:
                    break;
            }
        }

        // The home fallback also resets the task if needed, while a specific page gets only
        // FLAG_ACTIVITY_NEW_TASK. A new-task flag is needed because Android requires it when the
        // starting context is not an activity.
        if (intent == null) {
            intent = new Intent(context, PageHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Deleting after opening removes the record, so a later open of the same message id finds
        // nothing in the store.
        messageStore.deleteByMsgId(message.getMsgId());//数据库单条删除
        // -1 is the default that MyReceiver.buildMessage gives when the intent carried no
        // notification id, so there is nothing to cancel.
        if (message.getNotificationId() != -1) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(message.getNotificationId());//清除通知栏的notify
        }
    }


    /**
     * Replies to requests sent through this helper arrive in this instance's onSuccess and
     * onFailure.
     */
    protected RequestSender requestHelper = new RequestSender(PushManager.this);
    /**
     * The same command string sends the request and identifies its reply in onSuccess.
     */
    public static final String REQUEST_SHOP_LIST = "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=";
    /**
     * Shown by queryShopList and dismissed by either callback; a second query overwrites this
     * reference.
     */
    private ProgressDialog loadingDialog;

    /**
     * 查询4S店
     *
     * @param city
     */
    public void queryShopList(String city) {
        loadingDialog = AlertUtils.showDialog(context);
        CityInfo2 cityInfo = new CityInfo2();
        cityInfo.setCity(city);
        // The request body is a CityInfo2 with only the city set.
        requestHelper.sendData(REQUEST_SHOP_LIST, cityInfo);
    }

    @Override
    public void onSuccess(CommandRequest request, ApiResponse response) {
        // Replies are told apart by their local command, so only the shop-list reply is handled
        // here.
        if (request.getLocalCommand().equals(REQUEST_SHOP_LIST)) {
            // The response is turned back into a JSON string and parsed as a JudgementList.
            showShopList(JsonUtils.fromJsonOrNull(response.toJsonString(), JudgementList.class));
        }
    }

    @Override
    public void onFailure(CommandRequest request, ApiResponse response) {
        // On failure the server's error message is shown as a toast, the dialog closes, and no
        // page opens.
        AlertUtils.showToast(response.getErrorMessage());
        AlertUtils.dismissDialog(loadingDialog);
    }

    private void showShopList(JudgementList judgement) {
        AlertUtils.dismissDialog(loadingDialog);
        ArrayList<DealerInfo> dealerInfos = judgement.getList();
        // Each DealerInfo is copied field by field into a PoiInfo: telephone becomes phone,
        // companyName becomes name, and latitude and longitude become latBd and lonBd.
        if (dealerInfos != null && dealerInfos.size() > 0) {
            ArrayList<PoiInfo> poiInfos = new ArrayList<>();
            for (int i = 0; i < dealerInfos.size(); i++) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setCity(dealerInfos.get(i).getCity());
                poiInfo.setPhone(dealerInfos.get(i).getTelephone());
                poiInfo.setAddress(dealerInfos.get(i).getAddress());
                poiInfo.setLatBd(dealerInfos.get(i).getLatitude());
                poiInfo.setLonBd(dealerInfos.get(i).getLongitude());
                poiInfo.setName(dealerInfos.get(i).getCompanyName());
                poiInfos.add(poiInfo);
            }
            // Uses page code 8, the same as the gas-station case, and passes the points as a JSON
            // string under "poi_list".
            Intent toPOIIntent = new Intent(context, PageMapHome.class);
            toPOIIntent.putExtra(BaseActivity.KEY_PAGE_CODE, 8);
            toPOIIntent.putExtra("poi_title", context.getResources().getString(R.string.shop_4s_info)); //4S店信息
            toPOIIntent.putExtra("poi_list", JsonUtils.toJson(poiInfos));
            toPOIIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toPOIIntent);
        } else {
            // A null or empty dealer list shows a short toast instead of opening the map.
            AlertUtils.showShortToast(context, "附近没有星河4S店");

        }
    }
}
