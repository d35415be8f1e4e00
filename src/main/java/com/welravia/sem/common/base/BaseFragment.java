/*
 * Fragment base that reads the logged-in user from preferences and hides the system UI again on
 * resume. Its host activity must be this package's BaseActivity, or the cast fails.
 */
package com.welravia.sem.common.base;

import app.user.model.UserInfo;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;

public abstract class BaseFragment extends app.base.BaseFragment {
	/**
	 * 返回登录时保存的用户对象
	 */
	public UserInfo getCurrentUser() {
		String userInfoString = PreferenceUtils.getString("user_login", "");
		return JsonUtils.fromJson(userInfoString, UserInfo.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity)getActivity()).hideSystemUi();
	}


}
