/*
 * Robolectric tests that drive the main torch screen, color_Flashlight, through permissions,
 * buttons, sensors, battery broadcasts, settings and its lifecycle. They judge the torch by
 * reading the flash mode of the activity's private camera field. phone() runs before each test and
 * sets up a device with flash, proximity sensor, accelerometer and a granted camera permission; a
 * test that needs another device calls hardware() again or changes the permission before start().
 * Helpers send sensor events, move the main looper's clock forward and write the "Settings"
 * preferences that the activity reads when it starts.
 */
package brarazo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import brarazo.flashlight.subfile.color_Alertdialog;

/** The main torch screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    /**
     * Fields are created again for every test method, so the sensors added to the shadow manager
     * belong to the test that added them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
    private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    @Before
    public void phone() {
        hardware(true, true, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * A sensor is added to the sensor manager only when it is present, so listeners on a missing
     * sensor find nothing to register against.
     */
    private void hardware(boolean flash, boolean hasProximity, boolean hasAccelerometer) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, hasProximity);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, hasAccelerometer);
        if (hasProximity) {
            shadowOf(sensors).addSensor(proximity);
        }
        if (hasAccelerometer) {
            shadowOf(sensors).addSensor(accelerometer);
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so
     * listeners and the permission request are already in place when a test begins.
     */
    private ActivityController<color_Flashlight> start(Intent intent) {
        return Robolectric.buildActivity(color_Flashlight.class, intent).setup();
    }

    private color_Flashlight start() {
        return start(new Intent(app, color_Flashlight.class)).get();
    }

    private static ToggleButton toggle(color_Flashlight activity) {
        return activity.findViewById(R.id.turn_on_off_flashlight_button);
    }

    /** The torch's flash mode, or null while no camera is open. */
    private static String torch(color_Flashlight activity) {
        // Reads the private field named "camera" by reflection; renaming that field in
        // color_Flashlight makes every torch check fail.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task due by then; idle(0) runs
        // only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setting(String key, boolean value) {
        // commit() writes at once, so an activity started on the next line reads the new value.
        app.getSharedPreferences("Settings", 0).edit().putBoolean(key, value).commit();
    }

    private void sense(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private void shake() {
        // Three x-axis readings of 40, 0 and 40 give two large swings in a row; the shake test
        // depends on these counting as exactly one shake.
        sense(accelerometer, 40, 0, 0);
        sense(accelerometer, 0, 0, 0);
        sense(accelerometer, 40, 0, 0);
    }

    @Test
    public void grantingCameraArmsTheToggle() {
        // With the permission denied, starting the screen must request CAMERA, and the toggle must
        // not open a camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        color_Flashlight activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        toggle(activity).setChecked(true);
        assertNull(torch(activity));

        // The toggle is unchecked first because setChecked(true) on a checked button changes
        // nothing and notifies no listener.
        toggle(activity).setChecked(false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        toggle(activity).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
    }

    private AlertDialog deny(color_Flashlight activity) {
        // Answers the newest permission request with a denial and returns the dialog that the
        // denial shows.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle(0) runs any work that the button's click posts to the looper.
        idle(0);
    }

    @Test
    public void deniedCameraOffersToAskAgainOrCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With a rationale due, a denial shows the rationale message: the positive button asks
        // again (a new request object) and the negative button closes the screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        color_Flashlight activity = start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        AlertDialog dialog = deny(activity);
        assertEquals(app.getString(R.string.permission_camera_rationale), shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        click(deny(activity), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraDeniedForGoodOffersSettingsOrCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        color_Flashlight activity = start();

        // Takes any earlier for-result intent off the queue, so the next read returns the one that
        // the settings button starts.
        shadowOf(activity).getNextStartedActivityForResult();
        AlertDialog dialog = deny(activity);
        assertEquals(app.getString(R.string.permission_camera_save_settings), shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for result with code 122, for this package's details
        // page.
        assertEquals(122, settings.requestCode);
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());
        assertFalse(activity.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Returning from settings, even with RESULT_CANCELED, must pick up the permission granted
        // meanwhile so the toggle lights the torch.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        toggle(activity).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));

        click(deny(activity), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toggleTurnsTheTorchOnAndOff() {
        color_Flashlight activity = start();
        toggle(activity).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // The torch camera previews onto the layout's surface_view, and the activity is registered
        // as that surface's callback.
        assertSame(surface.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(activity));

        toggle(activity).setChecked(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(activity));
    }

    @Test
    public void withoutFlashTheTorchStaysOff() {
        // No flash feature: turning the toggle on must open no camera at all, so torch() gives
        // null.
        hardware(false, true, true);
        color_Flashlight activity = start();
        toggle(activity).setChecked(true);
        assertNull(torch(activity));
    }

    @Test
    public void warningListsEachMissingFeature() {
        // A device that has every feature shows no warning dialog.
        start();
        assertNull(ShadowDialog.getLatestDialog());

        hardware(false, true, false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof color_Alertdialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.alert_dialog_title), ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        // One line per missing feature, flash before accelerometer, each ending in a newline; the
        // proximity sensor is present here, so it is not listed.
        assertEquals(app.getString(R.string.no_LED_flash) + "\n" + app.getString(R.string.no_accelerometer) + "\n",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
    }

    private Intent battery(int level, int temperature) {
        // Same extras as the system battery broadcast: level in percent and temperature in tenths
        // of a degree.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("temperature", temperature);
    }

    @Test
    public void batteryBroadcastShowsLevelTemperatureAndImage() {
        color_Flashlight activity = start();
        app.sendBroadcast(battery(57, 287));
        idle(0);
        // 287 tenths shows as 28,7 °C, written with a comma, and level 57 picks the batry_50
        // image.
        assertEquals("57%", ((TextView) activity.findViewById(R.id.flashlight_battery_level)).getText().toString());
        assertEquals("28,7\u00b0C", ((TextView) activity.findViewById(R.id.flashlight_battery_temperature)).getText().toString());
        ImageView image = activity.findViewById(R.id.flashlight_battery_level_image);
        assertEquals(R.drawable.batry_50, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batterySettingsHideLevelAndTemperature() {
        // With both settings off, the level text, its image and the temperature are hidden with
        // INVISIBLE, so the layout keeps their space.
        setting("BatteryLevel", false);
        setting("BatteryTemperature", false);
        color_Flashlight activity = start();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashlight_battery_level).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashlight_battery_level_image).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashlight_battery_temperature).getVisibility());
    }

    @Test
    public void flashButtonShowsAndHidesTheFlashList() {
        color_Flashlight activity = start();
        View list = activity.findViewById(R.id.flashlist);
        // The flash button opens and closes the flash list; the toggle is INVISIBLE while any list
        // is open.
        activity.findViewById(R.id.flashlight).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, toggle(activity).getVisibility());
        activity.findViewById(R.id.flashlight).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, toggle(activity).getVisibility());
    }

    @Test
    public void screenButtonShowsTheScreenListAndHidesTheFlashList() {
        color_Flashlight activity = start();
        activity.findViewById(R.id.flashlight).performClick();
        // Opening the screen list closes an open flash list, so no more than one list shows at a
        // time.
        activity.findViewById(R.id.flashlight_screen_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.flashlist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screenlist).getVisibility());
        assertEquals(View.INVISIBLE, toggle(activity).getVisibility());
        activity.findViewById(R.id.flashlight_screen_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.screenlist).getVisibility());
        assertEquals(View.VISIBLE, toggle(activity).getVisibility());
    }

    @Test
    public void shakeTogglesTheTorchOncePerPause() {
        color_Flashlight activity = start();
        // The test waits 3000 ms after start and 2000 ms between the two toggling shakes; the
        // shake right after the first toggle must leave the torch on.
        idle(3000);
        shake();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
        shake();
        assertTrue(toggle(activity).isChecked());
        idle(2000);
        shake();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(activity));

        // With the Shake setting off, a shake after the same wait leaves the toggle unchecked.
        setting("Shake", false);
        color_Flashlight still = start();
        idle(3000);
        shake();
        assertFalse(toggle(still).isChecked());
    }

    @Test
    public void proximitySwitchesTheTorchOnlyWhileResumed() {
        ActivityController<color_Flashlight> controller = start(new Intent(app, color_Flashlight.class));
        // A proximity reading of 0 (near) turns the torch on, and 5 turns it off again.
        sense(proximity, 0);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(controller.get()));
        sense(proximity, 5);
        assertFalse(toggle(controller.get()).isChecked());

        controller.pause();
        // After a pause, a proximity trigger called directly on the listener must not check the
        // toggle.
        controller.get().shakeListener.ProximityON();
        assertFalse(toggle(controller.get()).isChecked());
    }

    @Test
    public void widgetStartTurnsTheTorchOnAfterHalfASecond() {
        color_Flashlight activity = start(new Intent(app, color_Flashlight.class).putExtra("isFlashOn", true)).get();
        // The isFlashOn extra does not light the torch at once; it comes on only after 500 ms.
        assertFalse(toggle(activity).isChecked());
        idle(500);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
    }

    @Test
    public void keepScreenOnSettingKeepsTheScreenOn() {
        // With no KeepScreenOn value stored, the window keeps the screen on; storing false clears
        // the flag for the next start.
        int flags = start().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        setting("KeepScreenOn", false);
        flags = start().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void pauseReleasesCameraAndSensorsAndResumeRelightsTheTorch() {
        ActivityController<color_Flashlight> controller = start(new Intent(app, color_Flashlight.class));
        toggle(controller.get()).setChecked(true);
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        controller.pause();
        // The 500 ms wait lets the paused screen release its camera; pausing also unregisters
        // every sensor listener.
        idle(500);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        controller.resume();
        // After a resume and 500 ms, the torch is lit again and the sensor listeners are
        // registered again.
        idle(500);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(controller.get()));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }
}
