package net.draberix.de.pod.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a translucent red horizontal line through the vertical center of the
 * view.
 */
public class RedlineView extends View{

	Paint paint = new Paint();
	
	public RedlineView(Context context) {
		super(context);
		initPaint();
	}

	public RedlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RedlineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();		
	}

	
	void initPaint(){
		// The alpha must be set after the color, because setColor replaces the alpha with that of
		// RED (255). 100/255 is about 39% opaque.
		paint.setColor(Color.RED);
		paint.setAlpha(100);
		paint.setStrokeWidth(5);
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the line above the child views.
		super.dispatchDraw(canvas);
		// Uses the view's own size, so the line stays at its centre whatever area is redrawn.
		canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
	}
	
}
