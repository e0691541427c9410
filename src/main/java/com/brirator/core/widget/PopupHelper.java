/*
 * Wraps a content view in a CustomPopupWindow and wires the back key and touches on the content
 * view to dismiss it. The overridden dismiss notifies a request listener and leaves the window
 * open while the input method is active. fourceDismiss closes the window regardless and causes the
 * next showAtLocation to be ignored. show waits on the UI thread until the activity window has a
 * token and then centers the popup over the decor view.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.brirator.core.common.util.ThreadUtil;

public class PopupHelper {

	private CustomPopupWindow popup;

	public PopupHelper(Context context, View contentView, int width,
			int height) {
		this.setup(context, contentView, width, height);
	}

	private void setup(Context context, View contentView, int width, int height) {
		// The popup is created without focus, and setTouchOutsideDismissable can turn focus on
		// later.
		popup = new CustomPopupWindow(context, contentView, width, height,
				false);

		popup.setTouchable(true);

		contentView.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed and goes through the overridden dismiss, so the popup
				// stays open while the input method is active.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});

		contentView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A touch dismisses the popup only when it is showing and focusable, which
				// setTouchOutsideDismissable(true) allows. Otherwise the touch is passed on.
				if (popup != null && popup.isShowing()
						&& popup.isFocusable()) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public static CustomPopupWindow newInstance(Context context, View contentView, int width,
			int height) {
		// The helper object is discarded. Its listeners keep their own reference to the popup.
		return new PopupHelper(context, contentView, width, height).popup;
	}

	public static class CustomPopupWindow extends PopupWindow {
		public interface DismissRequestListener extends OnDismissListener {
			void onRequestDismiss();
		}

		private DismissRequestListener dismissListener;
		private boolean forceDismissed;
		private Context context;
		public CustomPopupWindow(Context context, View contentView, int width, int height,
				boolean focus) {
            super(contentView, width, height, focus);
			this.context = context;
		}

		/**
		 * The listener is stored for dismiss and also registered as the platform dismiss listener,
		 * so it receives both onRequestDismiss and onDismiss.
		 */
		public void setOnCustomDismissListener(DismissRequestListener listener) {
			dismissListener = listener;
			super.setOnDismissListener(listener);
		}

		/**
		 * 该方法在用户触发关闭popup时才响应，如点击提交按钮触发或者点击屏幕其它区域关闭popup，该方法在存在子弹出控件时 ，子弹出控件可能会导致焦点，
		 * 导致该窗口失焦，在触摸外部dimiss，或者是输入法dismiss，导致的question
		 */
		@Override
		public void dismiss() {
			// onRequestDismiss is called on every dismiss request, even when the window then stays
			// open.
			if (dismissListener != null) {
				dismissListener.onRequestDismiss();
			}

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				//当前处于输入状态,不dismiss
			}else{
				super.dismiss();
			}

			// update runs whether or not the window was dismissed.
			this.update();
		}

		/**
		 * 适用于用户在popup中点击取消按钮
		 */
		public void fourceDismiss() {
			try {
				forceDismissed = true;
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * 复写该方法，当在显示的情况下，multiTouch重新show，控件就会关闭，这里加入forceDismissed的作用就是，
		 * 当下一次touch的时候，如果上次是点击了cancel关闭，这次就将被忽略。
		 * Only that one show is ignored; the flag is then cleared so later shows work again.
		 */
		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			// The call is also ignored while the popup is already showing.
			if (!isShowing() && !forceDismissed) {
				super.showAtLocation(parent, gravity, x, y);
			}
			forceDismissed = false;
		}

		@Override
		public void showAsDropDown(View anchor) {
			showAsDropDown(anchor, 0, 0);
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			super.showAsDropDown(anchor, xoff, yoff);
		}

		public void show(final Activity activity){
			// A null activity is ignored. The runnable posts itself again, so it keeps running on
			// the UI thread.
			if(activity ==null) return;
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The decor view has no window token until the activity window is attached, so
					// this retries every 20 ms until it does, or until the activity finishes.
					if(activity.getWindow().getDecorView().getWindowToken() == null){
						if(!activity.isFinishing()) ThreadUtil.postDelayed(this,20);
					}else{
						showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
				}
			});
		}

		public View getChildView(int id) {
			// Returns null when the content view has no child with this id.
			return getContentView().findViewById(id);
		}

		public boolean isShown() {
			return getContentView().isShown();
		}

		public void setTouchOutsideDismissable(boolean dismissable) {
			// One flag controls both focus and outside touches. With true, touching the content
			// view also dismisses the popup.
			setFocusable(dismissable);
			setOutsideTouchable(dismissable);
		}
	}
}
