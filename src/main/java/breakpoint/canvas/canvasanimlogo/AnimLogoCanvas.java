/*
 * Plays a timed intro animation on a full-screen canvas. It shows a black box, then two side lines
 * growing down, a bordered frame, a logo revealed cell by cell with blinking, and a point image
 * drawn lower at each stage with a short shake. showNotify starts a worker thread whose run loop
 * advances phase and that phase's tick counter every 37 ms and repaints synchronously, while paint
 * draws from phase and the counters. Reaching phase 4, by the loop or by a key press, makes paint
 * draw the final frame, set phase to 5 and clear running, which ends the loop. Other code polls
 * the volatile phase for 5 to learn the animation is over.
 */
package breakpoint.canvas.canvasanimlogo;

import breakpoint.canvas.ScreenSizeCanvas;

import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimLogoCanvas extends ScreenSizeCanvas implements Runnable
{
	/**
	 * @uml.property  name="areaWidth"
	 */
	public static int areaWidth;
	/**
	 * @uml.property  name="areaHeight"
	 */
	public static int areaHeight;
	/**
	 * Frame geometry in pixels: the box fills rows boxTop to lineTop, and the side lines run from
	 * lineTop to lineBottom at x boxLeft and boxRight.
	 */
	public static int boxLeft = 6;
	public static int boxRight = 120;
	public static int boxTop = 28;
	public static int lineTop = 60;
	public static int lineBottom = 94;
	/**
	 * Sizes are inclusive: 120 - 6 + 1 = 115 wide and 60 - 28 + 1 = 33 high, so the filled box
	 * reaches row lineTop, where the side lines start.
	 */
	public static int boxWidth = boxRight - boxLeft +1;
	public static int boxHeight = lineTop - boxTop + 1;
	
	/**
	 * Size of one logo cell; pointX0 to pointX4 are the left edges of the cells that blink white
	 * during the phase 2 reveal.
	 */
	public static int cellWidth = 19;
	public static int cellHeight = 21;
	public static int imageY = 34;
	public static int imageX = 15;
	public static int pointX0 = 15;
	public static int pointX1 = 34;
	public static int pointX2 = 52;
	public static int pointX3 = 73;
	public static int pointX4 = 94;
	/**
	 * Inclusive right edges of the revealed logo part; the clip width is clipEnd - imageX + 1, so
	 * clipEnd1 gives 33 - 15 + 1 = 19, exactly one cell.
	 */
	public static int clipEnd1 = 33;
	public static int clipEnd2 = 49;
	public static int clipEnd3 = 70;
	public static int clipEnd4 = 91;
	/**
	 * Resting position of pointImage; the big and small point frames are drawn at x 0 and y 41 and
	 * then 51, so the point appears lower at each stage before resting at 64.
	 */
	public static int pointY = 64;
	public static int pointX = 15;
	public static int smallPointY = 51;
	public static int bigPointY = 41;
/**
 * @uml.property  name="running"
 */
private boolean running;
/**
 * @uml.property  name="thread"
 */
private Thread thread;
	
	/**
	 * @uml.property  name="phase"
	 */
	public volatile int phase;
	
	/**
	 * Per-phase tick counters, each raised only by run while its phase is current; phase1Ticks is
	 * also the current lower end of the growing side lines.
	 */
	private int phase0Ticks;
	private int phase1Ticks;
	private int phase2Ticks;
	private int phase3Ticks;

	/**
	 * @uml.property  name="logoImage"
	 */
	private Image logoImage;
	/**
	 * @uml.property  name="pointImage"
	 */
	private Image pointImage;
	/**
	 * @uml.property  name="smallPointImage"
	 */
	private Image smallPointImage;
	/**
	 * @uml.property  name="bigPointImage"
	 */
	private Image bigPointImage;
	
	/**
	 * Makes the phase 3 vibration fire once, although three ticks fall in its range.
	 */
	private boolean vibrated;
	/**
	 * Creates a new instance of AnimLogoCanvas
	 */
	public AnimLogoCanvas() {
		// screenWidth and screenHeight were filled in by the ScreenSizeCanvas constructor, which
		// runs before this body.
		areaWidth = screenWidth;
		areaHeight = screenHeight;
		phase = 0;
		// Starting at lineTop gives zero-length side lines on the first phase 1 frame; run ends
		// phase 1 when the value reaches lineBottom, 34 ticks later.
		phase1Ticks = lineTop;
    // A failed load is swallowed and leaves that image and the ones after it null.
    try {
      logoImage = Image.createImage("/data/logo/break.png");
			pointImage = Image.createImage("/data/logo/point.png");
			smallPointImage = Image.createImage("/data/logo/point_s.png");
			bigPointImage = Image.createImage("/data/logo/point_b.png");
		} catch (IOException e) {			
		}
		vibrated = false;
	}

	/**
	 * Clears the whole area to white every time, then draws only the current phase's frame; phase
	 * 5 has no case, so it leaves a white screen.
	 */
	protected void paint( Graphics g ) {
		g.setColor( 0xffffff );     
		g.fillRect( 0, 0, areaWidth, areaHeight );
    
		switch (phase) {
			case 0:
				//breakpoint box
				g.setColor(0x000000);
				g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
				break;
			// The side lines reuse the black set for the box and grow from lineTop down to
			// phase1Ticks.
			case 1:
				//breakpoint box
				g.setColor(0x000000);
				g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
				//line1
				g.drawLine(boxLeft, lineTop, boxLeft, phase1Ticks);
				//line2
        g.drawLine(boxRight, lineTop, boxRight, phase1Ticks);				
				break;
			case 2:
				//breakpoint box
				g.setColor(0x000000);
				g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
				//line1
				g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
				//line2
        g.drawLine(boxRight, lineTop, boxRight, lineBottom);
				//line bottom (horisontal)
				g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
				
				// Every 6 ticks one more logo cell becomes visible through the clip, and the next
				// cell to the right blinks white on ticks not divisible by 3. At tick 14, for
				// example, the clip runs to clipEnd2, and since 14 % 3 = 2 the cell at pointX2 is
				// painted white. After tick 30 the whole logo is drawn unclipped.
				if (phase2Ticks > 30) {
					g.setClip(0, 0, areaWidth, areaHeight);
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
				} else if (phase2Ticks > 24) {
					g.setClip(imageX, imageY, clipEnd4 - imageX +1, cellHeight);
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					// The clip is reset before the white cell, which lies just right of the
					// revealed part and would otherwise be clipped away.
					g.setClip(0, 0, areaWidth, areaHeight);
					//last
					if ( (phase2Ticks % 3) != 0) {
						g.setColor(0xffffff);
						g.fillRect(pointX4, imageY, cellWidth, cellHeight);
					}
				} else if (phase2Ticks > 18) {
					g.setClip(imageX, imageY, clipEnd3 - imageX +1, cellHeight);
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, areaWidth, areaHeight);
					if ( (phase2Ticks % 3) != 0) {
						g.setColor(0xffffff);
						g.fillRect(pointX3, imageY, cellWidth, cellHeight);
					}
				} else if (phase2Ticks > 12) {
					g.setClip(imageX, imageY, clipEnd2 - imageX +1, cellHeight);
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, areaWidth, areaHeight);
					if ( (phase2Ticks % 3) != 0) {
						g.setColor(0xffffff);
						g.fillRect(pointX2, imageY, cellWidth, cellHeight);
					}
				} else if (phase2Ticks > 6) {
					g.setClip(imageX, imageY, clipEnd1 - imageX +1, cellHeight);
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, areaWidth, areaHeight);
					if ( (phase2Ticks % 3) != 0) {
						g.setColor(0xffffff);
						g.fillRect(pointX1, imageY, cellWidth, cellHeight);
					}
				} else {
					// Before tick 7 no logo is drawn; only the first cell blinks over the black
					// box.
					if ( (phase2Ticks % 3) != 0) {
						g.setColor(0xffffff);
						g.fillRect(pointX0, imageY, cellWidth, cellHeight);
					}
				}
				break;
			case 3:
				// Timeline by tick: 0-5 logo only; 6-8 bigPointImage; 9-11 smallPointImage; 12-14
				// the whole frame one pixel right, with the vibration; 15-17 one left and one
				// down; 18-20 one up; from 21 the resting frame with pointImage. Thresholds are
				// tested from highest down, so each tick matches one branch.
				if (phase3Ticks > 20)
				{
					//tick 21
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
					//line2
					g.drawLine(boxRight, lineTop, boxRight, lineBottom);
					//line bottom (horisontal)
					g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
					//main image
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(pointImage, pointX, pointY, Graphics.LEFT | Graphics.TOP);
				}
				else if (phase3Ticks > 17)
				{//18
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft, boxTop-1, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft, lineTop-1, boxLeft, lineBottom-1);
					//line2
					g.drawLine(boxRight, lineTop-1, boxRight, lineBottom-1);
					//line bottom (horisontal)
					g.drawLine(boxLeft, lineBottom-1, boxRight, lineBottom-1);
					//main image
					g.drawImage(logoImage, imageX , imageY-1, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(pointImage, pointX, pointY-1, Graphics.LEFT | Graphics.TOP);
				}
				else if (phase3Ticks > 14)
				{//15
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft-1, boxTop+1, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft-1, lineTop+1, boxLeft-1, lineBottom+1);
					//line2
					g.drawLine(boxRight-1, lineTop+1, boxRight-1, lineBottom+1);
					//line bottom (horisontal)
					g.drawLine(boxLeft-1, lineBottom+1, boxRight-1, lineBottom+1);
					//main image
					g.drawImage(logoImage, imageX-1 , imageY+1, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(pointImage, pointX-1, pointY+1, Graphics.LEFT | Graphics.TOP);
				}
				else if (phase3Ticks > 11)
				{//12
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft+1, boxTop, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft+1, lineTop, boxLeft+1, lineBottom);
					//line2
					g.drawLine(boxRight+1, lineTop, boxRight+1, lineBottom);
					//line bottom (horisontal)
					g.drawLine(boxLeft+1, lineBottom, boxRight+1, lineBottom);
					//main image
					g.drawImage(logoImage, imageX +1, imageY, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(pointImage, pointX+1, pointY, Graphics.LEFT | Graphics.TOP);
					//vibrate
          if (!vibrated) {
              // Vibration runs at intensity 100 for 50 ms, and the sleep blocks the painting
              // thread for those 50 ms; any exception is ignored.
              try {
                  DeviceControl.startVibra(100, 50);
                  Thread.sleep(50);
              } catch (Exception e) {
              }
              // Set even when the call failed, so it is never attempted twice.
              vibrated = true;
          }					
				}
				else if (phase3Ticks > 8)
				{//9
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
					//line2
					g.drawLine(boxRight, lineTop, boxRight, lineBottom);
					//line bottom (horisontal)
					g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
					//main image
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(smallPointImage, 0, smallPointY, Graphics.LEFT | Graphics.TOP);
				}
				else if (phase3Ticks > 5)
				{//6
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
					//line2
					g.drawLine(boxRight, lineTop, boxRight, lineBottom);
					//line bottom (horisontal)
					g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
					//main image
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
					//point image
					g.drawImage(bigPointImage, 0, bigPointY, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					//breakpoint box
					g.setColor(0x000000);
					g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
					//line1
					g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
					//line2
					g.drawLine(boxRight, lineTop, boxRight, lineBottom);
					//line bottom (horisontal)
					g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
					//main image
					g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
				}
				break;
			// Final frame, reached from phase 3 through run or directly through keyPressed;
			// drawing it moves to phase 5 and stops the run loop, which the waiting code watches
			// for.
			case 4:
				//normal
				g.setColor(0x000000);
				g.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
				//line1
				g.drawLine(boxLeft, lineTop, boxLeft, lineBottom);
				//line2
				g.drawLine(boxRight, lineTop, boxRight, lineBottom);
				//line bottom (horisontal)
				g.drawLine(boxLeft, lineBottom, boxRight, lineBottom);
				//main image	
				g.drawImage(logoImage, imageX , imageY, Graphics.LEFT | Graphics.TOP);
				//point image
				g.drawImage(pointImage, pointX, pointY, Graphics.LEFT | Graphics.TOP);
				phase = 5;
				running = false;
				break;
		}
	  
	}

  /**
   * Advances the current phase once per tick and repaints until running is cleared, or until
   * showNotify has started a newer thread.
   */
  public void run()
	{
		// The identity check also fails after hideNotify clears thread, so that loop ends too.
		while (running && thread == Thread.currentThread())
		{
			// A phase ends when its counter hits a limit: phase 0 after 5 ticks, phase 1 when
			// phase1Ticks reaches 94, phase 2 after 34 ticks (> 33), phase 3 after 26 ticks (>
			// 25). Phase 4 is left for paint to finish.
			switch(phase) {
				case 0:
					phase0Ticks++;
					if (phase0Ticks == 5)
						phase = 1;
					break;
				case 1:
					phase1Ticks++;
					if (phase1Ticks == lineBottom)
						phase = 2;
					break;
				case 2:
					phase2Ticks++;
					if (phase2Ticks > 33)
						phase = 3;
					break;
				case 3:
					phase3Ticks++;
					if (phase3Ticks > 25)
						phase = 4;
					break;
			}
			//no repainting once phase 5 is reached
			if (phase != 5) {
				// serviceRepaints waits for paint to finish, so each tick's frame is drawn before
				// the sleep; at phase 4 that paint clears running and the loop ends.
				this.repaint();
				this.serviceRepaints();
			}
			try
			{
					// Tick length; the sequence takes about 5 + 34 + 34 + 26 = 99 ticks, roughly
					// 3.7 s plus drawing time.
					Thread.sleep(37);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
  
  /**
   * Any key skips to the final frame; phase 5 is left alone so code waiting for 5 keeps seeing it.
   */
  protected void keyPressed(int keyCode) {
    if (phase != 4 && phase != 5)
      phase = 4;
  }
	/**
	 * The loop stops at its next check. The images are released only once the animation has
	 * ended: a canvas hidden before that is shown again and still draws them.
	 */
	protected void hideNotify()
	{
		this.running = false;
		this.thread = null;
		if (phase == 5) {
			this.logoImage = null;
			this.pointImage = null;
			this.smallPointImage = null;
			this.bigPointImage = null;
			System.gc();
		}
	}

	/**
	 * Each showing starts a fresh thread, and a previous loop still sleeping sees that thread
	 * changed and exits.
	 */
	protected void showNotify()
	{
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}
}
