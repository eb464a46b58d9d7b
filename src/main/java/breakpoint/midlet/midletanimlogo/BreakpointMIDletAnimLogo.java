/*
 * Shows the animated logo canvas at construction, then on its own thread waits for the animation
 * to finish, calls onLogoStart, pads the elapsed time up to delayMillis and calls onLogoEnd.
 */
package breakpoint.midlet.midletanimlogo;

import breakpoint.canvas.canvasanimlogo.AnimLogoCanvas;
import breakpoint.midlet.BreakpointMIDlet;

import javax.microedition.lcdui.Display;

public abstract class BreakpointMIDletAnimLogo extends BreakpointMIDlet  implements Runnable {

	protected AnimLogoCanvas animCanvas;
	protected int delayMillis = 1000;
	
  public static Display display = null;
	
	public BreakpointMIDletAnimLogo() {
    display = Display.getDisplay(this);
		animCanvas = new AnimLogoCanvas();
    display.setCurrent(animCanvas);
		(new Thread(this)).start();
	}

	public final void run() {
		long timeStart;
    long timeEnd;
    
    // The wait spins without sleeping and relies on phase being volatile.
    try {
      // wait until the logo animation has finished
      while (animCanvas.phase != 5) {};
      
      timeStart = System.currentTimeMillis();

      onLogoStart();
      timeEnd = System.currentTimeMillis();
      // Subtracts the time onLogoStart took: if it took 300 ms, the sleep is 700 ms; if it took
      // more than 1000 ms, there is no sleep.
      delayMillis += timeStart - timeEnd;
      if (delayMillis > 0) {
        Thread.sleep(delayMillis);
      }
      onLogoEnd();
    } catch (Exception err) {
		}
	}

	protected void onLogoStart() {
	}
	
	protected void onLogoEnd() {
	}

}
