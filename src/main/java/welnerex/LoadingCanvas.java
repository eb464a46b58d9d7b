/*
 * Fills a fixed 128 by 128 pixel square with black and draws a white loading message centred near
 * its middle.
 */
package welnerex;

import javax.microedition.lcdui.Graphics;

import breakpoint.canvas.ScreenSizeCanvas;

public class LoadingCanvas extends ScreenSizeCanvas {

	public LoadingCanvas(JajkaMIDlet midlet) {}
	
	protected void paint(Graphics g) {
		
		g.setColor(0xff000000);
		g.fillRect(0, 0, 128, 128);
		
		g.setColor(0xffffffff);
		g.drawString("Ładowanie...", 64, 58, Graphics.TOP | Graphics.HCENTER);
	}
}
