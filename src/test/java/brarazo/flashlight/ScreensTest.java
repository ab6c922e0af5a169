/*
 * Robolectric tests that reach each secondary screen the way a user would. open() clicks buttons
 * on a fresh main screen, takes the intent that the last click started and builds that activity.
 * The light is sampled once per 200 ms unit of looper time through a Light function, either the
 * camera flash mode or the colour of the screenlight view, and the samples are compared with
 * expected sequences; for SOS only the lengths of the on-phases are compared. phone() gives each
 * test a flash and the camera permission.
 */
package brarazo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The seven screens, each started from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * On-phase lengths of one SOS pattern, the even entries of color_SOSScreenlight.SOS: three
     * dots, three dashes and three dots.
     */
    private static final List<Integer> SOS = Arrays.asList(1, 1, 1, 3, 3, 3, 1, 1, 1);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Clicks the buttons on the main screen and starts the screen that the last click asks for. */
    private ActivityController<? extends Activity> open(int... buttons) throws Exception {
        color_Flashlight main = Robolectric.buildActivity(color_Flashlight.class).setup().get();
        for (int button : buttons) {
            main.findViewById(button).performClick();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen class comes from the intent's component, so one helper builds whichever
        // activity a button starts.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String torch(Activity activity) {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private static int screen(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.screenlight).getBackground()).getColor();
    }

    /** What the light shows at each 200 ms unit from the start. */
    private interface Light {
        Object at(Activity activity);
    }

    private static List<Object> units(Activity activity, int count, Light light) {
        // A sample is taken before each 200 ms step, so the first one shows the state right after
        // setup, which must already be the first on-phase.
        List<Object> seen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            seen.add(light.at(activity));
            idle(200);
        }
        return seen;
    }

    /** The lengths of the on-phases in one SOS pattern of 34 units. */
    private static List<Integer> onPhases(Activity activity, Light light, Object on) {
        // 34 units is one full SOS pattern (the SOS entries add up to 34). A run is counted only
        // when an off sample ends it, so the closing 7-unit off-phase is what records the last
        // dot.
        List<Integer> phases = new ArrayList<>();
        int length = 0;
        for (Object shown : units(activity, 34, light)) {
            if (shown.equals(on)) {
                length++;
            } else if (length > 0) {
                phases.add(length);
                length = 0;
            }
        }
        return phases;
    }

    @Test
    public void sosFlashlightBlinksSos() throws Exception {
        Activity activity = open(R.id.flashlight, R.id.flashlight_sos_button).get();
        // The LED follows the same SOS pattern as the screen, read through the flash mode.
        assertEquals(SOS, onPhases(activity, ScreensTest::torch, Camera.Parameters.FLASH_MODE_TORCH));
    }

    @Test
    public void strobFlashlightStrobesAndLeavingTurnsItOff() throws Exception {
        ActivityController<? extends Activity> controller = open(R.id.flashlight, R.id.flashlight_strob_button);
        // The strobe uses the default {1, 1} pattern, one unit on and one unit off.
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF),
                units(controller.get(), 4, ScreensTest::torch));
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        controller.pause();
        // After the pause, a second of looper time must bring no further step that could reopen
        // the camera; the last camera must be off and released, and the field cleared.
        idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(torch(controller.get()));
    }

    @Test
    public void strobScreenlightFlashesWhiteAndBlack() throws Exception {
        Activity activity = open(R.id.flashlight_screen_button, R.id.screenlight_strob_button).get();
        // Default colours, white for on and black for off, one unit each.
        assertEquals(Arrays.<Object>asList(Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK),
                units(activity, 4, ScreensTest::screen));
    }

    @Test
    public void sosScreenlightBlinksSosInWhite() throws Exception {
        Activity activity = open(R.id.flashlight_screen_button, R.id.screenlight_sos_button).get();
        assertEquals(SOS, onPhases(activity, ScreensTest::screen, Color.WHITE));
    }

    @Test
    public void policeScreenlightAlternatesRedAndBlue() throws Exception {
        Activity activity = open(R.id.flashlight_screen_button, R.id.screenlight_police_button).get();
        // Pattern {2, 2}: two units red, two units blue, then red again.
        assertEquals(Arrays.<Object>asList(Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.RED),
                units(activity, 5, ScreensTest::screen));
    }

    @Test
    public void colorScreenFillsWithTheTappedSwatchAndTapBringsTheGridBack() throws Exception {
        Activity activity = open(R.id.flashlight_screen_button, R.id.screenlight_color_button).get();
        GridView grid = activity.findViewById(R.id.color_grid);
        View screen = activity.findViewById(R.id.color_screen);
        int swatch = 3;
        int color = app.getResources().obtainTypedArray(R.array.screen_colors).getColor(swatch, 0);
        // The resource array must hold more than four colours, or swatch 3 does not exist.
        assertTrue(grid.getCount() > swatch);

        grid.performItemClick(grid.getChildAt(swatch), swatch, swatch);
        assertEquals(View.VISIBLE, screen.getVisibility());
        // The full screen takes the tapped swatch's resource colour, and the grid is removed from
        // view.
        assertEquals(color, ((ColorDrawable) screen.getBackground()).getColor());
        assertEquals(View.GONE, grid.getVisibility());

        screen.performClick();
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    /** What the system does when the surface is created or destroyed. */
    private static void surface(SurfaceView surface, boolean created) {
        // Calls every callback registered on the fake holder, as the system would.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(surface.getHolder());
            } else {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
    }

    @Test
    public void cameraViewPreviewsWhileItsSurfaceLives() throws Exception {
        ActivityController<? extends Activity> controller = open(R.id.cameraview);
        SurfaceView surface = controller.get().findViewById(R.id.camera_surface);
        SurfaceHolder holder = surface.getHolder();
        // Creating the surface opens the camera and starts its preview on this holder.
        surface(surface, true);
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        surface(surface, false);
        assertTrue(shadowOf(camera).isReleased());

        // A second surface opens a new camera, so the field is read again before the pause, which
        // must release that camera too.
        surface(surface, true);
        camera = ReflectionHelpers.getField(controller.get(), "camera");
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
