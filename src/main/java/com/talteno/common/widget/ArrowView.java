/*
 * Paints four arrows pointing right, down, left and up from the view's center. The constructor
 * reads one stroke width and builds two paints and two reusable paths. onDraw then derives every
 * coordinate from the measured size, drawing each line with a shader that fades from transparent
 * to grey and then a grey two-stroke head at its far end.
 */
package com.talteno.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talteno.common.R;

/**
 * Draws four gradient lines from the center outward, each ending in an arrow head.
 */
public class ArrowView extends View {
	public ArrowView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray themeAttributesArray = context.getTheme().obtainStyledAttributes(
				attributeSet, 
				R.styleable.ArrowView, 0, 0);
		// Width defaults to 2 pixels when lineWidthArrow is not set, and both paints use it.
		float lineWidth = themeAttributesArray.getDimensionPixelSize(R.styleable.ArrowView_lineWidthArrow, 2);
		themeAttributesArray.recycle();
		
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(lineWidth);
		
		mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArrowPaint.setStyle(Paint.Style.STROKE);
		mArrowPaint.setStrokeWidth(lineWidth);
		mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
		mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
		mArrowPaint.setColor(Color.parseColor("#808080"));
		
		pathLine = new Path();
		pathArrow = new Path();
	}
	
	Paint mArrowPaint, mLinePaint;
	private LinearGradient linearGradient2;
	private Path pathLine, pathArrow;
	private LinearGradient linearGradient1;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec sizes are used whatever their mode, so with wrap_content the view takes all the
		// space the parent offers.
		int parentWidth  = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log.d("Size", "width: " + parentWidth + " height " + parentHeight);
		this.setMeasuredDimension(parentWidth, parentHeight);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float lineLength = 0;

		float centerY = getMeasuredHeight()/2, centerX = getMeasuredWidth()/2;

		int[] angleList = {0, 90, 180, 270};

		float circleRadius = 0, length = 0;

		// The shorter side sets the scale. For 400x300, circleRadius is 37 (300/8 in integers),
		// and each line runs from 37 to 120 (300/2.5) pixels from the center.
		if(getMeasuredHeight() < getMeasuredWidth()) {
			circleRadius = (getMeasuredHeight()/8);
			length = getMeasuredHeight();
		} else {
			circleRadius = (getMeasuredWidth()/8);
			length = getMeasuredWidth();
		}
		lineLength = length/2.5f;

		for(int angle:angleList) {
			
			//Calculate c1 and c2 for line
			float c1x = (float) Math.cos(Math.toRadians(angle))*circleRadius + centerX;
			float c1y = (float) Math.sin(Math.toRadians(angle))*circleRadius + centerY;

			float c2x = (float) Math.cos(Math.toRadians(angle))*lineLength + centerX;
			float c2y = (float) Math.sin(Math.toRadians(angle))*lineLength + centerY;
			
			// The gradient end is moved 10 pixels on both axes, minus for the right and down lines
			// and plus for the left and up ones, so grey is reached just before the tip and CLAMP
			// keeps the rest grey.
			if(angle==0||angle==90) {
			mLinePaint.setShader(new LinearGradient(c1x, c1y, c2x-10, c2y-10,
		            0, Color.parseColor("#808080"), Shader.TileMode.CLAMP));
			} else {
			mLinePaint.setShader(new LinearGradient(c1x, c1y, c2x+10, c2y+10,
		            0, Color.parseColor("#808080"), Shader.TileMode.CLAMP));
			}
			//Draw the line
			pathLine.reset();
		    pathLine.moveTo(c1x, c1y);
		    pathLine.lineTo(c2x, c2y);
		    pathLine.close();
		    
		    canvas.drawPath(pathLine, mLinePaint);

		    //Draw the corresponding arrow for each line:
		    //two strokes from angle - 10 and angle + 10, set back from the tip, to the tip of the line
		    float angleLength = (float) (lineLength*0.87);
		    
		      // Each stroke of the head starts at 87% of the line length, 10 degrees to either
		      // side of the line. With lineLength 120, both start 104.4 pixels from the center.
		      float c3x = (float) Math.cos(Math.toRadians(angle-10))*angleLength + centerX;
		      float c3y = (float) Math.sin(Math.toRadians(angle-10))*angleLength + centerY;

		      // c4 and c6 repeat the tip, c2, so both strokes meet at the end of the line.
		      float c4x = (float) Math.cos(Math.toRadians(angle))*lineLength + centerX;
		      float c4y = (float) Math.sin(Math.toRadians(angle))*lineLength + centerY;

		      float c5x = (float) Math.cos(Math.toRadians(angle+10))*angleLength + centerX;
		      float c5y = (float) Math.sin(Math.toRadians(angle+10))*angleLength + centerY;
		      

		      float c6x = (float) Math.cos(Math.toRadians(angle))*lineLength + centerX;
		      float c6y = (float) Math.sin(Math.toRadians(angle))*lineLength + centerY;

		      pathArrow.reset();
		      pathArrow.moveTo(c3x, c3y);
		      pathArrow.lineTo(c4x, c4y);
		      // moveTo begins the second stroke as its own contour, so the two strokes are joined
		      // only at the tip.
		      pathArrow.moveTo(c5x, c5y);
		      pathArrow.lineTo(c6x, c6y);
		      pathArrow.close();

		      canvas.drawPath(pathArrow, mArrowPaint);
		}
	}	
	
}
