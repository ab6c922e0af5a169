/*
 * Sizes a battery image by its height: during measuring it replaces the width with an exact value
 * taken from the height. Because the constant flag is false, only the else branch runs, which
 * makes the width twice the height. The size-change callback passes the width in place of the
 * height to the parent class.
 */
package brarazo.flashlight.subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class color_BatteryImage extends ImageView {
  //which calculation to apply accordingToTheHeight = true for keeping the height
  private static final boolean accordingToTheHeight = false;
  /**
   * Only the ratio of these two values matters. The else branch uses height over width, which is
   * 2.
   */
  private static final double WIDTH_RATIO = 1;
  private static final double HEIGHT_RATIO = 2;
  public color_BatteryImage(Context context) {
    super(context);
  }
 
  public color_BatteryImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
 
  public color_BatteryImage(Context context, AttributeSet attrs, int defStyle) {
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
		  double ratio = HEIGHT_RATIO / WIDTH_RATIO;
		  // A height of 50 gives an exact width spec of 100. Any fraction is cut off by the int
		  // cast.
		  widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(myHeightSize * ratio), MeasureSpec.EXACTLY);
	  }
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The width w is passed as both the new width and the new height.
    super.onSizeChanged(w, w, oldw, oldh);
  }
}
