package com.evvinia.EvviniaClient.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.DensityUtil;
import com.evvinia.EvviniaClient.util.ThreadUtils;

/**
 * 加载过程中显示的动画对话框.
 * 负责动画管理，支持动画显隐以及更换。
 * 
 * 当动画更换或对话框失去焦点的时候，会把动画停掉，以节省资源。
 */
public final class LoadingDialog extends Dialog {

	/** 当前对象的本地上下文，用于尺寸换算. */
	private Context context;

	/** 主线程的处理器，用于跟主线程交互. */
	Handler handler;

	/** 取消时候的附加动作. */
	Runnable cancelAction;

	/** The showCount 显示计数，避免重复开启对话框. */
	private int showCount;

	/** The looper 这个循环器将在退出对话框时清理现场. */
	private Looper looper;

	/** The dialog 指向对话框自身的引用. */
	LoadingDialog dialog;

	/** The anim view 动画图片显示控件. */
	private ImageView animView;

	/** The animation 动画对象. */
	private AnimationDrawable animation;

	/** The message view 文本消息显示控件. */
	private TextView messageView;

	/** The cancel button 取消按钮. */
	private ImageButton cancelButton;

	/**
	 * Instantiates a new loading dialog.
	 * 
	 * @param context
	 *            当前对象的本地上下文.
	 */
	public LoadingDialog(Context context) {
		// Touching outside and plain cancel are both off. The back key is handled only by
		// onBackPressed.
		super(context, R.style.custom_anim_dialog);

		this.context = context;

		this.dialog = this;

		this.handler = ClientEngine.getInstance().handler;

		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setCancelable(false);
		this.dialog.setContentView(R.layout.custom_anim_dialog);

		this.animView = (ImageView) findViewById(R.id.custom_anim_dialog_iv_animation);
		// The background must be an AnimationDrawable, or this cast throws.
		this.animation = (AnimationDrawable) this.animView.getBackground();
		this.messageView = (TextView) findViewById(R.id.custom_anim_dialog_tv_message);

		this.cancelButton = (ImageButton) findViewById(R.id.custom_anim_dialog_btn_cancel);
		this.cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/** 
	 * 设置控件的大小，0表示自适应内容。<br>
	 * Sets the layout size.
	 * 
	 * @param view
	 *            the view
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	private void setLayoutSize(View view, int width, int height) {
		// 0 maps to WRAP_CONTENT. Any other value is taken as dp and converted to px, for
		// example 48 dp at density 2 gives 96 px.
		if (width == 0) {
			view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			view.getLayoutParams().width = DensityUtil.dpToPx(this.context,
					width);
		}
		if (height == 0) {
			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			view.getLayoutParams().height = DensityUtil.dpToPx(this.context,
					height);
		}
	}

	/**
	 * 停止当前动画.
	 */
	final void stopAnimation() {
		// Acts only while the image is visible and the animation is running.
		if (this.animView != null && this.animView.getVisibility() == View.VISIBLE &&
				this.animation != null && this.animation.isRunning())
			this.animation.stop();
	}

	/** Starts the animation.
	 */
	private void startAnimation() {
		if (this.animView != null && this.animView.getVisibility() == View.VISIBLE &&
				this.animation != null && !this.animation.isRunning())
			this.animation.start();
	}

	/**
	 * 隐藏取消按钮.
	 */
	public final void hideCancelButton() {
		// A null drawable hides the button; its size falls back to wrap_content.
		setCancelButton(null, 0, 0);
	}

	/**
	 * 设置动画.
	 * 在对话框显示的过程中更换，动画会立刻开始。<br>
	 * Sets the animation. The animation will start immediately.
	 * 
	 * @param drawable
	 *            the drawable
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public final void setAnimation(Drawable drawable, int width,
			int height) {
		// The old animation is stopped before its drawable is replaced.
		if (this.dialog.isShowing()) {
			stopAnimation();
		}
		setLayoutSize(this.animView, width, height);
		this.animView.setBackgroundDrawable(drawable);
		// The drawable must be an AnimationDrawable or null. Null leaves animation null and hides
		// the view.
		this.animation = (AnimationDrawable) this.animView.getBackground();
		if (drawable == null) {
			this.animView.setVisibility(View.GONE);
		} else {
			this.animView.setVisibility(View.VISIBLE);
			if (this.dialog.isShowing()) {
				startAnimation();
			}
		}
	}

	/**
	 * 设置取消按钮或返回键的附加动作.
	 */
	public final void setCancelAction(Runnable runnable) {
		this.cancelAction = runnable;
	}

	/**
	 * 传入消息文本，显示文本控件.
	 * 
	 * @param message
	 *            消息文本
	 */
	public final void setMessage(String message) {
		this.messageView.setText(message);
		// Only null hides the text; an empty string keeps the view visible.
		if (message == null) {
			this.messageView.setVisibility(View.GONE);
		} else {
			this.messageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭当前的对话框。<br>
	 * Dismisses this dialog, removing it from the screen. This method can be
	 * invoked safely from any thread.
	 */
	public final void dismissDialog() {
		// On the UI thread it cancels directly; from any other thread the close is posted to the
		// handler.
		if (ThreadUtils.isUiThread(Thread.currentThread())) {
			if (this.dialog == null || !this.dialog.isShowing())
				return;
			stopAnimation();
			this.dialog.cancel();
		} else {
			if (this.dialog == null || !this.dialog.isShowing()) {
				return;
			}
			this.handler.post(new DismissRunnable(this));
		}
	}

	/** 
	 * 设置取消按钮.
	 * 取消按钮的大小在动画大小之后。<br>
	 * Sets the cancel button. Cancel button's size set after animation's size.
	 * 
	 * @param drawable
	 *            the drawable
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public final void setCancelButton(Drawable drawable, int width, int height) {
		setLayoutSize(this.cancelButton, width, height);
		this.cancelButton.setBackgroundDrawable(drawable);
		if (drawable == null) {
			this.cancelButton.setVisibility(View.GONE);
		} else {
			this.cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在对话框显示过程中，执行动作.
	 * Shows the dialog, the dialog is dismissed when the runnable is done.
	 * 
	 * @param runnable
	 *            the runnable
	 */
	public final void showWhileExecuting(Runnable runnable) {
		// Only the first call starts a worker. Later calls while the count is above 1 drop their
		// runnable without running it.
		this.showCount += 1;
		if (this.showCount <= 1) {
			this.dialog.show();

			// 确保前一个动作执行完毕才执行后续动作
			HandlerThread handlerThread = new HandlerThread("showWhileExecuting");
			handlerThread.start();
			this.looper = handlerThread.getLooper();
			Handler handler = new Handler(this.looper);
			handler.post(runnable);
			
			handler.post(new WatchdogRunnable(this));
		}
	}

	/**
	 * 获取当前动画的文本消息.
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public final String getMessage() {
		return this.messageView.getText() == null ? null
				: this.messageView.getText().toString();
	}

	/**
	 * 按下回退按钮，也就是系统返回键.
	 */
	@Override
	public final void onBackPressed() {
		// The back key acts only when the cancel button is visible and an action is set. It never
		// closes the dialog itself.
		if (this.cancelButton.getVisibility() == View.VISIBLE
				&& this.cancelAction != null)
			this.handler.post(this.cancelAction);
	}

	/**
	 * 重写onStop事件，停止当前的循环器，并重置启动计数.
	 * 
	 * @see android.app.Dialog#onStop()
	 */
	@Override
	protected final void onStop() {
		// Quitting the looper drops any pending watchdog; a plain show() started none. Zeroing the
		// count lets the next showWhileExecuting start again.
		if (this.looper != null)
			this.looper.quit();
		this.showCount = 0;

		super.onStop();
	}

	/** 
	 * 当前的窗体焦点发生变化的时候，动画就跟着启停.
	 * 
	 * @see android.app.Dialog#onWindowFocusChanged(boolean)
	 */
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			startAnimation();
		} else {
			stopAnimation();
		}

		super.onWindowFocusChanged(hasFocus);
	}
}
