package welnerex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

import breakpoint.canvas.ScreenSizeCanvas;

///////////////////////////////////////////////////////////////////////
//
//  Game over canvas with new high score entry
//
///////////////////////////////////////////////////////////////////////
public class HighScoreCanvas
        extends ScreenSizeCanvas {

    /**
     * Rule: the player may enter a name only when the score is strictly above the lowest stored
     * score, so a tie with it does not qualify.
     */
    private JajkaMIDlet midlet;        // Main game object
    private int score;     // User's score
    private char[] nameChars = {'_', '_', '_', '_', '_'};      // New user name chars
    private int cursor = 0;  // Cursor location
    private String nameText = "";// New user name
    private boolean entryMode = false;// Entering user name mode
    private BitmapFont font = JajkaMIDlet.font;

    /**
     * Texts shown on the screen
     */
    String title = "Nowy rekord!";
    String scoreLabel = "Punkty: ";
    String nickPrompt = "Wpisz Nick:";
    String gameOverText = "K O N I E C   G R Y";

    
    /**
     * Set by the first key press when a new high score was reached.
     * The name entry panel is drawn only after that.
     */
    private boolean started = false;

    /**
     * Constructor
     * @param midlet The main game object
     * @param score The users score
     */
    HighScoreCanvas(
            JajkaMIDlet midlet,
            int score) {
        super();

        this.midlet = midlet;
        this.score = score;

        MainMenuCanvas mainMenu = this.midlet.getMainMenu();
        int low = mainMenu.lowestScore();

        if (this.score > low) {
            this.entryMode = true;
        }
    }

    /**
     * User pressed a key - show the name entry or leave the screen
     * @param keyCode A key code.
     */
    protected void keyPressed(int keyCode) {
        // The first key press on a qualifying score only reveals the name panel. That key is
        // consumed and does not change the name.
        if (!started && this.entryMode) {
            //An user has broken its score
            started = true;
            repaint();
            return;
        }

        if (this.entryMode) {
            handleKey(keyCode);
        } else {
            this.midlet.showMainMenu(false);
        }  
    }

    /**
     * Handle down, up and fire keys
     */
    private void handleKey(int key) {
        // Raw codes -7 and -6 are checked before getGameAction, so they never reach the game
        // actions below.
        switch (key) {
            // soft keys are ignored
            case -7:
            case -6:
                break;

            default:
                switch (getGameAction(key)) {
                    case UP:
                        // The cursor ranges from 0 to nameChars.length. The last position is the
                        // [OK] button and has no letter to change.
                        if (cursor < nameChars.length) {
                            if (nameChars[cursor] == '_') {
                                // UP cycles '_' -> 'A' -> ... -> 'Z' -> '_'. Any other character
                                // restarts at 'A'. For example, 'C' becomes 'D'.
                                nameChars[cursor] = 'A';
                            } else if (nameChars[cursor] == 'Z') {
                                nameChars[cursor] = '_';
                            } else {
                                nameChars[cursor] = nameChars[cursor] >= 'A'
                                        && nameChars[cursor] < 'Z'
                                        ? (char) (nameChars[cursor] + 1)
                                        : 'A';
                            }
                        }
                        break;

                    case DOWN:
                        if (cursor < nameChars.length) {
                            if (nameChars[cursor] == '_') {
                                // DOWN runs the same cycle backwards: '_' -> 'Z' -> ... -> 'A' ->
                                // '_'.
                                nameChars[cursor] = 'Z';
                            } else if (nameChars[cursor] == 'A') {
                                nameChars[cursor] = '_';
                            } else {
                                nameChars[cursor] = nameChars[cursor] > 'A'
                                        && nameChars[cursor] <= 'Z'
                                        ? (char) (nameChars[cursor] - 1) : 'Z';
                            }
                        }
                        break;

                    case LEFT:
                        if (cursor > 0) {
                            cursor--;
                        }
                        break;

                    case RIGHT:
                        // RIGHT may move one step past the last letter, onto [OK].
                        if (cursor < nameChars.length) {
                            cursor++;
                        }

                        break;

                    case FIRE:
                        // FIRE on [OK] saves the name. On a letter, FIRE advances the cursor like
                        // RIGHT.
                        if (cursor == nameChars.length) {
                            MainMenuCanvas mainMenu = midlet.getMainMenu();
                            // Unset slots are saved as spaces, so the stored name is always
                            // nameChars.length characters long. For example, "AB___" becomes "AB
                            // ".
                            for (int i = 0; i < nameChars.length; i++) {
                                if (nameChars[i] == '_') {
                                    nameChars[i] = ' ';
                                }
                                nameText += nameChars[i];
                            }
                            mainMenu.insertScore(nameText, this.score);
                            // Reset the entry state before leaving the screen. entryMode false
                            // makes any later key press leave through showMainMenu instead of
                            // editing the name.
                            nameText = "";
                            cursor = 0;
                            entryMode = false;
                            for (int i = 0; i < nameChars.length; i++) {
                                nameChars[i] = '_';
                            }
                            midlet.showMainMenu(false);
                        } else if (cursor < nameChars.length) {
                            cursor++;
                        }
                        break;
                }
                break;
        }
        repaint();
    }

    /**
     * Paint the game over text and the name entry panel
     * @param graphics The Graphics object
     */
    protected void paint(Graphics graphics) {

        graphics.drawImage(GameCanvas.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);

        int lineHeight = font.getLineHeight();

        // Centered text: x = (screenWidth - width) / 2. For example, a 176-pixel screen and
        // 100-pixel text give x = 38.
        int width = font.getStringWidth(gameOverText);
        font.drawText(graphics, gameOverText, (screenWidth - width) / 2, (screenHeight - lineHeight) / 2);
        
        // Draw the entry panel once the user has started entering a name
        if (this.started && this.entryMode) {
            // The panel is drawn after the game over text and is translucent, so that text still
            // shows faintly under it.
            drawBackground(graphics);
            drawEntryPanel(graphics);
        }
    }

    /**
     * Draw background for the panel that is tranparent
     * @param g Graphics to paint
     */
    private void drawBackground(Graphics g) {
        DirectGraphics direct = DirectUtils.getDirectGraphics(g);
        // Alpha 0xDD is partly transparent. The fill and the outline both cover pixels 1 to
        // screenWidth - 2, because drawRect covers width + 1 pixels.
        direct.setARGBColor(0xDD8A8A9E);
        g.fillRect(1, 1, screenWidth - 2, screenHeight - 2);
        direct.setARGBColor(0xDD08083D);
        g.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
    }

    /**
     * Draw panel with user name entry
     * @param g Graphics to paint
     */
    private void drawEntryPanel(Graphics g) {
        // Current row offset
        int y = 0;
        String show;
        int padding = 4;
        int width;

        // TITLE "New high score"
        show = title;

        // get width of the string
        width = font.getStringWidth(show);
        
        // Get offset to center horizontally
        int x = (screenWidth - width) / 2;

        // Row r is drawn at padding + r * (lineHeight + 2). Rows 0, 2, 3 and 4 are used, and row 1
        // stays empty. With lineHeight 10 the rows are at 4, 28, 40 and 52.
        font.drawText(g, show, x, padding + y * (font.getLineHeight() + 2));

        //SCORE
        show = scoreLabel + score;
        width = font.getStringWidth(show);
        x = (screenWidth - width) / 2;

        font.drawText(g, scoreLabel + score, x, padding + (y + 2) * (font.getLineHeight() + 2));
        // "Enter your name"
        show = nickPrompt;
        width = font.getStringWidth(show);
        x = (screenWidth - width) / 2;
        font.drawText(g, nickPrompt, x, padding + (y + 3) * (font.getLineHeight() + 2));

        // Name on a row
        font.setSpacing(1);
        for (int i = 0; i < nameChars.length; i++) {

            // Highlight current cursor
            if (i == cursor) {
                DirectUtils.getDirectGraphics(g).setARGBColor(0xDD2C2C95);

                // Letters sit on a fixed 16-pixel pitch: x = 4 + i * 16. The highlight is only one
                // letter wide plus one pixel.
                g.fillRect(padding + i * 16, padding - 1 + (y + 4) * (font.getLineHeight() + 2),
                        font.getStringWidth("" + nameChars[i]) + 1, font.getLineHeight() + 1);

            }

            // User name
            font.setSpacing(0);
            font.drawText(g, "" + nameChars[i], padding + i * 16, padding + (y + 4) * (font.getLineHeight() + 2));
        }

        // Highlight "OK" when at final position
        if (cursor == nameChars.length) {
            DirectUtils.getDirectGraphics(g).setARGBColor(0xDD2C2C95);
            // [OK] starts after the last letter slot, at 4 + 5 * 16 = 84 for five letters.
            g.fillRect(padding + 1 + nameChars.length * 16, padding + (y + 4) * (font.getLineHeight() + 2),
                    font.getStringWidth("[OK]") + 1, font.getLineHeight() + 1);
        }
        font.setSpacing(-1);
        // OK
        font.drawText(g, " [OK]", padding + nameChars.length * 16, padding + (y + 4) * (font.getLineHeight() + 2));
    }
}
