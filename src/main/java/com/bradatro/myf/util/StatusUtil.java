/*
 * Decides whether the taxpayer counts as logged in from the application parameters, and starts the
 * next activity to match. isLoginRedirect either opens the target with the string map copied into
 * extras, or opens NsrLoginActivity instead. When loginFlag is false the login check is skipped.
 */
package com.bradatro.myf.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradatro.myf.activity.NsrLoginActivity;
import com.bradatro.myf.application.ApplicationParemeter;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StatusUtil {

	/**
	 * 检查纳税人登录状态.
	 * @return 纳税人是否已登录
	 */
	public static boolean checkNsrLoginStatus(ApplicationParemeter ap){
        // Counts as logged in when ap is non-null and its nsrsbh is not the empty string.
        boolean nsrLoginStatus = false;

        //搜索纳税人登录状态.
        if(ap != null && !"".equals(ap.getNsrsbh())){
        	nsrLoginStatus = true;
        }

        
        return nsrLoginStatus;
	}
	
	/**
	 * 根据纳税人登录状态，进行页面与nsrLoginActivity的页面跳转.
	 * @param ap 纳税人登录参数
	 * @param context 调用源上下文
	 * @param t 目标activity的类名
	 * @param paramMap 参数map
	 * @param loginFlag true: 根据纳税人登录状态选择页面跳转false: 直接跳转
	 */
	public static void isLoginRedirect(ApplicationParemeter ap,
			Context context,
			Class t,
			Map<String, String> paramMap,
			boolean loginFlag){
		
		// When false, the login state is never consulted and the target always opens.
		if(loginFlag){
			//判断纳税人是否已登录
			if(StatusUtil.checkNsrLoginStatus(ap)){
				
				// Each map entry becomes one String extra under the same key; a null or empty map
				// adds no extras.
				Intent intent = new Intent();
				intent.setClass(context, t);
				
				if(paramMap != null && !paramMap.isEmpty()){
					Bundle bundle = new Bundle();
					Set<Entry<String, String>> entrySet = paramMap.entrySet(); 
					for (Entry<String, String> entry : entrySet) {
						bundle.putString(entry.getKey(), entry.getValue());
					}
					intent.putExtras(bundle);
				}
				
				context.startActivity(intent);	
			}else{
				// The login screen gets none of paramMap, and the requested target is not opened
				// after this branch.
				Intent intent = new Intent();
				intent.setClass(context, NsrLoginActivity.class);
				context.startActivity(intent);
			}
		}else{
			// Same intent construction as the logged-in branch above.
			Intent intent = new Intent();
			intent.setClass(context, t);
			
			if(paramMap != null && !paramMap.isEmpty()){
				Bundle bundle = new Bundle();
				Set<Entry<String, String>> entrySet = paramMap.entrySet(); 
				for (Entry<String, String> entry : entrySet) {
					bundle.putString(entry.getKey(), entry.getValue());
				}
				intent.putExtras(bundle);
			}
			
			context.startActivity(intent);
		}
	}
}
