/*
 * Lets the user switch seat heating levels, front and rear window demisting, the air conditioning
 * and its temperature, by sending coded commands through sendWindowCommand. Clicks only send
 * commands; the controls change state when showCommandResult matches a returned command against
 * the CarCommand codes and values. The selected state set there is what the next click reads to
 * choose between an on and an off command. The seat buttons' tags hold a Boolean enable flag that
 * setChairsEnabled writes and onClick checks. Dial moves are debounced through messageHandler, so
 * only the last temperature within one second is sent.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.music.page.VehicleControlActivity;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.CryptoUtil;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.sem.common.model.CarCommand;
import com.welravia.sem.common.request.CipherCommand;
import com.welravia.sem.common.view.TempControlView;
import com.zq.iov.R;

/**
 * The activity is its own click listener and dial listener, so every control and the temperature
 * dial report back into this one object.
 */
public class PageCarControlTemp extends VehicleControlActivity
		implements View.OnClickListener, TempControlView.OnTempChangeListener {

	private static final String logTag = "PageTempControl";

	/**
	 * Each of these buttons carries a Boolean tag as its enable flag, which onClick unboxes before
	 * sending anything.
	 */
	private Button mainChairLevel1Button, mainChairLevel2Button, viceChairLevel1Button, viceChairLevel2Button;

	private Button frontWindowButton, behindWindowButton;

	/**
	 * Indicators rather than command buttons: hidden at seat level 0, shown at levels 1 and 2, and
	 * selected only at level 2.
	 */
	private Button mainTempButton, viceTempButton;

	private TextView tempValueText;

	private RelativeLayout acControlLayout;

	private View acControlImage;

	/**
	 * Only one of these two layouts is visible at a time, chosen by the last air conditioning
	 * on/off result.
	 */
	private LinearLayout tempTextOffLayout, tempTextOnLayout;

	private ImageView mainChairLightImage, viceChairLightImage;

	private TempControlView tempControlView;

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

		headerLayout.setTitle(R.string.car_control);
		headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);

		headerLayout.setCar(getCurrentCar());

		headerLayout.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_temp_control;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mainChairLevel1Button = (Button) findViewById(R.id.btn_main_chair_level1);
		mainChairLevel2Button = (Button) findViewById(R.id.btn_main_chair_level2);
		viceChairLevel1Button = (Button) findViewById(R.id.btn_vice_chair_level1);
		viceChairLevel2Button = (Button) findViewById(R.id.btn_vice_chair_level2);

		// Must come after the four seat buttons are found, because it writes their tags. It must
		// also come before any click, since onClick casts the tag to boolean.
		setChairsEnabled(false);

		frontWindowButton = (Button) findViewById(R.id.btn_front_window);
		behindWindowButton = (Button) findViewById(R.id.btn_behind_window);

		mainTempButton = (Button) findViewById(R.id.iv_main_temp);
		viceTempButton = (Button) findViewById(R.id.iv_vice_temp);

		tempValueText = (TextView) findViewById(R.id.tv_temp);

		acControlLayout = (RelativeLayout) findViewById(R.id.btn_ac_control);
		acControlImage = findViewById(R.id.btn_ac_control_img);
		tempTextOffLayout = (LinearLayout) findViewById(R.id.ll_temp_text_n);
		tempTextOnLayout = (LinearLayout) findViewById(R.id.ll_temp_text_s);

		tempControlView = (TempControlView) findViewById(R.id.temp_control);

		// 主副驾驶指示灯
		mainChairLightImage = (ImageView) findViewById(R.id.iv_main_chair_light);
		viceChairLightImage = (ImageView) findViewById(R.id.iv_vice_chair_light);

		// The dial and the text label are both seeded from the same string, so they start out
		// showing the same value.
		tempControlView.setOnTempChangeListener(this);
		// If decryption throws (a key other than the product's), the dial keeps its own default.
		String tempString = String.valueOf(tempControlView.getTemp());
		try {
			tempString = CryptoUtil.decrypt("kx/9vA2yWp4=", AppConfig.getApp().appKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tempControlView.setTemp(Integer.parseInt(tempString));
		tempValueText.setText(tempString);
		acControlLayout.setOnClickListener(this);
		frontWindowButton.setOnClickListener(this);
		behindWindowButton.setOnClickListener(this);
		mainChairLevel1Button.setOnClickListener(this);
		mainChairLevel2Button.setOnClickListener(this);
		viceChairLevel1Button.setOnClickListener(this);
		viceChairLevel2Button.setOnClickListener(this);
	}

	/**
	 * Writes the enable flag that onClick checks, plus the visual cue: full alpha and the window
	 * text colour when enabled, half alpha and the seat text colour when not. The buttons'
	 * selected state is left as it is.
	 */
	private void setChairsEnabled(boolean enabled) {
		if(enabled) {
			mainChairLevel1Button.setTag(true);
			mainChairLevel2Button.setTag(true);
			viceChairLevel1Button.setTag(true);
			viceChairLevel2Button.setTag(true);
			mainChairLevel1Button.setAlpha(1f);
			mainChairLevel2Button.setAlpha(1f);
			viceChairLevel1Button.setAlpha(1f);
			viceChairLevel2Button.setAlpha(1f);

			((TextView)findViewById(R.id.tv_main_chair)).setTextColor(getResources().getColor(R.color.car_control_window_text));
			((TextView)findViewById(R.id.tv_main_chair_level1)).setTextColor(getResources().getColor(R.color.car_control_window_text));
			((TextView)findViewById(R.id.tv_main_chair_level2)).setTextColor(getResources().getColor(R.color.car_control_window_text));
			((TextView)findViewById(R.id.tv_vice_chair)).setTextColor(getResources().getColor(R.color.car_control_window_text));
			((TextView)findViewById(R.id.tv_vice_chair_level1)).setTextColor(getResources().getColor(R.color.car_control_window_text));
			((TextView)findViewById(R.id.tv_vice_chair_level2)).setTextColor(getResources().getColor(R.color.car_control_window_text));
		} else {
			mainChairLevel1Button.setTag(false);
			mainChairLevel2Button.setTag(false);
			viceChairLevel1Button.setTag(false);
			viceChairLevel2Button.setTag(false);
			mainChairLevel1Button.setAlpha(.5f);
			mainChairLevel2Button.setAlpha(.5f);
			viceChairLevel1Button.setAlpha(.5f);
			viceChairLevel2Button.setAlpha(.5f);

			((TextView)findViewById(R.id.tv_main_chair)).setTextColor(getResources().getColor(R.color.chair_text_color));
			((TextView)findViewById(R.id.tv_main_chair_level1)).setTextColor(getResources().getColor(R.color.chair_text_color));
			((TextView)findViewById(R.id.tv_main_chair_level2)).setTextColor(getResources().getColor(R.color.chair_text_color));
			((TextView)findViewById(R.id.tv_vice_chair)).setTextColor(getResources().getColor(R.color.chair_text_color));
			((TextView)findViewById(R.id.tv_vice_chair_level1)).setTextColor(getResources().getColor(R.color.chair_text_color));
			((TextView)findViewById(R.id.tv_vice_chair_level2)).setTextColor(getResources().getColor(R.color.chair_text_color));
		}
	}

	@Override
	protected void updateLoadingDialog(CipherCommand command) {
		super.updateLoadingDialog(command);
	}

	@Override
	public void showCommandResult(CipherCommand command, String running) {
		super.showCommandResult(command, running);
		if (null == getCurrentCar()) {
			return;
		}
		if (CarCommand.MAINCHAIR01.getEncryptedCode().equals(command.cmd)) {
			// Only a main-seat result updates the enable flags, using seatHeatedSupported;
			// vice-seat results leave them as they are.
			setChairsEnabled(seatHeatedSupported);
			// The MAINCHAIR01 value maps to level 1, MAINCHAIR02 to level 2 and MAINCHAIR03 to
			// level 0. An rpm matching none of them leaves the seat display unchanged.
			if (CarCommand.MAINCHAIR01.getEncryptedValue().equals(command.rpm)) {
				updateMainChairState(1);
			} else if (CarCommand.MAINCHAIR02.getEncryptedValue().equals(command.rpm)) {
				updateMainChairState(2);
			} else if (CarCommand.MAINCHAIR03.getEncryptedValue().equals(command.rpm)) {
				updateMainChairState(0);
			}
		} else if (CarCommand.VICECHAIR01.getEncryptedCode().equals(command.cmd)) {// 副驾驶座椅加热
			if (CarCommand.VICECHAIR01.getEncryptedValue().equals(command.rpm)) {
				updateViceChairState(1);
			} else if (CarCommand.VICECHAIR02.getEncryptedValue().equals(command.rpm)) {
				updateViceChairState(2);
			} else if (CarCommand.VICECHAIR03.getEncryptedValue().equals(command.rpm)) {
				updateViceChairState(0);
			}
		} else if (CarCommand.DEFOGOPEN.getEncryptedCode().equals(command.cmd)) {
			// Under this code, any rpm other than the open value clears the selection, so the next
			// click sends the open command again.
			if (CarCommand.DEFOGOPEN.getEncryptedValue().equals(command.rpm)) {
				frontWindowButton.setSelected(true);
			} else {
				frontWindowButton.setSelected(false);
			}
		} else if (CarCommand.OPENWINDOWHEATING.getEncryptedCode().equals(command.cmd)) {
			if (CarCommand.OPENWINDOWHEATING.getEncryptedValue().equals(command.rpm)) {
				behindWindowButton.setSelected(true);
			} else {
				behindWindowButton.setSelected(false);
			}
		} else if (CarCommand.ACOPEN.getEncryptedCode().equals(command.cmd)) {
			if (CarCommand.ACOPEN.getEncryptedValue().equals(command.rpm)) {
				// Enabling the dial here is the only way it becomes usable, since initData
				// disables it. The selected states set here decide whether the next click sends
				// ACCLOSE or ACOPEN.
				tempControlView.settingEnable(true);
				tempTextOnLayout.setVisibility(View.VISIBLE);
				tempTextOffLayout.setVisibility(View.GONE);
				acControlLayout.setSelected(true);
				acControlImage.setSelected(true);
			} else {
				tempControlView.settingEnable(false);
				tempTextOnLayout.setVisibility(View.GONE);
				tempTextOffLayout.setVisibility(View.VISIBLE);
				acControlLayout.setSelected(false);
				acControlImage.setSelected(false);
			}
		} else if (CarCommand.ACTEMP.getEncryptedCode().equals(command.cmd)) {
			String tempString = String.valueOf(tempControlView.getTemp());
			try {
				// A failed decrypt (a key other than the product's) keeps the dial's temperature. The
				// result is read as a base-10 integer.
				tempString = CryptoUtil.decrypt(command.rpm, AppConfig.getApp().appKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tempControlView.setTemp(Integer.valueOf(tempString));
		}
	}

	@Override
	public void showCommandError(CipherCommand command, String error) {
		super.showCommandError(command, error);
	}

	/**
	 * Levels 1 and 2 are mutually exclusive in the selected state. Any level outside 0 to 2
	 * changes nothing.
	 */
	private void updateMainChairState(int level) {
		if(level == 0) {
			mainChairLevel1Button.setSelected(false);
			mainChairLevel2Button.setSelected(false);
			mainTempButton.setVisibility(View.INVISIBLE);
			mainChairLightImage.setVisibility(View.GONE);
		} else if(level == 1) {
			mainChairLevel1Button.setSelected(true);
			mainChairLevel2Button.setSelected(false);
			mainTempButton.setVisibility(View.VISIBLE);
			mainTempButton.setSelected(false);
			mainChairLightImage.setVisibility(View.VISIBLE);
			mainChairLightImage.setSelected(false);
		} else if(level == 2) {
			mainChairLevel1Button.setSelected(false);
			mainChairLevel2Button.setSelected(true);
			mainTempButton.setVisibility(View.VISIBLE);
			mainTempButton.setSelected(true);
			mainChairLightImage.setVisibility(View.VISIBLE);
			mainChairLightImage.setSelected(true);
		}
	}

	private void updateViceChairState(int level) {
		if(level == 0) {
			viceChairLevel1Button.setSelected(false);
			viceChairLevel2Button.setSelected(false);
			viceTempButton.setVisibility(View.INVISIBLE);
			viceChairLightImage.setVisibility(View.GONE);
		} else if(level == 1) {
			viceChairLevel1Button.setSelected(true);
			viceChairLevel2Button.setSelected(false);
			viceTempButton.setVisibility(View.VISIBLE);
			viceTempButton.setSelected(false);
			viceChairLightImage.setVisibility(View.VISIBLE);
			viceChairLightImage.setSelected(false);
		} else if(level == 2) {
			viceChairLevel1Button.setSelected(false);
			viceChairLevel2Button.setSelected(true);
			viceTempButton.setVisibility(View.VISIBLE);
			viceTempButton.setSelected(true);
			viceChairLightImage.setVisibility(View.VISIBLE);
			viceChairLightImage.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_chair_level1:
			// If the flag is false, a toast is shown and no command is sent.
			if(!(boolean)mainChairLevel1Button.getTag()) {
				AlertUtils.showToast("您的爱车没有此项配置");
				return;
			}
			// Tapping the lit level 1 sends MAINCHAIR03, which turns the seat off. Otherwise
			// MAINCHAIR01 is sent, even when level 2 is currently lit.
			if (mainChairLevel1Button.isSelected()) {
				sendWindowCommand(CarCommand.MAINCHAIR03.getEncryptedCode(), CarCommand.MAINCHAIR03.getEncryptedValue());
			} else if (!mainChairLevel1Button.isSelected()) {
				sendWindowCommand(CarCommand.MAINCHAIR01.getEncryptedCode(), CarCommand.MAINCHAIR01.getEncryptedValue());
			}
			break;
		case R.id.btn_main_chair_level2:
			if(!(boolean)mainChairLevel2Button.getTag()) {
				AlertUtils.showToast("您的爱车没有此项配置");
				return;
			}
			if (mainChairLevel2Button.isSelected()) {
				sendWindowCommand(CarCommand.MAINCHAIR03.getEncryptedCode(), CarCommand.MAINCHAIR03.getEncryptedValue());
			} else if (!mainChairLevel2Button.isSelected()) {
				sendWindowCommand(CarCommand.MAINCHAIR02.getEncryptedCode(), CarCommand.MAINCHAIR02.getEncryptedValue());
			}
			break;
		case R.id.btn_vice_chair_level1:
			if(!(boolean)viceChairLevel1Button.getTag()) {
				AlertUtils.showToast("您的爱车没有此项配置");
				return;
			}
			if (viceChairLevel1Button.isSelected()) {
				sendWindowCommand(CarCommand.VICECHAIR03.getEncryptedCode(), CarCommand.VICECHAIR03.getEncryptedValue());
			} else if (!viceChairLevel1Button.isSelected()) {
				sendWindowCommand(CarCommand.VICECHAIR01.getEncryptedCode(), CarCommand.VICECHAIR01.getEncryptedValue());
			}
			break;
		case R.id.btn_vice_chair_level2:
			if(!(boolean)viceChairLevel2Button.getTag()) {
				AlertUtils.showToast("您的爱车没有此项配置");
				return;
			}
			if (viceChairLevel2Button.isSelected()) {
				sendWindowCommand(CarCommand.VICECHAIR03.getEncryptedCode(), CarCommand.VICECHAIR03.getEncryptedValue());
			} else if (!viceChairLevel2Button.isSelected()) {
				sendWindowCommand(CarCommand.VICECHAIR02.getEncryptedCode(), CarCommand.VICECHAIR02.getEncryptedValue());
			}
			break;
		case R.id.btn_front_window:
			// The selected state comes from the last DEFOGOPEN result seen in showCommandResult.
			if (frontWindowButton.isSelected()) {
				sendWindowCommand(CarCommand.DEFOGCLOSE.getEncryptedCode(), CarCommand.DEFOGCLOSE.getEncryptedValue());
			} else {
				sendWindowCommand(CarCommand.DEFOGOPEN.getEncryptedCode(), CarCommand.DEFOGOPEN.getEncryptedValue());
			}
			break;
		case R.id.btn_behind_window:
			if (behindWindowButton.isSelected()) {
				sendWindowCommand(CarCommand.CLOSEWINDOWHEATING.getEncryptedCode(), CarCommand.CLOSEWINDOWHEATING.getEncryptedValue());
			} else {
				sendWindowCommand(CarCommand.OPENWINDOWHEATING.getEncryptedCode(), CarCommand.OPENWINDOWHEATING.getEncryptedValue());
			}
			break;
		case R.id.btn_ac_control:
			if (acControlLayout.isSelected()) {
				sendWindowCommand(CarCommand.ACCLOSE.getEncryptedCode(), CarCommand.ACCLOSE.getEncryptedValue());
			} else {
				sendWindowCommand(CarCommand.ACOPEN.getEncryptedCode(), CarCommand.ACOPEN.getEncryptedValue());
			}
			break;
		default:
			break;
		}
	}

	// Sends the chosen temperature as an encrypted two-digit hex value (offset by 17)
	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// What 1 is the only message kind, posted by onTempChange.
			if (msg.what == 1) {
				// Turns pull-to-refresh back on, which handleAcSwitch turned off when the dial
				// moved.
				if (refreshScrollView != null) {
					refreshScrollView.setMode(PullRefresh.Mode.PULL_FROM_START);
				}
				// The value is the temperature minus 17, in lowercase hex, padded to two digits.
				// For example, 26 gives 9, which becomes "09", and 32 gives 15, which becomes
				// "0f". The two-digit form holds for temperatures from 17 to 272.
				String setTemp = Integer.toHexString(msg.arg1 - 17);
				if (setTemp.length() == 1) {
					setTemp = "0" + setTemp;
				}
				try {
					setTemp = CryptoUtil.encrypt(setTemp, AppConfig.getApp().appKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendWindowCommand(CarCommand.ACTEMP.getEncryptedCode(), setTemp);
			}
			// Returning true marks every message as handled, whatever its what value.
			return true;
		}
	});

	@Override
	public void onTempChange(int temp) {
		Log.e(logTag, "change: " + temp);
		tempValueText.setText(temp + "");
		// Disables pull-to-refresh while the dial is being adjusted. The delayed message restores
		// it.
		handleAcSwitch();
		// Removing the pending message is what keeps only the latest value. Without it, each
		// intermediate temperature would be sent.
		if (messageHandler.hasMessages(1)) {
			messageHandler.removeMessages(1);
		}
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = temp;
		messageHandler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onTempUpdate(int time) {
		tempValueText.setText(time + "");
	}

	public void handleAcSwitch() {
		if (refreshScrollView != null) {
			refreshScrollView.setMode(PullRefresh.Mode.DISABLED);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The dial stays disabled after loading until an ACOPEN result with the open value enables
		// it.
		super.initData(savedInstanceState);
		tempControlView.settingEnable(false);
	}
}
