/*
 * Plays short sounds through Nokia Sound objects held in static fields. The background melody is
 * built when the class loads, but the click, warning and success tones are built only in the
 * constructor, so an instance must exist before any static play method runs. playClick and
 * playBackground stop the tones first, and playWarning gives way to a click that is still
 * sounding.
 */
package welnerex;

import com.nokia.mid.sound.Sound;

public class SoundPlayer {

    private static final byte[] melodyGameOver =
            new byte[]{
            2,74,58,64,4,0,11,28,86,-124,16,65,-123,104,0
    };

    private static final byte[] melodyClick =
            new byte[]{
            2,74,58,64,4,0,7,28,-125,116,0
    };

    private static final byte[] melodyStart =
            new byte[]{
                2, 74, 58, 64, 4, 0, 15, 28, -94, 48, 73, -72, 20, -127, -60, 0, 0
            };

    private static Sound backgroundSound = new Sound(melodyStart, Sound.FORMAT_TONE);
    private static Sound warningSound;
    private static Sound clickSound;
    private static Sound successSound;

    /**
     * Each new instance replaces the shared static tones and resets their gains.
     */
    SoundPlayer() {
        warningSound = new Sound(600, 200);
        clickSound = new Sound(440, 200);
        successSound = new Sound(932, 200);
        successSound.setGain(255);
        clickSound.setGain(255);
        backgroundSound.setGain(255);
        warningSound.setGain(100);
    }

    /**
     * Checks and stops only the three tones; the background melody is left playing.
     */
    private static void stopAll() {
        if (clickSound.getState() == Sound.SOUND_PLAYING) {
            clickSound.stop();
        }
        if (successSound.getState() == Sound.SOUND_PLAYING) {
            successSound.stop();
        }
        if (warningSound.getState() == Sound.SOUND_PLAYING) {
            warningSound.stop();
        }
    }

    public static void playWarning() {
        if (clickSound.getState() != Sound.SOUND_PLAYING) {
            warningSound.play(1);
        }

    }

    public static void playSuccess() {
        successSound.play(1);
    }

    public static void playClick() {
        stopAll();
        clickSound.play(1);

    }

    public static void playBackground() {
        stopAll();
        backgroundSound.play(1);
    }
}
