package welnerex;

import java.util.TimerTask;

/**
 * Klasa dziedzicząca po TimerTask, która odpowiada za kolejny krok gry:
 * przesuwa efekt zbicia jajka albo aktualizuje stan linii.
 * 
 * @brief Wykonaj kolejny krok gry
 */
class GameTask extends TimerTask {

    GameCanvas canvas;
    GameManager manager;
    int index;

    /** Konstruktor
     * 
     * @param index parametr losowania nowych obiektow, przekazywany do GameCanvas.update()
     * @param canvas WSK na obiekt klasy GameCanvas
     * @param manager WSK na obiekt klasy GameManager
     */
    GameTask(int index, GameCanvas canvas, GameManager manager) {
        this.index = index;
        this.canvas = canvas;
        this.manager = manager;
    }

    /** Metoda wykonująca jednorazowo zlecone zadanie
     * 
     */
    public void run() {
        // The level banner stays only until the first tick.
        canvas.hideLevel();
        byte hits = 0;
        // While the break effect is moving, the lanes are frozen: update is skipped for that tick,
        // and the success sound plays on every tick.
        if (canvas.breakHint.isMoving()) {
            canvas.breakHint.advance();
            canvas.repaint();
            if (JajkaMIDlet.isSoundOn() && (manager.getRoundNumber() <= 15)) {
                SoundPlayer.playSuccess();
            }
        } else {
            hits = canvas.update(index);
            if (hits > 0) {
                manager.addHits(hits);
            }
        }
        canvas.repaint();
    }
}
