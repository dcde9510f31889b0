/*
 * Draws a horizontal row of equal dots, one per count, with the dot at selectedIndex in the
 * selected color and the rest in the normal color. Radius, spacing, count, index and both colors
 * come from XML attributes or field defaults. The measured size comes from the same values onDraw
 * uses to place the dots, so the row exactly fills the view.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altatro.ting.ColorIds;
import com.altatro.ting.R;
import com.altatro.ting.ResourceIds;

public class CountIndicatorView extends View 
{
    protected int count=6;
    protected int dotSpacing=10;
    protected int dotRadius=4;
    
    private int selectedIndex=3;
    private int normalColor = getResources().getColor(ColorIds.indicatorNormal);
    private int selectedColor = getResources().getColor(ColorIds.indicatorSelected);
    
    
    public CountIndicatorView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        // A missing attribute keeps its field default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.countIndicatorAttrs);
        // The values are read as plain integers, so radius and spacing are used as raw pixels.
        dotRadius = a.getInt(R.styleable.CountIndicatorView_dotRadius, dotRadius); 
        count = a.getInt(R.styleable.CountIndicatorView_count, count);
        selectedIndex = a.getInt(R.styleable.CountIndicatorView_selectedIndex, selectedIndex);
        dotSpacing = a.getInt(R.styleable.CountIndicatorView_dotSpacing, dotSpacing);
        selectedColor = a.getColor(R.styleable.CountIndicatorView_selectedColor, selectedColor);
        normalColor = a.getColor(R.styleable.CountIndicatorView_normalColor, normalColor);
        a.recycle();
    }

    
    private int getDotSpacing()
    {
        return dotSpacing;
    }

    
    private void setDotSpacing(int dotSpacing)
    {
        this.dotSpacing = dotSpacing;
        requestLayout();
    }

    private int getDotRadius()
    {
        return dotRadius;
    }

    private void setDotRadius(int dotRadius)
    {
        this.dotRadius = dotRadius;
        requestLayout();
    }

    private int getNormalColor()
    {
        return normalColor;
    }

    private void setNormalColor(int normalColor)
    {
        this.normalColor = normalColor;
        invalidate();
    }

    private int getSelectedColor()
    {
        return selectedColor;
    }

    private void setSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;
        invalidate();
    }

    private int getCount()
    {
        return count;
    }

    /**
     * Count, radius and spacing change the view's size, so their setters request a layout. Colors
     * and the selected index only need a redraw.
     */
    public final void setCount(int count)
    {
        this.count = count;
        requestLayout();
    }

    /**
     * An index outside 0 to count minus one leaves every dot in the normal color.
     */
    public final void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas); 
        for(int i=0;i<count;++i)
        {
            // Dot i is centred at paddingLeft + radius + i × (2 × radius + spacing). With radius
            // 4, spacing 10 and no padding, the centres fall at 4, 18, 32 and so on.
            canvas.drawCircle(i*dotSpacing + i * 2 * dotRadius + dotRadius+ getPaddingLeft(), dotRadius + getPaddingTop(), dotRadius, createPaint(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the parent's measured size. With 6 dots, radius 4 and spacing 10, the
        // width is 48 + 50 = 98 plus horizontal padding, and the height is 8 plus vertical
        // padding.
        setMeasuredDimension(dotRadius * 2 * count + dotSpacing * (count-1) + getPaddingLeft() + getPaddingRight(), dotRadius * 2 + getPaddingBottom() + getPaddingTop());
    }
    
    
    private Paint createPaint(int index) 
    {
         int color = index == selectedIndex ? selectedColor : normalColor;
         Paint paint = new Paint();
         // A new Paint is built for every dot on every draw.
         paint.setColor(color);
         paint.setAntiAlias(true);
         return paint;
    }
    
    /**
     * Without attributes, the field defaults and the resource colors stay in effect.
     */
    public CountIndicatorView(Context context) 
    {
        super(context);
    }
}
