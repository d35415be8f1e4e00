/*
 * Shows the result of one scored drive passed in through the intent, and lets the user share a
 * link to it. onCreate2 binds the views. onSaveState reads the Judgement object under
 * BaseActivity.KEY_PARAM and the EXTRA_DATA text to fill them. The header's share button builds
 * the link from the stored tid and the EXTRA_TIME extra, and it reads the scoreInfo set in
 * onSaveState.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.data.response.car.Judgement;
import app.music.page.ReportRequests;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.ShareUtils;
import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

public class PageCarDriveScore extends ReportRequests {
	
	/**
	 * Intent key for the text shown in the fuel view; EXTRA_TIME is the key for the value placed
	 * into the share link.
	 */
	public static final String EXTRA_DATA = "data";	
	public static final String EXTRA_TIME = "time";	
	
	private TextView dateText;
	private TextView messageText;
	private TextView fuelText;
	private TextView scoreLabel;
	private ViewGroup pointLayout;
	private View imageView;

	private Judgement scoreInfo;

	@Override
	public void onSaveState(Bundle savedInstanceState){
		this.scoreInfo = getIntentObject(getIntent(),
				BaseActivity.KEY_PARAM, Judgement.class);
		// The score string must be an integer: it is parsed and handed to enableFirstChildren
		// along with the point layout, and a non-integer value throws NumberFormatException.
		enableFirstChildren(pointLayout, Integer.parseInt(scoreInfo.getScore()));
		scoreLabel.setText(scoreInfo.getSuggestion());
		messageText.setText(scoreInfo.getJudgementTitle());
		String drivingInfo = getIntent().getStringExtra(EXTRA_DATA);
		fuelText.setText(drivingInfo);
	}
		
	@Override
	public int getLayoutId(){
		return R.layout.page_car_drive_score;
	};

	private ShareUtils shareHelper;
	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
		// 标题栏
		headerLayout.setTitle(R.string.car_drive);
		headerLayout.showLeftButton();
		headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		headerLayout.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back arrow behaves like the system back key.
				onBackPressed();
			}
			
		});
		// 标题分享
		headerLayout.setRightImage(R.mipmap.common_share);
		shareHelper = new ShareUtils(getPageActivity());
		headerLayout.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share URL resource holds "@tid" and "@time" placeholders that are replaced
				// in turn; EXTRA_TIME must be present, because replacing with a null value throws.
				String url = getResources().getString(R.string.car_drive_share_url)
					.replace("@tid", PreferenceUtils.getString("tid", ""))
					.replace("@time", getIntent().getStringExtra(EXTRA_TIME));
				shareHelper.shareWithIconRes(R.mipmap.ic_launcher, getResources().getString(R.string.car_drive),
						scoreInfo.getJudgementTitle(), url);
			}
		});
	}

	@Override
	public void onCreate2(Bundle savedInstanceState){
		this.dateText = (TextView) findViewById(R.id.date);
		this.messageText = (TextView) findViewById(R.id.message);
		this.fuelText= (TextView)findViewById(R.id.fuel_consumption_average);
		this.scoreLabel = (TextView) findViewById(R.id.text2);
		this.pointLayout = (LinearLayout)findViewById(R.id.point);
		this.imageView = findViewById(R.id.image);
	}
}
