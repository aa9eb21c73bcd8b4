// Stand-in for com.jetradarmobile:android-snowfall's SnowfallView (not served here): a view that
// draws white flakes drifting down over what lies beneath it while it is shown.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
    private static final int FLAKES = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] x = new float[FLAKES], y = new float[FLAKES], size = new float[FLAKES], speed = new float[FLAKES];
    private boolean placed;

    public SnowfallView(Context context) {
        this(context, null);
    }

    /**
     * None of the library's snowflake attributes from attrs are read; the flake count, sizes and
     * speeds are fixed here.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(200);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < FLAKES && w > 0 && h > 0; i++) {
            x[i] = random.nextInt(w);
            y[i] = random.nextInt(h);
            size[i] = 2 + random.nextInt(6);
            speed[i] = 2 + random.nextInt(8);
        }
        placed = w > 0 && h > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placed) return;
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(x[i], y[i], size[i], paint);
            y[i] += speed[i];
            x[i] += random.nextInt(3) - 1;
            if (y[i] > getHeight() + size[i]) {
                y[i] = -size[i];
                x[i] = random.nextInt(Math.max(1, getWidth()));
            }
        }
        if (isShown()) postInvalidateOnAnimation();
    }
}
