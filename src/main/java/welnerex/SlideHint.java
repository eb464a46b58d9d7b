/*
 * Animates a short hint that plays four frames toward the left or the right. setDirection starts
 * it at signed frame 1, advance moves one frame outward and ends it after frame 4, and paintHint
 * draws the matching piece cut from GameCanvas's left or right image.
 */
package welnerex;

import breakpoint.canvas.ScreenSizeCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SlideHint 
{
  private int direction;
  private Image hintImage;
  private int hintX;
  private int hintY;
  private int hintWidth;
  private int hintHeight;
  private int imageOffset;
  private int margin;
  private int baseX;

  public void setDirection(boolean moveLeft) {
    this.direction = (moveLeft ? -1 : 1);
  }

  /**
   * The sign of direction is the side and its magnitude is the frame, 1 to 4; reaching magnitude 5
   * resets it to 0, which ends the hint.
   */
  public void advance() {
    if (this.direction > 0) this.direction += 1;
    if (this.direction < 0) this.direction -= 1; 
    if ((this.direction == 5) || (this.direction == -5))
      this.direction = 0;
  }
  
  public boolean isMoving() {
    return (this.direction != 0);
  }

  public void paintHint(Graphics g)
  {
    if (isMoving())
    {
      // Frame 1 is a 25 by 10 piece; frames 2 to 4 are 9 wide, each read from further left in the
      // image.
      switch (Math.abs(this.direction)) {
        case 1:
          hintWidth = 25;
          hintHeight = 10;
          imageOffset = 27;
          break;
        case 2:
          hintWidth = 9;
          hintHeight = 13;
          imageOffset = 18;
          break;
        case 3:
          hintWidth = 9;
          hintHeight = 12;
          imageOffset = 9;
          break;
        case 4:
          hintWidth = 9;
          hintHeight = 12;
          imageOffset = 0;
      }
      
      baseX = 52;
      margin = 6;
      
      if (this.direction < 0)
      {
        hintImage = GameCanvas.leftEscapeImage;
        
        if ((this.direction == 1) || (this.direction == -1)) {
          hintX = 18;
        } else {
          // Frames 2-4 shift 6 pixels per frame: direction -3 gives 28 - 18 = 10 on the left, and
          // 3 gives 90 + 18 = 108 on the right.
          hintX = (28 + margin * this.direction);
        }
      } else {
        hintImage = GameCanvas.rightEscapeImage;
        
        if ((this.direction == 1) || (this.direction == -1)) {
          hintX = 79;
        } else {
          hintX = (90 + margin * direction);
        }
        // The right image is read from the mirrored position: frame 4 takes 52 - 0 - 9 = 43.
        imageOffset = (baseX - imageOffset - hintWidth);
      }
      
      if ((this.direction == 1) || (this.direction == -1))
        hintY = (ScreenSizeCanvas.screenHeight - hintHeight - 26);
      else {
        hintY = (ScreenSizeCanvas.screenHeight - hintHeight - 26);
      }
      
      g.setClip(hintX, hintY, hintWidth, hintHeight);
      g.drawImage(this.hintImage, hintX - imageOffset, hintY, 0);
      // Restores a fixed 128 by 128 clip rather than the screen size.
      g.setClip(0, 0, 128, 128);
    }
  }

  public void reset()
  {
    this.direction = 0;
  }
  
}
