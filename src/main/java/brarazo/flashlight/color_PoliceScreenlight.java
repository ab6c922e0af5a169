package brarazo.flashlight;

import android.graphics.Color;

/**
 * Police light: the whole screen goes red and blue, two units each.
 */
public class color_PoliceScreenlight extends color_StrobScreenlight {
    public color_PoliceScreenlight() {
        pattern = new int[]{2, 2};
        color_On = Color.RED;
        color_Off = Color.BLUE;
    }
}
