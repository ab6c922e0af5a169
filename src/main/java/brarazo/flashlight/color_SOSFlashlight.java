package brarazo.flashlight;

/**
 * LED SOS: the camera LED blinks SOS over and over while the screen is shown.
 */
public class color_SOSFlashlight extends color_StrobFlashlight {
    public color_SOSFlashlight() {
        pattern = color_SOSScreenlight.SOS;
    }
}
