package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that, when its aspect ratio is enabled, takes its height from its width:
 * height = width / aspectRatio (aspectRatio = width / height of the image).
 */
public class AspectRatioImageView extends AppCompatImageView {
    private boolean aspectRatioEnabled;
    private float aspectRatio = 1f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        // requestLayout so the new setting applies at the next measure.
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width is known. The height it chose is then replaced, whatever
        // heightMeasureSpec allowed. For example, width 1080 with ratio 1.5 gives height 720.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or below is ignored, which avoids dividing by zero or producing a
        // negative height.
        if (aspectRatioEnabled && aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
