// Stand-in for MagicIndicator: a tab title whose colour fades between normal and selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private ValueAnimator fade;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        fadeTo(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        fadeTo(normalColor);
    }

    /**
     * MagicIndicator blends the colour with scroll progress; this stub fades over a fixed 150 ms.
     */
    private void fadeTo(int color) {
        if (fade != null) fade.cancel();
        fade = ValueAnimator.ofObject(new ArgbEvaluator(), getCurrentTextColor(), color);
        fade.setDuration(150);
        fade.addUpdateListener(a -> setTextColor((Integer) a.getAnimatedValue()));
        fade.start();
    }
}
