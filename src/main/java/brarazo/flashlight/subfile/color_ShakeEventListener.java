/*
 * Takes proximity and accelerometer events from the sensor framework and reports them to one
 * OnShakeListener. That listener must be set before events arrive. Proximity readings fire
 * ProximityON or ProximityOFF only when the state changes. Accelerometer readings that exceed
 * MIN_FORCE are counted as direction changes, and when three of them come with pauses under 200 ms
 * and finish within 400 ms of the first, onShake fires and the counters reset.
 */
package brarazo.flashlight.subfile;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class color_ShakeEventListener implements SensorEventListener
{
	public static final int PROXIMITY_OFF = 2;
	public static final int PROXIMITY_ON = 1;
	/**
	 * Starts at 0, which matches neither constant, so the first proximity reading always fires a
	 * callback.
	 */
	public int last_Proximity;
	
	/**
	 * Stays 0 until setShakeSpeed is called, so before that any change in the axis sum counts.
	 */
	private int MIN_FORCE;
	private static final int MIN_DIRECTION_CHANGE = 3;
	private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;

	private OnShakeListener mShake_Listener;

	private long mFirstDirection_ChangeTime = 0;
	private long mLastDirection_ChangeTime;

	private int mDirection_ChangeCount = 0;

	private float last_X = 0;
	private float last_Y = 0;
	private float last_Z = 0;

	boolean probijenMinimalni_Potres = false;

	private void resetShakeParameters()
	{
		mFirstDirection_ChangeTime = 0;
		mDirection_ChangeCount = 0;
		mLastDirection_ChangeTime = 0;
		last_X = 0;
		last_Y = 0;
		last_Z = 0;
	}

	public void setShakeSpeed(int shakeSpeed)
	{
		MIN_FORCE = shakeSpeed;
	}
	
	public interface OnShakeListener
	{
		void onShake();
		void ProximityON();
		void ProximityOFF();
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		this.mShake_Listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(event.sensor.getType() == Sensor.TYPE_PROXIMITY)
		{
			// A non-zero distance means nothing is near, which is reported as ProximityOFF.
			if (event.values[0] != 0)
			{
				if (last_Proximity != PROXIMITY_OFF)
				{
					mShake_Listener.ProximityOFF();
					last_Proximity = PROXIMITY_OFF;
				}
			}
			else
			{
				if (last_Proximity != PROXIMITY_ON)
				{
					mShake_Listener.ProximityON();
					last_Proximity = PROXIMITY_ON;
				}
				
			}
		}
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			float force = 0;
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z]; 
			
			// The sums are compared, not each axis, so with last values 0 and x, y, z of 3, 4 and
			// 5 the force is 12. Changes in opposite directions cancel out.
			force = Math.abs(x + y + z - last_X - last_Y - last_Z);
			
			if (force > MIN_FORCE)
			{
				long now = System.currentTimeMillis(); 

				if (mFirstDirection_ChangeTime == 0)
				{
					mFirstDirection_ChangeTime = now;
					mLastDirection_ChangeTime = now;
				}

				// With changes at 1000, 1100 and 1250 ms, each gap is under 200, so the count
				// reaches 3. The total time is 250, which is under 400, so onShake fires.
				long lastChange_Duration = now - mLastDirection_ChangeTime;
				if (lastChange_Duration < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE)
				{
					mLastDirection_ChangeTime = now;
					mDirection_ChangeCount++;

					// The reference values move only when a change is counted.
					last_X = x;
					last_Y = y;
					last_Z = z;

					// Once the total passes 400 ms it can only grow, so nothing fires until a gap
					// of 200 ms or more resets the counters.
					if (mDirection_ChangeCount >= MIN_DIRECTION_CHANGE)
					{
						long totalDuration = now - mFirstDirection_ChangeTime;
						if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE)
						{
							Log.i("POMERAJ", "POMERAJ " + force);
							mShake_Listener.onShake();
							resetShakeParameters();
						}
					}
				}
				else
				{
					resetShakeParameters();
				}
			}
		}
	}
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}
}
