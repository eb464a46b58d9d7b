package welnerex;

import breakpoint.vibration.Vibration;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

public class GameManager {

    private final int maxStrikes = 3;        //liczba strza³ów po których koniec gry
    private final int initialDelay = 550;     //startowy delay
    private final int hitLimit = 5;         //ile jednoczesnych trafien zeby ukoczyc runde
    private final int ticksPerRound = 20;    //ile tickow zeby ukonczyc runde
    private int tickCount;    //aktualna liczba tickow
    private byte hitCount;      //liczba jednostek w ziemii (trafien)
    private int interval;     //czas przelotu pocisku (w milisekundach)
    private int burst;          //ile pociskow naraz
    private int roundNumber;    //liczba rund
    private boolean running;
    //timery
    private Timer timer = new Timer();
    //zadania 
    private GameTask task;
    //podmiot do odwolywania sie after repaint, startgame
    private GameCanvas listener;
    private JajkaMIDlet midlet;

    SoundPlayer sounds = new SoundPlayer();
    //inicalizacja
    GameManager(
            JajkaMIDlet midlet,
            GameCanvas canvas) {
        this.midlet = midlet;
        listener = canvas;
        interval = initialDelay;
        burst = 3;
        roundNumber = 0;
    }

    //gets
    public int getRoundNumber() {
        return roundNumber;
    }

    public void startRound() {
        listener.startGame();
        hitCount = 0;
        roundNumber++;
        // Each round shortens the interval by 5%. Multiplying before dividing keeps integer
        // precision: 550 * 95 / 100 = 522, then 495. Because reset restores 550 before startRound,
        // round 1 runs at 522 ms.
        interval *= 95;
        interval /= 100;
        // A TimerTask can be scheduled only once, so every start or restart creates a new
        // GameTask.
        task = new GameTask(burst, listener, this);
        // The first round tick comes after a fixed 2000 ms lead-in. scheduleTask waits only one
        // interval.
        timer.schedule(task, 2000, interval);
    }

    public void scheduleTask() {
        listener.repaint();
        task = new GameTask(burst, listener, this);
        timer.schedule(task, interval, interval);
    }

    public void reset() {
        roundNumber = 0;
        tickCount = 0;
        interval = initialDelay;
        running = true;
        startRound();
    }

    public void cancelTask() {
        // Before startRound or scheduleTask has run there is no task to cancel.
        if (task != null) {
            task.cancel();
        }
    }

    public void tick() {
        tickCount++;
        if (this.midlet.isSoundOn()) {
            sounds.playClick();
        }
        // tickCount is never reset between rounds, so rounds end at ticks 20, 40, 60 and so on.
        if (tickCount % ticksPerRound == 0) {  //co 20 ticków
            cancelTask();
            System.out.println("KOniecRundy");
            startRound();
        }
    }

    //dodawaie kolejnego przezemstwa
    public void addHits(int hits) {
        if (this.midlet.isVibrationOn()) {
            Vibration.vibrate(50, 50L);
        }
        System.out.println("brrr " + this.midlet.isVibrationOn());
        // hitCount is a byte. Three hits within a round end the game.
        hitCount += hits;
        if (hitCount > 2) {
            endGame();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //gettery
    //////////////////////////////////////////////////////////////////////////
    public int getTickCount() {
        return tickCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public JajkaMIDlet getMidlet() {
        return this.midlet;
    }

    //////////////////////////////////////////////////////////////////////////
    //sprawdz czy gra jest wci¹¿z uruchomiona
    //////////////////////////////////////////////////////////////////////////
    public boolean isRunning() {
        return running;
    }

    private void endGame() {
        cancelTask();
        // Passes the cumulative tick count, not the round number.
        midlet.showGameOver(tickCount);
        running = false;
    }

    //ladowanie stanu gry
    public void load(DataInputStream ds) {
        try {
            // The read order must match save() exactly: interval, tickCount, roundNumber,
            // hitCount, then four lanes (state byte, active boolean), then position. burst is not
            // stored and keeps its constructor value of 3.
            this.interval = ds.readInt();
            this.tickCount = ds.readInt();
            this.roundNumber = ds.readInt();
            this.hitCount = ds.readByte();
            byte lane;
            for (lane = 0; lane < 4; lane++) {
                listener.setLaneState(lane, ds.readByte());
                listener.setLaneActive(lane, ds.readBoolean());
            }
            listener.setPosition(ds.readByte());
            // Only a state read to its end counts as running.
            running = true;
        } catch (IOException e) {
            System.out.println("nie udalo sie wczytac stanu gry");
        }
    }

    //zapisywanie stanu gry
    public void save(DataOutputStream ds) {
        try {
            ds.writeInt(this.interval);
            ds.writeInt(this.tickCount);
            ds.writeInt(this.roundNumber);
            ds.writeByte(this.hitCount);
            byte lane;
            for (lane = 0; lane < 4; lane++) {
                ds.writeByte(listener.getLaneState(lane));
                ds.writeBoolean(listener.isLaneActive(lane));
            }
            ds.writeByte(listener.getPosition());
        } catch (IOException e) {
            System.out.println("nie udalo sie zapisac stanu gry");
        }
    }
}
