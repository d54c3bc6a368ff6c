package com.talteno.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talteno.common.R;

/**
 * ViewGroup with first child as center and others as annular slices around it.
 */
public class CircleLayout extends ViewGroup {

    /**
     * Width-to-height ratio of the content area; 1.0 keeps it square.
     */
    private static final float RATIO = 1.0f;

    private float mAngleOffset;
    private float mAngleRange;

    private float mDividerWidth;
    private Paint mDividerPaint;
    private Paint mArrowPaint;
    private Paint mOutlinePaint;

    private int mInnerRadius;
    private Paint mInnerCirclePaint;
    private Paint mBackgroundPaint;

    // cached temporary variable
    private RectF mBounds = new RectF();

    private View mMotionTarget;

    public CircleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // ViewGroups skip onDraw by default. This enables drawing of the background, dividers and
        // outlines.
        super.setWillNotDraw(false);

        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Transparent unless innerCircle gives a color, so no inner circle shows by default.
        mInnerCirclePaint.setColor(Color.TRANSPARENT);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray themeAttributesArray = context.getTheme().obtainStyledAttributes(
                attributeSet, 
                R.styleable.CircleLayout, 0, 0);
        try {
            mDividerPaint.setColor(themeAttributesArray.getColor(R.styleable.CircleLayout_sliceDivider,
            		context.getResources().getColor(android.R.color.darker_gray)));
            if (themeAttributesArray.getDrawable(R.styleable.CircleLayout_innerCircle) instanceof ColorDrawable) {
               	mInnerCirclePaint.setColor(themeAttributesArray.getColor(R.styleable.CircleLayout_innerCircle,
                	android.R.color.white));
            }
            mArrowPaint.setColor(Color.WHITE);
            // Angles are degrees clockwise from the right in screen coordinates. The default
            // offset of 90 starts the first slice straight down.
            mAngleOffset = themeAttributesArray.getFloat(R.styleable.CircleLayout_angleOffset, 90);
            mAngleRange = themeAttributesArray.getFloat(R.styleable.CircleLayout_angleRange, 360);
            mDividerWidth = themeAttributesArray.getDimensionPixelSize(R.styleable.CircleLayout_dividerWidth, 1);
            mInnerRadius = themeAttributesArray.getDimensionPixelSize(R.styleable.CircleLayout_innerRadius, 80); 
            mBackgroundPaint.setColor(themeAttributesArray.getColor(R.styleable.CircleLayout_backgroundColor, 
            		Color.WHITE));
            mBackgroundPaint.setStyle(Paint.Style.FILL);
        } finally {
            themeAttributesArray.recycle();
        }
        
        mDividerPaint.setStrokeWidth(mDividerWidth);
        mDividerPaint.setStyle(Paint.Style.STROKE);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
        
        mArrowPaint.setStrokeWidth(mDividerWidth);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        mArrowPaint.setStrokeJoin(Paint.Join.ROUND);

        // Must follow the attribute read so the outline copies the configured divider color.
        mOutlinePaint.setColor(mDividerPaint.getColor());
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(mDividerWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int parentWidth = this.getMeasuredWidth();
        final int parentHeight = this.getMeasuredHeight();

        final int innerWidth = parentWidth - this.getPaddingLeft() - this.getPaddingRight();
        final int innerHeightRatioed = (int) ((parentHeight - this.getPaddingTop() - this.getPaddingBottom())*RATIO);
        final int innerWidthRatioed = (int) ((innerWidth)/RATIO);

        // The longer side shrinks to the shorter one. With no padding, both 500 x 300 and 300 x
        // 500 give 300 x 300.
        int desiredWidth, desiredHeight;

        // constraining by height, we need to reduce the width as
        // long as ratio is constrained
        if (innerWidth > innerHeightRatioed) {
            desiredWidth = innerHeightRatioed + this.getPaddingLeft() + this.getPaddingRight();
            desiredHeight = parentHeight;
        } else {
            desiredWidth = parentWidth;
            desiredHeight = innerWidthRatioed + this.getPaddingTop() + this.getPaddingBottom();
        }

        this.setMeasuredDimension(desiredWidth, desiredHeight);
        // The children are measured too, so that wrap-content slices get a size of their own.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get LayoutParams from children
     * @param view slice
     * @return layout params
     */
    private LayoutParams layoutParams(View view) {
        return (LayoutParams) view.getLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        float total = 0;
        // Child 0 is the center view and takes no share of the angle range.
        for (int i = 1; i < count; i++) {
            total += layoutParams(this.getChildAt(i)).weight;
        }

        final int width = this.getWidth(), height = this.getHeight();

        final float length = (width > height)?height:width;
        // childRadius is the distance from the center to each slice child's center. A 300 px side
        // with an inner radius of 80 gives 110 px.
        final float childRadius = (length-mInnerRadius)/2;

        mBounds.set(width/2 - length/2, height/2 - length/2, width/2 + length/2, height/2 + length/2);

        float start = mAngleOffset;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams params = layoutParams(child);

            // Each slice gets a share of the range by weight. Three weight-1 slices with range 360
            // and offset 90 span 90–210, 210–330 and 330–450. With only the center child, total is
            // 0 and angle is not finite, but child 0 never uses it.
            final float angle = mAngleRange/total*params.weight;

            // The center child always gets a square of twice mInnerRadius around the center,
            // whatever its measured size.
            if (i == 0) { // first view is the center view
            	 l = width/2 - mInnerRadius;
                 t = height/2 - mInnerRadius;
                 r = width/2 + mInnerRadius;
                 b = height/2 + mInnerRadius;
                
            } else {
            // evenly lay out children around using cos and sin
            final float midAngle = start + angle/2;
            l = (int) (childRadius*Math.cos(Math.toRadians(midAngle))) + width/2;
            t = (int) (childRadius*Math.sin(Math.toRadians(midAngle))) + height/2;
            }
            

            // center children on their slice, MATCH_PARENT dimensions fill the layout
            int childWidthHalf = child.getMeasuredWidth()/2;
            int childHeightHalf = child.getMeasuredHeight()/2;
            
            if (i != 0) {
            // A FILL_PARENT dimension spans the whole layout on that axis instead of centering on
            // the slice point.
            l = (params.width != LayoutParams.FILL_PARENT)?l-childWidthHalf:0;
            t = (params.height != LayoutParams.FILL_PARENT)?t-childHeightHalf:0;
            r = (params.width != LayoutParams.FILL_PARENT)?l+2*childWidthHalf:width;
            b = (params.height != LayoutParams.FILL_PARENT)?t+2*childHeightHalf:height;}
            child.layout(l, t, r, b);

            // endAngle can pass 360 (450 above), and touch handling reduces it modulo 360.
            // The center child claims the full circle.
            if (i != 0) { // slices take their share of the angle range, unit circle readings
            params.startAngle = start;
            start += angle;
            params.endAngle = start;} else {
            	params.startAngle = 0;
            	params.endAngle = 360;
            }
            
        }
        this.invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Weight is kept only from LinearLayout params; all other params get weight 1.
        LayoutParams wedgeLayoutParams = new LayoutParams(layoutParams.width, layoutParams.height);
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            wedgeLayoutParams.weight = ((LinearLayout.LayoutParams)layoutParams).weight;
        }
        return wedgeLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(this.getContext(), attributeSet);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params failing this check are converted through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }
    
    /**
     * This algorithm uses basic trigonometry to determine
     * which view or which area of the view the touch event ended.
     * This then allows the correct view to receive appropriate event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Coordinates are relative to the layout center.
        final float x = ev.getX() - this.getWidth()/2f;
        final float y = ev.getY() - this.getHeight()/2f;

        if (action == MotionEvent.ACTION_DOWN) {

            if (mMotionTarget != null) {
                // we got a pen down, but we thought it was
                // already down, so cancel the current target
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction(MotionEvent.ACTION_CANCEL);
                // The cancel goes to a copy shifted into the old target's coordinates. The
                // original event keeps layout coordinates for the new hit test.
                event.offsetLocation(-mMotionTarget.getLeft(), -mMotionTarget.getTop());
                mMotionTarget.dispatchTouchEvent(event);
                event.recycle();
                mMotionTarget = null;
            }

            // calculate the distance from center of layout
            float distance =(float) Math.sqrt(x*x + y*y);
            // not inside circle, not interested
            if (distance > this.getWidth()/2f || distance > this.getHeight()/2f) {
                // Rejecting a DOWN outside the inscribed circle means later events of that gesture
                // do not reach this view.
                return false;
            }

            // calculate the current angle and apply orientation offset
            float angle = (float) Math.toDegrees(Math.atan2(y, x));
            // atan2 gives -180..180. Adding a full turn maps this to 0..360, matching the
            // clockwise slice angles.
            if (angle < 0) {
                angle += 360;
            }

            int count = this.getChildCount();

            if (distance > mInnerRadius) {
                for (int i = 1; i < count; i++) {
                    // get child bounds
                    View child = this.getChildAt(i);
                    LayoutParams params = layoutParams(child);
                    // The modulo lets a wrapping slice such as 330–450 become start 330, end 90. A
                    // touch at 30 degrees is below both, so it is lifted to 390 and the end to 450
                    // before the test.
                    float start = params.startAngle%360;
                    float end = params.endAngle%360;
                    float test = angle;
                    if (start > end) {
                        if (test < start && test < end) {
                            test = angle + 360;
                        }
                        end += 360;
                    }
                    // The first slice containing the angle decides; later slices are not tried.
                    if (start <= test && end >= test) {
                        // adjust the location of this event
                        ev.offsetLocation(-child.getLeft(), -child.getTop());
                        // offer event to child
                        if (child.dispatchTouchEvent(ev)) {
                            // child accepted the event, cache this view
                            mMotionTarget = child;
                            return true;
                        } else {
                            return this.onTouchEvent(ev);
                        }
                    }
                }
            } else {
                // inside the inner circle the first child, the center view,
                // gets the event in its own coordinates, as the slices do
            	View child = this.getChildAt(0);
                ev.offsetLocation(-child.getLeft(), -child.getTop());
                if (child.dispatchTouchEvent(ev)) {
                    mMotionTarget = child;
                    return true;
                }
                return this.onTouchEvent(ev);
            }
        } else if (mMotionTarget != null) {
            // this is about as easy as it gets. The down event has been
            // dispatched to a child, so pass all subsequent events to
            // that same child. This means all events that begin within
            // the child's bounds are actually dispatched to that child
            // even if they end outside its bounds.

            // adjust the location of this event
            ev.offsetLocation(-mMotionTarget.getLeft(), -mMotionTarget.getTop());
            mMotionTarget.dispatchTouchEvent(ev);
            // Clearing the target here lets the next DOWN hit-test again.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mMotionTarget = null;
            }
        }
        // Reached by a DOWN that hit no slice, and by moves when there is no target.
        return this.onTouchEvent(ev);
    }

    /**
     * Draws the slice dividers with their arrows, and the outer and inner outlines.
     */
    private void drawDividers(Canvas canvas, float centerX, float centerY, float radius) {
        int count = this.getChildCount();
        // Half the stroke width is taken off each radius so strokes end exactly at the inner and
        // outer radii.
        float width = mDividerWidth/2;
        // With only the center child there are no slices, so neither dividers nor outlines are
        // drawn.
        if (count < 2) {
            return;
        }

        
        for (int i = 1; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams params = layoutParams(child);
            // draw each slice's divider
            canvas.drawLine(
            		(mInnerRadius-width)*(float) (Math.cos(Math.toRadians(params.startAngle))) + centerX, 
		    		(mInnerRadius-width)*(float) (Math.sin(Math.toRadians(params.startAngle))) + centerY,
		    		(float) Math.cos(Math.toRadians(params.startAngle))*(radius-width) + centerX,
                    (float) Math.sin(Math.toRadians(params.startAngle))*(radius-width) + centerY, 
           
                    mDividerPaint);
            if(i==count-1) {
            	canvas.drawLine(
                (mInnerRadius-width)*(float) (Math.cos(Math.toRadians(params.endAngle))) + centerX, 
		    		(mInnerRadius-width)*(float) (Math.sin(Math.toRadians(params.endAngle))) + centerY,
		    		(float) Math.cos(Math.toRadians(params.endAngle))*(radius-width) + centerX,
                    (float) Math.sin(Math.toRadians(params.endAngle))*(radius-width) + centerY, 
           
                    mDividerPaint);
            }
             
            Path pathArrow = new Path();

            // also draw arrow for each slice's divider
            float angleLength = (float) (radius*0.85);
            // The arrow tip lies 45 degrees before the divider, at 0.9 of the radius plus twice
            // the divider width. The base points sit 5 degrees either side at 0.85 of the radius.
            // For radius 150 and width 1, the tip is at 137 px and the base at 127.5 px. The arrow
            // sits mid-slice only when slices span 90 degrees.
            float c3x = (float) Math.cos(Math.toRadians(params.startAngle - 40))*angleLength + centerX;
            float c3y = (float) Math.sin(Math.toRadians(params.startAngle - 40))*angleLength + centerY;

            float c4x = (float) (mDividerWidth*2 + radius*0.9)*(float) Math.cos(Math.toRadians(params.startAngle - 45)) + centerX;
            float c4y = (float) (mDividerWidth*2 + radius*0.9)*(float) Math.sin(Math.toRadians(params.startAngle - 45)) + centerY;

            
            float c5x = (float) Math.cos(Math.toRadians(params.startAngle - 50))*angleLength + centerX;
            float c5y = (float) Math.sin(Math.toRadians(params.startAngle - 50))*angleLength + centerY;
            

            float c6x = (float) (mDividerWidth*2 + radius*0.9)*(float) Math.cos(Math.toRadians(params.startAngle - 45)) + centerX;
            float c6y = (float) (radius*0.9 + mDividerWidth*2)*(float) Math.sin(Math.toRadians(params.startAngle - 45)) + centerY;
            
            pathArrow.moveTo(c3x, c3y);
            pathArrow.lineTo(c4x, c4y);
            
            pathArrow.moveTo(c5x, c5y);
            pathArrow.lineTo(c6x, c6y);
            
            pathArrow.close();

            canvas.drawPath(pathArrow, mArrowPaint); 
        }

        // also draw outer and inner outlines
        canvas.drawCircle(centerX, centerY, radius-width, mOutlinePaint);
        canvas.drawCircle(centerX, centerY, mInnerRadius-mDividerWidth/2, mOutlinePaint);
        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = (float)this.getWidth()/2;
        float centerY = (float)this.getHeight()/2;
        // Half the shorter side, matching the length used in onLayout.
        float outerRadius = (centerX > centerY) ? centerY : centerX;
        canvas.drawCircle(centerX, centerY, outerRadius, mBackgroundPaint);
        canvas.drawCircle(centerX, centerY, mInnerRadius, mInnerCirclePaint);

        drawDividers(canvas, centerX, centerY, outerRadius);
        this.setDrawingCacheEnabled(true);
    }

    /**
     * Per-child layout information associated with CircleLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * The amount of weight to assign to the view.
         */
        public float weight = 1.0f;

        /**
         * Set by onLayout in degrees and read by touch dispatch and divider drawing. Both stay 0
         * until the first layout.
         */
        private float startAngle, endAngle;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Weight is not read from attrs here, so children inflated from XML keep weight 1.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
