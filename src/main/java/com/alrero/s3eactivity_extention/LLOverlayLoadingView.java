/*
 * Full-screen loading overlay: a FrameLayout with a flat background colour and a large
 * indeterminate spinner centred on it. Because the layout is clickable, it takes touches for
 * itself, so views underneath do not get them while it is shown.
 */
package com.alrero.s3eactivity_extention;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LLOverlayLoadingView extends FrameLayout {

    ProgressBar loadingSpinner;

    public LLOverlayLoadingView(Context ctx, AttributeSet attrs){
        // "#80000000" is ARGB black with alpha 0x80, about half opacity.
        this(ctx,"#80000000",attrs);
    }

    public LLOverlayLoadingView(Context ctx, String backgroundColorHTML, AttributeSet attrs) {
        super(ctx,attrs);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.setBackgroundColor(Color.parseColor(backgroundColorHTML));
        this.setClickable(true);

        LayoutTransition lt = new LayoutTransition();
        // With DISAPPEARING disabled, removed children vanish at once while added children still
        // animate in.
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        setLayoutTransition(lt);

        loadingSpinner = new ProgressBar(ctx,null, android.R.attr.progressBarStyleLarge);
        LayoutParams spinnerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingSpinner.setLayoutParams(spinnerLayoutParams);
        loadingSpinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        addView(loadingSpinner);
    }
}
