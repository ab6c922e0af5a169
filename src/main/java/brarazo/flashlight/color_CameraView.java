package brarazo.flashlight;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Full-screen camera preview. The camera starts when the surface is created and is released when
 * the surface is destroyed or the screen is left.
 */
public class color_CameraView extends AppCompatActivity {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.color_activity_cameraview);
        SurfaceView surface_View = (SurfaceView) findViewById(R.id.camera_surface);
        surface_View.getHolder().addCallback(new PreviewCallback());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera(camera);
        camera = null;
    }

    class PreviewCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The main screen releases its camera 500 ms after it is left; until then open fails.
            try {
                camera = startCamera(holder);
            } catch (RuntimeException e) {
                Log.i("CameraView", e.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopCamera(camera);
            camera = null;
        }
    }

    /**
     * Opens the camera and starts its preview on holder; the LED screens pass no holder.
     */
    static Camera startCamera(SurfaceHolder holder) {
        Camera camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.i("CameraView", e.toString());
        }
        camera.startPreview();
        return camera;
    }

    static void stopCamera(Camera camera) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }
}
