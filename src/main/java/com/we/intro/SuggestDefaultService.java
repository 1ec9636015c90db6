/*
 * Service that draws step-by-step hint bubbles as system overlay windows on top of other apps,
 * driven only by the extras of each start intent. Every start needs locationX, locationY, width,
 * height and a nonzero type. Type 1 shows the first step in firstView; type 2 shows the second
 * step and type 3 the "always" hint, both in secondView. Each type first removes the window it
 * will replace, then builds a new one. On Lollipop and later the bubble sits at fixed offsets;
 * earlier releases size its bordered content to width by height and place it relative to locationX
 * and locationY.
 */
package com.we.intro;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.DpConverter;

public class SuggestDefaultService extends Service {
	/**
	 * Obtained in onCreate and used for every add and remove.
	 */
	private WindowManager windowManager;
	/**
	 * Overlay for type 1 starts, kept so the next type 1 start or onDestroy can remove it.
	 */
	private View firstView;
	/**
	 * Shared by types 2 and 3, so each replaces the other's bubble.
	 */
	private View secondView;
	/**
	 * Values from the latest accepted start intent: -1 for a missing position or size, 0 for a
	 * missing type.
	 */
	int locationX;
	int locationY;
	int height;
	int width;
	int type;
	WindowManager.LayoutParams firstParams;
	WindowManager.LayoutParams secondParams;

	/**
	 * Looks up the platform dimension named status_bar_height and returns its pixel size. Returns
	 * 0 when the lookup finds no resource.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = this.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent shows nothing and just returns the default result.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		locationX = intent.getIntExtra("locationX", -1);
		locationY = intent.getIntExtra("locationY", -1);
		height = intent.getIntExtra("height", -1);
		width = intent.getIntExtra("width", -1);
		type = intent.getIntExtra("type", 0);

		// Any missing extra cancels the whole start, so all five must be sent together. A real
		// coordinate of -1 is also treated as missing.
		if (locationX == -1 || locationY == -1 || height == -1 || width == -1 || type == 0) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Type 1 fills firstView. Types 2 and 3 both use secondView, and a later start replaces
		// the earlier window.
		if (type == 1) {
			// Removing the old bubble first keeps at most one type 1 window attached, and the
			// reference is never lost while a window is still on screen.
			if (firstView != null) {
				windowManager.removeView(firstView);
				firstView = null;
			}
			// Lollipop and later ignore the passed geometry and pin the bubble near the top-left
			// corner.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				firstView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				ImageView step = (ImageView) firstView.findViewById(R.id.step);
				TextView description = (TextView) firstView.findViewById(R.id.description);
				step.setImageResource(R.drawable.wizard_guide_step1);
				description.setText(R.string.giude_step1);
				// FLAG_NOT_FOCUSABLE keeps key input with the windows underneath, and TRANSLUCENT
				// lets the bubble's transparent areas show through.
				firstParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				// With this gravity, x and y are offsets from the top-left corner of the screen.
				firstParams.gravity = Gravity.TOP | Gravity.LEFT;
				firstParams.x = 25;
				firstParams.y = 0;

				windowManager.addView(firstView, firstParams);

			} else {
				// fix pos
				firstView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				View bordered = firstView.findViewById(R.id.content);
				ImageView step = (ImageView) firstView.findViewById(R.id.step);
				TextView description = (TextView) firstView.findViewById(R.id.description);
				step.setImageResource(R.drawable.wizard_guide_step1);
				description.setText(R.string.giude_step1);
				// The cast requires the content view to sit in a LinearLayout. The passed width
				// and height become its size in pixels.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bordered.getLayoutParams();
				params.width = width;
				params.height = height;
				// layoutparrams
				firstParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				firstParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Places the bubble up and to the left of the given point. Example: locationX 300,
				// locationY 500, dpToPx(30) giving 60, dpToPx(40) giving 80 and a 50 px status bar
				// give x 240 and y 370.
				firstParams.x = locationX - DpConverter.dpToPx(30.0F);
				firstParams.y = locationY - DpConverter.dpToPx(40.0F) - getStatusBarHeight();

				windowManager.addView(firstView, firstParams);
			}
		}

		if (type == 2) {
			if (secondView != null) {
				windowManager.removeView(secondView);
				secondView = null;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				secondView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				ImageView step = (ImageView) secondView.findViewById(R.id.step);
				TextView description = (TextView) secondView.findViewById(R.id.description);

				step.setImageResource(R.drawable.wizard_guide_step2);
				description.setText(R.string.giude_step2);
				secondParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				secondParams.gravity = Gravity.TOP | Gravity.LEFT;
				secondParams.x = 25;
				// Type 2 on Lollipop sits dpToPx(40) down from the top, below type 1's y of 0.
				secondParams.y = DpConverter.dpToPx(40.0F);

				windowManager.addView(secondView, secondParams);
			} else {
				// fix pos
				secondView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				View bordered = secondView.findViewById(R.id.content);
				ImageView step = (ImageView) secondView.findViewById(R.id.step);
				TextView description = (TextView) secondView.findViewById(R.id.description);
				step.setImageResource(R.drawable.wizard_guide_step2);
				description.setText(R.string.giude_step2);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bordered.getLayoutParams();
				params.width = width;
				params.height = height;
				// layoutparrams
				secondParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				secondParams.gravity = Gravity.TOP | Gravity.LEFT;
				secondParams.x = locationX - DpConverter.dpToPx(30.0F);
				secondParams.y = locationY - DpConverter.dpToPx(40.0F) - getStatusBarHeight();

				windowManager.addView(secondView, secondParams);
			}
		}

		if (type == 3) {
			if (secondView != null) {
				windowManager.removeView(secondView);
				secondView = null;
			}
			// choose always
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				secondView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				ImageView step = (ImageView) secondView.findViewById(R.id.step);
				TextView description = (TextView) secondView.findViewById(R.id.description);

				// The "always" hint has no step image, so the image is removed from the layout
				// instead of being given a drawable.
				step.setVisibility(View.GONE);
				description.setText(R.string.giude_step_always);
				secondParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				secondParams.gravity = Gravity.TOP | Gravity.LEFT;
				secondParams.x = 25;
				secondParams.y = 0;

				windowManager.addView(secondView, secondParams);
			} else {
				// fix pos
				secondView = LayoutInflater.from(SuggestDefaultService.this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
				View bordered = secondView.findViewById(R.id.content);
				ImageView step = (ImageView) secondView.findViewById(R.id.step);
				TextView description = (TextView) secondView.findViewById(R.id.description);
				step.setVisibility(View.GONE);
				description.setText(R.string.giude_step_always);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bordered.getLayoutParams();
				params.width = width;
				params.height = height;
				// layoutparrams
				secondParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				secondParams.gravity = Gravity.TOP | Gravity.LEFT;
				secondParams.x = locationX - DpConverter.dpToPx(30.0F);
				secondParams.y = locationY - DpConverter.dpToPx(40.0F) - getStatusBarHeight();

				windowManager.addView(secondView, secondParams);
			}
		}

		// Windows added above stay until a later start replaces them or onDestroy runs.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any windows still attached so they do not outlive the service.
		if (firstView != null) {
			windowManager.removeView(firstView);
		}
		if (secondView != null) {
			windowManager.removeView(secondView);
		}
	}

	/**
	 * Returning null means clients cannot bind; the service is used only through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
