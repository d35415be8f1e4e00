/*
 * Application subclass that starts JPush push messaging, the Baidu map SDK and the sharing setup
 * at launch, and keeps the device registered with JPush under an alias and tags.
 * requestAliasUpdate posts message 0 to aliasHandler. Its dispatchMessage calls updateAlias, which
 * registers the stored tid and city key, and aliasCallback then reports the outcome. A 6002 result
 * sets aliasRetryPending and queues another message 0 a minute later, so registration repeats
 * until it returns code 0.
 */
package com.welravia.sem.common;

import android.os.Handler;
import android.os.Message;

import app.base.AppConfig;
import app.base.BaseApplication;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.RequestSender;
import com.welravia.common.util.ShareUtils;
import com.welravia.sem.common.model.AppConstants;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends BaseApplication implements RequestSender.ResponseListener {
	
    private boolean aliasRetryPending;
    /**
     * Result codes other than 0 and 6002 are only logged, and no retry is scheduled for them.
     */
    public TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            logs = "推送用户:" + alias+" ";
            switch (code) {
            case 0:
                logs += "注册成功";
               if(aliasRetryPending){
            	   
               }
               aliasRetryPending=false;
                break;
            case 6002:
                logs += "设置超时,正在重试";
                aliasRetryPending=true;
                // Removing any queued message 0 first keeps at most one retry pending. The delay
                // is 60*1000 = 60000 ms.
                aliasHandler.removeMessages(0);
                aliasHandler.sendEmptyMessageDelayed(0, 60*1000);
                break;
            }
            FileLogger.info("JPush","JPush:" + logs);
        }
    };
    /**
     * Every message it dispatches, whatever its what value, triggers updateAlias after the normal
     * handling. The handler is bound to the looper of the thread that constructs this object.
     */
    Handler aliasHandler=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			updateAlias();
		}
    	
    };
    private void updateAlias(){
    	 Set<String> tagSet = new HashSet<String>();
         String cityKey2=PreferenceUtils.getString(AppConstants.WeatherKeys.CITY_KEY2,null);
         if(cityKey2!=null)
         tagSet.add(cityKey2);
         // With no stored city key the tag set stays empty, so null is passed instead of an empty
         // set. The alias falls back to an empty string when tid is unset.
         if(tagSet.size()>0){
         	JPushInterface.setAliasAndTags(AppConfig.getApp(), PreferenceUtils.getString("tid",""), tagSet, aliasCallback);	
         }else
         	JPushInterface.setAliasAndTags(AppConfig.getApp(), PreferenceUtils.getString("tid",""), null, aliasCallback);
    	
    }
    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(this);
        ShareUtils.initConfig(this);
    }
    
    /**
     * Drops any pending retry and registers immediately, so the new registration replaces a
     * scheduled one.
     */
    public void requestAliasUpdate(){
    	aliasHandler.removeMessages(0);
    	aliasHandler.sendEmptyMessage(0);
    }
    
    @Override
    protected void onLocationReceived(BDLocation location) {
        super.onLocationReceived(location);
    }
    
	@Override
	public void onSuccess(CommandRequest request, ApiResponse response) {
		
	}

	@Override
	public void onFailure(CommandRequest request, ApiResponse response) {
		
	}

}
