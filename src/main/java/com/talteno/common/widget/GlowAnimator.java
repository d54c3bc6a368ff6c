package com.talteno.common.widget;

import android.view.View;

/**
 * Lights the glow behind a screen's controls while a command goes out.
 */
public class GlowAnimator {
    private static final long FADE_TIME = 400;
    private View glow;

    public GlowAnimator(View glow) {
        this.glow = glow;
        glow.setAlpha(0f);
    }

    /**
     * Flashes the glow once: on, then fading out.
     */
    public void animate() {
        animationOn();
        animationOff();
    }

    /**
     * Turns the glow on and keeps it on.
     */
    public void animationOn() {
        glow.animate().cancel();
        glow.setAlpha(1f);
    }

    /**
     * Fades the glow out.
     */
    public void animationOff() {
        glow.animate().alpha(0f).setDuration(FADE_TIME);
    }
}
