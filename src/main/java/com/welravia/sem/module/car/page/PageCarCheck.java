/*
 * Runs a vehicle self-check screen. It requests an inspection report, then walks a spinner across
 * the car diagram one system at a time and paints each system's result as it goes. restartCheck
 * resets every view, queues step 0 on the handler, clears checkResult and requests the report.
 * onRequestSuccess stores the parsed report, and handler steps past 0 poll every 200 ms until
 * checkResult is set. Each step calls updateSystemItem, which writes one system's text, counts
 * faults in a diagram image's Integer tag and moves the single shared LoadingView drawable to the
 * next progress view. After the last step, a non-zero fault total reveals the shop_4s button, and
 * a dealer list response is converted and opened on the map page.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.music.page.TrackRequests;
import app.data.response.car.InspectionInfo;
import app.data.response.car.JudgementList;
import app.base.BaseActivity;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.loading.LoadingView;
import com.welravia.common.view.pulltorefresh.PullToRefreshBase;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.car.model.DealerInfo;
import com.welravia.sem.module.car.model.FullSafetyCheckReport;
import com.welravia.sem.module.map.model.PoiInfo;
import com.welravia.sem.module.map.page.PageMapHome;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the shop_4s button and its own pull-to-refresh listener,
 * while request results arrive through the inherited onRequestSuccess and onRequestFailure
 * callbacks.
 */
public class PageCarCheck extends TrackRequests implements OnClickListener, OnRefreshListener2<ScrollView> {

    /**
     * MSG_STEP messages carry a step index in arg1: 0 starts the spinner, 1 to 12 each report one
     * system, and any higher index reports srs and ends the run.
     */
    private static final int MSG_STEP = 0;
    /**
     * Handled by calling resetViews, which also removes queued MSG_STEP messages, so this halts a
     * run; it is sent after a failed inspection request.
     */
    private static final int MSG_RESET = 1;
    /**
     * Polling interval while steps wait for the report; updateSystemItem uses the same 200 ms
     * between steps, or 0 when the next system reads check_undo.
     */
    private static final int STEP_DELAY_MS = 200;

    private PullToRefreshScrollView pullToRefreshView;

    private FrameLayout carModelLayout;

    /**
     * Null from restartCheck until the inspection report arrives; steps 1 and up re-post
     * themselves while it is null, then each reads one getter from it.
     */
    private FullSafetyCheckReport checkResult;

    /**
     * Shown when shop_4s is clicked and dismissed in showShopList or onRequestFailure.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Set in onSaveState from the user's TPMS flag, where only "1" keeps it true; when false,
     * resetViews and updateGroups dim the TPMS image to half alpha and label TPMS check_undo.
     */
    private boolean isSupported = true;
    @Override
    public int getLayoutId() {
        return R.layout.page_car_check;
    }

    /**
     * The left button goes back and the right text opens the check history page.
     */
    @Override
    public void initHeader(Bundle savedState, HeaderLayout header) {
        header.setTitle(R.string.car_check);
        header.showBackButton();

        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);

        header.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header.setRightText(R.string.check_history);
        header.setOnRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getPageActivity(), PageCarCheckHistory.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Pull mode starts DISABLED; only the final handler step switches it to PULL_FROM_START, so
     * refreshing is possible only after a run has finished.
     */
    @Override
    public void onCreate2(Bundle savedState) {
        pullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setMode(Mode.DISABLED);

        carModelLayout = (FrameLayout) findViewById(R.id.car_model);

        findViewById(R.id.shop_4s).setOnClickListener(this);
    }

    /**
     * isSupported must be set before restartCheck because resetViews reads it; for example
     * getIsTpms() returning "0" or null gives false.
     */
    @Override
    public void onSaveState(Bundle outState) {
    	if ("1".equals(getCurrentUser().getIsTpms())) {
    		isSupported = true;
		}else {
			isSupported = false;
		}
        restartCheck();
    }

    /**
     * resetViews removes any queued MSG_STEP before step 0 is queued, so an older chain stops;
     * checkResult is cleared so steps 1 onward wait for the fresh report instead of reusing the
     * previous one.
     */
    private void restartCheck() {

        resetViews();
        handler.sendEmptyMessage(MSG_STEP);

        checkResult = null;
        requestDetail();
    }

    /**
     * Drops queued steps before the page goes away; the step handler also stops by itself once
     * getPageActivity() returns null.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Returns every indicator to its pre-check state: spinners hidden, texts check_waiting in
     * grey, diagram images back to their per-system pictures with tag 0 as fault counters, and
     * groups shown or hidden by car type, warn extra and TPMS support.
     */
    private void resetViews() {

        findViewById(R.id.progress_eng).clearAnimation();
        findViewById(R.id.progress_tpms).clearAnimation();
        findViewById(R.id.progress_eps).clearAnimation();
        findViewById(R.id.progress_srs).clearAnimation();

        // The previous drawable is stopped before being replaced, so a spinner from an earlier run
        // does not keep animating.
        if (loadingView != null) {
            loadingView.stop();
            loadingView = null;
        }

        if (loadingView == null) {
            // One LoadingView per run is shared by all four progress views; updateSystemItem moves
            // it between them with setImageDrawable.
            loadingView = new LoadingView(getPageActivity(), findViewById(R.id.progress_eng));
            loadingView.setColorSchemeColors(new int[] { getResources().getColor(R.color.green5C) });
        }

        loadingView.stop();
        int px_90 = getResources().getDimensionPixelSize(R.dimen.px_90);
        int px_3 = getResources().getDimensionPixelSize(R.dimen.px_3);
        loadingView.setSizeParameters(px_90, px_90, px_3);

        loadingView.setAlpha(255);
        loadingView.setStartEndTrim(0f, 1f);

        // The shop_4s button stays hidden until the final step finds at least one fault.
        findViewById(R.id.shop_4s).setVisibility(View.GONE);

        findViewById(R.id.progress_eng).setVisibility(View.GONE);
        findViewById(R.id.progress_tpms).setVisibility(View.GONE);
        findViewById(R.id.progress_eps).setVisibility(View.GONE);
        findViewById(R.id.progress_srs).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.system_eng)).setText(R.string.check_waiting);
        ((TextView) findViewById(R.id.system_tpms)).setText(R.string.check_waiting);
        ((TextView) findViewById(R.id.system_srs)).setText(R.string.check_waiting);
        
        ((TextView) findViewById(R.id.system_eng)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_tpms)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_srs)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_eps)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_abs)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_apa)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_bsw)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_ebd)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_epb)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_esc)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_hba)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_tcu)).setTextColor(getResources().getColor(R.color.black66));

        ((ImageView) findViewById(R.id.car_model_error_eng)).setImageResource(R.mipmap.car_check_car_model_eng);
        ((ImageView) findViewById(R.id.car_model_error_tpms)).setImageResource(R.mipmap.car_check_car_model_tpms);
        ((ImageView) findViewById(R.id.car_model_error_eps)).setImageResource(R.mipmap.car_check_car_model_eps);
        ((ImageView) findViewById(R.id.car_model_error_srs)).setImageResource(R.mipmap.car_check_car_model_srs);

        ((ImageView) findViewById(R.id.car_model_error_eng)).setTag(0);
        ((ImageView) findViewById(R.id.car_model_error_tpms)).setTag(0);
        ((ImageView) findViewById(R.id.car_model_error_eps)).setTag(0);
        ((ImageView) findViewById(R.id.car_model_error_srs)).setTag(0);

        // getCarType() is dereferenced, so it must be non-null. Type "2" shows the eps image and
        // nine extra groups labelled check_waiting; any other type hides them and labels them
        // check_undo, which also gives the step loop no pause on them.
        if (getCurrentUser().getCarType().equals("2")) {
          findViewById(R.id.car_model_error_eps).setVisibility(View.VISIBLE);
          findViewById(R.id.group_eps).setVisibility(View.VISIBLE);
          findViewById(R.id.group_abs).setVisibility(View.VISIBLE);
          findViewById(R.id.group_apa).setVisibility(View.VISIBLE);
          findViewById(R.id.group_bsw).setVisibility(View.VISIBLE);
          findViewById(R.id.group_ebd).setVisibility(View.VISIBLE);
          findViewById(R.id.group_epb).setVisibility(View.VISIBLE);
          findViewById(R.id.group_esc).setVisibility(View.VISIBLE);
          findViewById(R.id.group_hba).setVisibility(View.VISIBLE);
          findViewById(R.id.group_tcu).setVisibility(View.VISIBLE);
          ((TextView) findViewById(R.id.system_eps)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_abs)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_apa)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_bsw)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_ebd)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_epb)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_esc)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_hba)).setText(R.string.check_waiting);
          ((TextView) findViewById(R.id.system_tcu)).setText(R.string.check_waiting);
          
          // One character per system; "2" hides that system's group
          String car_warn_state = getIntent().getStringExtra("warn");
          // The warn extra is used only when it has at least 13 characters, and a shorter or
          // missing value hides nothing. Each position holding "2" hides one group, in the order
          // eps, tpms, srs, eng, tcu, esc, abs, ebd, epb, apa, hba, bsw, aeb; for example
          // "0200000000000" hides only tpms.
          if (car_warn_state != null && car_warn_state.length() >= 13) {
        	  if (car_warn_state.substring(0, 1).equals("2")) {
        		  findViewById(R.id.group_eps).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_eps)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(1, 2).equals("2")) {
        		  findViewById(R.id.group_tpms).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_tpms)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(2, 3).equals("2")) {
        		  findViewById(R.id.group_srs).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_srs)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(3, 4).equals("2")) {
        		  findViewById(R.id.group_eng).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_eng)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(4, 5).equals("2")) {
        		  findViewById(R.id.group_tcu).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_tcu)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(5, 6).equals("2")) {
        		  findViewById(R.id.group_esc).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_esc)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(6, 7).equals("2")) {
        		  findViewById(R.id.group_abs).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_abs)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(7, 8).equals("2")) {
        		  findViewById(R.id.group_ebd).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_ebd)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(8, 9).equals("2")) {
        		  findViewById(R.id.group_epb).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_epb)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(9, 10).equals("2")) {
        		  findViewById(R.id.group_apa).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_apa)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(10, 11).equals("2")) {
        		  findViewById(R.id.group_hba).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_hba)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(11, 12).equals("2")) {
        		  findViewById(R.id.group_bsw).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_bsw)).setText(R.string.check_undo);
        	  }
        	  if (car_warn_state.substring(12, 13).equals("2")) {
        		  findViewById(R.id.group_aeb).setVisibility(View.GONE);
        		  ((TextView) findViewById(R.id.system_aeb)).setText(R.string.check_undo);
        	  }
          }
          
		} else {
            findViewById(R.id.car_model_error_eps).setVisibility(View.GONE);
            findViewById(R.id.group_eps).setVisibility(View.GONE);
            findViewById(R.id.group_abs).setVisibility(View.GONE);
            findViewById(R.id.group_apa).setVisibility(View.GONE);
            findViewById(R.id.group_bsw).setVisibility(View.GONE);
            findViewById(R.id.group_ebd).setVisibility(View.GONE);
            findViewById(R.id.group_epb).setVisibility(View.GONE);
            findViewById(R.id.group_esc).setVisibility(View.GONE);
            findViewById(R.id.group_hba).setVisibility(View.GONE);
            findViewById(R.id.group_tcu).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.system_eps)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_abs)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_apa)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_bsw)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_ebd)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_epb)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_esc)).setText(R.string.check_undo);	
            ((TextView) findViewById(R.id.system_hba)).setText(R.string.check_undo);
            ((TextView) findViewById(R.id.system_tcu)).setText(R.string.check_undo);		
		}
        
        // Runs after both car type branches, so an unsupported TPMS is labelled check_undo
        // whatever was set above.
        if (!isSupported) {
        	findViewById(R.id.car_model_error_tpms).setAlpha(0.5f);
        	((TextView) findViewById(R.id.system_tpms)).setText(R.string.check_undo);
		}
        // hba is hidden for every car type, and updateGroups repeats this after the report, so
        // step 11's delay toward system_hba is always 0.
        findViewById(R.id.group_hba).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.system_hba)).setText(R.string.check_undo);

        // Clears steps queued by an earlier run; restartCheck queues the new step 0 only after
        // this returns.
        handler.removeMessages(MSG_STEP);
    }

    /**
     * Spinner drawable recreated by every resetViews and attached to whichever progress view is
     * active.
     */
    private LoadingView loadingView;

    /**
     * Created with no looper argument in a field initializer, so it uses the looper of the thread
     * constructing the page; every step posts the next one here.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            synchronized (this) {

                switch (msg.what) {
                case MSG_STEP:

                    // Ends the chain once the page no longer has an activity.
                    if (getPageActivity() == null) {
                        break;
                    }

                    int delay = STEP_DELAY_MS;
                    // Past the first step, wait until the report has arrived
                    if (checkResult == null && msg.arg1 > 0) {
                        // Re-posts the same step with the same arg1 and obj after 200 ms, polling
                        // until onRequestSuccess sets checkResult or a reset removes MSG_STEP
                        // messages.
                        Message message = new Message();
                        message.what = MSG_STEP;
                        message.arg1 = msg.arg1;
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, delay);
                        break;
                    }

                    switch (msg.arg1) {
                    // Step 0 has nothing to report and only starts the spinner on the engine view,
                    // with a delay of 200 ms, or 0 if system_eng reads check_undo.
                    case 0:
                        delay = updateSystemItem(0, 0, 0, null, R.id.progress_eng, R.id.system_eng);
                        break;
                    case 1:
                        // Steps 1 and 2 report engine then TCU, both counted on the engine image;
                        // step 2 hands the spinner to the TPMS view because its nextProgressId
                        // differs.
                        delay = updateSystemItem(R.id.progress_eng, R.id.car_model_error_eng,
                                R.id.system_eng, checkResult.getEngine(), R.id.progress_eng,
                                R.id.system_tcu);
                        break;
                    case 2:
                        delay = updateSystemItem(R.id.progress_eng, R.id.car_model_error_eng,
                                R.id.system_tcu, checkResult.getTcu(), R.id.progress_tpms,
                                R.id.system_tpms);
                        break;
                    case 3:
                        // Steps 3 to 9 report tpms, abs, ebd, epb, esc, apa and aeb, all counted
                        // on the TPMS image; step 9 finishes that image and moves the spinner to
                        // the EPS view.
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_tpms, checkResult.getTpms(), R.id.progress_tpms,
                                R.id.system_abs);
                        break;
                    case 4:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_abs, checkResult.getAbs(), R.id.progress_tpms,
                                R.id.system_ebd);
                        break;
                    case 5:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_ebd, checkResult.getEbd(), R.id.progress_tpms,
                                R.id.system_epb);
                        break;
                    case 6:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_epb, checkResult.getEpb(), R.id.progress_tpms,
                                R.id.system_esc);
                        break;
                    case 7:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_esc, checkResult.getEsc(), R.id.progress_tpms,
                                R.id.system_apa);
                        break;
                    case 8:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_apa, checkResult.getApa(), R.id.progress_tpms,
                                R.id.system_aeb);
                        break;
                    case 9:
                        delay = updateSystemItem(R.id.progress_tpms, R.id.car_model_error_tpms,
                                R.id.system_aeb, checkResult.getAeb(), R.id.progress_eps,
                                R.id.system_eps);
                        break;
                    case 10:
                        // Steps 10 to 12 report eps, bsw (read from getLdws) and hba on the EPS
                        // image; step 12 moves the spinner to the SRS view.
                        delay = updateSystemItem(R.id.progress_eps, R.id.car_model_error_eps,
                                R.id.system_eps, checkResult.getEps(), R.id.progress_eps,
                                R.id.system_bsw);
                        break;
                    case 11:
                        delay = updateSystemItem(R.id.progress_eps, R.id.car_model_error_eps,
                                R.id.system_bsw, checkResult.getLdws(), R.id.progress_eps,
                        		R.id.system_hba);
                        break;
                    case 12:
                        delay = updateSystemItem(R.id.progress_eps, R.id.car_model_error_eps,
                        		R.id.system_hba, checkResult.getHba(), R.id.progress_srs,
                                R.id.system_srs);
                        break;
                    default:
                        // The last step reports srs with nextProgressId 0, so the spinner moves
                        // nowhere and the returned delay is not used.
                        updateSystemItem(R.id.progress_srs, R.id.car_model_error_srs,
                                R.id.system_srs, checkResult.getSrs(), 0, 0);

                        
                        // The four tags together count every "1" result in the run; for example
                        // one engine fault plus one srs fault sums to 2 and shows the shop_4s
                        // button.
                        if ((Integer) findViewById(R.id.car_model_error_eng).getTag() + (Integer) findViewById(R.id.car_model_error_eps).getTag() +
                                (Integer) findViewById(R.id.car_model_error_tpms).getTag() + (Integer) findViewById(R.id.car_model_error_srs).getTag() > 0) {
                            findViewById(R.id.shop_4s).setVisibility(View.VISIBLE);
                        }
                        
                        // Returning here posts no further step, which ends the run, and re-enables
                        // pull-to-refresh.
                        pullToRefreshView.setMode(Mode.PULL_FROM_START);
                        return;
                    }

                    // The next step gets arg1 + 1 and replaces any queued MSG_STEP, so only one
                    // chain runs at a time.
                    Message message = new Message();
                    message.what = MSG_STEP;
                    message.arg1 = msg.arg1 + 1;
                    handler.removeMessages(MSG_STEP);
                    handler.sendMessageDelayed(message, delay);

                    break;
                case MSG_RESET:
                	resetViews();
                    break;
                }
            }
        }
    };

    /**
     * Finishes the system shown in textId and prepares the one in nextTextId, returning the wait
     * before the next step. A zero progressId skips the finishing half, and a zero nextProgressId
     * skips the preparing half.
     */
    private int updateSystemItem(int progressId, int imageId, int textId, String state, int nextProgressId, int nextTextId) {

        int delay = 0;

        if (progressId != 0) {

            // "0" shows normal in green, "1" shows fault in red and adds one to the image's tag,
            // and "2" shows check_undo; null or any other value leaves the text as it was.
            if (state != null) {
                if ("0".equals(state)) {
                    ((TextView) findViewById(textId)).setText(R.string.normal);
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.green5C));
                } else if ("1".equals(state)) {
                    ((TextView) findViewById(textId)).setText(R.string.fault);
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.redE6));
                    // resetViews sets the tag to 0; the null check avoids unboxing a missing tag.
                    if (findViewById(imageId).getTag() != null) {
                        findViewById(imageId).setTag((Integer) findViewById(imageId).getTag() + 1);
                    }
                } else if ("2".equals(state)) {
                    ((TextView) findViewById(textId)).setText(R.string.check_undo);
                }
            }

            // An image is finished only when the spinner leaves its progress view, so systems
            // sharing one view add to the same tag; for example step 2 gives the engine image
            // car_check_error if engine or TCU reported "1".
            if (progressId != nextProgressId) {
                loadingView.stop();
                findViewById(progressId).clearAnimation();
                findViewById(progressId).setVisibility(View.GONE);

                if (findViewById(imageId).getTag() != null && (Integer) findViewById(imageId).getTag() > 0) {
                    ((ImageView) findViewById(imageId)).setImageResource(R.mipmap.car_check_error);
                } else {
                    ((ImageView) findViewById(imageId)).setImageResource(R.mipmap.car_check_ok);
                }
            }
        }

        if (nextProgressId != 0) {

            // The drawable is attached and started only when the target view is not yet visible,
            // so consecutive steps on one view leave the running animation alone.
            if (findViewById(nextProgressId).getVisibility() != View.VISIBLE) {
                ((ImageView) findViewById(nextProgressId)).setImageDrawable(loadingView);
                loadingView.start();
                findViewById(nextProgressId).setVisibility(View.VISIBLE);
            }

            // Compared with the localized check_undo string: a hidden or unsupported next system
            // gets 0 ms, any other gets 200 ms.
            if (!((TextView) findViewById(nextTextId)).getText().toString().equals(getResources().getString(R.string.check_undo))) {
                delay = 200;
            }
        }

        return delay;
    }

    /**
     * After 500 ms the run restarts and the refresh indicator closes; pull mode goes back to
     * DISABLED until the new run ends.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                restartCheck();
                pullToRefreshView.setRefreshComplete(true);
                pullToRefreshView.setMode(Mode.DISABLED);
            }
        }, 500);
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);

        // The local command string tells the two requests apart; this branch handles the
        // inspection report.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSh3qYToxZJhbwhzKq9Av3w==")) {

            InspectionInfo fullSafetyCheckReport = new Gson().fromJson(response.toJsonString(),
                    InspectionInfo.class);

            // Groups are updated before checkResult is set, so texts already read check_waiting or
            // check_undo when later steps choose their delays.
            updateGroups(fullSafetyCheckReport);

            checkResult = fullSafetyCheckReport;
            // The raw response JSON is also saved under the "inspection" preference key.
            PreferenceUtils.putString("inspection", response.toJsonString());

        } else if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=")) {

            // fromJsonOrNull parses the dealer list response for showShopList.
            JudgementList judgementList = JsonUtils.fromJsonOrNull(response.toJsonString(), JudgementList.class);

            showShopList(judgementList);
        }
    }

    /**
     * Converts each DealerInfo into a PoiInfo with city, phone, address, coordinates and company
     * name, then opens PageMapHome with page code 8, a title and the list as JSON; an empty or
     * null list shows a toast instead.
     */
    private void showShopList(JudgementList judgementList) {
        AlertUtils.dismissDialog(progressDialog);

        ArrayList<DealerInfo> list = judgementList.getList();
        if (list != null && list.size() > 0) {

            ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
            for (int i = 0; i < list.size(); i++) {

                PoiInfo info = new PoiInfo();
                info.setCity(list.get(i).getCity());
                info.setPhone(list.get(i).getTelephone());
                info.setAddress(list.get(i).getAddress());
                info.setLatBd(list.get(i).getLatitude());
                info.setLonBd(list.get(i).getLongitude());
                info.setName(list.get(i).getCompanyName());
                poiList.add(info);
            }

            Intent intent = new Intent(getPageActivity(), PageMapHome.class);

            intent.putExtra(BaseActivity.KEY_PAGE_CODE, 8);
            intent.putExtra("poi_title", getResources().getString(R.string.shop_4s_info));
            intent.putExtra("poi_list", JsonUtils.toJson(poiList));
            startActivity(intent);
        } else {

            AlertUtils.showShortToast(getPageActivity(), "附近没有示例品牌4S店");
        }
    }

    /**
     * The dialog is dismissed for any failed request, but only a failed inspection request shows
     * its error and queues MSG_RESET after 200 ms, which stops the polling step chain.
     */
    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);

        AlertUtils.dismissDialog(progressDialog);

        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSh3qYToxZJhbwhzKq9Av3w==")) {
            AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
            handler.sendEmptyMessageDelayed(MSG_RESET, 200);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.shop_4s:
            progressDialog = AlertUtils.showDialog(getPageActivity());
            // The city comes from preferences, falling back to "" when none is saved.
            requestByKey(PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2, ""));
            break;

        default:
            break;
        }
    }

    /**
     * Applies the report's per-system states to group visibility for car type "2" only; other
     * types keep what resetViews chose. TPMS dimming and hba hiding are reapplied afterwards
     * because updateGroupState would otherwise label them check_waiting.
     */
    private void updateGroups(FullSafetyCheckReport fullSafetyCheckReport) {

        if (getCurrentUser().getCarType().equals("2")) {
            if (fullSafetyCheckReport != null) {
                updateGroupState(fullSafetyCheckReport.getEps(), R.id.group_eps, R.id.system_eps);
                updateGroupState(fullSafetyCheckReport.getTpms(), R.id.group_tpms, R.id.system_tpms);
                updateGroupState(fullSafetyCheckReport.getSrs(), R.id.group_srs, R.id.system_srs);
                updateGroupState(fullSafetyCheckReport.getEngine(), R.id.group_eng, R.id.system_eng);
                updateGroupState(fullSafetyCheckReport.getTcu(), R.id.group_tcu, R.id.system_tcu);
                updateGroupState(fullSafetyCheckReport.getEsc(), R.id.group_esc, R.id.system_esc);
                updateGroupState(fullSafetyCheckReport.getAbs(), R.id.group_abs, R.id.system_abs);
                updateGroupState(fullSafetyCheckReport.getEbd(), R.id.group_ebd, R.id.system_ebd);
                updateGroupState(fullSafetyCheckReport.getEpb(), R.id.group_epb, R.id.system_epb);
                updateGroupState(fullSafetyCheckReport.getApa(), R.id.group_apa, R.id.system_apa);
                updateGroupState(fullSafetyCheckReport.getHba(), R.id.group_hba, R.id.system_hba);
                updateGroupState(fullSafetyCheckReport.getLdws(), R.id.group_bsw, R.id.system_bsw);
                updateGroupState(fullSafetyCheckReport.getAeb(), R.id.group_aeb, R.id.system_aeb);

                if (!isSupported) {
                	 findViewById(R.id.car_model_error_tpms).setAlpha(0.5f);
                	((TextView) findViewById(R.id.system_tpms)).setText(R.string.check_undo);
				}
				
				findViewById(R.id.group_hba).setVisibility(View.GONE);
				((TextView) findViewById(R.id.system_hba)).setText(R.string.check_undo);
            }
        }
    }

    /**
     * "2" hides the group with check_undo; anything else, null included, shows it with
     * check_waiting, overriding any hiding done from the warn extra.
     */
    private void updateGroupState(String state, int groupId, int textId) {

        if ("2".equals(state)) {
            findViewById(groupId).setVisibility(View.GONE);
            ((TextView) findViewById(textId)).setText(R.string.check_undo);
        } else {
            findViewById(groupId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(textId)).setText(R.string.check_waiting);
        }
    }
}
