// Stand-in for the RoundCornerProgressBar library's com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar:
// a View that draws a rounded bar filled to progress/max of its width (the library is not served by the
// registries).
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey track with a filled part of progress/max of the width (clamped to the track).
 */
public class RoundCornerProgressBar extends View {
    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int PROGRESS_COLOR = 0xFF43A047;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private float max = 100;

    public RoundCornerProgressBar(Context context) {
        super(context);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) : 0f;
        if (fraction > 0) {
            rect.right = getWidth() * fraction;
            paint.setColor(PROGRESS_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
