/*
 * Sizes a widget image from its height: during measuring it replaces the width with an exact value
 * that is 13/4 of the height. The constant flag is false, so only the else branch runs. The
 * size-change callback hands the width to the parent class as both width and height.
 */
package brarazo.flashlight.subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class color_WidgetImage extends ImageView {
  //which calculation to apply accordingToTheHeight = true for keeping the height
  private static final boolean accordingToTheHeight = false;
  /**
   * Only the quotient of these two values is used, so the pair stands for a 3.25 ratio.
   */
  private static final double WIDTH_RATIO = 4;
  private static final double HEIGHT_RATIO = 13;//3.25
  public color_WidgetImage(Context context) {
    super(context);
  }
 
  public color_WidgetImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
 
  public color_WidgetImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
	  // The flag is a compile-time constant, so this branch never runs.
	  if (accordingToTheHeight) {
		  int myheightSize = MeasureSpec.getSize(heightMeasureSpec); 
		  double ratio = WIDTH_RATIO / HEIGHT_RATIO;
		  widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(myheightSize * ratio), MeasureSpec.EXACTLY);
		  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  }else { 
		  //derive the width from the height
		  int myHeightSize = MeasureSpec.getSize(heightMeasureSpec); 
		  // A height of 40 gives an exact width of 130.
		  widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(myHeightSize * (HEIGHT_RATIO / WIDTH_RATIO)), MeasureSpec.EXACTLY);
	  }
	  // A height of 41 gives 133.25, and the cast cuts it to an exact width of 133.
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The width w is passed as both the new width and the new height.
    super.onSizeChanged(w, w, oldw, oldh);
  }
}
