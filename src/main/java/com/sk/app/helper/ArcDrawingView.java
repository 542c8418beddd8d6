/*
 * Custom view that paints a green disc with an orange pie wedge over it, sized from the height
 * passed at construction.
 */
package com.sk.app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ArcDrawingView extends View {
	int angl=0,frameH,frameW;

	public ArcDrawingView(Context context,int angl,int frameH,int frameW) {
		super(context);
		this.angl=angl;
		this.frameH=frameH;
		this.frameW=frameW;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Paint p = new Paint();
		// smooths
		p.setAntiAlias(true);

		// fill style
		p.setStyle(Paint.Style.FILL);

		// thickness
		p.setStrokeWidth(15F);

		// color
		p.setColor(Color.parseColor("#32AA79"));

		canvas.drawCircle(frameH/2, frameH/2, frameH/2, p);

		RectF rectF = new RectF(0, 0, frameH, frameH);

		// At 0 or 360 (or outside that range) only the plain green disc is drawn.
		if(angl>0 && angl<360){
			p.setColor(Color.parseColor("#F89A53"));

			canvas.drawArc (rectF, 90, angl, true, p);
		}
		

	}
}
