package com.chanlytech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the clip screen's ClipImageLayout: shows the source bitmap scaled so that its
 * centred square fills a square frame in the middle of the view (the rest dimmed), and clips
 * exactly that square, scaled to the output size.
 */
public class ClipImageLayout extends View {
    private Bitmap source;
    private int outputX, outputY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ClipImageLayout(Context context) {
        super(context);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the clipped bitmap; 0 or less means the square's own size. */
    public void Init(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        invalidate();
    }

    /** The centred square of the source bitmap. */
    private Rect sourceSquare() {
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2, top = (source.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** The framed square at the output size; null before setSourceBitmap. */
    public Bitmap clip() {
        if (source == null) {
            return null;
        }
        Rect square = sourceSquare();
        int w = outputX > 0 ? outputX : square.width();
        int h = outputY > 0 ? outputY : square.height();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, square, new Rect(0, 0, w, h), paint);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float frame = Math.min(getWidth(), getHeight()) * 0.8f;
        RectF frameRect = new RectF((getWidth() - frame) / 2, (getHeight() - frame) / 2,
                (getWidth() + frame) / 2, (getHeight() + frame) / 2);
        float scale = frame / sourceSquare().width();
        float bw = source.getWidth() * scale, bh = source.getHeight() * scale;
        canvas.drawBitmap(source, null, new RectF((getWidth() - bw) / 2, (getHeight() - bh) / 2,
                (getWidth() + bw) / 2, (getHeight() + bh) / 2), paint);
        Paint p = new Paint();
        p.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frameRect.top, p);
        canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), p);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, p);
        canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, p);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(frameRect, p);
    }
}
