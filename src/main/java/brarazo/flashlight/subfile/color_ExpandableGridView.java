/*
 * Extends a grid so that, when the expanded flag is on, it measures tall enough to show every row
 * and writes that height into its own layout parameters. When the flag is off, it measures like a
 * normal grid. setExpanded only stores the flag, so the change takes effect on the next measure
 * pass.
 */
package brarazo.flashlight.subfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class color_ExpandableGridView extends GridView
{
    boolean expanded = false;

    public color_ExpandableGridView(Context context)
    {
        super(context);
    }

    public color_ExpandableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public color_ExpandableGridView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded())
        {
            // A MeasureSpec keeps its mode in the top two bits, so the largest size it can hold is
            // Integer.MAX_VALUE >> 2. Using AT_MOST with that size lets the grid report the full
            // height of its content.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height makes later layout passes use the full height and not
            // the size the parent asked for.
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean aExpanded)
    {
        expanded = aExpanded;
    }
}
