// Stand-in for the Like Button library's com.like.LikeButton: a heart View whose click toggles liked and tells
// the OnLikeListener (the library is not served by the registries).
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled red heart when liked and a grey outline when not. setLiked changes the state without
 * telling the listener; only a click does.
 */
public class LikeButton extends View {
    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean performClick() {
        liked = !liked;
        invalidate();
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) * 0.8f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        float half = size / 2f;
        heart.reset();
        heart.moveTo(cx, top + size * 0.3f);
        heart.cubicTo(cx, top, cx - half, top, cx - half, top + size * 0.3f);
        heart.cubicTo(cx - half, top + size * 0.6f, cx, top + size * 0.8f, cx, top + size);
        heart.cubicTo(cx, top + size * 0.8f, cx + half, top + size * 0.6f, cx + half, top + size * 0.3f);
        heart.cubicTo(cx + half, top, cx, top, cx, top + size * 0.3f);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        canvas.drawPath(heart, paint);
    }
}
