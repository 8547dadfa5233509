package com.bradatro.myf.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	
	//声明ProgressDialog变量
	private ProgressDialog dialog;
	
	/**
	 * 创建对话框.
	 * @param id 对话框标识
	 * @param msg 显示字符
	 * @param cancelableFlag 是否允许返回键取消
	 * @return 对话框，id不为1时返回null
	 */
	public Dialog onCreateDialog(int id, String msg, boolean cancelableFlag, Context context) {
		// Only id 1 builds a dialog; any other id returns null. Each id-1 call replaces the stored
		// ProgressDialog.
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(context);
			this.dialog.setMessage(msg);
			this.dialog.setIndeterminate(true);
			
			//设置是否可以手机上“back”键取消
			this.dialog.setCancelable(cancelableFlag);
			
			dialog = this.dialog;
		default:
			break;
		}
		return dialog;
	}
}
