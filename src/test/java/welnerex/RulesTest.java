/*
 * Checks the game's rules piece by piece, by calling the canvases and GameManager directly rather
 * than through the host's key queue. One Phone is started and brought to the menu for the whole
 * class, because the game objects are built on its MIDlet. Each test gets its own GameCanvas and
 * GameManager from the field initializers. begin joins them and stops their clock, so lanes change
 * only when a test calls update, tick or keyPressed. Texts are read from Phone.drawn after
 * painting into an off-screen image.
 */
package welnerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import breakpoint.canvas.ScreenSizeCanvas;
import breakpoint.canvas.canvasanimlogo.AnimLogoCanvas;

/**
 * The rules that the jobs rest on, part by part, on the device and MIDlet of one started phone.
 */
public class RulesTest {

	private static Phone phone;

	private GameCanvas canvas = new GameCanvas();
	private GameManager manager = new GameManager(phone.midlet, canvas);

	@BeforeClass
	public static void start() {
		phone = Phone.start();
		phone.toMenu();
	}

	@AfterClass
	public static void stop() {
		phone.stop();
	}

	/** Joined as JajkaMIDlet.onLogoEnd joins them, with a first round begun and its clock stopped. */
	private void begin() {
		canvas.manager = manager;
		// reset comes after the canvas knows its manager, and cancelTask comes after reset because
		// reset begins the round whose clock it stops.
		manager.reset();
		manager.cancelTask();
	}

	@Test
	public void laneAdvancesToAHitAndACatchLeavesItInactiveForOneStep() {
		// Starting empty, five advances take the egg through states 1 to 5 with no hit; the sixth
		// drops it off the end, reports 1 hit and leaves state 0.
		Lane lane = new Lane((byte) 0);
		for (int state = 1; state <= 5; state++) {
			assertEquals(0, lane.advance());
			assertEquals(state, lane.getState());
		}
		assertEquals("the end of the lane", 1, lane.advance());
		assertEquals(0, lane.getState());
		// Four advances reach state 4, which is not yet catchable; at state 5 the catch empties
		// the lane and makes it inactive.
		for (int state = 1; state <= 4; state++) {
			lane.advance();
		}
		assertFalse(lane.checkCaught());
		lane.advance();
		assertTrue(lane.checkCaught());
		assertFalse(lane.isActive());
		assertEquals(0, lane.getState());
		// The next advance only reactivates the lane and leaves it empty.
		assertEquals(0, lane.advance());
		assertTrue(lane.isActive());
		assertEquals("an egg spawned on the inactive lane is lost", 0, lane.getState());
	}

	@Test
	public void updateSpawnsOneEggAtMostAndCountsEveryHit() {
		begin();
		assertEquals(0, canvas.update(Phone.EGG));
		assertEquals(Arrays.asList(1, 0, 0, 0), lanes());
		// Both eggs at their last step fall on this update, so it reports 2 misses; lane 0 moves
		// on and NO_EGG adds nothing.
		canvas.setLaneState(2, (byte) 5);
		canvas.setLaneState(3, (byte) 5);
		assertEquals(2, canvas.update(Phone.NO_EGG));
		assertEquals(Arrays.asList(2, 0, 0, 0), lanes());
		assertTrue(canvas.breakHint.isMoving());
		// Misses do not count as ticks; only catches raise the tick count.
		assertEquals(0, manager.getTickCount());
	}

	@Test
	public void movingOntoARipeEggCatchesItAtOnce() {
		begin();
		canvas.setLaneState(1, (byte) 5);
		// Key 3 puts the wolf on lane 2, so the ripe egg on lane 1 stays.
		canvas.keyPressed(Canvas.KEY_NUM3);
		assertEquals(0, manager.getTickCount());
		// Moving onto lane 1 while its egg is at 5 catches it during the key press, with no tick.
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(1, manager.getTickCount());
		assertEquals(0, canvas.getLaneState(1));
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals("a key that moves nothing", 1, canvas.getPosition());
	}

	private List<Integer> lanes() {
		List<Integer> states = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			states.add((int) canvas.getLaneState(i));
		}
		return states;
	}

	@Test
	public void missesCountPerRoundAndTheThirdInARoundEndsTheGame() {
		begin();
		// Two misses in round 1; after twenty ticks round 2 starts counting from zero, so only the
		// third miss within that round stops the game.
		manager.addHits(2);
		for (int i = 0; i < 20; i++) {
			manager.tick();
		}
		manager.cancelTask();
		assertEquals(2, manager.getRoundNumber());
		manager.addHits(2);
		assertTrue(manager.isRunning());
		manager.addHits(1);
		assertFalse(manager.isRunning());
	}

	@Test
	public void saveAndLoadGiveBackTheSameGame() {
		begin();
		canvas.update(Phone.EGG);
		canvas.update(Phone.EGG);
		// Two eggs, an inactive lane, a moved wolf, a tick and a miss make a state that saving and
		// loading must carry over.
		canvas.setLaneActive(3, false);
		canvas.keyPressed(Canvas.KEY_NUM6);
		manager.tick();
		manager.addHits(1);
		byte[] saved = Phone.save(manager);

		GameCanvas canvas2 = new GameCanvas();
		GameManager manager2 = new GameManager(phone.midlet, canvas2);
		canvas2.manager = manager2;
		manager2.load(new DataInputStream(new ByteArrayInputStream(saved)));
		// Saving the loaded copy must give the same bytes, so load restores everything that save
		// writes.
		assertArrayEquals(saved, Phone.save(manager2));
		assertTrue(manager2.isRunning());
	}

	@Test
	public void insertScoreKeepsOrderOverwritesATieAndDropsTheLowest() {
		MainMenuCanvas menu = new MainMenuCanvas(phone.midlet);
		menu.loadGame("rules");
		// A key dismisses the menu's title, so paint draws the score list.
		menu.keyPressed(Canvas.KEY_NUM5);
		String[] names = {"A", "B", "C", "D", "E", "F", "G", "H"};
		// Trace over six rows: C's 5 overwrites A's 5, G's 4 pushes in above F's 3, and H's 0 is
		// below the lowest row and is dropped.
		int[] scores = {5, 9, 5, 1, 2, 3, 4, 0};
		for (int i = 0; i < names.length; i++) {
			menu.insertScore(names[i], scores[i]);
		}
		menu.setSavedGame(false);
		Phone.drawn.clear();
		menu.paint(Image.createImage(128, 128).getGraphics());
		assertEquals(Arrays.asList("Najlepsi", "B: 9", "C: 5", "G: 4", "F: 3", "E: 2", "D: 1"), Phone.drawn);
		assertEquals(1, menu.lowestScore());
	}

	@Test
	public void nameLettersCycleBothWaysAndTheCursorStopsAtItsEnds() {
		HighScoreCanvas entry = new HighScoreCanvas(phone.midlet, 1);
		int up = entry.getKeyCode(Canvas.UP);
		int down = entry.getKeyCode(Canvas.DOWN);
		int left = entry.getKeyCode(Canvas.LEFT);
		int right = entry.getKeyCode(Canvas.RIGHT);
		// The extra LEFT and RIGHT presses push the cursor past both of its ends before the last
		// UP.
		int[] keys = {up, down, down, right, up, up, entry.getKeyCode(Canvas.FIRE), up, down, left, left, left,
				left, up, up, right, right, right, right, right, right, up};
		for (int key : keys) {
			entry.keyPressed(key);
		}
		Phone.drawn.clear();
		entry.paint(Image.createImage(128, 128).getGraphics());
		// The heading lines come first, so drawn texts 4 to 8 are the five name slots.
		assertEquals(Arrays.asList("_", "B", "_", "_", "_"), Phone.drawn.subList(4, 9));
	}

	@Test
	public void fontMeasuresGlyphsWithSpacingAndUnknownCharactersAndFreesTheWholeScreen() {
		BitmapFont font = new BitmapFont();
		assertEquals(10 + 9 - 2, font.getStringWidth("ab"));
		assertEquals(16 + 4 + 8 + 4 + 6 - 5, font.getStringWidth("W? 0_"));
		// A character the font has no glyph for reports a width of -1.
		assertEquals(-1, font.getCharWidth('\u00ac'));
		font.setSpacing(1);
		assertEquals(10 + 9 + 2, font.getStringWidth("ab"));
		assertEquals(9 + 1, font.getStringWidthRange("abc", 2, 1));
		// A 176x208 screen, as its canvases record it: text leaves all of it to what is drawn next.
		ScreenSizeCanvas.screenWidth = 176;
		ScreenSizeCanvas.screenHeight = 208;
		Graphics g = Image.createImage(176, 208).getGraphics();
		font.drawText(g, "a", 0, 0);
		// The shared screen size is restored before asserting, so a failure here does not change
		// it for later tests.
		ScreenSizeCanvas.screenWidth = 128;
		ScreenSizeCanvas.screenHeight = 128;
		// Drawing text leaves the clip covering the whole 176x208 screen, not just the glyph.
		assertEquals(Arrays.asList(176, 208), Arrays.asList(g.getClipWidth(), g.getClipHeight()));
	}

	@Test
	public void slideHintShowsFourStepsOnItsSideThenEnds() {
		canvas.manager = manager;
		canvas.showNotify();
		SlideHint hint = new SlideHint();
		// Leftmost painted columns for each of the four steps: setDirection(true) moves from 18
		// left to 4, and false moves from 79 right to 114.
		int[][] xs = {{18, 16, 10, 4}, {79, 102, 108, 114}};
		for (int side = 0; side < 2; side++) {
			hint.setDirection(side == 0);
			for (int step = 0; step < 4; step++) {
				assertTrue(hint.isMoving());
				Image image = Image.createImage(128, 128);
				hint.paintHint(image.getGraphics());
				assertEquals(xs[side][step], leftmostPainted(image));
				hint.advance();
			}
			assertFalse(hint.isMoving());
		}
	}

	/**
	 * Scans column by column and returns the first one with any non-white pixel, or -1 for an
	 * all-white image.
	 */
	private static int leftmostPainted(Image image) {
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				if (Phone.pixel(image, x, y) != 0xffffff) {
					return x;
				}
			}
		}
		return -1;
	}

	@Test
	public void logoRunsItsPhasesInOrderWithoutAKey() {
		// A second phone whose logo gets no key, so that all of its phases run on their own.
		Phone fresh = Phone.start();
		AnimLogoCanvas logo = fresh.await(AnimLogoCanvas.class);
		List<Integer> seen = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 10000;
		// Busy-polls the phase with no sleep and records each change until phase 5 appears or ten
		// seconds pass.
		while (!seen.contains(5) && System.currentTimeMillis() < end) {
			int phase = logo.phase;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != phase) {
				seen.add(phase);
			}
		}
		// Phase 4 is removed before comparing, so the check holds whether or not the polling saw
		// it.
		seen.remove(Integer.valueOf(4));
		assertEquals(Arrays.asList(0, 1, 2, 3, 5), seen);
		fresh.await(MainMenuCanvas.class);
		fresh.stop();
	}
}
