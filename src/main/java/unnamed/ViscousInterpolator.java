/*
 * Viscous-fluid easing curve applied to the input scaled by 8, normalised so an input of 1 maps to
 * 1.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class ViscousInterpolator implements Interpolator
{
	static float normalization = 1f;

	static
	{
		// normalization is still 1 during this call, so viscousFluid(1) returns the raw end value,
		// whose reciprocal then scales every later result.
		normalization = 1f / viscousFluid(1f);
	}

	private static float viscousFluid(float value)
	{
		float x = 8.0F * value;
		if (x < 1.0F)
			x -= 1.0F - (float) Math.exp(-x);
		else
			x = 0.36787945F + (1.0F - (float) Math.exp(1.0F - x)) * 0.63212055F;
		return x * normalization;
	}

	@Override
	public final float getInterpolation(float value)
	{
		return viscousFluid(value);
	}
}
