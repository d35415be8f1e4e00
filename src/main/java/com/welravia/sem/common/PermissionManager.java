/*
 * Caches the permission codes granted to the logged-in user and answers whether a given code is
 * held. The constructor parses the JSON stored under the auth preference into an AuthList and
 * keeps its code list. getInstance rebuilds the singleton whenever it is missing or its list is
 * null, so auth data saved later is picked up on the next call. clearInstance drops the cache, and
 * the code constants are the strings compared against the list.
 */
package com.welravia.sem.common;

import android.view.View;

import app.user.model.AuthList;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {

    /**
     * Lookups compare whole strings exactly, so holding 1001 says nothing about 100101, and the
     * reverse also holds.
     */
    public final static String CODE_0="0";
    public final static String CODE_10="10";
    public final static String CODE_20="20";
    public final static String CODE_30="30";
    public final static String CODE_40="40";

    public final static String CODE_1001="1001";
    public final static String CODE_1002="1002";
    public final static String CODE_1003="1003";
    public final static String CODE_1004="1004";
    public final static String CODE_1005="1005";
    public final static String CODE_1006="1006";

    public final static String CODE_100101="100101";
    public final static String CODE_100102="100102";
    public final static String CODE_100103="100103";
    public final static String CODE_100104="100104";
    public final static String CODE_100105="100105";
    public final static String CODE_100106="100106";

    public final static String CODE_100201="100201";
    public final static String CODE_100202="100202";

    public final static String CODE_100501="100501";
    public final static String CODE_100502="100502";

    public final static String CODE_2001="2001";
    public final static String CODE_2002="2002";
    public final static String CODE_2003="2003";
    public final static String CODE_2004="2004";
    public final static String CODE_2005="2005";
    public final static String CODE_2006="2006";
    public final static String CODE_2007="2007";
    public final static String CODE_2008="2008";
    public final static String CODE_2009="2009";

    public final static String CODE_200601="200601";

    public final static String CODE_3001="3001";
    public final static String CODE_3002="3002";
    public final static String CODE_3003="3003";
    public final static String CODE_3004="3004";
    public final static String CODE_3005="3005";
    public final static String CODE_3006="3006";
    public final static String CODE_3007="3007";

    public final static String CODE_300301="300301";
    public final static String CODE_300702="300702";
    public final static String CODE_300703="300703";
    public final static String CODE_300705="300705";
    public final static String CODE_300706="300706";
    public final static String CODE_300707="300707";
    public final static String CODE_300708="300708";

    public final static String CODE_4001="4001";
    public final static String CODE_4002="4002";
    public final static String CODE_4003="4003";
    public final static String CODE_4004="4004";

    public final static String CODE_EMPTY_1="";
    public final static String CODE_EMPTY_2="";
    public final static String CODE_EMPTY_3="";

    /**
     * Arrays.asList() with no arguments gives a fixed-size empty list. It is the only list
     * hasDefaultPermission consults.
     */
    private List<String> defaultCodes = Arrays.asList();
    /**
     * Stays null until a parsed AuthList supplies it. While it is null, every hasPermission call
     * returns false and getInstance builds a new instance.
     */
    private ArrayList<String> permissionCodes;

    public PermissionManager() {
        String string=PreferenceUtils.getString("auth", "");
        AuthList al=JsonUtils.fromJson(string, AuthList.class);
        // If the parse yields null, permissionCodes stays null and the instance grants nothing.
        if(al!=null){
            permissionCodes=al.getAuthList();
        }
    }

    private static PermissionManager instance;
    /**
     * While the cached list is null, each call re-reads the preference and parses the JSON again.
     */
    public static PermissionManager getInstance(){
        if(instance==null||instance.permissionCodes==null)
            instance=new PermissionManager();
        return instance;
    }
    /**
     * The list is cleared in place before the reference is dropped, so any caller still holding
     * the old instance also sees no permissions.
     */
    public static void clearInstance(){
        if(instance!=null){
            if(instance.permissionCodes!=null){
                instance.permissionCodes.clear();
            }
            instance.permissionCodes=null;
        }
        instance=null;
    }

    /**
     * Module access depends on code 100103 alone.
     */
    public boolean canUseModule(){
        return hasPermission(CODE_100103);
    }

    /**
     * Without the code the view is disabled and dimmed to half opacity; with it, the view is
     * re-enabled at full opacity. The return value lets the caller branch on the same result.
     */
    public boolean applyPermission(View view,String permissionCode){
        boolean b=hasPermission(permissionCode);
        if(b){
            view.setEnabled(true);
            view.setAlpha(1f);
        }else{
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
        return b;
    }

    public boolean hasPermission(String permissionCode){
        if(permissionCodes!=null)
            return permissionCodes.contains(permissionCode);
        return false;
    }
    public boolean hasDefaultPermission(String permissionCode){
        if(defaultCodes!=null)
            return defaultCodes.contains(permissionCode);
        return false;
    }
    /**
     * Returns true only when the code is in defaultCodes, and shows the R.string.undo toast in
     * that case. Codes the user holds through permissionCodes play no part here.
     */
    public boolean checkPermission(String permissionCode){
        boolean b=hasDefaultPermission(permissionCode);
        if(b){
            AlertUtils.showToastRes(R.string.undo);
        }
        return b;
    }
}
