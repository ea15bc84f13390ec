// Plain stand-in for the ad SDK's banner view. No ad network exists here: nothing loads and the
// view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The empty banner takes the width it is given and no height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
