/*
 * Empty abstract MIDlet base that the logo-playing MIDlet extends.
 */
package breakpoint.midlet;

import javax.microedition.midlet.MIDlet;

public abstract class BreakpointMIDlet extends MIDlet  {

	public BreakpointMIDlet() {
	}

}
