/*
 * Measures views in start and end terms that follow layout direction, returning 0 for a null view.
 * startEdge and endEdge choose the left or right edge by isRtl and, when asked, step inward by
 * padding. The margin helpers read layout params, which must be MarginLayoutParams.
 */
package unnamed;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

public final class RtlViewUtils {

	public static int measuredWidth(View view) {
		return view == null ? 0 : view.getMeasuredWidth();
	}

	public static int width(View view) {
		return view == null ? 0 : view.getWidth();
	}

	public static int outerWidth(View view) {
		return width(view) + horizontalMargins(view);
	}

	/**
	 * Example: an LTR view with left 10 and padding start 4 gives 14 when z is true and 10
	 * otherwise; in RTL the right edge, minus padding start, is used.
	 */
	public static int startEdge(View view, boolean z) {
		int i = 0;
		if (view == null) {
			return i;
		}
		if (isRtl(view)) {
			return z ? view.getRight() - paddingStart(view) : view.getRight();
		}
		return z ? view.getLeft() + paddingStart(view) : view.getLeft();
	}

	/**
	 * Mirror of startEdge: in RTL the end is the left edge, moved right by padding end.
	 */
	public static int endEdge(View view, boolean z) {
		int i = 0;
		if (view == null) {
			return i;
		}
		if (isRtl(view)) {
			return z ? view.getLeft() + paddingEnd(view) : view.getLeft();
		}
		return z ? view.getRight() - paddingEnd(view) : view.getRight();
	}

	/**
	 * No null check, unlike the other helpers; the callers here check first.
	 */
	public static boolean isRtl(View view) {
		return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
	}

	public static int paddingStart(View view) {
		return view == null ? 0 : ViewCompat.getPaddingStart(view);
	}

	private static int paddingEnd(View view) {
		return view == null ? 0 : ViewCompat.getPaddingEnd(view);
	}

	public static int horizontalPadding(View view) {
		// Left plus right equals start plus end in either direction, so no RTL handling is needed.
		return view == null ? 0 : view.getPaddingLeft() + view.getPaddingRight();
	}

	public static int marginStart(View view) {
		return view == null ? 0 : MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
	}

	public static int marginEnd(View view) {
		return view == null ? 0 : MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
	}

	public static int horizontalMargins(View view) {
		int i = 0;
		if (view == null) {
			return i;
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return MarginLayoutParamsCompat.getMarginStart(marginLayoutParams)
				+ MarginLayoutParamsCompat.getMarginEnd(marginLayoutParams);
	}
}
