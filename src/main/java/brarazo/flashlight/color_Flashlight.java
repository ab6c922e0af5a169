/*
 * Runs a flashlight screen whose toggle button drives the camera flash in torch mode through the
 * legacy Camera API. It also shows battery level and temperature, and opens menus that launch
 * other flash and screen-light activities. onCreate sets up the AdMob interstitial, warns about
 * missing hardware, wires the views in init and then asks for camera permission. Only after the
 * permission is granted does CameraPermissionListener attach the toggle listener, honour the
 * "isFlashOn" extra and register the battery receiver. The user, shake and proximity callbacks and
 * the delayed widget runnable all act by changing the toggle's checked state, and
 * ToggleCheckedListener turns that state into turnOnFlashLight or turnOffFlashLight. Settings come
 * from the "Settings" shared preferences, read in init and again on every resume.
 */
package brarazo.flashlight;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import brarazo.flashlight.subfile.color_Alertdialog;
import brarazo.flashlight.subfile.color_Battery;
import brarazo.flashlight.subfile.color_BatteryImage;
import brarazo.flashlight.subfile.color_ShakeEventListener;

/**
 * Acts as its own click listener for every menu button, as the Observer of the color_Battery
 * model, and as the surface callback for the preview surface the camera draws into.
 */
public class color_Flashlight extends AppCompatActivity implements View.OnClickListener, Observer, SurfaceHolder.Callback {
    protected String backButtonId="";
    /**
     * Milliseconds used by every postDelayed call here: delayed torch restore, delayed camera
     * release and the widget's delayed toggle check.
     */
    private int delay = 500;
    ToggleButton toggle_Button;
    private SurfaceView surface_View;
    private SurfaceHolder surface_Holder;
    private Camera camera;
    private Camera.Parameters parameters;
    private TextView battery_Level_Text;
    private TextView battery_Temperature_Text;
    private Boolean has_Flash;
    /**
     * True while flash_list is hidden, so the next tap on the flashlight button opens it;
     * screenlistshow plays the same role for screenlist.
     */
    boolean flashlight_listshow = true;
    Button flash_light;
    LinearLayout flash_list;
    Button flashlight_sos_button;
    Button flashlight_strob_button;
    Button flashlight_settings_button;
    Button flashlight_screen_button;

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. The two list buttons toggle their menus, while
        // the entries inside the menus start other activities.
        switch (v.getId()) {
            case R.id.flashlight:
                // The screen list is hidden first, so opening or closing the flash list never
                // leaves both menus on screen; screenlistshow is not reset here.
                screenlist.setVisibility(View.GONE);
                if (flashlight_listshow) {
                    // INVISIBLE, so the toggle keeps its layout space.
                    toggle_Button.setVisibility(View.INVISIBLE);
                    // An interstitial is attempted on both opening and closing the menu;
                    // showAdmobInterstitial does nothing until an ad has finished loading.
                    showAdmobInterstitial();
                    flash_list.setVisibility(View.VISIBLE);
                    flashlight_listshow = false;
                } else {
                    toggle_Button.setVisibility(View.VISIBLE);
                    flash_list.setVisibility(View.GONE);
                    flashlight_listshow = true;
                    showAdmobInterstitial();
                }
                break;
            case R.id.flashlight_sos_button:
                // Before the SOS and strobe activities start, the flash menu is collapsed and its
                // flag reset, so the toggle is visible again when the user comes back.
                toggle_Button.setVisibility(View.VISIBLE);
                flash_list.setVisibility(View.GONE);
                flashlight_listshow = true;
                startActivity(new Intent(this, color_SOSFlashlight.class));
                break;
            case R.id.flashlight_strob_button:
                toggle_Button.setVisibility(View.VISIBLE);
                flash_list.setVisibility(View.GONE);
                flashlight_listshow = true;
                startActivity(new Intent(this, color_StrobFlashlight.class));
                break;
            case R.id.flashlight_screen_button:
                // Tapping the screen button always collapses the flash list and resets its flag,
                // then toggles screenlist in the same way the flashlight branch toggles
                // flash_list.
                flash_list.setVisibility(View.GONE);
                flashlight_listshow = true;
                if (screenlistshow) {
                    toggle_Button.setVisibility(View.INVISIBLE);
                    screenlist.setVisibility(View.VISIBLE);
                    showAdmobInterstitial();
                    screenlistshow = false;
                } else {
                    toggle_Button.setVisibility(View.VISIBLE);
                    screenlist.setVisibility(View.GONE);
                    screenlistshow = true;
                    showAdmobInterstitial();
                }
                break;

            case R.id.screenlight_strob_button:
                // The screen-light and camera-view entries only start their activities and leave
                // both menus as they are.
                startActivity(new Intent(this, color_StrobScreenlight.class));
                break;
            case R.id.screenlight_sos_button:
                startActivity(new Intent(this, color_SOSScreenlight.class));
                break;
            case R.id.screenlight_police_button:
                startActivity(new Intent(this, color_PoliceScreenlight.class));
                break;
            case R.id.screenlight_color_button:
                startActivity(new Intent(this, color_ColorScreenActivity.class));
                break;
            case R.id.cameraview:
                startActivity(new Intent(this, color_CameraView.class));
                break;
        }
    }

    /**
     * Mirror of the toggle's checked state, refreshed from the button at the start of each
     * accepted shake.
     */
    private Boolean is_On;
    private Boolean firstStart;
    private SensorManager sensor_Manager;
    private color_ShakeEventListener shakeEvent_Listener;
    private Boolean sensorProximity_OnOff;
    private SharedPreferences.Editor editor;
    /**
     * Minimum milliseconds between two handled shakes, parsed from the string preference
     * "ShakePausaValue" with default "2000"; Integer.parseInt throws NumberFormatException if the
     * stored text is not an integer.
     */
    private int shake_pausa;
    /**
     * Parsed from the string preference "DelayValue" with default "2000", subject to the same
     * parse rule as shake_pausa.
     */
    private int sensor_delay;
    private color_Battery battery;
    private color_BatteryImage batteryLevel_Image;
    private SharedPreferences settings_Values;

    Button screenlight_strob_button;
    Button screenlight_sos_button;
    Button screenlight_police_button;
    Button screenlight_color_button;

    LinearLayout screenlist;
    Button camera_view;

    private color_Alertdialog alertdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into the
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.color_activity_flashlight);

        // The ad is created and its first load started before anything else, so an ad may already
        // be ready by the first menu tap.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        // alertdialog has to exist before checkSensorsAndFlashlight, which shows its message
        // through it.
        alertdialog = new color_Alertdialog(this);
        checkSensorsAndFlashlight();
        init();

        // Request code 122 becomes permissionCode and is how onRequestPermissionsResult and
        // onActivityResult recognise this request.
        checkPermission(Manifest.permission.CAMERA, 122, getString(R.string.permission_camera_rationale), getString(R.string.permission_camera_save_settings), new CameraPermissionListener());
    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * The listener reloads a fresh ad every time one is closed, so later menu taps can show
     * another interstitial.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Needs mInterstitialAdMob to be assigned already; onCreate makes the first call right after
     * createAdmobInterstitial returns.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Used when the activity is started with extra "isFlashOn". Checking the toggle fires
     * ToggleCheckedListener, so this only works after setClickListeners(). The 500 ms delay lets
     * the layout settle first.
     */
    public void widgetFlashlight() {
        if (getIntent().getBooleanExtra("isFlashOn", false)) {
            new Handler().postDelayed(new CheckToggleRunnable(), delay);
        }

    }

    /**
     * Sets has_Flash, which ToggleCheckedListener reads, and builds one line per missing feature.
     * For example, a device lacking both a proximity sensor and an accelerometer gets a two-line
     * message. It runs from onCreate and again from permissionAllowed, so the dialog can appear
     * twice.
     */
    public void checkSensorsAndFlashlight() {
        has_Flash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Boolean hasProximity = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        Boolean hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);

        String message = "";
        if (!hasAccelerometer || !hasProximity || !has_Flash) {
            if (!has_Flash) {
                // Plain assignment works here because message is still empty; the later checks
                // append.
                message = getString(R.string.no_LED_flash) + "\n";
            }
            if (!hasProximity) {
                message += getString(R.string.no_proximity) + "\n";
            }
            if (!hasAccelerometer) {
                message += getString(R.string.no_accelerometer) + "\n";
            }
            alertdialog.showAlertdialog(message);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Runs when battery notifies its observers. The temperature is in tenths of a degree and
        // is split by integer division, so 287 becomes "28,7°C".
        battery_Level_Text.setText(String.valueOf(battery.getBatteryLevel()) + "%");
        battery_Temperature_Text.setText(String.valueOf(battery.getBatteryTemperature() / 10) + "," + String.valueOf(battery.getBatteryTemperature() % 10) + "\u00b0C");
        batteryLevel_Image.setImageResource(battery.getBatteryLevelImageId());
    }

    private void init() {
        // Level and temperature stay 0 until the first ACTION_BATTERY_CHANGED broadcast reaches
        // BatteryInfoReceiver.
        battery = new color_Battery(0, 0);
        battery.addObserver(this);
        settings_Values = getSharedPreferences("Settings", MODE_PRIVATE);
        editor = settings_Values.edit();
        // KeepScreenOn defaults to true; the flag is only added here and is never cleared in this
        // class.
        if (settings_Values.getBoolean("KeepScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        is_On = false;
        sensorProximity_OnOff = true;
        firstStart = false;
        delay = 500;
        shake_pausa = Integer.parseInt(settings_Values.getString("ShakePausaValue", "2000"));
        sensor_delay = Integer.parseInt(settings_Values.getString("DelayValue", "2000"));
        sensor_Manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        surface_View = (SurfaceView) findViewById(R.id.surface_view);
        surface_Holder = surface_View.getHolder();
        // Registering the callback is what lets surfaceDestroyed stop the preview and release the
        // camera when the surface goes away.
        surface_Holder.addCallback(this);

        battery_Temperature_Text = (TextView) findViewById(R.id.flashlight_battery_temperature);
        battery_Level_Text = (TextView) findViewById(R.id.flashlight_battery_level);
        // The battery icon is the custom color_BatteryImage view, whose image update() sets from
        // battery.getBatteryLevelImageId().
        batteryLevel_Image = (color_BatteryImage) findViewById(R.id.flashlight_battery_level_image);
        toggle_Button = (ToggleButton) findViewById(R.id.turn_on_off_flashlight_button);
        flashlight_screen_button = (Button) findViewById(R.id.flashlight_screen_button);
        flashlight_screen_button.setOnClickListener(this);
        flashlight_settings_button = (Button) findViewById(R.id.flashlight_settings_button);
        flashlight_settings_button.setOnClickListener(this);
        // Hidden elements use INVISIBLE, not GONE, so the layout does not shift when the
        // setting changes.
        if (settings_Values.getBoolean("BatteryTemperature", true)) {
            battery_Temperature_Text.setVisibility(View.VISIBLE);
        } else {
            battery_Temperature_Text.setVisibility(View.INVISIBLE);
        }
        if (settings_Values.getBoolean("BatteryLevel", true)) {
            battery_Level_Text.setVisibility(View.VISIBLE);
            batteryLevel_Image.setVisibility(View.VISIBLE);
        } else {
            battery_Level_Text.setVisibility(View.INVISIBLE);
            batteryLevel_Image.setVisibility(View.INVISIBLE);
        }
        flash_light = (Button) findViewById(R.id.flashlight);
        flash_light.setOnClickListener(this);
        flash_list = (LinearLayout) findViewById(R.id.flashlist);
        flashlight_sos_button = (Button) findViewById(R.id.flashlight_sos_button);
        flashlight_sos_button.setOnClickListener(this);
        flashlight_strob_button = (Button) findViewById(R.id.flashlight_strob_button);
        flashlight_strob_button.setOnClickListener(this);
        screenlist = (LinearLayout) findViewById(R.id.screenlist);
        screenlight_strob_button = (Button) findViewById(R.id.screenlight_strob_button);
        screenlight_strob_button.setOnClickListener(this);
        screenlight_sos_button = (Button) findViewById(R.id.screenlight_sos_button);
        screenlight_sos_button.setOnClickListener(this);
        screenlight_police_button = (Button) findViewById(R.id.screenlight_police_button);
        screenlight_police_button.setOnClickListener(this);
        screenlight_color_button = (Button) findViewById(R.id.screenlight_color_button);
        screenlight_color_button.setOnClickListener(this);
        camera_view = (Button) findViewById(R.id.cameraview);
        camera_view.setOnClickListener(this);


    }

    /**
     * Outcome callbacks for checkPermission: permissionAllowed after a grant, permissionDenied
     * after the user declines in a follow-up dialog.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }


    /**
     * Request state stored by checkPermission and read by the result handlers, the dialog
     * listeners and onActivityResult; only one pending request is tracked at a time.
     */
    IPermissionInterface instance;
    private String permission;
    private int permissionCode;
    private String message;
    private String settingsMessage;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            return;
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionCode) {
                // The overridable hook runs before the listener callback on every grant path,
                // here, in onActivityResult and in checkPermission.
                onRequestedPermission(permission, permissionCode);
                if (instance != null) {
                    instance.permissionAllowed();
                }
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (requestCode == permissionCode) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(message);
                    builder.setPositiveButton(getString(R.string.yes), new RetryPermissionListener());
                    builder.setNegativeButton(getString(R.string.no), new DeniedNoListener());
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(settingsMessage);
                    builder.setPositiveButton(getString(R.string.goToSettings), new OpenSettingsListener());
                    builder.setNegativeButton(getString(R.string.cancel), new DeniedCancelListener());
                    builder.show();

                }


            }

        }

    }

    /**
     * Asks again with the same permission and code, so the answer comes back through
     * onRequestPermissionsResult.
     */
    class RetryPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(color_Flashlight.this, new String[]{permission}, permissionCode);
        }
    }

    /**
     * Both the "no" and "cancel" buttons end the same way: the denial hook runs, then
     * permissionDenied, which finishes the activity for the camera request.
     */
    class DeniedNoListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDeniedPermission(permission, permissionCode);
            if (instance != null) {
                instance.permissionDenied();
            }
        }
    }

    class DeniedCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDeniedPermission(permission, permissionCode);
            if (instance != null) {
                instance.permissionDenied();
            }
        }
    }

    class OpenSettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The settings screen of this app's package is started with permissionCode as its
            // request code, so onActivityResult can tell this return apart.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)), permissionCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; after returning from settings the code checks the permission
        // itself. If it is still missing, no callback runs and the toggle stays without a
        // listener.
        if (requestCode == permissionCode) {
            if ((ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)) {
                onRequestedPermission(permission, permissionCode);
                if (instance != null) {
                    instance.permissionAllowed();
                }
            }
        }
    }


    /**
     * In permissionAllowed the order matters: the toggle listener must be attached before
     * widgetFlashlight, because the delayed setChecked(true) only turns on the torch through that
     * listener.
     */
    class CameraPermissionListener implements IPermissionInterface {

        @Override
        public void permissionAllowed() {
            setClickListeners();
            checkSensorsAndFlashlight();
            widgetFlashlight();
            registerReceiver(mBatInfo_Receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void permissionDenied() {

            // Without camera permission the screen cannot work, so the activity closes.
            finish();
        }
    }

    class ShakeListener implements color_ShakeEventListener.OnShakeListener {
        @Override
        public void onShake() {
            // Debounces shakes with elapsed-realtime. With shake_pausa 2000 and the last accepted
            // shake at 10000 ms, a shake at 11500 is ignored and one at 12100 is accepted. The
            // timestamp is updated before the "Shake" preference is checked.
            if (SystemClock.elapsedRealtime() - mLast_ShakeTime >= shake_pausa) {
                mLast_ShakeTime = SystemClock.elapsedRealtime();
                is_On = toggle_Button.isChecked();
                if (!settings_Values.getBoolean("Shake", true)) {
                    return;
                } else if (is_On) {
                    is_On = false;
                    toggle_Button.setChecked(false);
                } else {
                    is_On = true;
                    toggle_Button.setChecked(true);
                }
            }
        }

        @Override
        public void ProximityON() {
            // Proximity events are ignored while the activity is paused or when the "Proximity"
            // preference is off; otherwise they check or uncheck the toggle, whose listener drives
            // the flash.
            if (!isIn_Pause && settings_Values.getBoolean("Proximity", true)) {
                toggle_Button.setChecked(true);
            }
        }

        @Override
        public void ProximityOFF() {
            if (!isIn_Pause && settings_Values.getBoolean("Proximity", true)) {
                toggle_Button.setChecked(false);
            }
        }
    }

    class CheckToggleRunnable implements Runnable {
        @Override
        public void run() {
            // Posted with the delay from widgetFlashlight, so the check goes through
            // ToggleCheckedListener and lights the torch.
            toggle_Button.setChecked(true);
        }
    }

    class TurnOnFlashRunnable implements Runnable {
        @Override
        public void run() {
            // Posted by onResume after the old camera has been released, so the torch is reopened
            // on a new Camera instance.
            turnOnFlashLight();
        }
    }

    class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning on relies on turnOnFlashLight's own feature check; turning off happens only
            // when has_Flash is true and is followed by an attempt to show the Facebook
            // interstitial.
            if (isChecked) {
                turnOnFlashLight();
            } else if (has_Flash) {
                turnOffFlashLight();
                showFBInterstitial();
            }
        }
    }

    class BatteryInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the raw "level" and "temperature" extras of the sticky battery broadcast, each
            // defaulting to 0; update() shows the level directly as a percentage.
            battery.setBatteryLevel(intent.getIntExtra("level", 0));
            battery.setBatteryTemperature(intent.getIntExtra("temperature", 0));
        }
    }

    /**
     * Acts only when a camera is open and in torch mode, and leaves the camera open for a later
     * turn-on. Any exception, including a null flash mode, is swallowed.
     */
    public void turnOffFlashLight() {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removes itself from the holder, then stops the preview and releases the camera so the
        // device is freed when the surface is destroyed.
        surface_View.getHolder().removeCallback(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Unregistering the listener detaches it from every sensor at once, so both shake and
     * proximity stop.
     */
    public void sensorOFF() {
        sensor_Manager.unregisterListener(shakeEvent_Listener);
        sensorProximity_OnOff = false;
    }

    public void proximitySensorON() {
        // Proximity is sampled at the normal rate; shakeSensorON samples the accelerometer at the
        // faster UI rate on the same listener.
        sensor_Manager.registerListener(shakeEvent_Listener, sensor_Manager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        sensorProximity_OnOff = true;
    }

    public void shakeSensorON() {
        sensor_Manager.registerListener(shakeEvent_Listener, sensor_Manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    private long mLast_ShakeTime = 0;
    private long mLast_ClickTime2 = 0;
    /**
     * Starts true so proximity events are ignored until the first onResume.
     */
    public boolean isIn_Pause = true;
    /**
     * One listener instance is reused by each new color_ShakeEventListener created in onResume.
     */
    color_ShakeEventListener.OnShakeListener shakeListener = new ShakeListener();
    private BroadcastReceiver mBatInfo_Receiver = new BatteryInfoReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Until one Facebook interstitial has been dismissed, each resume schedules one to show 3
        // s later. After that, fbInterstitialDismissed stays true and no more are scheduled.
        if(!fbInterstitialDismissed){
            handler.postDelayed(fbInterstitialRunnable, 3000);
        }
        isIn_Pause = false;

        // Registered on every resume and paired with the unregister call in onPause.
        registerReceiver(mBatInfo_Receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Visibility is applied again because the battery preferences may have changed on another
        // screen while this one was paused.
        if (settings_Values.getBoolean("BatteryLevel", true)) {
            battery_Level_Text.setVisibility(View.VISIBLE);
            batteryLevel_Image.setVisibility(View.VISIBLE);
        } else {
            batteryLevel_Image.setVisibility(View.INVISIBLE);
            battery_Level_Text.setVisibility(View.INVISIBLE);
        }
        if (settings_Values.getBoolean("BatteryTemperature", true)) {
            battery_Temperature_Text.setVisibility(View.VISIBLE);
        } else {
            battery_Temperature_Text.setVisibility(View.INVISIBLE);
        }
        // If the toggle was left on, the camera is released and the torch reopened after the
        // delay; this is needed because onPause schedules its own release.
        if (toggle_Button.isChecked()) {
            destroyCamera();
            new Handler().postDelayed(new TurnOnFlashRunnable(), delay);
        }
        // A new detector is built on each resume so a changed "ShakeSpeed" (default 30) takes
        // effect.
        shakeEvent_Listener = new color_ShakeEventListener();
        shakeEvent_Listener.setShakeSpeed(settings_Values.getInt("ShakeSpeed", 30));
        shakeEvent_Listener.setOnShakeListener(shakeListener);

        if (settings_Values.getBoolean("Shake", true)) {
            shakeSensorON();
        } else {
            sensorOFF();
        }
        if (settings_Values.getBoolean("Proximity", true)) {
            proximitySensorON();
        }
        // Re-read so a changed shake pause applies without recreating the activity.
        shake_pausa = Integer.parseInt(settings_Values.getString("ShakePausaValue", "2000"));
    }

    /**
     * Uses deviceHasFlashlight, which queries the package manager on every call, instead of the
     * has_Flash field. The catch unchecks the toggle, which runs ToggleCheckedListener's off
     * branch once.
     */
    public void turnOnFlashLight() {
        try {
            if (deviceHasFlashlight()) {
                // The camera is opened lazily and then reused. The preview is started before the
                // torch mode is set. Any failure, including another app holding the camera, leaves
                // the torch off and unchecks the toggle.
                if (camera == null) {
                    camera = Camera.open();
                    try {
                        camera.setPreviewDisplay(surface_Holder);
                    } catch (IOException e) {
                        // A failed preview surface is only logged; the preview is still started
                        // and torch mode is still requested.
                        e.printStackTrace();
                        Log.i("FlashlightActivity", e.toString());
                        Log.i("FlashlightActivity", e.getMessage());
                    }
                    camera.startPreview();
                }

                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            toggle_Button.setChecked(false);
        }
    }

    /**
     * Nulling the field makes the next turnOnFlashLight open the camera again instead of reusing a
     * released instance.
     */
    public void destroyCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    class DestroyCameraRunnable implements Runnable {
        @Override
        public void run() {
            destroyCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isIn_Pause = true;
        // The camera is released after the delay rather than at once, and both the battery
        // receiver and the sensors are detached while the screen is not in front.
        destroyCameraDelay();
        unregisterReceiver(mBatInfo_Receiver);
        sensorOFF();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A second delayed release can follow onPause's; destroyCamera checks for null, so the
        // later run does nothing.
        destroyCameraDelay();
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; then the torch is turned off and the camera
        // release is scheduled.
        super.onBackPressed();
        turnOffFlashLight();
        destroyCameraDelay();

    }

    private void destroyCameraDelay() {
        new Handler().postDelayed(new DestroyCameraRunnable(), delay);
    }

    public Boolean deviceHasFlashlight() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stores the request state for later callbacks and replaces empty messages with the camera
     * default texts. If the permission is already granted, the hook and permissionAllowed run at
     * once, inside onCreate.
     */
    public void checkPermission(String permission, int permissionCode, String message, String settingsMessage, IPermissionInterface instance) {
        this.instance = instance;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        this.settingsMessage = settingsMessage;
        if (this.message.equals("")) {
            this.message = getString(R.string.permission_camera_rationale);
        }

        if (this.settingsMessage.equals("")) {
            this.settingsMessage = getString(R.string.permission_camera_save_settings);
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
            if (this.instance != null) {
                this.instance.permissionAllowed();
            }
        }
    }

    /**
     * Empty hook for subclasses, called on each grant path before the IPermissionInterface
     * callback; onDeniedPermission is its counterpart for denials.
     */
    protected void onRequestedPermission(String permission, int requestCode) {

    }


    protected void onDeniedPermission(String permission, int requestCode) {

    }

    /**
     * Attached only after the permission grant, so toggle changes before that do not touch the
     * camera.
     */
    private void setClickListeners() {
        toggle_Button.setOnCheckedChangeListener(new ToggleCheckedListener());
    }

    private InterstitialAd interstitialAdFB;

    /**
     * Created when the activity is constructed, on the main thread; one shared handler is used so
     * onInterstitialDismissed can cancel the pending fbInterstitialRunnable.
     */
    Handler handler = new Handler();
    // Shows the Facebook interstitial once the posted delay has passed
    Runnable fbInterstitialRunnable = new Runnable() {
        @Override
        public void run() {
            showFBInterstitial();
        }
    };

    /**
     * Each call builds a new ad object that replaces the previous one and starts its load. When an
     * ad is dismissed, the same object loads a new ad, any pending show is cancelled, and
     * fbInterstitialDismissed is set.
     */
    private void loadFBInterstitialAd(){
        final String AD_UNIT_ID = getResources().getString(R.string.fb_interstitial);

        interstitialAdFB = new InterstitialAd(this, AD_UNIT_ID);
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
                handler.removeCallbacks(fbInterstitialRunnable);
                fbInterstitialDismissed=true;
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Does nothing unless an ad has loaded; it is called both from the delayed runnable and after
     * each toggle switch-off.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    boolean screenlistshow = true;
    /**
     * Stays true after the first dismissal, so onResume stops scheduling new shows.
     */
    private boolean fbInterstitialDismissed=false;


}
