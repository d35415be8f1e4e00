/*
 * Settings screen for the logged-in user. initView finds the widgets and wires every row, and
 * initData then fills the push switch, service phone and cache size, so initData relies on the
 * views that initView found. Toggling the push switch calls setSwitchState and shows a loading
 * dialog. The outcome arrives in onRequestSuccess or onRequestFailed, which pick out the push
 * request by its local command string: success saves the new push flag and resumes or stops push,
 * and failure flips the switch back. Other rows open sub-pages, clear the temp picture folder,
 * share a download link or log out.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.account.UserSettingService;
import app.user.model.AppInfo;
import app.user.model.UserInfo;

import cn.jpush.android.api.JPushInterface;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.FileUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.ShareUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.SwitchView;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.common.MyApplication;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zq.iov.R;

import java.io.File;

/**
 * 设置界面
 *
 */
public class PagePersonalSettings extends UserSettingService implements SwitchView.OnSwitchChangeListener {
	
	UserInfo loginInfo;
	private SwitchView messageSwitch;
	private LinearLayout shareLayout;
	private TextView aboutAsView;
	private TextView passwdView;
	private TextView safeCodeView;
	private TextView cacheValue;
	private Button logoutButton;
	private TextView consultView;
	/**
	 * Energy type read from the stored login JSON in initView; "1" picks the online-service label
	 * and page, and any other value picks online message.
	 */
	String userType;
	private TextView complainView;
	private TextView phoneView;

	/**
	 * Current user captured in initData; its push flag is changed and saved again after a
	 * successful switch request.
	 */
	private UserInfo userInfo;
	/**
	 * Opened when the push switch changes and dismissed in both request callbacks.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Parsed from the "system_param" preference; it supplies the service phone number and the
	 * share download URL.
	 */
	private AppInfo systemParam;
    /**
     * Holds the most recently built confirmation dialog so that its positive-button handler can
     * dismiss it.
     */
    private MessageDialog alertDialog;
    ShareUtils shareHelper = new ShareUtils(getPageActivity());

	@Override
	public int getLayoutId() {
		return R.layout.page_personal_settings_home;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		this.userInfo = getCurrentUser();
		// A push flag of "1" means on; any other value, including null, leaves the switch off.
		this.messageSwitch.setChecked("1".equals(userInfo.getIsPush()), true);
		String system = PreferenceUtils.getString("system_param", "");
		// System parameters are stored as JSON under "system_param" and parsed again each time the
		// page opens.
		this.systemParam = JsonUtils.fromJson(system, AppInfo.class);
		phoneView.setText(getResources().getString(R.string.personal_settings_tel_title)+ systemParam.getCustSrvTel());
		File dir = new File(AppConfig.getTempPicDir());  
	
		try {
			// Recursive byte total of the temp picture folder, integer-divided by 1024: 1500 bytes
			// shows "1 K" and anything under 1024 shows "0 K".
			cacheValue.setText(getFolderSize(dir)/1024 + " K");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share SDK so that shares started through shareHelper can
		// complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestFailed(CommandRequest request, ApiResponse response) {
		super.onRequestFailed(request, response);
		AlertUtils.dismissDialog(loadingDialog);
		// Only the push request, matched by the same command string as in onRequestSuccess,
		// reverts the switch; other failures only close the dialog.
		if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXRybT9uHM0ahn9TZd+uMCbDQ==")) {
			AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
			// Puts the switch back to the value it had before the failed request.
			messageSwitch.setChecked(!this.messageSwitch.isChecked(), true);
		}
	}

	@Override
	public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
		header.initBackButton(getPageActivity());
		header.setTitle(R.string.personal_settings_title);
		header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
	}
		
	@Override
	public void initView(Bundle savedInstanceState) {
		messageSwitch = (SwitchView) this.findViewById(R.id.personal_settings_msg);
		shareLayout = (LinearLayout) this.findViewById(R.id.personal_settings_share);
		aboutAsView = (TextView) this.findViewById(R.id.personal_settings_aboutAs);
		passwdView = (TextView) this.findViewById(R.id.personal_settings_passwd);
		safeCodeView = (TextView) this.findViewById(R.id.personal_settings_safe_code);
		cacheValue = (TextView) this.findViewById(R.id.personal_settings_cache_value);
		logoutButton = (Button) this.findViewById(R.id.personal_settings_loggout);
		consultView=(TextView)this.findViewById(R.id.personal_settings_consult);
		String user = PreferenceUtils.getString("user_login", "");
		// Parses the saved login JSON on its own, separately from getCurrentUser, to read the
		// energy type.
		userType = new Gson().fromJson(user, UserInfo.class).getEnergyType();
		if(userType.equals("1")){
			consultView.setText("在线客服");
		}
		else{
			consultView.setText("在线留言");
		}
		complainView=(TextView)this.findViewById(R.id.personal_settings_complain);
		phoneView= (TextView) this.findViewById(R.id.phone);
		messageSwitch.setOnChangedListener(this);
		aboutAsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageActivity(), PagePersonalSettingsAboutAsHome.class);
				startActivityForResult(intent, 0);
			}
		});
		passwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageActivity(), PagePersonalSettingsPasswdEdit.class);
				startActivityForResult(intent, 0);
			}
		});
		safeCodeView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageActivity(), PagePersonalSettingsSafeCodeEdit.class);
				startActivityForResult(intent, 0);
			}
			
		});
		// The safe-code row shows only for user type "2"; every other type hides its whole group.
		if(!getCurrentUser().getUserType().equals("2")){
            findViewById(R.id.group_safe_code).setVisibility(View.GONE);
        }
		cacheValue.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
	                builder.setTitle(getResources().getString(R.string.alert_title));
	                builder.setMessage(getResources().getString(R.string.cache_clear));
	                builder.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        alertDialog.dismiss();
	                        // Deletes the temp picture folder and then writes "0 K" directly
	                        // instead of measuring the folder again.
	                        FileUtils.deleteFile(AppConfig.getTempPicDir());  
	                        File dir;
	                        try {
	                        	dir = new File(AppConfig.getTempPicDir());
	                        	cacheValue.setText("0 K");
							} catch (Exception e) {
								e.printStackTrace();
							} 
	                    }   
	                });
	                builder.setNegativeVisible(true);
	                alertDialog = builder.create();
	                alertDialog.show();
			}
			
		});
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog.Builder builder = AlertUtils.createDialog(getPageActivity());
                builder.setTitle(getResources().getString(R.string.alert_title));
                builder.setMessage(getResources().getString(R.string.out_soft));
                builder.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Clears the saved user and the tid, token and password preferences, then
                        // calls finishAllPages before opening the login page.
                        saveUser(null);
                    	PreferenceUtils.putString("tid", null);
				    	PreferenceUtils.putString("token", null);
					   PreferenceUtils.putString("password", null);
						finishAllPages();
						Intent intent = new Intent(getPageActivity(), PageLoginHome.class);
						startActivityForResult(intent, 0);
                    }
                });
                builder.setNegativeVisible(true);
               alertDialog = builder.create();
               alertDialog.show();
			}
		});
		consultView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent;
				if(userType.equals("1")){
					// When checkPermission returns true the click stops here; each target page has
					// its own code, 300702 here and 300703 below.
					if (PermissionManager.getInstance().checkPermission("300702")) {
						return;
					}
					intent = new Intent(getPageActivity(), PagePersonalSettingsOnlineServiceHome.class);
				}
				else{
					if (PermissionManager.getInstance().checkPermission("300703")) {
						return;
					}
					intent = new Intent(getPageActivity(), PagePersonalOnlineMessage.class);
				}
				
				startActivity(intent);
			}
			
		});
		complainView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertUtils.showShortToast(getPageActivity(), getString(R.string.undo));
			}
			
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same permission gate as the consult row; the share carries the app
				// title, the content and the download URL from systemParam.
				if (PermissionManager.getInstance().checkPermission("300705")) {
					return;
				}
				shareHelper.shareDefaultIcon(getResources().getString(R.string.app_share_title), 
						getResources().getString(R.string.app_share_content), systemParam.getDownloadUrl());
			}
		});
	}

	 /**
     * 取得文件夹大小  
     */  
    public  long getFolderSize(File file) throws Exception{  
        // Files add their length and subfolders add their own recursive total. A null folder gives
        // 0, and so does a missing or unreadable one, because listFiles returns null. Example: a
        // 2000-byte file plus a subfolder holding a 500-byte file gives 2500.
        long size = 0;  
           if (file == null) {
				return 0;
			}
        File[] fileList = file.listFiles();  
        // the folder may not exist yet or may not be readable
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++){  
            if (fileList[i].isDirectory()){  
                size = size + getFolderSize(fileList[i]);  
            }else{  
                size = size + fileList[i].length();  
            }  
        }  
        return size;  
    } 
	@Override
	public void onCheckedChanged(SwitchView view, boolean isChecked, boolean isFirst) {
		// Calls with isFirst set return before any request or dialog.
		if (isFirst) {
			return;
		}
		// setSwitchState comes from UserSettingService; the dialog opened next is closed in
		// onRequestSuccess or onRequestFailed.
		setSwitchState(isChecked);
		loadingDialog = AlertUtils.showDialog(getPageActivity());
	}

	@Override
	public void onRequestSuccess(CommandRequest request, ApiResponse response) {
		super.onRequestSuccess(request, response);
		if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHb3koV6auCXRybT9uHM0ahn9TZd+uMCbDQ==")) {
			AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
			// The switch already shows the new state, so its checked value is stored on the user
			// as "1" or "0" and saved.
			userInfo.setIsPush(messageSwitch.isChecked() ? "1" : "0");
			saveUser(userInfo);
			// Turning push on resumes the push service and asks the application for an alias
			// update; turning it off stops push.
			if (messageSwitch.isChecked()) {
				JPushInterface.resumePush(getPageActivity());
				((MyApplication) AppConfig.getApp()).requestAliasUpdate();
			} else {
				JPushInterface.stopPush(getPageActivity());
			}
		}
		// Dismissed after every successful request, not only the push request.
		AlertUtils.dismissDialog(loadingDialog);
	}
}
