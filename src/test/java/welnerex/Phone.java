package welnerex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts JajkaMIDlet in MicroEmulator's Headless host (its record store lives in
 * memory for this run), presses keys as the player does and reads the texts that a screen draws.
 */
class Phone {

	/** r for GameTask that never lets a new egg appear, and r that always does. */
	static final int NO_EGG = Integer.MAX_VALUE;
	static final int EGG = 1;

	private static Thread reader;
	/** What the font drew in the test's own thread. */
	static final List<String> drawn = new ArrayList<String>();

	JajkaMIDlet midlet;
	Display display;
	GameCanvas game;

	static Phone start() {
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "128",
				"welnerex.JajkaMIDlet"});
		return new Phone();
	}

	/** The host starts the MIDlet again, keeping its record store. */
	Phone restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return new Phone();
	}

	private Phone() {
		midlet = (JajkaMIDlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		// The canvases are built after the logo, so they take this font.
		if (reader == null) {
			reader = Thread.currentThread();
			JajkaMIDlet.font = new BitmapFont() {
				public void drawText(Graphics g, String text, int x, int y) {
					if (Thread.currentThread() == reader) {
						drawn.add(text);
					}
					super.drawText(g, text, x, y);
				}
			};
		}
	}

	/** Skips the logo with a key and dismisses the title with the first key. */
	MainMenuCanvas toMenu() {
		await(Canvas.class);
		press(Canvas.KEY_NUM5);
		MainMenuCanvas menu = await(MainMenuCanvas.class);
		press(Canvas.KEY_NUM5);
		return menu;
	}

	/** FIRE on the menu's current label, which must start a game; the test then runs its clock. */
	GameCanvas play() {
		act(Canvas.FIRE);
		game = await(GameCanvas.class);
		game.manager.cancelTask();
		return game;
	}

	void tick(int r) {
		new GameTask(r, game, game.manager).run();
	}

	/** Spawns an egg on the first free lane, after a catch first reactivating that lane. */
	void spawn() {
		int lane = 0;
		while (lane < 3 && game.getLaneState(lane) != 0) {
			lane++;
		}
		if (!game.isLaneActive(lane)) {
			tick(EGG);
		}
		tick(EGG);
	}

	/** With the wolf on lane 0 and the other lanes empty: one egg rolls down lane 0 and is caught. */
	void catchOne() {
		spawn();
		for (int i = 0; i < 4; i++) {
			tick(NO_EGG);
		}
	}

	/** With the wolf away from lane 0, ticks until the third miss ends the game. */
	HighScoreCanvas missToEnd() {
		for (int i = 0; i < 100 && game.manager.isRunning(); i++) {
			if (!game.breakHint.isMoving() && game.getLaneState(0) == 0) {
				spawn();
			} else {
				tick(NO_EGG);
			}
		}
		return await(HighScoreCanvas.class);
	}

	void press(int keyCode) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		sync();
	}

	void act(int gameAction) {
		press(((Canvas) current()).getKeyCode(gameAction));
	}

	/** The host resumes the MIDlet: startApp. */
	MainMenuCanvas resume() throws Exception {
		MIDletBridge.getMIDletAccess(midlet).startApp();
		return await(MainMenuCanvas.class);
	}

	Displayable current() {
		sync();
		return display.getCurrent();
	}

	<T> T await(Class<T> type) {
		long end = System.currentTimeMillis() + 10000;
		while (!type.isInstance(current())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + type.getSimpleName() + " but " + current());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return type.cast(current());
	}

	/** The texts that the current screen draws with the bitmap font, in order. */
	List<String> screen() {
		shot();
		return new ArrayList<String>(drawn);
	}

	Image shot() {
		sync();
		Image image = Image.createImage(128, 128);
		drawn.clear();
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Waits until the host's event queue has handled every key and screen change sent so far. */
	void sync() {
		final CountDownLatch done = new CountDownLatch(1);
		display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The game as GameManager.save writes it for the record store. */
	static byte[] save(GameManager manager) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		manager.save(new DataOutputStream(out));
		return out.toByteArray();
	}

	/**
	 * Stops the game clock that a test left running and ends the MIDlet, which saves into this
	 * run's store: else the next start would end it and take its record.
	 */
	void stop() {
		if (game != null) {
			MIDletBridge.getMIDletAccess(midlet).pauseApp();
		}
		midlet.notifyDestroyed();
	}
}
