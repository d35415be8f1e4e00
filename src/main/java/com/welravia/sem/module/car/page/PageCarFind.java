/*
 * Car-finding page with two buttons that hand off to request methods inherited from
 * CarListRequests. onCreate2 binds both buttons and registers the page as their click listener,
 * and onClick picks the call by view id.
 */
package com.welravia.sem.module.car.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.music.page.CarListRequests;

import com.welravia.common.view.HeaderLayout;
import com.zq.iov.R;

public class PageCarFind
extends CarListRequests 
implements 
android.view.View.OnClickListener {
	
	Button whistleFlashButton;
	Button whistleButton;

	@Override
	public int getLayoutId(){
		return R.layout.elec_car_find;
	}
	
	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
		// 标题栏
		headerLayout.setTitle("智能寻车");
		headerLayout.showLeftButton();
		headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		headerLayout.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow behaves like the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onRequestFailure(CommandRequest request, ApiResponse response) {
		super.onRequestFailure(request, response);
		if (!request.getLocalCommand().equals("/publish/services/findCar.do")) {
			request.getLocalCommand().equals("/publish/services/findCar.do");
		}
	}

	@Override
	public void onClick(View v) {
		// whistle runs loadCars and whistle_flash runs reloadCars; any other id does nothing.
		switch (v.getId()) {
			case R.id.whistle:
				this.loadCars();	
				break;
			case R.id.whistle_flash:
				this.reloadCars();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSaveState(Bundle savedInstanceState){

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onCreate2(Bundle savedInstanceState){
		this.whistleFlashButton = (Button) findViewById(R.id.whistle_flash);
		this.whistleButton = (Button) findViewById(R.id.whistle);
		
		// Both buttons share this page's onClick, which tells them apart by id.
		this.whistleFlashButton.setOnClickListener(this);
		this.whistleButton.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(CommandRequest request, ApiResponse response) {
		super.onRequestSuccess(request, response);
		if (!request.getLocalCommand().equals("/publish/services/findCar.do")) {
			request.getLocalCommand().equals("/publish/services/findCar.do");
		}
	}	
}
