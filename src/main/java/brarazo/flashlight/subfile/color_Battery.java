/*
 * Holds a battery level and a temperature, and tells any registered Observer each time either
 * value is set through a setter. The constructor stores its values without notifying anyone.
 * Observers are expected to read the new values back through the getters and can map the level to
 * one of eleven battery drawables.
 */
package brarazo.flashlight.subfile;

import java.util.Observable;

import brarazo.flashlight.R;

public class color_Battery extends Observable
{
	private int battery_Level;
	private int batteryTemperature;
	/**
	 * Keeps the last matched drawable id, which is 0 until a level hits a case.
	 */
	private int battery_LevelImageId;
	
	public color_Battery(int level, int temperature)
	{
		battery_Level = level;
		batteryTemperature = temperature;
	}
	
	public void setBatteryLevel(int level)
	{
		battery_Level = level;
		
		// notifyObservers does nothing unless setChanged has been called first.
		setChanged();
		notifyObservers();
	}
	
	public int getBatteryLevel() 
	{
		return battery_Level;
	}
	
	public void setBatteryTemperature(int temperature)
	{
		batteryTemperature = temperature;
		
		setChanged();
		notifyObservers();
	}
	
	public int getBatteryTemperature()
	{
		return batteryTemperature;
	}
	
	public int getBatteryLevelImageId()
	{
		// Integer division picks the tenth, e.g. 57 gives 5 and batry_50, and 100 gives 10. A
		// level with no case, such as 110, returns the previous id.
		int broj_u_nizu = battery_Level/10;
		switch (broj_u_nizu)
		{
			case 0: battery_LevelImageId = R.drawable.batry_0;
					break;
			case 1: battery_LevelImageId = R.drawable.batry_10;
					break;
			case 2: battery_LevelImageId = R.drawable.batry_20;
					break;
			case 3: battery_LevelImageId = R.drawable.batry_30;
					break;
			case 4: battery_LevelImageId = R.drawable.batry_40;
					break;
			case 5: battery_LevelImageId = R.drawable.batry_50;
					break;
			case 6: battery_LevelImageId = R.drawable.batry_60;
					break;
			case 7: battery_LevelImageId = R.drawable.batry_70;
					break;
			case 8: battery_LevelImageId = R.drawable.batry_80;
					break;
			case 9: battery_LevelImageId = R.drawable.batry_90;
					break;
			case 10: battery_LevelImageId = R.drawable.batry_100;
					break;
		}
		return battery_LevelImageId;
	}
}
