package breakpoint.vibration;

import com.nokia.mid.ui.DeviceControl;

/**
 * Vibration helper based on the Nokia DeviceControl API.
 */
public class Vibration {
	
	/**
	 * Method vibration - it works only with nokia
	 * @param intensity 0 (the lowest one) to 100 (the highest one)
	 * @param duration_millis time in miliseconds
	 */
	
	public final static void vibrate(int intensity, long duration_millis) {
		// All failures are swallowed, so callers get no sign that vibration did not happen.
		try {
		    DeviceControl.startVibra(intensity, duration_millis);
        } catch (IllegalStateException e) {
		} catch (Exception e)
		{}
	}
	
}
