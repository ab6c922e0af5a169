package brarazo.flashlight;

import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * LED strobe: the camera LED goes on and off, one unit each, while the screen is shown. Leaving
 * the screen turns the LED off and releases the camera.
 */
public class color_StrobFlashlight extends color_StrobScreenlight {
    private Camera camera;

    @Override
    protected void onPause() {
        super.onPause();
        color_CameraView.stopCamera(camera);
        camera = null;
    }

    @Override
    protected void setLight(boolean on) {
        // As in color_Flashlight.turnOnFlashLight(): only with a flash, the camera opened on first
        // use, and a failure (the camera still held elsewhere) leaves the LED off for this step.
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if (camera == null) {
                    camera = color_CameraView.startCamera(null);
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
        }
    }
}
