/*
 * Shows a content view centred over a parent view, with a full-screen shadow window behind it.
 * Both windows are built on the first call to initWsbsPopWindow and re-shown on later calls.
 * Dismissing the content window through its listener also hides the shadow.
 */
package com.bradatro.myf.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradatro.myf.activity.R;

public class PopWindowUtil {
	
	/**
	 * Created lazily on the first initWsbsPopWindow call and reused after that; its null state
	 * decides whether the windows are built or only re-shown.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	private View view;
	private PopupWindow popupShadowWindow;
	
	/**
	 * 执行纳税人涉税信息查询pop-window.
	 * @param parentView 被覆盖view
	 * @param view pop-window显示的内容view
	 * @param context 调用pop-window的上下文
	 */
	public void initWsbsPopWindow(View parentView, View view, Context context){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The content window is sized as a fraction of the display; a 1080 by 1920 screen gives
		// 830 by 1280.
		int popWindowWidth = (int) (width/1.3);
		int popWindowHeight = (int) (height/1.5);
		
		// Only the first call uses the view argument; later calls ignore it and re-show the window
		// built earlier.
		if (popupWindow == null) {
			
			//初始化阴影popup-window.
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupshadowView = mLayoutInflater.inflate(R.layout.popupwindow_shadow, null);

			popupShadowWindow = new PopupWindow(
					popupshadowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
			);
			popupShadowWindow.setBackgroundDrawable(new BitmapDrawable());
			
			// The shadow is shown before the content window so that the content window stacks on
			// top of it.
			popupShadowWindow.showAtLocation(parentView,
					Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL, 0, 0);
			
			//初始化popup-window.
			popupWindow = new PopupWindow(
					view, popWindowWidth, popWindowHeight
			);
			
			//必须设置pop-window focusable, 否则事件无法被触发
			popupWindow.setFocusable(true);
			// Outside touches dismiss the window only because a background drawable is also set
			// below.
			popupWindow.setOutsideTouchable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());//点击外部消失

			// Without this listener the full-screen shadow would stay up after the content window
			// is dismissed.
			popupWindow.setOnDismissListener(new popWindowDismissListener());
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		} else {
			if(popupShadowWindow != null){
				popupShadowWindow.showAtLocation(parentView,
						Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL, 0, 0);	
			}
			
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		}	
	
	}
	
	/**
	 * An inner class so it can reach the enclosing instance's shadow window.
	 */
	class popWindowDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			
			if(popupShadowWindow != null){
				popupShadowWindow.dismiss();	
			}
			
		}
		
		
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Setting null makes the next initWsbsPopWindow call build new shadow and content windows.
	 */
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
}
