/*
 * Draws a tab label as two centred lines of text taken from a comma-separated string, inside a
 * cell one fifth of the device width wide and 60dp high. The constructor fixes the size, the text
 * area above a 3dp bottom bar and the two line positions. setTextSize recomputes those positions,
 * setText splits the label, and setSelected switches between plain text and bold text over a bar.
 * One shared Paint is reconfigured on each draw, so each branch sets its own colour and typeface.
 */
package com.org.meiqireferrer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.PublicUtil;

@SuppressLint("DrawAllocation")
public class TabTextViewMulti extends View {

    private int width = 70;//给定资源的宽度
    private int height = 60;//给定资源的高度
    private String text = "";
    private int textSize = 15;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Context context = null;
    boolean isSelect = false;
    int selectCol = Color.parseColor("#000000");
    int normalCol = Color.parseColor("#484848");

    /**
     * Bar height in pixels, 3dp converted in the constructor.
     */
    int bottomRectH;
    /**
     * Text area: the whole cell minus the bottom bar.
     */
    Rect targetRect;
    Paint.FontMetricsInt fontMetrics;
    int baseline;
    int baseline1;
    int selectRectTop;


    public TabTextViewMulti(Context context) {
        super(context);
        this.context = context;
        bottomRectH = Density.dip2px(context, 3.0F);
        // Replaces the default width with a fifth of the screen width.
        width = PublicUtil.getDeviceWidth() / 5;
        // The default 60 is read as dp here.
        height = Density.dip2px(context, height);
        targetRect = new Rect(0, 0, width, height - bottomRectH);

        // The default 15 is read as sp.
        textSize = Density.sp2px(context, textSize);
        paint.setTextSize(textSize);
        //给画笔设置宽度
        paint.setStrokeWidth(3);
        //给画笔设置居中
        paint.setTextAlign(Paint.Align.CENTER);

        //给画笔设置颜色
        paint.setColor(normalCol);

        fontMetrics = paint.getFontMetricsInt();
        // Puts the first line half the leftover space below the area top; e.g. area height 171 and
        // line height 21 give (171 - 21) / 2 = 75.
        baseline = targetRect.top + (targetRect.bottom - targetRect.top - (fontMetrics.bottom - fontMetrics.top)) / 2;
        // The second line sits one line height lower, 96 in that example.
        baseline1 = baseline + (fontMetrics.bottom - fontMetrics.top);
        selectRectTop = baseline1 + (fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //选中时先画底部横条,再填两行文字
        if (isSelect) {
            paint.setColor(normalCol);
            paint.setTypeface(Typeface.DEFAULT);
            // The bar covers the bottom bottomRectH pixels across the full width and is drawn
            // before the paint switches to the text colour.
            canvas.drawRect(0, height - bottomRectH, width, height, paint);

            paint.setColor(selectCol);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // x is width / 2 because the paint aligns text to the centre.
            canvas.drawText(texts[0], width / 2, baseline, paint);
            canvas.drawText(texts[1], width / 2, baseline1, paint);

        } else {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(normalCol);
            canvas.drawText(texts[0], width / 2, baseline, paint);
            canvas.drawText(texts[1], width / 2, baseline1, paint);
        }

        super.onDraw(canvas);
    }

    private String[] texts;

    /**
     * Splits on commas, and onDraw reads entries 0 and 1, so "A,B" shows A above B.
     */
    public void setText(String text) {
        this.text = text;
        texts = text.split(",");
        invalidate();
    }

    /**
     * The value goes to the paint as pixels, without the sp conversion the constructor applies;
     * both line positions are then recomputed from the new font metrics.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetricsInt();
        baseline = targetRect.top + (targetRect.bottom - targetRect.top - (fontMetrics.bottom - fontMetrics.top)) / 2;
        baseline1 = baseline + (fontMetrics.bottom - fontMetrics.top);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Kept in this view's own flag, which onDraw reads to pick bold text and the bar.
        isSelect = selected;
        invalidate();
    }

}
