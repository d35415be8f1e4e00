/*
 * Runs a vehicle check page that reveals each system's result one row at a time. startCheck resets
 * the views, posts step 0 to a main-looper handler and sends a summary request. The handler then
 * walks indexes 0 to 9, and each step writes one system's status from checkResult and moves the
 * spinner to the next row. While checkResult is null, a step at index 1 or higher is reposted
 * every 200 ms with the same index. Fault counts live as Integer tags on four icon views and are
 * summed at the last step to decide whether the shop button appears.
 */
package com.welravia.sem.module.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.music.page.TrackRequests;
import app.data.response.car.CarInfo;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.loading.LoadingView;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.module.service.page.ElecFourSShopInfo;
import com.google.gson.Gson;
import com.zq.iov.R;

/**
 * 车辆检测
 */
public class ElecPageCarCheck extends TrackRequests implements View.OnClickListener, PullRefresh.OnRefreshListener<ScrollView> {

    /**
     * MSG_STEP carries the step index in arg1, while MSG_RESET only clears the views.
     */
    private static final int MSG_STEP = 0;
    private static final int MSG_RESET = 1;

    /**
     * Used both as the pause after a row is marked in progress and as the retry interval while the
     * result is still missing.
     */
    private static final int STEP_DELAY_MS = 200;
    private ProgressDialog progressDialog;

    private PullToRefreshScrollView refreshView;

    /**
     * Null from startCheck until a summary succeeds; steps 1 and up read it, so they wait while it
     * is null.
     */
    private CarInfo checkResult;

    /**
     * Compared with the user's trimmed isTpms value to decide whether the tpms row stays visible.
     */
    private String vehicleType = "1";

    /**
     * One spinner drawable is shared by all rows: updateStepView places it into the next progress
     * view, and resetViews recreates it for each run.
     */
    private LoadingView loadingDrawable;

    /**
     * Runnables posted to this handler, such as the one from onRefresh, also reach this switch
     * after super runs them, with what 0 and arg1 0, so they are handled as a step-0 message.
     */
    private Handler stepHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            synchronized (this) {
                switch (msg.what) {
                    case MSG_RESET:
                        resetViews();
                        break;
                    case MSG_STEP:
                        // Once the page has no activity, the message is dropped and the chain of
                        // steps ends.
                        if (getPageActivity() != null) {
                            // Step 0 needs no result, so it runs at once; later indexes need
                            // checkResult to read a status.
                            if (checkResult != null || msg.arg1 <= 0) {
                                long delay = 0;
                                // Each case closes the current row with one system's status and
                                // opens the next row. For case 1: progress_esc is stopped, the
                                // sandian status goes into system_sandian, a fault raises the tag
                                // on car_model_error_esc, then progress_srs gets the spinner and
                                // system_srs reads in progress.
                                switch (msg.arg1) {
                                    case 0:
                                        // With no current row, step 0 only starts the spinner in
                                        // progress_esc and marks system_sandian as in progress.
                                        delay = updateStepView(0, 0, 0, null, R.id.progress_esc, R.id.system_sandian);
                                        break;
                                    case 1:
                                        delay = updateStepView(R.id.progress_esc, R.id.car_model_error_esc, R.id.system_sandian, checkResult.getSandian(), R.id.progress_srs, R.id.system_srs);
                                        break;
                                    case 2:
                                        delay = updateStepView(R.id.progress_srs, R.id.car_model_error_srs, R.id.system_srs, checkResult.getSrs(), R.id.progress_sandian, R.id.system_esc);
                                        break;
                                    case 3:
                                        delay = updateStepView(R.id.progress_sandian, R.id.car_model_error_sandian, R.id.system_esc, checkResult.getEsc(), R.id.progress_abs, R.id.system_abs);
                                        break;
                                    case 4:
                                        // From here on the current and next loading views are both
                                        // progress_abs, so the spinner keeps running, and every
                                        // later fault or unknown adds to the car_model_error_abs
                                        // tag.
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_abs, checkResult.getAbs(), R.id.progress_abs, R.id.system_ebd);
                                        break;
                                    case 5:
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_ebd, checkResult.getEbd(), R.id.progress_abs, R.id.system_eps);
                                        break;
                                    case 6:
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_eps, checkResult.getEps(), R.id.progress_abs, R.id.system_tpms);
                                        break;
                                    case 7:
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_tpms, checkResult.getTpms(), R.id.progress_abs, R.id.system_hdc);
                                        break;
                                    case 8:
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_hdc, checkResult.getHdc(), R.id.progress_abs, R.id.system_epb);
                                        break;
                                    default:
                                        // Index 9 and above ends the run. No further step is
                                        // posted, and pull-to-refresh is enabled again here.
                                        delay = updateStepView(R.id.progress_abs, R.id.car_model_error_abs, R.id.system_epb, checkResult.getEpb(), 0, 0);
                                        // Worked sum: a "2" for srs at case 2 raises the esc icon
                                        // tag to 1, and a "0" for eps at case 6 raises the abs tag
                                        // to 1, giving 2, so the shop button is shown.
                                        int errorCount = (Integer) findViewById(R.id.car_model_error_abs).getTag()
                                                + (Integer) findViewById(R.id.car_model_error_esc).getTag()
                                                + (Integer) findViewById(R.id.car_model_error_sandian).getTag()
                                                + (Integer) findViewById(R.id.car_model_error_srs).getTag();
                                        if (errorCount > 0) {
                                            findViewById(R.id.shop_4s).setVisibility(View.VISIBLE);
                                        }
                                        // A run is over, so the user may pull to start another.
                                        refreshView.setMode(PullRefresh.Mode.PULL_FROM_START);
                                        return;
                                }
                                // The next index is posted with the delay that updateStepView
                                // returned: 200 ms when the next row was marked in progress, or 0
                                // when that row already reads check_undo.
                                Message m = new Message();
                                m.what = MSG_STEP;
                                m.arg1 = msg.arg1 + 1;
                                // Clearing pending steps first keeps a single chain alive, for
                                // example when startCheck and a posted runnable both produce a
                                // step 0.
                                stepHandler.removeMessages(MSG_STEP);
                                stepHandler.sendMessageDelayed(m, delay);
                            } else {
                                // 结果未返回，稍后重试当前步骤
                                Message m = new Message();
                                m.what = MSG_STEP;
                                // Same index again: the step is retried rather than skipped.
                                m.arg1 = msg.arg1;
                                m.obj = msg.obj;
                                stepHandler.sendMessageDelayed(m, STEP_DELAY_MS);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * resetViews clears old steps before step 0 is queued; clearing checkResult right after is
     * harmless because step 0 does not read it, and steps 1 and up wait until onRequestSuccess
     * stores a new result.
     */
    private void startCheck() {
        resetViews();
        stepHandler.sendEmptyMessage(MSG_STEP);
        checkResult = null;
        requestSummary();
    }

    /**
     * Returns every row to its pre-check look and stops any pending steps.
     */
    private void resetViews() {
        findViewById(R.id.progress_abs).clearAnimation();
        findViewById(R.id.progress_esc).clearAnimation();
        findViewById(R.id.progress_sandian).clearAnimation();
        findViewById(R.id.progress_srs).clearAnimation();
        // The old drawable is stopped and dropped, so the null check below always builds a fresh
        // one bound to progress_sandian.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
            loadingDrawable = null;
        }
        if (loadingDrawable == null) {
            loadingDrawable = new LoadingView(getPageActivity(), findViewById(R.id.progress_sandian));
            loadingDrawable.setColors(new int[]{getResources().getColor(R.color.green5C)});
        }
        if (loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }

        // The spinner is sized from dimension resources, with px_3 as the third size value.
        int size = getResources().getDimensionPixelSize(R.dimen.px_90);
        loadingDrawable.setSizes(size, size, getResources().getDimensionPixelSize(R.dimen.px_3));
        loadingDrawable.setAlpha(0xff);
        loadingDrawable.setTrim(0f, 1f);
        findViewById(R.id.shop_4s).setVisibility(View.GONE);
        findViewById(R.id.group_tpms).setVisibility(View.VISIBLE);
        findViewById(R.id.group_srs).setVisibility(View.VISIBLE);
        findViewById(R.id.group_esc).setVisibility(View.VISIBLE);
        findViewById(R.id.group_abs).setVisibility(View.VISIBLE);
        findViewById(R.id.group_ebd).setVisibility(View.VISIBLE);
        findViewById(R.id.group_eps).setVisibility(View.VISIBLE);
        findViewById(R.id.group_epb).setVisibility(View.VISIBLE);
        findViewById(R.id.group_hdc).setVisibility(View.VISIBLE);
        findViewById(R.id.group_sandian).setVisibility(View.VISIBLE);
        // Tags restart at 0 so fault counts do not carry over between runs, and the final sum can
        // unbox all four.
        findViewById(R.id.car_model_error_abs).setTag(0);
        findViewById(R.id.car_model_error_sandian).setTag(0);
        findViewById(R.id.car_model_error_srs).setTag(0);
        findViewById(R.id.car_model_error_esc).setTag(0);
        findViewById(R.id.progress_sandian).setVisibility(View.GONE);
        findViewById(R.id.progress_esc).setVisibility(View.GONE);
        findViewById(R.id.progress_srs).setVisibility(View.GONE);
        findViewById(R.id.progress_abs).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.system_tpms)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_srs)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_esc)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_abs)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_ebd)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_eps)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_epb)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_hdc)).setTextColor(getResources().getColor(R.color.black66));
        ((TextView) findViewById(R.id.system_sandian)).setTextColor(getResources().getColor(R.color.black66));
        ((ImageView) findViewById(R.id.car_model_error_esc)).setImageResource(R.mipmap.car_check_sdxt_jc);
        ((ImageView) findViewById(R.id.car_model_error_srs)).setImageResource(R.mipmap.car_check_car_model_srs);
        ((ImageView) findViewById(R.id.car_model_error_abs)).setImageResource(R.mipmap.icon_abs);
        ((ImageView) findViewById(R.id.car_model_error_sandian)).setImageResource(R.mipmap.icon_dzwdcx);
        // Overrides the VISIBLE set above: the tpms row is kept only when the trimmed isTpms value
        // equals vehicleType.
        if (getCurrentUser().getIsTpms().trim().equals(vehicleType)) {
            findViewById(R.id.group_tpms).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_tpms).setVisibility(View.GONE);
        }
        // Drops steps of an earlier run so they cannot touch the freshly reset views.
        stepHandler.removeMessages(MSG_STEP);
    }

    @Override
    public void onClick(View v) {
        // The shop button, shown only after faults are counted, opens the shop info page.
        if (v.getId() == R.id.shop_4s) {
            startActivity(new Intent(getPageActivity(), ElecFourSShopInfo.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending steps are removed before the page is torn down.
        stepHandler.removeMessages(MSG_STEP);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.elec_page_car_check;
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse res) {
        super.onRequestFailure(request, res);
        // The pull indicator is stopped for every failed request, whatever its command.
        refreshView.setRefreshComplete(true);
        AlertUtils.dismissDialog(progressDialog);
        // For this one command, the error is shown, the views are reset 200 ms later (which also
        // drops any step still waiting for a result), and pull-to-refresh is enabled again.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSh3qYToxZJhbwhzKq9Av3w==")) {
            AlertUtils.showShortToast(getPageActivity(), res.getErrorMessage());
            stepHandler.sendEmptyMessageDelayed(MSG_RESET, STEP_DELAY_MS);
            refreshView.setMode(PullRefresh.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void initData(Bundle saveInstance) {
        startCheck();
    }

    @Override
    public void initHeader(Bundle saveInstance, HeaderLayout header) {
        header.setTitle(R.string.car_check);
        header.attachActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        // The left header button behaves like the system back key.
        header.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right header button opens the check history page.
        header.setRightText(R.string.check_history);
        header.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), ElecPageCarCheckHistory.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps status codes "0" to "3" onto the label in textId and shows layoutId; any other value
     * leaves both unchanged.
     */
    private void setStatusView(String status, int layoutId, int textId) {
        if ("3".equals(status)) {
            ((TextView) findViewById(textId)).setText(R.string.check_undo);
            findViewById(layoutId).setVisibility(View.VISIBLE);
        } else if ("0".equals(status)) {
            ((TextView) findViewById(textId)).setText("未知");
            findViewById(layoutId).setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {
            ((TextView) findViewById(textId)).setText(R.string.normal);
            findViewById(layoutId).setVisibility(View.VISIBLE);
        } else if ("2".equals(status)) {
            ((TextView) findViewById(textId)).setText(R.string.fault);
            findViewById(layoutId).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView(Bundle saveInstance) {
        refreshView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        refreshView.setOnRefreshListener(this);
        refreshView.getHeaderLayout().setRefreshingLabel("正在刷新车辆检测");
        // Pull-to-refresh stays off until the first run ends or fails.
        refreshView.setMode(PullRefresh.Mode.DISABLED);
        findViewById(R.id.shop_4s).setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse res) {
        super.onRequestSuccess(request, res);
        refreshView.setRefreshComplete(true);
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHR453aGQKh5yXsMm8FjQBKLbAeQjOC/x7A==")) {
            // The whole response is parsed into CarInfo, and the hint text is set before the
            // result is stored for the steps to read.
            CarInfo info = new Gson().fromJson(res.toJsonString(), CarInfo.class);
            showShopHint(info);
            this.checkResult = info;
            // The status string is stored as the "warn" extra on this page's intent, returned with
            // result code 2.
            Intent intent = getIntent();
            StringBuilder sb = new StringBuilder();
            // Each status is parsed and lowered by one, and the digits are joined in this fixed
            // order: srs, esc, abs, ebd, eps, epb, hdc, extra, tpms, sandian. Example: all "1"
            // gives "0000000000", and a "2" in srs gives "1000000000". A "0" status adds "-1",
            // which lengthens the string. A "null" or missing status counts as "0".
            sb.append(statusDigit(info.getSrs())).append(statusDigit(info.getEsc())).append(statusDigit(info.getAbs())).append(statusDigit(info.getEbd())).append(statusDigit(info.getEps())).append(statusDigit(info.getEpb())).append(statusDigit(info.getHdc())).append(statusDigit(info.getVcuSystem())).append(statusDigit(info.getTpms())).append(statusDigit(info.getSandian()));
            intent.putExtra("warn", sb.toString());
            setResult(2, intent);
        }
    }

    /**
     * Example: "2" gives 1 and "1" gives 0; text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int statusDigit(String status) {
        if (status == null || "null".equals(status)) {
            return -1;
        }
        return Integer.parseInt(status) - 1;
    }

    /**
     * Writes the current row's result, swaps its spinner for an icon, starts the spinner on the
     * next row and returns the delay before the next step.
     */
    private int updateStepView(int loadingViewId, int inflateId, int textId, String error, int nextLoadingId, int nextTextId) {
        if (loadingViewId != 0) {
            //设置结果
            if (error != null) {
                // An unknown status is shown in red and counted like a fault on the icon's tag.
                if ("0".equals(error) || "null".equals(error)) {
                    ((TextView) findViewById(textId)).setText("未知");
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.redE6));
                    findViewById(inflateId).setTag(((Integer) findViewById(inflateId).getTag()) + 1);
                } else if ("1".equals(error)) {
                    ((TextView) findViewById(textId)).setText(R.string.normal);
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.green5C));
                } else if ("2".equals(error)) {
                    ((TextView) findViewById(textId)).setText(R.string.fault);
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.redE6));
                    // Unlike the unknown branch, a fault only counts when a tag is present.
                    if (findViewById(inflateId).getTag() != null) {
                        findViewById(inflateId).setTag((Integer) findViewById(inflateId).getTag() + 1);
                    }
                } else if ("3".equals(error)) {
                    ((TextView) findViewById(textId)).setText(R.string.check_undo);
                    ((TextView) findViewById(textId)).setTextColor(getResources().getColor(R.color.black));
                }
            }
            // The icon is only set when the spinner moves to a different view, so rows sharing
            // progress_abs get their icon at the final step, where nextLoadingId is 0.
            if (loadingViewId != nextLoadingId) {
                loadingDrawable.stop();
                findViewById(loadingViewId).clearAnimation();
                findViewById(loadingViewId).setVisibility(View.GONE);
                // Any count above 0 on the tag shows the error icon; otherwise the ok icon is
                // shown.
                if (findViewById(inflateId).getTag() != null && (Integer) findViewById(inflateId).getTag() > 0) {
                    ((ImageView) findViewById(inflateId)).setImageResource(R.mipmap.car_check_error);
                } else {
                    ((ImageView) findViewById(inflateId)).setImageResource(R.mipmap.car_check_ok);
                }
            }
        }
        // Starts the spinner only if the next view is hidden; for case 5, progress_abs is already
        // visible, so nothing restarts.
        if (nextLoadingId != 0 && findViewById(nextLoadingId).getVisibility() != View.VISIBLE) {
            ((ImageView) findViewById(nextLoadingId)).setImageDrawable(loadingDrawable);
            loadingDrawable.start();
            findViewById(nextLoadingId).setVisibility(View.VISIBLE);
        }
        // A row that already reads check_undo is not relabelled, and 0 is returned so the next
        // step runs at once.
        if (nextLoadingId != 0 && !((TextView) findViewById(nextTextId)).getText().toString().equals(getResources().getString(R.string.check_undo))) {
            ((TextView) findViewById(nextTextId)).setText("检测中...");
            return STEP_DELAY_MS;
        }
        return 0;
    }

    @Override
    public void onRefresh(PullRefresh<ScrollView> refreshView) {
        // Restarts the check after 500 ms. Refresh is disabled again until the default step
        // or a failed summary request re-enables it.
        stepHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startCheck();
                ElecPageCarCheck.this.refreshView.setRefreshComplete(true);
                ElecPageCarCheck.this.refreshView.setMode(PullRefresh.Mode.DISABLED);
            }
        }, 500);
    }

    /**
     * Sets the shop button text from the first system found with status "2", checked in this fixed
     * order; only a sandian fault gives the two-line text and tag "1". Visibility is left to the
     * final step.
     */
    private void showShopHint(CarInfo info) {
        if (info != null) {
            if (info.getSandian().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("三电系统故障\n联系4S店");
                findViewById(R.id.shop_4s).setTag("1");
            } else if (info.getSrs().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getEsc().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getAbs().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getEbd().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getEps().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getTpms().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getHdc().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            } else if (info.getEpb().equals("2")) {
                ((TextView) findViewById(R.id.shop_4s)).setText("联系4S店");
            }
        }
    }

}
