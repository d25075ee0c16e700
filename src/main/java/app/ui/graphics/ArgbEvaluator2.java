/*
 * Interpolates packed ARGB ints channel by channel for property animations, with one shared
 * stateless instance. Each channel moves as start + (int)(fraction × (end − start)), so truncation
 * goes toward zero: alpha 0x00 to 0xFF at fraction 0.5 gives 127 (0x7F).
 */
package app.ui.graphics;

import android.animation.TypeEvaluator;

public class ArgbEvaluator2 implements TypeEvaluator {
	
	private static final ArgbEvaluator2 INSTANCE = new ArgbEvaluator2();
	
	public static ArgbEvaluator2 getInstance(){
		return INSTANCE;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = (startInt) & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = (endInt) & 0xff;

        // The results are recombined into a single ARGB int.
        return  (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8)  |
                (int)((startB + (int)(fraction * (endB - startB))));
	}

}
