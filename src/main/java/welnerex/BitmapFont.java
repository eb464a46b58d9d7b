/*
 * Draws text from one strip image that holds every glyph side by side, in the order of chars. A
 * glyph's left edge in the strip is the sum of the advances before it, and drawText clips to that
 * glyph's width and shifts the strip left so only that glyph shows. Measurement adds each
 * character's advance plus spacing, with fixed widths for space and underscore.
 */
package welnerex;

import breakpoint.canvas.ScreenSizeCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont 
{
  private Image glyphImage;
  private int lineHeight;
  private int spacing;
  private int[] advances;
  private char[] chars;

  BitmapFont() {
    super();
    // The default gap of -1 makes neighbouring glyphs overlap by one pixel unless setSpacing
    // changes it.
    spacing = -1;
    
    try 
    {
      glyphImage = Image.createImage("/data/f.png");
    } 
    catch (IOException ex) { System.out.println("nie zaladowana czcionka"); }
    
    // The line height is the full height of the strip image.
    lineHeight = glyphImage.getHeight();
    
    char[] charList = new char[] { 'a', 'ą', 'b', 'c', 'ć', 'd', 'e', 'ę', 'f', 'g', 'h', 'i', 
                                   'j', 'k', 'l', 'ł', 'm', 'n', 'ń', 'o', 'ó', 'p', 'q', 'r', 
                                   's', 'ś', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'ź', 'ż',

                                   'A', 'Ą', 'B', 'C', 'Ć', 'D', 'E', 'Ę', 'F', 'G', 'H', 'I', 
                                   'J', 'K', 'L', 'Ł', 'M', 'N', 'Ń', 'O', 'Ó', 'P', 'Q', 'R', 
                                   'S', 'Ś', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Ź', 'Ż',
                                   
                                   '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
                                   
                                   '-', '+', ',', '.', ';', ':', '[', ']', '(', ')', '_', '?'
                                 };
    
    // One advance per entry of charList at the same index; both arrays must keep the same length
    // and order, since glyph offsets are summed from these widths.
    int[] widthList = new int[] {  10, 10, 9, 9, 9, 9, 9, 9, 6, 9, 8, 4, 
                                   5,  9, 4, 6, 12, 8, 8, 9, 9, 9, 9, 6, 
                                   8,  8, 6, 8, 9, 13, 9, 10, 7, 7, 7, 

                                   12, 12, 10, 11, 11, 11, 10, 10, 10, 11, 11, 4, 
                                   8,  10, 9, 10, 12, 11, 11, 11, 11, 11, 11, 12,
                                   10, 10, 12, 11, 12, 16, 11, 12, 9, 9, 9,
                                   
                                   6, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                                   
                                   7, 8, 5, 4, 5, 4, 6, 6, 6, 6, 10, 4
                                };
    
    this.chars = charList;
    this.advances = widthList;
  }

  public int getLineHeight() {
    return lineHeight;
  }

  public void setSpacing(int spacing) {
      this.spacing = spacing;
  }

  public int getCharWidth(char c) {
    if (c == ' ')
      return 4;
    if (c == '_')
      return 6;
    
    int cIndex;
    // Linear search; a character not in chars yields -1.
    for (cIndex = 0; cIndex < this.chars.length && this.chars[cIndex] != c; cIndex++)
    {
    }        
    
    if (cIndex < this.chars.length) {
      return advances[cIndex];
    }
    
    return -1;        
  }

  private int getCharOffset(char c) {
    int cIndex;
    int xOffset = 0;
    // Sums the widths of all earlier glyphs: for 'b' it is 10 + 10 = 20. A character not in chars
    // gets the total strip width.
    for (cIndex = 0; cIndex < this.chars.length && this.chars[cIndex] != c; cIndex++)
    {
      xOffset += advances[cIndex];
    }
    return xOffset;
  }

  public int getStringWidth(String str)
  {
    int strWidth = 0;
    for (int i = 0; i < str.length(); i++)
    {
      // Spacing is added after every character, including the last, so with spacing -1, "ab"
      // measures (10 - 1) + (9 - 1) = 17.
      strWidth += getCharWidth(str.charAt(i)) + this.spacing;
    }
    return strWidth;
  }

  /**
   * Same sum as getStringWidth over charCount characters from beginIndex; the range must lie
   * inside str or charAt throws.
   */
  public int getStringWidthRange(String str, int beginIndex, int charCount) {
    int strWidth = 0;		
    for (int i = beginIndex; i < beginIndex + charCount; i++) 
    {
        strWidth += getCharWidth(str.charAt(i)) + spacing;
    }
    return strWidth;
  }

  public void drawText(Graphics g, String string, int targetX, int targetY)
  {
    for (int i = 0; i < string.length(); i++)
    {
      char currentChar = string.charAt(i);
      int charWidth = getCharWidth(currentChar);
      // Spaces only advance the pen; nothing is drawn for them.
      if (currentChar != ' ')
      {
        int charOffset = getCharOffset(currentChar);
        // The clip limits drawing to one glyph-wide window at the target position.
        g.setClip(targetX, targetY, charWidth, this.lineHeight);
        // With anchor 0 (top-left), shifting the strip left by the glyph's offset places that
        // glyph exactly inside the clip window.
        g.drawImage(this.glyphImage, targetX - charOffset, targetY, 0);		  
      }
      targetX += charWidth + this.spacing;
    }
    // Restores a full-screen clip so later drawing is not confined to the last glyph.
    g.setClip(0, 0, ScreenSizeCanvas.screenWidth, ScreenSizeCanvas.screenHeight);
  }
}
