/*
 * Runs the game's menu screen and owns its settings, its six-entry high-score table and its save
 * record. Each key press goes through keyPressed, which picks one handler per screen from
 * screenState. The handlers change the shared list state (currentItems, scrollOffset, cursorIndex,
 * menuIndex). paint then draws the title, the selected main item on the bottom line and, outside
 * the main state, a scrollable frame of currentItems. Sound, vibration and colour are stored as 0
 * for on and 1 for off, and a value picked in a settings screen is committed only when Back is
 * chosen. loadGame and saveGame read and write the settings, optional game state and scores as one
 * record; until loadGame runs, the score arrays hold nulls and zeros.
 */
package welnerex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import breakpoint.canvas.ScreenSizeCanvas;

public class MainMenuCanvas extends ScreenSizeCanvas {

	/**
	 * Number of high-score entries (slots 0 to 5).
	 */
	private final int scoreCount = 6;
	private final String labelBack = "Powrót";
	private final String labelContinue = "Kontynuacja";
	private final String labelNewGame= "Nowa Gra";
	private final String labelTopPlayers = "Najlepsi";
	private final String labelInstructions = "Instrukcje";
	private final String labelOptions = "Opcje";
	private final String labelAuthors = "Autorzy";
	private final String labelExit = "Wyjście";
	private final String labelSound = "Dźwięk";
	private final String labelVibration = "Wibracja";
	private final String labelOn = "Włączone";
	private final String labelOff = "Wyłączone";
	/**
	 * wrapText splits this into instructionLines at construction, and the embedded newline forces
	 * a line break there.
	 */
	private final String textInstructions = "Zagraj w to jeszcze raz. " + 
													" Welnerex jajka teraz na komórce. " + 
	        										"Pomóż wilkowi złapać wszystkie jajka. Zadanie nie jest łatwe. Możesz upuścić jedynie trzy, a jest ich coraz\n" + 
	        										"więcej.";
	/**
	 * Each newline ends a line early in wrapText, so this text keeps its own line layout inside
	 * creditLines.
	 */
	private final String textCredits = "Gra wyprodukowana przez\n" + 
	        								"Example Studio\n" + 
	        								"\n" + 
	        								"www.studio.example\n" + 
	        								"\n" + 
	        								"Wszelkie prawa\n" + 
	        								"zastrze\u00acone.";
	private final String labelHighScores = "Najlepsi";
	private final String labelColor = "Kolor";
	
 
	/**
	 * keyPressed dispatches on these values: 0 to 4 are reached from the main menu, and 20 to 22
	 * are the value pickers opened from the options list.
	 */
	private final int stateMain = 0;
	private final int stateOptions = 1;
	private final int stateScores = 2;
	private final int stateInstructions = 3;
	private final int stateAuthors = 4;
	
	private final int stateSound = 20;
	private final int stateVibration = 21;
	private final int stateColor = 22;
	private final int stateSpare = 23;
		
	/**
	 * The frame colours are plain RGB, and the black, red and white constants carry a 0xff top
	 * byte, which MIDP setColor ignores.
	 */
	private final int colorBorder = 0x08083d;
	private final int colorBackground = 0x8a8a9e;
	private final int colorHighlight = 0x2c2c95;
	private final int colorBlack = 0xff000000;
	private final int colorRed = 0xffff0000;
	private final int colorWhite = 0xffffffff;
	
	/**
	 * The row picked in a sound, vibration or colour screen (0 on, 1 off). Only Back copies it
	 * into the setting, and drawItems highlights the row equal to it.
	 */
	private int pendingValue;
	
	/**
	 * 0 means on and 1 means off, matching the row order of labelOn and labelOff in the value
	 * lists, so a chosen row index can be stored directly.
	 */
	private int soundSetting;
	private int vibrationSetting;
	private int colorSetting;
	
	/**
	 * The lines shown in the frame for the current screen; scrolling, cursor movement and drawing
	 * all index into this array.
	 */
	private String[] currentItems;
	
	/**
	 * The order must match the FIRE cases in handleMainKey and the index 3 that setSavedGame uses
	 * for the scores screen.
	 */
	private String[] mainItems = new String[] {labelContinue, labelNewGame, labelOptions, labelHighScores, labelInstructions, labelAuthors, labelExit};
	
	private String[] optionItems = new String[] {labelSound, labelVibration, labelColor, labelBack};
	private String[] soundItems = new String[] {labelOn, labelOff, labelBack};
	private String[] vibrationItems = new String[] {labelOn, labelOff, labelBack};
	private String[] colorItems = new String[] {labelOn, labelOff, labelBack};
	/**
	 * One "name: score" string per slot, regenerated by rebuildScoreLines after every load or
	 * insert.
	 */
	private String[] scoreLines;
	private String[] instructionLines;
	private String[] creditLines;
	private String[] scoreNames;
	private int[] scoreValues;
	/**
	 * The last slot, which holds the lowest score because insertScore keeps the values in
	 * descending order.
	 */
	private final int maxScoreIndex = 5;
	private final int scoreLimit = 100;
	
	/**
	 * The horizontal inset that drawArrows applies to the cursor arrows on both sides.
	 */
	private int arrowOffset;
	
	private JajkaMIDlet midlet;
	
	/**
	 * The number of rows the frame can show. With screenHeight 128, lineHeight 12 and a 5-pixel
	 * arrow image, bottomY is 114 and the count is (114 - 1 - 5) / 11 = 9.
	 */
	private int visibleCount;
	/**
	 * The index in currentItems of the first row shown; the scroll methods keep it within 0 to
	 * length - visibleCount.
	 */
	private int scrollOffset;
	private int lineHeight;
	private int bottomY;
	private int gameAction;
	private int screenState;
	/**
	 * The index into mainItems of the label on the bottom line and of the action FIRE triggers in
	 * the main state.
	 */
	private int menuIndex;
	/**
	 * The cursor row relative to scrollOffset, so the selected item is scrollOffset + cursorIndex.
	 */
	private int cursorIndex;
	/**
	 * The options list position saved when a value screen opens; returnToOptions restores it.
	 */
	private int savedScroll;
	private int savedCursor;
	private Image imageTitle;
	private Image[] imageArrows;
	private boolean savedGame;
	/**
	 * Draws the cursor arrows only while the options list or its value screens are open.
	 */
	private boolean showArrows;
	private boolean valueHighlight;
	/**
	 * Set by insertScore so the next setSavedGame call opens the score list instead of the main
	 * menu.
	 */
	private boolean scoresChanged;
	/**
	 * The first paint shows only the title image; the first key press clears this flag and is
	 * otherwise ignored.
	 */
	private boolean showingSplash = true;
	/**
	 * Set once a game is chosen so that later key presses are dropped until showNotify clears it.
	 */
	private boolean gameStarting = false;
	
	public MainMenuCanvas(JajkaMIDlet midlet) {
		try {
			// The order matters: 0 and 1 are left and right, 2 no scrolling, 3 both ways, 4 up
			// only and 5 down only, as drawScrollFrame and drawSelectedLabel index them.
			imageArrows = new Image[] {
				Image.createImage("/welnerex/arrow_left.png"),
				Image.createImage("/welnerex/arrow_right.png"),
				Image.createImage("/welnerex/arrows_none.png"),
				Image.createImage("/welnerex/arrows_up_down.png"),
				Image.createImage("/welnerex/arrows_up.png"),
				Image.createImage("/welnerex/arrows_down.png")
			};			
			imageTitle = Image.createImage("/welnerex/title.png");
		}
		catch (IOException ioe) {
			System.out.println("nie udalo sie zaladowac obrazkow menu");
		}
		
		this.midlet = midlet;
		
		this.lineHeight = JajkaMIDlet.font.getLineHeight();
		
		// Bottom line: the area where the selected menu label is shown at
		// the bottom of the screen.
		this.bottomY = screenHeight - lineHeight - 2;
		
		// The number of menu items we can see in the frame at
		// one time.
		this.visibleCount = (bottomY - 1 - imageArrows[2].getHeight()) / (lineHeight - 1);


		// Wrapping needs screenWidth and the font, so it runs here once, and both texts stay fixed
		// afterwards.
		this.creditLines = wrapText(textCredits);
		this.instructionLines = wrapText(textInstructions);
		
		// Slots stay null and zero until loadGame or insertScore fills them.
		scoreNames = new String[scoreCount];
		scoreValues = new int[scoreCount];
		scoreLines = new String[scoreCount];
	}

	public boolean isSoundOn() {
		return soundSetting == 0;
	}

	public boolean isVibrationOn() {
		return vibrationSetting == 0;
	}
	
	public boolean isColorOn() {
		return colorSetting == 0;
	}

	/**
	 * Changes only the menu's copy of the setting; JajkaMIDlet's static flag follows in hideNotify
	 * or loadGame.
	 */
	public void setSoundOn(boolean soundOn) {
		soundSetting = (soundOn ? 0 : 1);
	}

	public void setVibrationOn(boolean vibrationOn) {
		vibrationSetting = (vibrationOn ? 0 : 1);
	}
	
	/**
	 * Unlike sound and vibration, the colour flag is pushed to the midlet at once.
	 */
	public void setColorOn(boolean colorOn) {
		colorSetting = (colorOn ? 0 : 1);
		midlet.setColorOn(isColorOn());
	}

	/**
	 * Finds the first slot whose score is not greater and shifts the lower entries down, dropping
	 * the last one. With [50,40,30,20,10,0], inserting 25 stops at slot 3, moves 20 and 10 down
	 * and gives [50,40,30,25,20,10]. A score below all six leaves the table unchanged.
	 */
	public void insertScore(String name, int score) {

		int slot = 0;

		while (slot < scoreCount && scoreValues[slot] > score) {
			slot++;
		}

		if (slot != scoreCount) {
			if (scoreValues[slot] != score)
				for (int k = scoreCount - 2; k >= slot; k--) {
					scoreNames[k + 1] = scoreNames[k];
					scoreValues[k + 1] = scoreValues[k];

				}

			scoreNames[slot] = name;
			scoreValues[slot] = score;

			scoresChanged = true;
		}
		
		rebuildScoreLines();

	}

	public boolean hasSavedGame() {
		return savedGame;
	}
	
	/**
	 * Callers can compare against this to tell whether a new score would enter the table.
	 */
	public int lowestScore() {
		return scoreValues[maxScoreIndex];
	}
	
	/**
	 * Also chooses the next screen: the score list (bottom label at index 3) after a score change,
	 * otherwise the main menu with Continue preselected when a saved game exists and New Game
	 * otherwise.
	 */
	public void setSavedGame(boolean savedGame) {
		this.savedGame = savedGame;
		
		if (scoresChanged) {
			currentItems = scoreLines;
			menuIndex = 3;
			screenState = stateScores;
			scoresChanged = false;
		} 
		else {
			menuIndex = (this.savedGame ? 0 : 1);
			screenState = stateMain;
		}
	}
	
	private void scrollUp() {
		if (scrollOffset > 0) {
			scrollOffset--;
		}
	}
	
	/**
	 * Scrolls only while items remain below the last visible row.
	 */
	private void scrollDown() {
		if (scrollOffset + visibleCount < currentItems.length) {
			scrollOffset++;
		}
	}

	/**
	 * Moves within the visible rows, and at the top row scrolls the list up instead.
	 */
	private void moveCursorUp() {
		if (cursorIndex > 0) {
			cursorIndex--;
		}
		else {
			scrollUp();
		}
	}
	
	private void moveCursorDown() {
		// Counts the rows actually shown, which is fewer than visibleCount at the end of a short
		// list. With 4 options and visibleCount 9, the cursor stops at row 3 and scrollDown does
		// nothing.
		int visible = (currentItems.length - scrollOffset >= visibleCount ?
			visibleCount:
			currentItems.length - scrollOffset);
		
		if (cursorIndex < visible - 1) {
			cursorIndex++;
		}
		else {
			scrollDown();
		}
	}

	private void rebuildScoreLines() {
		for (int i = 0; i < scoreCount; i++) {
			scoreLines[i] = scoreNames[i] + ": " + scoreValues[i];
		}
	}

	protected void keyPressed(int keyCode) {
		
		// The guard, the splash check and the soft-key check must come before the dispatch so that
		// none of those presses reach a handler.
		if(gameStarting) {
			return;
		}
		
		if (showingSplash) {
			showingSplash = false;
			repaint();
			serviceRepaints();
			return;
		}
		
		// soft keys are ignored
		if (keyCode == -7 || keyCode == -6)
			return;

		// Maps the key to UP, DOWN, LEFT, RIGHT or FIRE; any other action matches no handler case
		// and changes nothing.
		gameAction = getGameAction(keyCode);
		
		switch (screenState) {
		
			case stateMain:
				handleMainKey(gameAction);
				break;
				
			case stateOptions:
				handleOptionsKey(gameAction);
				break;
				
			case stateSound:
				handleSoundKey(gameAction);
				break;
				
			case stateVibration:
				handleVibrationKey(gameAction);
				break;
				
			case stateColor:
				handleColorKey(gameAction);
				break;
				
			case stateScores:
				handleScoresKey(gameAction);
				break;
				
			case stateInstructions:
				handleInstructionsKey(gameAction);
				break;
				
			case stateAuthors:
				handleAuthorsKey(gameAction);
				break;
		}

		// serviceRepaints makes sure the new state is drawn before keyPressed returns.
		repaint();
		this.serviceRepaints();
	}
		
	/**
	 * LEFT and RIGHT cycle through mainItems and skip Continue when there is no saved game. With
	 * savedGame false, LEFT from 1 gives 0, which wraps to 6; RIGHT from 6 gives 7, which wraps to
	 * 1.
	 */
	private void handleMainKey(int gameAction) {
		switch (gameAction) {
			case LEFT:
				menuIndex--;
				
				if ((!savedGame && menuIndex < 1) || menuIndex < 0) {
					menuIndex = mainItems.length - 1;
				}				
				break;
			
			case RIGHT:
				menuIndex++;
				
				if (menuIndex == mainItems.length) {
					menuIndex = (savedGame ? 0 : 1);
				}
				break;
			
			case Canvas.FIRE:
				switch (menuIndex) {
					case 0:		// continue
						// Set before showGame so that presses arriving while the game screen opens
						// are ignored.
						gameStarting = true;
						midlet.showGame(true);
						break;
						
					case 1:		// new game
						gameStarting = true;
						midlet.showGame(false);
						break;
						
					case 2:		// options
						currentItems = optionItems;
						showArrows = true;
						screenState = stateOptions;
						break;
						
					case 3:		// highscores
						currentItems = scoreLines;
						screenState = stateScores;
						break;

					case 4:		// instructions
						currentItems = instructionLines;
						screenState = stateInstructions;						
						break;
						
					case 5:		// authors
						currentItems = creditLines;
						screenState = stateAuthors;												
						break;
						
					case 6:		// exit
						midlet.destroyApp(true);
						midlet.notifyDestroyed();
						break;
				}					
				break;
		}		
	}
	
	/**
	 * LEFT nets -1 and RIGHT nets +1 through the fall-through, so both return to the main menu
	 * showing the neighbouring item, as FIRE does without moving.
	 */
	private void handleInstructionsKey(int gameAction) {
		switch (gameAction) {
		
			case UP:
				scrollUp();
				break;

			case LEFT:
				menuIndex -= 2;
				// fall through...
			case RIGHT:
				menuIndex++;
				// fall through...
			case Canvas.FIRE:
				// Reset here so the next list opened starts at its top.
				scrollOffset = 0;
				screenState = stateMain;
				break;
				
			case DOWN:
				scrollDown();
				break;
		}
	}
	
	/**
	 * Same key handling as handleInstructionsKey, applied to the credits text.
	 */
	private void handleAuthorsKey(int gameAction) {
		switch (gameAction) {
		
			case UP:
				scrollUp();
				break;

			case LEFT:
				menuIndex -= 2;
				// fall through...
			case RIGHT:
				menuIndex++;
				// fall through...
			case Canvas.FIRE:
				scrollOffset = 0;
				screenState = stateMain;
				break;
				
			case DOWN:
				scrollDown();
				break;
		}
	}
	
	/**
	 * Same key handling as handleInstructionsKey, applied to the score lines.
	 */
	private void handleScoresKey(int gameAction) {
		
		switch (gameAction) {

			case UP:
				scrollUp();
				break;

			case LEFT:
				menuIndex -= 2;
				// fall through...
			case RIGHT:
				menuIndex++;
				// fall through...
			case Canvas.FIRE:
				scrollOffset = 0;
				screenState = stateMain;
				break;
				
			case DOWN:
				scrollDown();
				break;
		}
	}

	private void handleOptionsKey(int gameAction) {

		switch (gameAction) {
			case UP:
				moveCursorUp();				
				break;
			
			case DOWN:
				moveCursorDown();				
				break;
			
			// The fall-through nets -1 for LEFT and +1 for RIGHT, and either one leaves the
			// options list for the main menu.
			case LEFT:
				menuIndex -= 2;
				// fall through...
			case RIGHT:
				menuIndex++;
				valueHighlight = false;
				showArrows = false;
				screenState = stateMain;
				break;
				
			case Canvas.FIRE:
				
				// Saved so that returnToOptions can put the cursor back on the row that was
				// opened.
				savedScroll = scrollOffset;
				savedCursor = cursorIndex;
				
				int index = scrollOffset + cursorIndex;
				
				cursorIndex = 0;
				scrollOffset = 0;
				// The value screen starts with its current setting highlighted through
				// pendingValue.
				valueHighlight = true;
				
				switch (index) {
					case 0:
						// sound					
						currentItems = soundItems;
						pendingValue = soundSetting;
						screenState = stateSound;						
						break;
					
					case 1:
						// vibration
						currentItems = vibrationItems;
						pendingValue = vibrationSetting;
						screenState = stateVibration;
						break;
					
					case 2:
						// color
						currentItems = colorItems;
						pendingValue = colorSetting;
						screenState = stateColor;
						break;

					case 3:
						// back
						valueHighlight = false;
						showArrows = false;
						screenState = stateMain;
						break;
				}			
				break;
		}
	}

	/**
	 * FIRE on On or Off only moves the highlight through pendingValue, and Back commits it. LEFT
	 * and RIGHT are ignored, so Back is the only way out of this screen.
	 */
	private void handleSoundKey(int gameAction) {
		
		switch (gameAction) {
			case UP:
				moveCursorUp();
				break;

			case DOWN:
				moveCursorDown();				
				break;

			case Canvas.FIRE:
				switch (scrollOffset + cursorIndex) {
					case 0:
						// ON
						pendingValue = 0;
						return;
	
					case 1:
						// OFF
						pendingValue = 1;
						return;
	
					case 2:
						// BACK
						soundSetting = pendingValue;
						returnToOptions();
						return;
				}
			}
	}
	
	/**
	 * Same handling as handleSoundKey, committing to vibrationSetting.
	 */
	private void handleVibrationKey(int gameAction) {
		
		switch (gameAction) {
			case UP:
				moveCursorUp();
				break;

			case DOWN:
				moveCursorDown();				
				break;

			case Canvas.FIRE:
				switch (scrollOffset + cursorIndex) {
					case 0:
						// ON
						pendingValue = 0;
						return;
	
					case 1:
						// OFF
						pendingValue = 1;
						return;
	
					case 2:
						// BACK
						vibrationSetting = pendingValue;
						returnToOptions();						
						return;
				}
			}
	}
		
	/**
	 * Same handling as handleSoundKey, but Back also passes the new colour flag to the midlet.
	 */
	private void handleColorKey(int gameAction) {
		
		switch (gameAction) {
			case UP:
				moveCursorUp();
				break;

			case DOWN:
				moveCursorDown();				
				break;

			case Canvas.FIRE:
				switch (scrollOffset + cursorIndex) {
					case 0:
						// ON
						pendingValue = 0;
						return;
	
					case 1:
						// OFF
						pendingValue = 1;
						return;
	
					case 2:
						// BACK
						colorSetting = pendingValue;
						// Reapplied through setColorOn so the midlet's colour flag follows the new
						// setting.
						setColorOn(isColorOn());
						returnToOptions();						
						return;
				}
		}		
	}
	
	/**
	 * Restores the options list with its saved scroll and cursor position, and clears the value
	 * highlight.
	 */
	private void returnToOptions() {
		currentItems = optionItems;
		scrollOffset = savedScroll;
		cursorIndex = savedCursor;
		valueHighlight = false;
		screenState = stateOptions;
	}
	
	/**
	 * Splits text into lines no wider than screenWidth - 10. Lines break at spaces. A word too
	 * long to fit is cut character by character. A newline before the break point ends the line
	 * early. breaks holds start and end offsets in pairs, so at most 100 lines fit.
	 */
	private final String[] wrapText(String text) {
		int[] breaks = new int[200];
		int breakCount = 0;
		int maxWidth = screenWidth - 10;
		int lineStart = 0;
		// lineEnd holds the last break candidate known to fit, and next holds the following space;
		// each pass advances both by one word. For example, "ab cd ef" that fits in full gives
		// breaks 0 and 8: the spaces at 2 and 5 become candidates, then no space is left, lineEnd
		// runs to 7 and the line closes.
		int next = 1;
		int lineEnd;

		do {

			lineEnd = next;
			next = text.indexOf(' ', next + 1);
			// Either no space is left, or the first word alone overflows. Extend lineEnd one
			// character at a time while the text still fits.
			if (next == -1 || (JajkaMIDlet.font.getStringWidthRange(text, lineStart, next - lineStart + 1) > maxWidth && lineEnd == lineStart + 1)) {
				while (lineEnd < text.length() && (JajkaMIDlet.font.getStringWidthRange(text, lineStart, lineEnd - lineStart + 1) <= maxWidth))
					lineEnd++;
				// The scan stops one past the last character that fits, or at the text length, so
				// step back one.
				lineEnd--;
				next = lineEnd + 1;
				// -1 makes the next test close the final line.
				if (next > text.length() - 1)
					next = -1;
			}
			// The next word would overflow, or the text has ended, so close the line at lineEnd.
			if (next == -1 || JajkaMIDlet.font.getStringWidthRange(text, lineStart, next - lineStart + 1) > maxWidth) {
				// A newline anywhere between lineStart and lineEnd ends the line there.
				int newline = text.indexOf('\n', lineStart);
				if (newline != -1 && newline < lineEnd)
					lineEnd = newline;
				breakCount++;
				breaks[breakCount - 1] = lineStart;
				breakCount++;
				// substring treats the end offset as exclusive, so lineEnd + 1 keeps the break
				// character as the last character of the line.
				breaks[breakCount - 1] = lineEnd + 1;
				lineStart = lineEnd + 1;
				// The search resumes past the first character of the new line, in the same way
				// that next starts at 1 for the first line.
				next = lineEnd + 2;
			}
		} while (lineEnd < text.length() - 1);
		String[] lines = new String[breakCount / 2];
		int line = 0;
		for (int pair = 0; pair < breakCount;) {

			lines[line] = text.substring(breaks[pair], breaks[pair + 1]);
			pair += 2;
			line++;

		}

		return lines;
	}

	protected void paint(Graphics g) {

		// The title is drawn on every paint, and the frame drawn later covers it outside the main
		// state.
		g.drawImage(imageTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		if(showingSplash) {
			return;
		}

		drawSelectedLabel(g);
		
		if (screenState != stateMain) {

			drawScrollFrame(g);
			drawItems(g);
		}

	}

	private void drawSelectedLabel(Graphics g) {
		
		// The label is centred, and the edge arrows show that LEFT and RIGHT cycle through the
		// main items.
		int w = JajkaMIDlet.font.getStringWidth(mainItems[menuIndex]);
		int x = (screenWidth - w) / 2;
		
		g.drawImage(imageArrows[0], 0, bottomY + 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imageArrows[1], screenWidth - 1, bottomY + 2, Graphics.TOP | Graphics.RIGHT);
		
		JajkaMIDlet.font.drawText(g, mainItems[menuIndex], x, bottomY + 1);
	}
	
	private void drawScrollFrame(Graphics g) {
		
		// Picks the arrow image from the scroll position. With 7 items, visibleCount 5 and offset
		// 0, only down applies (image 5); at offset 2 only up applies (image 4).
		boolean needNoScroll = (currentItems.length <= visibleCount);
		boolean needScrollUp = (scrollOffset > 0);
		boolean needScrollDown = (scrollOffset + visibleCount < currentItems.length);

		g.setColor(colorBackground);		
		g.fillRect(1, 1, screenWidth - 2, bottomY - 2);
		
		g.setColor(colorBorder);
		g.drawRect(1, 1, screenWidth - 3, bottomY - 3);
		
		int arrowIndex;
		if (needNoScroll) {
			arrowIndex = 2;
		}
		else if (needScrollDown && needScrollUp) {
			arrowIndex = 3;
		}
		else if (needScrollUp) {
			arrowIndex = 4;
		}
		else {		// implied: need to scroll down
			arrowIndex = 5;
		}
		
		g.drawImage(imageArrows[arrowIndex], screenWidth / 2, bottomY - 3, Graphics.BOTTOM | Graphics.HCENTER);
	}

	private void drawItems(Graphics g) {
		
		int visible = (currentItems.length - scrollOffset >= visibleCount ? 
			visibleCount:
			currentItems.length - scrollOffset);
		
		int y;
				
		for (int i = 0; i < visible; i++) {
			
			// Text screens use a row step of lineHeight - 1 from y 3, and the options and value
			// screens use a wider step from y 10. With lineHeight 12, row 2 lands at 25 and at 42
			// respectively.
			y = 3 + i * (lineHeight - 1);
			if (screenState == stateOptions || screenState == stateColor || screenState == stateSound || screenState == stateVibration) {
				y = 10 + i * (lineHeight - 1 + 5);
			}
			
			// pendingValue is an absolute index, so it is compared with i + scrollOffset.
			if (valueHighlight && pendingValue == i + scrollOffset) {
				
				g.setColor(colorHighlight);
				g.fillRect(2, y + 1, screenWidth - 4, lineHeight);
			}
			
			int w = JajkaMIDlet.font.getStringWidth(currentItems[i + scrollOffset]);
			int x = (screenWidth - w) / 2;
			JajkaMIDlet.font.drawText(g, currentItems[i + scrollOffset], x, y);
			
			// cursorIndex is relative to the visible rows, so it is compared with i directly.
			if (showArrows && cursorIndex == i) {
				drawArrows(g, y);
			}						
		}
	}
	
	private void drawArrows(Graphics g, int y) {
		
		g.drawImage(imageArrows[0], 2 + arrowOffset, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imageArrows[1], (screenWidth - 3) - arrowOffset, y + 1, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Pushes the menu's settings to JajkaMIDlet.
	 */
	protected void hideNotify() {	

		JajkaMIDlet.setSoundOn(isSoundOn());
		JajkaMIDlet.setVibrationOn(isVibrationOn());
		midlet.setColorOn(isColorOn());
	}

	/**
	 * Re-enables keys and reloads sound and vibration from JajkaMIDlet's static flags; colour is
	 * not reloaded here.
	 */
	protected void showNotify() {
		gameStarting = false;
		setSoundOn(JajkaMIDlet.isSoundOn());
		setVibrationOn(JajkaMIDlet.isVibrationOn());
	}
	 
	
	/**
	 * Expects the layout saveGame writes: sound, vibration and colour as on flags, then the
	 * saved-game flag, then the midlet state if that flag is set, then six entries of length,
	 * characters and score. setSavedGame also picks the first screen. If an IOException occurs
	 * partway, fields read before it keep their new values.
	 */
	public void loadGame(String file) {
		byte[] buffer;
		buffer = readRecord(file);

		if (buffer != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			try {
				setSoundOn(dis.readBoolean());
				setVibrationOn(dis.readBoolean());
				setColorOn(dis.readBoolean());
				
				JajkaMIDlet.setSoundOn(isSoundOn());
				JajkaMIDlet.setVibrationOn(isVibrationOn());
				
				setSavedGame(dis.readBoolean());
				if (hasSavedGame()) {
					midlet.loadState(dis);
				}

				int size;
				for (int i = 0; i < scoreCount; i++) {
					size = dis.readInt();
					scoreNames[i] = "";
					for (int j = 0; j < size; j++) {
						// Rebuilds each name one char at a time to match writeChars, using the
						// length written just before it.
						scoreNames[i] += dis.readChar();
					}
					scoreValues[i] = dis.readInt();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without a record, every setting defaults to on, no game is saved and each slot gets
			// placeholder names with zero scores.
			System.out.println("brak rms");
			setSoundOn(true);
			setVibrationOn(true);
			setColorOn(true);
			
			JajkaMIDlet.setSoundOn(isSoundOn());
			JajkaMIDlet.setVibrationOn(isVibrationOn());
			
			setSavedGame(false);
			for (int i = 0; i < scoreCount; i++) {
				scoreNames[i] = "-----";
				scoreValues[i] = 0;
			}
		}
		
		// Runs on both paths so scoreLines always reflects the arrays just loaded.
		rebuildScoreLines();
	}

	/**
	 * The write order here must stay in step with the read order in loadGame.
	 */
	public void saveGame(String file) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeBoolean(isSoundOn());
			dos.writeBoolean(isVibrationOn());
			dos.writeBoolean(isColorOn());
			dos.writeBoolean(hasSavedGame());

			if (hasSavedGame()) {
				midlet.saveState(dos);
				System.out.println("po saveGame()");
			}
			for (int i = 0; i < scoreCount; i++) {
				dos.writeInt(scoreNames[i].length());
				dos.writeChars(scoreNames[i]);
				dos.writeInt(scoreValues[i]);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		writeRecord(baos.toByteArray(), file);

	}

	/**
	 * Null arguments are rejected up front; the store is created if missing, record store errors
	 * are only printed, and the store is closed in finally.
	 */
	private void writeRecord(byte[] buffer, String file) {
		if (buffer == null || file == null) {
			throw new NullPointerException("byte = " + buffer + "name = "
					+ file);
		}
		RecordStore rstore = null;
		try {
			rstore = RecordStore.openRecordStore(file, true);
			// The store keeps a single record. The one with the highest ID is overwritten in
			// place, so a store too full for the new record still keeps the old one.
			if (rstore.getNumRecords() != 0) {
				// replace the previous record
				rstore.setRecord(rstore.getNextRecordID() - 1, buffer, 0, buffer.length);
			} else {
				rstore.addRecord(buffer, 0, buffer.length);
			}
		} catch (RecordStoreNotFoundException rsnf) {
			System.out.println("Rms not found.");
		} catch (RecordStoreNotOpenException rso) {
			System.out.println("Rms not open.");
		} catch (RecordStoreFullException rsf) {
			System.out.println("Rms full.");
		} catch (RecordStoreException rse) {
			System.out
					.println("Rms exception (other than: not open, full and doesn't exist).");
		} finally {
			try {
				if (rstore != null) {
					rstore.closeRecordStore();
				}
			} catch (RecordStoreException rse) {
			}
		}
	}

	/**
	 * Returns the record whose ID is getNextRecordID() - 1, or null when the store is empty or a
	 * record store error occurs. Because the store is opened with create set to true, the first
	 * run gets null and loadGame falls back to its defaults.
	 */
	private byte[] readRecord(String file) {
		if (file == null) {
			throw new NullPointerException("name = " + file);
		}

		RecordStore rstore;
		byte[] buffer = null;

		try {
			rstore = RecordStore.openRecordStore(file, true);

			if (rstore.getNumRecords() != 0) {
				buffer = rstore.getRecord(rstore.getNextRecordID() - 1);
			}

			rstore.closeRecordStore();
		} catch (RecordStoreNotFoundException rsnf) {
			System.out.println("Rms not found.");
		} catch (RecordStoreNotOpenException rso) {
			System.out.println("Rms not open.");
		} catch (RecordStoreFullException rsf) {
		} catch (RecordStoreException rse) {

		}
		return buffer;
	}
}
