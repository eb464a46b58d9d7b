/*
 * Drives JajkaMIDlet end to end through a Phone, the way a player would, and checks the texts the
 * bitmap font drew, single pixels of a snapshot, or the canvases' own state. JUnit builds a new
 * instance for each test, so the field initializer starts the host and MIDlet afresh every time.
 * Game tests stop the game clock inside Phone.play and advance it by hand with phone.tick. EGG
 * always spawns an egg and NO_EGG never does, so lane states follow exactly from the ticks. The
 * @After method pauses and ends the MIDlet so that it saves before the next start.
 */
package welnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

import breakpoint.canvas.canvasanimlogo.AnimLogoCanvas;

/**
 * One test a job, through JajkaMIDlet as MicroEmulator starts it.
 */
public class JobsTest {

	/**
	 * The only text on the game-over screen until a key opens the name entry below it.
	 */
	private static final String GAME_OVER = "K O N I E C   G R Y";

	private Phone phone = Phone.start();

	@After
	public void stop() {
		phone.stop();
	}

	@Test
	public void startShowsLogoTitleThenMenuWithEverythingOn() {
		AnimLogoCanvas logo = phone.await(AnimLogoCanvas.class);
		// Showing another screen and then the logo again checks that the logo carries on after
		// being hidden.
		phone.display.setCurrent(new Form("a call hides the logo for a moment"));
		phone.await(Form.class);
		phone.display.setCurrent(logo);
		phone.await(AnimLogoCanvas.class);
		// A key skips the animation, so its phase is already at least 4 right after the press.
		phone.press(Canvas.KEY_NUM5);
		assertTrue("a key skips to the last frame", logo.phase >= 4);
		MainMenuCanvas menu = phone.await(MainMenuCanvas.class);
		// The menu's title screen draws no text with the bitmap font, so the drawn list is empty
		// until the first key.
		assertEquals("title alone", Collections.emptyList(), phone.screen());
		phone.press(Canvas.KEY_NUM5);
		assertEquals(Arrays.asList("Nowa Gra"), phone.screen());
		assertTrue(menu.isSoundOn() && menu.isVibrationOn() && menu.isColorOn());
		assertTrue(JajkaMIDlet.isSoundOn() && JajkaMIDlet.isVibrationOn() && phone.midlet.isColorOn());
		assertFalse(menu.hasSavedGame());
	}

	@Test
	public void menuLabelWrapsAndSkipsKontynuacjaWithoutSavedGame() {
		phone.toMenu();
		// With no saved game RIGHT walks these labels without Kontynuacja, and after Wyjście it
		// wraps to Nowa Gra.
		for (String label : new String[] {"Opcje", "Najlepsi", "Instrukcje", "Autorzy", "Wyjście", "Nowa Gra"}) {
			phone.act(Canvas.RIGHT);
			assertEquals(Arrays.asList(label), phone.screen());
		}
		phone.act(Canvas.LEFT);
		assertEquals(Arrays.asList("Wyjście"), phone.screen());
	}

	@Test
	public void playMovesEggsAndWolfCatchesMissesAndSpeedsUp() throws Exception {
		phone.toMenu();
		GameCanvas game = phone.play();
		// Read before any tick, so it holds the first round's value that the last assertion
		// compares.
		int firstInterval = interval(game.manager);
		assertTrue(phone.screen().contains("Poziom: 1"));
		// The first EGG tick puts an egg on lane 0 (state 1); the second moves it to 2 and spawns
		// on lane 1, which ends at state 1.
		phone.tick(Phone.EGG);
		phone.tick(Phone.EGG);
		assertFalse(phone.screen().contains("Poziom: 1"));
		assertEquals(2, game.getLaneState(0));
		assertEquals(1, game.getLaneState(1));
		// Keys 1, 4, 3 and 6 put the wolf on positions 0 to 3; the final 1 returns it to lane 0
		// for the catch.
		int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM4, Canvas.KEY_NUM3, Canvas.KEY_NUM6, Canvas.KEY_NUM1};
		int[] lanes = {0, 1, 2, 3, 0};
		for (int i = 0; i < keys.length; i++) {
			phone.press(keys[i]);
			assertEquals(lanes[i], game.getPosition());
		}
		// Three ticks take lane 0 from 2 to 5, its last step, where the wolf catches it, and lane
		// 1 from 1 to 4.
		for (int i = 0; i < 3; i++) {
			phone.tick(Phone.NO_EGG);
		}
		assertEquals("caught at its last step", 0, game.getLaneState(0));
		assertEquals(1, game.manager.getTickCount());
		assertTrue(phone.screen().contains("1"));
		phone.tick(Phone.NO_EGG);
		// Sampled before lane 1 falls, so the comparison below shows the life icon appearing at
		// (53, 43).
		int background = Phone.pixel(phone.shot(), 53, 43);
		phone.tick(Phone.NO_EGG);
		assertEquals("lane 1 missed", 1, game.manager.getHitCount());
		assertTrue(game.breakHint.isMoving());
		assertNotEquals("life icon", background, Phone.pixel(phone.shot(), 53, 43));
		// Four ticks let the break hint run its four steps before the catches, which catchOne
		// expects on otherwise empty lanes.
		for (int i = 0; i < 4; i++) {
			phone.tick(Phone.NO_EGG);
		}
		// The twentieth tick ends round 1, so catching one egg at a time reaches round 2.
		while (game.manager.getTickCount() < 20) {
			phone.catchOne();
		}
		// Stops the clock again, as Phone.play does, so that no timed tick changes the state being
		// checked.
		game.manager.cancelTask();
		assertEquals(2, game.manager.getRoundNumber());
		// Misses count per round: the round-1 miss is gone.
		assertEquals(0, game.manager.getHitCount());
		assertTrue(phone.screen().contains("Poziom: 2"));
		// One round's speed-up lowers the value by 27, from 522 to 495.
		assertEquals(522, firstInterval);
		assertEquals(495, interval(game.manager));
	}

	@Test
	public void gameOverTakesANameOnlyAboveTheLowestScore() {
		phone.toMenu();
		phone.play();
		phone.catchOne();
		// Key 6 parks the wolf on lane 3, so every egg on lane 0 is missed.
		phone.press(Canvas.KEY_NUM6);
		phone.missToEnd();
		assertEquals(Arrays.asList(GAME_OVER), phone.screen());
		// A score of 1 beats the lowest row's 0, so UP opens the name entry.
		phone.act(Canvas.UP);
		assertEquals(Arrays.asList(GAME_OVER, "Nowy rekord!", "Punkty: 1", "Wpisz Nick:", "_", "_", "_", "_", "_",
				" [OK]"), phone.screen());
		// UP turns the first blank into A, RIGHT moves on, DOWN from the blank gives Z, and four
		// RIGHTs reach [OK], which FIRE confirms.
		phone.act(Canvas.UP);
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.DOWN);
		for (int i = 0; i < 4; i++) {
			phone.act(Canvas.RIGHT);
		}
		phone.act(Canvas.FIRE);
		phone.await(MainMenuCanvas.class);
		List<String> scores = phone.screen();
		// Unused letters show as spaces, and empty rows show as dashes with 0.
		assertEquals(Arrays.asList("Najlepsi", "AZ   : 1", "-----: 0"), scores.subList(0, 3));

		// FIRE leaves the list, and two LEFTs go from Najlepsi through Opcje to Nowa Gra.
		phone.act(Canvas.FIRE);
		phone.act(Canvas.LEFT);
		phone.act(Canvas.LEFT);
		phone.play();
		// This game scores 0, the same as the lowest row, so UP goes straight back to the menu.
		phone.press(Canvas.KEY_NUM6);
		phone.missToEnd();
		phone.act(Canvas.UP);
		phone.await(MainMenuCanvas.class);
		assertEquals("a tie with the lowest score takes no name", Arrays.asList("Nowa Gra"), phone.screen());
	}

	@Test
	public void softKeyPausesAndStartAppContinuesTheSameGame() throws Exception {
		phone.toMenu();
		GameCanvas game = phone.play();
		phone.tick(Phone.EGG);
		phone.press(Canvas.KEY_NUM6);
		// The left soft key, -6 in full-screen mode, pauses the game.
		phone.press(-6);
		phone.resume();
		// After the pause the menu leads with Kontynuacja, and LEFT wraps from it to Wyjście.
		assertEquals(Arrays.asList("Kontynuacja"), phone.screen());
		phone.act(Canvas.LEFT);
		assertEquals(Arrays.asList("Wyjście"), phone.screen());
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.FIRE);
		phone.await(GameCanvas.class);
		assertEquals(1, game.getLaneState(0));
		assertEquals(3, game.getPosition());
		// Waits up to about three seconds for the game's own clock to move lane 0, which shows
		// that continuing restarted the timer.
		for (int i = 0; i < 300 && game.getLaneState(0) == 1; i++) {
			Thread.sleep(10);
		}
		// The other soft key, -7; the lane's state must then hold for 1.2 seconds.
		phone.press(-7);
		byte stood = game.getLaneState(0);
		assertTrue("the clock ran again", stood > 1);
		Thread.sleep(1200);
		assertEquals("the clock stopped", stood, game.getLaneState(0));
	}

	@Test
	public void optionsSwitchOnPowrotAndKolorOffLoadsGreys() {
		MainMenuCanvas menu = phone.toMenu();
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.FIRE);
		assertEquals(Arrays.asList("Opcje", "Dźwięk", "Wibracja", "Kolor", "Powrót"), phone.screen());
		// FIRE on Dźwięk opens its two values and Powrót; the cursor starts on Włączone.
		phone.act(Canvas.FIRE);
		assertEquals(Arrays.asList("Opcje", "Włączone", "Wyłączone", "Powrót"), phone.screen());
		// Picking Wyłączone changes nothing until Powrót applies it.
		phone.act(Canvas.DOWN);
		phone.act(Canvas.FIRE);
		assertTrue("only picked", menu.isSoundOn());
		phone.act(Canvas.DOWN);
		phone.act(Canvas.FIRE);
		assertFalse("applied on Powrót", menu.isSoundOn());
		phone.act(Canvas.DOWN);
		pick(1);
		phone.act(Canvas.DOWN);
		pick(1);
		assertFalse(menu.isVibrationOn() || menu.isColorOn());
		// Two UPs go from Kolor back to Dźwięk, which pick(0) switches on again.
		phone.act(Canvas.UP);
		phone.act(Canvas.UP);
		pick(0);
		assertTrue(menu.isSoundOn());
		phone.act(Canvas.LEFT);
		phone.play();
		assertTrue(JajkaMIDlet.isSoundOn());
		assertFalse(JajkaMIDlet.isVibrationOn() || phone.midlet.isColorOn());
		// With colour off, the game's background image loads in greys: equal red, green and blue
		// in its first pixel.
		int rgb = Phone.pixel(GameCanvas.backgroundImage, 0, 0);
		assertTrue("grey", (rgb >> 16) == (rgb & 0xff) && (rgb & 0xff) == ((rgb >> 8) & 0xff));
	}

	/** On an options row: FIRE opens its values, FIRE takes value row, Powrót applies it. */
	private void pick(int row) {
		phone.act(Canvas.FIRE);
		for (int i = 0; i < row; i++) {
			phone.act(Canvas.DOWN);
		}
		phone.act(Canvas.FIRE);
		// Powrót is value row 2, so 2 - row DOWN presses reach it: one press for row 1, two for
		// row 0.
		for (int i = row; i < 2; i++) {
			phone.act(Canvas.DOWN);
		}
		phone.act(Canvas.FIRE);
	}

	@Test
	public void najlepsiListsSixScoresAndGoesBack() {
		phone.toMenu();
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.FIRE);
		// The heading followed by six empty rows.
		List<String> scores = new ArrayList<String>(Collections.nCopies(6, "-----: 0"));
		scores.add(0, "Najlepsi");
		assertEquals(scores, phone.screen());
		phone.act(Canvas.DOWN);
		phone.act(Canvas.UP);
		assertEquals("all six fit, so nothing scrolls", scores, phone.screen());
		// LEFT leaves the list, and the menu then shows Opcje, one label left of Najlepsi.
		phone.act(Canvas.LEFT);
		assertEquals(Arrays.asList("Opcje"), phone.screen());
		phone.act(Canvas.RIGHT);
		phone.act(Canvas.FIRE);
		// RIGHT also leaves the list, moving one label right, to Instrukcje.
		phone.act(Canvas.RIGHT);
		assertEquals(Arrays.asList("Instrukcje"), phone.screen());
		phone.act(Canvas.LEFT);
		phone.act(Canvas.FIRE);
		phone.act(Canvas.FIRE);
		assertEquals(Arrays.asList("Najlepsi"), phone.screen());
	}

	@Test
	public void instrukcjeAndAutorzyWrapToTheScreenScrollAndGoBack() {
		phone.toMenu();
		for (int i = 0; i < 3; i++) {
			phone.act(Canvas.RIGHT);
		}
		phone.act(Canvas.FIRE);
		List<String> top = phone.screen();
		// Two DOWN presses scroll by one line: leaving out the heading, down repeats top from its
		// second text line and adds one new last line.
		phone.act(Canvas.DOWN);
		phone.act(Canvas.DOWN);
		List<String> down = phone.screen();
		assertEquals("one line further", top.subList(2, top.size()), down.subList(1, down.size() - 1));
		// Text lines only, without the heading, plus the line that scrolling revealed, so the
		// whole text is checked.
		List<String> lines = new ArrayList<String>(top.subList(1, top.size()));
		lines.add(down.get(down.size() - 1));
		assertWrapped("Zagraj w to jeszcze raz.  Welnerex jajka teraz na komórce. Pomóż wilkowi złapać wszystkie "
				+ "jajka. Zadanie nie jest łatwe. Możesz upuścić jedynie trzy, a jest ich coraz\nwięcej.", lines);
		phone.act(Canvas.UP);
		assertEquals(top, phone.screen());
		phone.act(Canvas.RIGHT);
		assertEquals(Arrays.asList("Autorzy"), phone.screen());
		phone.act(Canvas.FIRE);
		List<String> credits = phone.screen();
		assertWrapped("Gra wyprodukowana przez\nExample Studio\n\nwww.studio.example\n\nWszelkie prawa\nzastrze\u00acone.",
				credits.subList(1, credits.size()));
		phone.act(Canvas.FIRE);
		assertEquals(Arrays.asList("Autorzy"), phone.screen());
	}

	/**
	 * Each line must fit 128 - 10 pixels of the bitmap font and may end with a newline but not
	 * hold one inside. Joining the lines must give the text back exactly, double space included,
	 * so wrapping neither drops nor adds characters.
	 */
	private static void assertWrapped(String text, List<String> lines) {
		StringBuffer joined = new StringBuffer();
		for (String line : lines) {
			assertTrue(line, JajkaMIDlet.font.getStringWidth(line) <= 128 - 10);
			assertTrue(line, line.indexOf('\n') < 0 || line.indexOf('\n') == line.length() - 1);
			joined.append(line);
		}
		assertEquals(text, joined.toString());
	}

	@Test
	public void wyjscieSavesSettingsGameAndScoresForTheNextStart() throws Exception {
		phone.toMenu();
		phone.play();
		phone.catchOne();
		phone.press(Canvas.KEY_NUM6);
		phone.missToEnd();
		// Here FIRE opens the name entry; UP gives A, and five RIGHTs move the cursor from the
		// first letter to [OK].
		phone.act(Canvas.FIRE);
		phone.act(Canvas.UP);
		for (int i = 0; i < 5; i++) {
			phone.act(Canvas.RIGHT);
		}
		phone.act(Canvas.FIRE);
		phone.await(MainMenuCanvas.class);
		phone.act(Canvas.FIRE);
		phone.act(Canvas.LEFT);
		phone.act(Canvas.FIRE);
		phone.act(Canvas.DOWN);
		phone.act(Canvas.DOWN);
		pick(1);
		phone.act(Canvas.LEFT);
		phone.play();
		phone.catchOne();
		// Leaves an egg on lane 0 after the catch; spawn ticks twice because the catch left that
		// lane inactive.
		phone.spawn();
		phone.press(Canvas.KEY_NUM6);
		phone.press(-6);
		phone.resume();
		phone.act(Canvas.LEFT);
		assertEquals(Arrays.asList("Wyjście"), phone.screen());
		phone.act(Canvas.FIRE);

		// The host starts the MIDlet again with the same record store, so the settings, the score
		// and the paused game must all come back.
		phone = phone.restart();
		MainMenuCanvas menu = phone.toMenu();
		assertEquals(Arrays.asList("Kontynuacja"), phone.screen());
		assertFalse(menu.isColorOn());
		assertTrue(menu.isSoundOn() && menu.isVibrationOn());
		for (int i = 0; i < 3; i++) {
			phone.act(Canvas.RIGHT);
		}
		phone.act(Canvas.FIRE);
		assertEquals("A    : 1", phone.screen().get(1));
		phone.act(Canvas.FIRE);
		// With a saved game Kontynuacja is the first label, so three LEFTs from Najlepsi reach it.
		for (int i = 0; i < 3; i++) {
			phone.act(Canvas.LEFT);
		}
		GameCanvas game = phone.play();
		assertEquals(1, game.manager.getTickCount());
		assertEquals(1, game.getLaneState(0));
		assertEquals(3, game.getPosition());
	}

	/**
	 * Reads the first int of the saved game, the value that the speed-up test compares between
	 * rounds.
	 */
	private static int interval(GameManager manager) throws Exception {
		return new DataInputStream(new ByteArrayInputStream(Phone.save(manager))).readInt();
	}
}
