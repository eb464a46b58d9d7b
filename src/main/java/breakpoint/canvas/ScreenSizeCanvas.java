/*
 * Copies the canvas size into static fields when constructed, so non-canvas classes can read it.
 */
package breakpoint.canvas;

import com.nokia.mid.ui.FullCanvas;

public abstract class ScreenSizeCanvas
	extends FullCanvas
{
	public static int screenHeight;
	public static int screenWidth;
	
public ScreenSizeCanvas() {
	screenHeight = getHeight();
	screenWidth = getWidth();
}
}
