package brarazo.flashlight;

/**
 * Screen SOS: the whole screen blinks SOS in white on black, over and over.
 */
public class color_SOSScreenlight extends color_StrobScreenlight {
    // Units on and off in turn: a dot is 1 on and a dash 3 on, with 1 off inside a letter, 3
    // between letters and 7 after the word. color_SOSFlashlight blinks the same pattern.
    static final int[] SOS = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};

    public color_SOSScreenlight() {
        pattern = SOS;
    }
}
