package brarazo.flashlight;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen strobe: the whole screen goes white and black, one unit each, while it is shown. The
 * light follows pattern, the units that each phase lasts, on and off in turn. The SOS and police
 * screens, and the LED screens through setLight, run on the same stepping.
 */
public class color_StrobScreenlight extends AppCompatActivity {
    // One unit of a pattern, in milliseconds.
    static final int UNIT = 200;
    protected int[] pattern = {1, 1};
    protected int color_On = Color.WHITE;
    protected int color_Off = Color.BLACK;
    private int step;
    private View screen_light;
    private Handler handler = new Handler();
    private Runnable step_Runnable = new StepRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.color_activity_screenlight);
        screen_light = findViewById(R.id.screenlight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen is shown, the pattern starts again with its first on-phase.
        step = 0;
        handler.post(step_Runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(step_Runnable);
        setLight(false);
    }

    protected void setLight(boolean on) {
        screen_light.setBackgroundColor(on ? color_On : color_Off);
    }

    class StepRunnable implements Runnable {
        @Override
        public void run() {
            // Even steps are on-phases, odd steps off-phases.
            setLight(step % 2 == 0);
            handler.postDelayed(this, pattern[step] * UNIT);
            step = (step + 1) % pattern.length;
        }
    }
}
