/*
 * Checks the shake and proximity callbacks, the battery image choice, the width-from-height
 * measuring of two image views, and the expanding grid. The listener tests share one listener per
 * test. sense advances Robolectric's clock, then feeds a built SensorEvent straight into
 * onSensorChanged. Recorder turns each callback into a word in heard, so whole sequences can be
 * compared at once.
 */
package brarazo.flashlight.subfile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.Sensor;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import brarazo.flashlight.R;

/** The rules that the main screen rests on. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the shake listener's System.currentTimeMillis() follows the test's clock.
@Config(instrumentedPackages = "brarazo.flashlight.subfile")
public class RulesTest {
    /**
     * JUnit makes a new instance for each test, so heard and listener start fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final color_ShakeEventListener listener = new color_ShakeEventListener();

    class Recorder implements color_ShakeEventListener.OnShakeListener {
        @Override
        public void onShake() {
            heard.add("shake");
        }

        @Override
        public void ProximityON() {
            heard.add("near");
        }

        @Override
        public void ProximityOFF() {
            heard.add("far");
        }
    }

    /**
     * The clock moves before the event, so afterMillis is the gap since the previous event;
     * SensorManager is never involved.
     */
    private void sense(int type, long afterMillis, float... values) {
        ShadowSystemClock.advanceBy(afterMillis, TimeUnit.MILLISECONDS);
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    private void jolt(long afterMillis, float x) {
        sense(Sensor.TYPE_ACCELEROMETER, afterMillis, x, 0, 0);
    }

    private void listen() {
        listener.setShakeSpeed(30);
        listener.setOnShakeListener(new Recorder());
    }

    /**
     * Events land at 0, 150, 300 and 350 ms with x alternating 40 and 0, all inside 400 ms, and
     * exactly one shake is expected.
     */
    @Test
    public void threeJoltsWithin400msShakeOnce() {
        listen();
        jolt(0, 40);
        jolt(150, 0);
        jolt(150, 40);
        jolt(50, 0);
        assertEquals(Arrays.asList("shake"), heard);
    }

    /**
     * Jolts at 0, 200, 300 and 400 ms give no shake, since the 200 ms gap is expected to restart
     * the sequence; a fifth jolt at 500 ms completes one.
     */
    @Test
    public void aPauseOf200msStartsTheShakeAgain() {
        listen();
        jolt(0, 40);
        jolt(200, 0);
        jolt(100, 40);
        jolt(100, 0);
        assertEquals(Arrays.asList(), heard);
        jolt(100, 40);
        assertEquals(Arrays.asList("shake"), heard);
    }

    @Test
    public void proximityFiresOncePerChange() {
        listen();
        // Distances 0, 0, 5, 5, 0 change state only at the first, third and fifth readings, so
        // repeats must stay silent.
        for (float distance : new float[]{0, 0, 5, 5, 0}) {
            sense(Sensor.TYPE_PROXIMITY, 0, distance);
        }
        assertEquals(Arrays.asList("near", "far", "near"), heard);
    }

    @Test
    public void batteryImageFollowsTensOfPercent() {
        color_Battery battery = new color_Battery(0, 0);
        // Levels round down to the tens image: 99 gives batry_90, and only 100 reaches batry_100.
        assertEquals(R.drawable.batry_0, battery.getBatteryLevelImageId());
        battery.setBatteryLevel(99);
        assertEquals(R.drawable.batry_90, battery.getBatteryLevelImageId());
        battery.setBatteryLevel(100);
        assertEquals(R.drawable.batry_100, battery.getBatteryLevelImageId());
    }

    private static int widthFor(View view, int height) {
        // AT_MOST 1000 leaves the width open, so the result reflects only the view's own rule from
        // the exact height.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view.getMeasuredWidth();
    }

    @Test
    public void imagesTakeTheirWidthFromTheirHeight() {
        // At height 40 the battery image is twice as wide, 80, and the widget image 13/4 as wide,
        // 130.
        assertEquals(80, widthFor(new color_BatteryImage(app), 40));
        assertEquals(130, widthFor(new color_WidgetImage(app), 40));
    }

    @Test
    public void expandedGridTakesItsFullContentHeight() {
        color_ExpandableGridView grid = new color_ExpandableGridView(app);
        grid.setLayoutParams(new ViewGroup.LayoutParams(300, 60));
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(app, 0, Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = new View(parent.getContext());
                swatch.setLayoutParams(new AbsListView.LayoutParams(100, 50));
                return swatch;
            }
        });
        grid.setExpanded(true);
        // Nine 50-pixel items in 3 columns make 3 rows, 150 pixels. The expanded grid reports that
        // height despite the exact 60 spec and also stores it in its layout params.
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        assertEquals(150, grid.getMeasuredHeight());
        assertEquals(150, grid.getLayoutParams().height);
    }
}
