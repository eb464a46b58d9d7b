/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: it wraps a MIDP Graphics
 * in a DirectGraphics whose setARGBColor sets that colour on it. MIDP drawing has no alpha, so the
 * alpha byte is dropped.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void setARGBColor(int argbColor) {
				g.setColor(argbColor & 0xffffff);
			}
		};
	}
}
