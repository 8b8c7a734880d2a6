/*
 * Draws one tab label in a box one third of the device width wide and 50 dp high. When selected,
 * the text is bold in selectCol and a 3 dp bar is drawn along the bottom, inset 30 dp from each
 * side. Otherwise the text is plain in normalCol. Sizes are fixed in the constructor through
 * Density and PublicUtil, and setText, setTextSize and setSelected each trigger a redraw.
 */
package com.org.meiqireferrer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.PublicUtil;

@SuppressLint("DrawAllocation")
public class TabTextView extends View {

	private String text = "";
	private int width = 70;
	private int height = 50;
	private int textSize = 15;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Context context = null;
	boolean isSelect = false;
	
	// 选中颜色 
	int selectCol = Color.parseColor("#000000");
	// 未选中颜色
	int normalCol = Color.parseColor("#484848");
	int dp = 0;
	// 底部选中尺
	int bottomRectH;
	
	Rect targetRect;
	FontMetricsInt fontMetrics;
	int baseline;

	public TabTextView(Context context) {
		super(context);
		this.context = context;
		dp = Density.dip2px(context, 30);
		bottomRectH = Density.dip2px(context, 3);
		width = PublicUtil.getDeviceWidth() / 3;
		height = Density.dip2px(context, height);

		targetRect = new Rect(0, 0, width, height - bottomRectH);
		textSize = Density.sp2px(context, textSize);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(3);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(normalCol);
		fontMetrics = paint.getFontMetricsInt();
		// Centres the font's line box vertically in targetRect. For example, with a rect height of
		// 100, top -30 and bottom 8, the baseline is (100-38)/2 + 30 = 61.
		baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (isSelect) {
			paint.setColor(normalCol);
			paint.setTypeface(Typeface.DEFAULT);
			// The bar is drawn in normalCol first, then the paint switches to selectCol and bold
			// for the text.
			canvas.drawRect(dp, height - bottomRectH, width - dp, height, paint);
			paint.setColor(selectCol);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(text, width / 2, baseline, paint);
		} else {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setColor(normalCol);
			canvas.drawText(text, width / 2, baseline, paint);
		}
		super.onDraw(canvas);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/**
	 * Takes pixels, unlike the constructor, which converts 15 sp. The baseline is recomputed so
	 * the text stays vertically centred.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
		fontMetrics = paint.getFontMetricsInt();
		baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		invalidate();
	}

	@Override
	public void setSelected(boolean isSelected) {
		isSelect = isSelected;
		invalidate();
	}
}
