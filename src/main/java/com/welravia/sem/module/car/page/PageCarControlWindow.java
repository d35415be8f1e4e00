package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.music.page.VehicleControlActivity;
import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.model.CarCommand;
import com.welravia.sem.common.request.CipherCommand;
import com.welravia.sem.common.view.OpenWindowView;
import com.zq.iov.R;

public class PageCarControlWindow extends VehicleControlActivity implements View.OnClickListener {
    /**
     * 车窗打开
     */
    private Button btnOneKeyOpen;
    /**
     * 车窗关闭
     */
    private Button btnOneKeyClose;

    private RelativeLayout btnWindowTopLeft;
    private RelativeLayout btnWindowTopRight;
    private RelativeLayout btnWindowBottomRight;
    private RelativeLayout btnWindowBottomLeft;
    private LinearLayout  llWindowTopRight;
    private LinearLayout  llWindowTopLeft;
    private LinearLayout  llWindowBottomRight;
    private LinearLayout  llWindowBottomLeft;
    private OpenWindowView topLeftCloseView;
    private OpenWindowView topLeftOpenView;
    private OpenWindowView topLeftHalfOpenView;
    private OpenWindowView topRightCloseView;
    private OpenWindowView topRightOpenView;
    private OpenWindowView topRightHalfOpenView;
    private OpenWindowView bottomLeftCloseView;
    private OpenWindowView bottomLeftOpenView;
    private OpenWindowView bottomLeftHalfOpenView;
    private OpenWindowView bottomRightCloseView;
    private OpenWindowView bottomRightOpenView;
    private OpenWindowView bottomRightHalfOpenView;
    private ImageView carWindowImage1;
    private ImageView carWindowImage2;
    private ImageView carWindowImage3;
    private ImageView carWindowImage4;

    @Override
    public int getLayoutId() {
        return R.layout.page_car_window;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle(R.string.car_control);
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.attachActivity(getPageActivity());
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        windowViews[0] = topLeftCloseView;
        windowViews[1] = topLeftOpenView;
        windowViews[2] = topLeftHalfOpenView;
        windowViews[3] = topRightCloseView;
        windowViews[4] = topRightOpenView;
        windowViews[5] = topRightHalfOpenView;
        windowViews[6] = bottomLeftCloseView;
        windowViews[7] = bottomLeftOpenView;
        windowViews[8] = bottomLeftHalfOpenView;
        windowViews[9] = bottomRightCloseView;
        windowViews[10] = bottomRightOpenView;
        windowViews[11] = bottomRightHalfOpenView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_one_key_open:
                sendWindowCommand(CarCommand.ALLWINDOW.getEncryptedCode(), "A43c15Hy4sk=");
                break;
            case R.id.btn_one_key_close:
                sendWindowCommand(CarCommand.ALLWINDOW.getEncryptedCode(), "sFGoIjqZO1U=");
                break;
            case R.id.btn_window_top_left:
                togglePanel(1);
                break;
            case R.id.btn_window_top_right:
                togglePanel(2);
                break;
            case R.id.btn_window_bottom_right:
                togglePanel(3);
                break;
            case R.id.btn_window_bottom_left:
                togglePanel(4);
                break;
            case R.id.btn_top_left_close:
                sendWindowCommand(CarCommand.LEFTFRONTWINDOW.getEncryptedCode(), "sFGoIjqZO1U=");
                break;
            case R.id.btn_top_left_half_open:
                sendWindowCommand(CarCommand.LEFTFRONTWINDOW.getEncryptedCode(), "RuezOvb2BvA=");
                break;
            case R.id.btn_top_left_open:
                sendWindowCommand(CarCommand.LEFTFRONTWINDOW.getEncryptedCode(), "A43c15Hy4sk=");
                break;
            case R.id.btn_top_right_close:
                sendWindowCommand(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode(), "sFGoIjqZO1U=");
                break;
            case R.id.btn_top_right_half_open:
                sendWindowCommand(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode(), "RuezOvb2BvA=");
                break;
            case R.id.btn_top_right_open:
                sendWindowCommand(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode(), "A43c15Hy4sk=");
                break;
            case R.id.btn_bottom_left_close:
                sendWindowCommand(CarCommand.LEFTBACKWINDOW.getEncryptedCode(), "sFGoIjqZO1U=");
                break;
            case R.id.btn_bottom_left_half_open:
                sendWindowCommand(CarCommand.LEFTBACKWINDOW.getEncryptedCode(), "RuezOvb2BvA=");
                break;
            case R.id.btn_bottom_left_open:
                sendWindowCommand(CarCommand.LEFTBACKWINDOW.getEncryptedCode(), "A43c15Hy4sk=");
                break;
            case R.id.btn_bottom_right_close:
                sendWindowCommand(CarCommand.RIGHTBACKWINDOW.getEncryptedCode(), "sFGoIjqZO1U=");
                break;
            case R.id.btn_bottom_right_half_open:
                sendWindowCommand(CarCommand.RIGHTBACKWINDOW.getEncryptedCode(), "RuezOvb2BvA=");
                break;
            case R.id.btn_bottom_right_open:
                sendWindowCommand(CarCommand.RIGHTBACKWINDOW.getEncryptedCode(), "A43c15Hy4sk=");
        }
    }

    private int selectedPanel = 0;

    private void togglePanel(int panelIndex) {
        if (selectedPanel == panelIndex) {
            selectedPanel = 0;
        } else {
            selectedPanel = panelIndex;
        }
        llWindowTopRight.setVisibility(View.INVISIBLE);
        llWindowTopLeft.setVisibility(View.INVISIBLE);
        llWindowBottomRight.setVisibility(View.INVISIBLE);
        llWindowBottomLeft.setVisibility(View.INVISIBLE);
        switch(selectedPanel) {
            case 1:
                llWindowTopLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                llWindowTopRight.setVisibility(View.VISIBLE);
                break;
            case 3:
                llWindowBottomRight.setVisibility(View.VISIBLE);
                break;
            case 4:
                llWindowBottomLeft.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        btnOneKeyOpen = (Button) findViewById(R.id.btn_one_key_open);
        btnOneKeyClose = (Button) findViewById(R.id.btn_one_key_close);
        btnWindowTopLeft = (RelativeLayout) findViewById(R.id.btn_window_top_left);
        btnWindowTopRight = (RelativeLayout) findViewById(R.id.btn_window_top_right);
        btnWindowBottomRight = (RelativeLayout) findViewById(R.id.btn_window_bottom_right);
        btnWindowBottomLeft = (RelativeLayout) findViewById(R.id.btn_window_bottom_left);
        llWindowTopRight = (LinearLayout) findViewById(R.id.ll_window_top_right);
        llWindowTopLeft = (LinearLayout) findViewById(R.id.ll_window_top_left);
        llWindowBottomLeft = (LinearLayout) findViewById(R.id.ll_window_bottom_left);
        llWindowBottomRight = (LinearLayout) findViewById(R.id.ll_window_bottom_right);
        topLeftCloseView = (OpenWindowView) findViewById(R.id.btn_top_left_close);
        topLeftOpenView = (OpenWindowView) findViewById(R.id.btn_top_left_open);
        topLeftHalfOpenView = (OpenWindowView) findViewById(R.id.btn_top_left_half_open);
        topRightCloseView = (OpenWindowView) findViewById(R.id.btn_top_right_close);
        topRightOpenView = (OpenWindowView) findViewById(R.id.btn_top_right_open);
        topRightHalfOpenView = (OpenWindowView) findViewById(R.id.btn_top_right_half_open);
        bottomLeftCloseView = (OpenWindowView) findViewById(R.id.btn_bottom_left_close);
        bottomLeftOpenView = (OpenWindowView) findViewById(R.id.btn_bottom_left_open);
        bottomLeftHalfOpenView = (OpenWindowView) findViewById(R.id.btn_bottom_left_half_open);
        bottomRightCloseView = (OpenWindowView) findViewById(R.id.btn_bottom_right_close);
        bottomRightOpenView = (OpenWindowView) findViewById(R.id.btn_bottom_right_open);
        bottomRightHalfOpenView = (OpenWindowView) findViewById(R.id.btn_bottom_right_half_open);
        carWindowImage1 = (ImageView) findViewById(R.id.iv_car_window1);
        carWindowImage2 = (ImageView) findViewById(R.id.iv_car_window2);
        carWindowImage3 = (ImageView) findViewById(R.id.iv_car_window3);
        carWindowImage4 = (ImageView) findViewById(R.id.iv_car_window4);
        btnOneKeyOpen.setOnClickListener(this);
        btnOneKeyClose.setOnClickListener(this);
        btnWindowTopLeft.setOnClickListener(this);
        btnWindowTopRight.setOnClickListener(this);
        btnWindowBottomRight.setOnClickListener(this);
        btnWindowBottomLeft.setOnClickListener(this);
        topLeftCloseView.setOnClickListener(this);
        topLeftOpenView.setOnClickListener(this);
        topLeftHalfOpenView.setOnClickListener(this);
        topRightCloseView.setOnClickListener(this);
        topRightOpenView.setOnClickListener(this);
        topRightHalfOpenView.setOnClickListener(this);
        bottomLeftCloseView.setOnClickListener(this);
        bottomLeftOpenView.setOnClickListener(this);
        bottomLeftHalfOpenView.setOnClickListener(this);
        bottomRightCloseView.setOnClickListener(this);
        bottomRightOpenView.setOnClickListener(this);
        bottomRightHalfOpenView.setOnClickListener(this);
    }

    @Override
    public void showCommandResult(CipherCommand cipherCommand, String responseText) {
        super.showCommandResult(cipherCommand, responseText);
        if (getPageActivity() == null || cipherCommand == null) {
            return;
        }
        if (cipherCommand.cmd.equals(CarCommand.LEFTFRONTWINDOW.getEncryptedCode())) {
            sendStatusQuery(cipherCommand.rpm);
            updateWindowView(cipherCommand.rpm, carWindowImage1);
        } else if (cipherCommand.cmd.equals(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode())) {
            updateRightFrontWindow(cipherCommand.rpm);
            updateWindowView(cipherCommand.rpm, carWindowImage2);
        } else if (cipherCommand.cmd.equals(CarCommand.LEFTBACKWINDOW.getEncryptedCode())) {
            sendSecurityCode(cipherCommand.rpm);
            updateWindowView(cipherCommand.rpm, carWindowImage3);
        } else if (cipherCommand.cmd.equals(CarCommand.RIGHTBACKWINDOW.getEncryptedCode())) {
            updateRightBackWindow(cipherCommand.rpm);
            updateWindowView(cipherCommand.rpm, carWindowImage4);
        } else if (cipherCommand.cmd.equals(CarCommand.ALLWINDOW.getEncryptedCode())) {
            sendStatusQuery(cipherCommand.rpm);
            updateRightFrontWindow(cipherCommand.rpm);
            sendSecurityCode(cipherCommand.rpm);
            updateRightBackWindow(cipherCommand.rpm);
            updateWindowView(cipherCommand.rpm, carWindowImage1);
            updateWindowView(cipherCommand.rpm, carWindowImage2);
            updateWindowView(cipherCommand.rpm, carWindowImage3);
            updateWindowView(cipherCommand.rpm, carWindowImage4);
        }
    }

    private OpenWindowView[] windowViews = new OpenWindowView[12];

    @Override
    protected void updateLoadingDialog(CipherCommand cipherCommand) {
        super.updateLoadingDialog(cipherCommand);
        applyWindowState(cipherCommand.cmd, cipherCommand.rpm);
    }

    @Override
    public void showCommandError(CipherCommand cipherCommand, String status) {
        super.showCommandError(cipherCommand, status);
        if (getPageActivity() == null) {
            return;
        }
        isCommandMatch(cipherCommand, status);
    }

    /**
     * 恢复所有正在操作中（状态 2）的车窗按钮
     * @param cipherCommand
     * @param status
     */
    private void isCommandMatch(CipherCommand cipherCommand, String status) {
        for(int i = 0; i < windowViews.length; i++) {
            if (windowViews[i].getState() == 2) {
                windowViews[i].restoreState();
            }
        }
    }

    private void applyWindowState(String carWindowCode, String windowStatusCode) {
        if (carWindowCode.equals(CarCommand.LEFTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("sFGoIjqZO1U=")) {
            topLeftCloseView.setState(2);
        } else if (carWindowCode.equals(CarCommand.LEFTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("RuezOvb2BvA=")) {
            topLeftHalfOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.LEFTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("A43c15Hy4sk=")) {
            topLeftOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.LEFTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("sFGoIjqZO1U=")) {
            bottomLeftCloseView.setState(2);
        } else if (carWindowCode.equals(CarCommand.LEFTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("RuezOvb2BvA=")) {
            bottomLeftHalfOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.LEFTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("A43c15Hy4sk=")) {
            bottomLeftOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("sFGoIjqZO1U=")) {
            topRightCloseView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("RuezOvb2BvA=")) {
            topRightHalfOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTFRONTWINDOW.getEncryptedCode()) && windowStatusCode.equals("A43c15Hy4sk=")) {
            topRightOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("sFGoIjqZO1U=")) {
            bottomRightCloseView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("RuezOvb2BvA=")) {
            bottomRightHalfOpenView.setState(2);
        } else if (carWindowCode.equals(CarCommand.RIGHTBACKWINDOW.getEncryptedCode()) && windowStatusCode.equals("A43c15Hy4sk=")) {
            bottomRightOpenView.setState(2);
        }
    }

    /**
     * 车窗按钮状态
     * 1 非当前位置
     * 2 指令执行中
     * 3 当前位置
     */
    private void sendStatusQuery(String status) {
        topLeftCloseView.setState(1);
        topLeftOpenView.setState(1);
        topLeftHalfOpenView.setState(1);
        switch(status) {
            case "sFGoIjqZO1U=":
                topLeftCloseView.setState(3);
                break;
            case "RuezOvb2BvA=":
                topLeftHalfOpenView.setState(3);
                break;
            case "A43c15Hy4sk=":
                topLeftOpenView.setState(3);
                break;
        }
    }

    private void updateRightFrontWindow(String status) {
        topRightCloseView.setState(1);
        topRightOpenView.setState(1);
        topRightHalfOpenView.setState(1);
        switch(status) {
            case "sFGoIjqZO1U=":
                topRightCloseView.setState(3);
                break;
            case "RuezOvb2BvA=":
                topRightHalfOpenView.setState(3);
                break;
            case "A43c15Hy4sk=":
                topRightOpenView.setState(3);
                break;
        }
    }

    private void sendSecurityCode(String status) {
        bottomLeftCloseView.setState(1);
        bottomLeftOpenView.setState(1);
        bottomLeftHalfOpenView.setState(1);
        switch(status) {
            case "sFGoIjqZO1U=":
                bottomLeftCloseView.setState(3);
                break;
            case "RuezOvb2BvA=":
                bottomLeftHalfOpenView.setState(3);
                break;
            case "A43c15Hy4sk=":
                bottomLeftOpenView.setState(3);
        }
    }

    private void updateRightBackWindow(String status) {
        bottomRightCloseView.setState(1);
        bottomRightOpenView.setState(1);
        bottomRightHalfOpenView.setState(1);
        switch(status) {
            case "sFGoIjqZO1U=":
                bottomRightCloseView.setState(3);
                break;
            case "RuezOvb2BvA=":
                bottomRightHalfOpenView.setState(3);
                break;
            case "A43c15Hy4sk=":
                bottomRightOpenView.setState(3);
        }
    }

    private void updateWindowView(String status, View windowImage) {
        if ("A43c15Hy4sk=".equals(status)) {
            windowImage.setVisibility(View.VISIBLE);
            windowImage.setSelected(true);
        } else if ("RuezOvb2BvA=".equals(status)) {
            windowImage.setVisibility(View.VISIBLE);
            windowImage.setSelected(false);
        } else {
            windowImage.setVisibility(View.INVISIBLE);
            windowImage.setSelected(true);
        }
    }
}
