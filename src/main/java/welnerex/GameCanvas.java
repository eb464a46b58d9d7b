package welnerex;

import java.io.IOException;
import java.util.Random;

import breakpoint.canvas.ScreenSizeCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Trida, ktora reprezentuje funkcjonalnosc canvasa podczas gry - w tym
 * przypadku jest to rysowanie
 * oraz aktualizacja stanu obiektow z ktorych sklada sie gra, np. lanes, catcher,
 * eggs itp.
 *
 *@brief Trida, ktora reprezentuje funkcjonalnosc canvasa podczas gry
 */
public class GameCanvas extends ScreenSizeCanvas {

    /**
     *@brief Referencja do obiektu klasy GameManager, ktora pozwala zarzadzac
     * stanem rozgrywki.
     */
    GameManager manager;

    /**
     *@brief Referencja do obiektu klasy JajkaMIDlet
     */
    JajkaMIDlet midlet;

    /**
     *@brief Grafika obrazu wilka
     */
    public static Image wolfImage;

    /**
     *@brief Grafika obrazu lewego koszyka
     */
    public static Image leftImage;

    /**
     *@brief Grafika obrazu prawego koszyka
     */
    public static Image rightImage;

    /**
     *@brief Grafika obrazu prawego koszyka z uciekajacym zwierzakiem
     */
    public static Image rightEscapeImage;

    /**
     *@brief Grafika obrazu lewego koszyka z uciekajacym zwierzakiem
     */
    public static Image leftEscapeImage;

    /**
     *@brief Grafika obrazu tla
     */
    public static Image backgroundImage;

    /**
     *@brief Moduł generowania pseudolosowych wartości
     */
    private Random random;

    /**
     *@brief Grafika obrazu zycia
     */
    private Image lifeImage;

    /**
     *@brief Zmienna logiczna okreslajaca czy wyswietlic na ekranie planszę z informacja o rundzie
     */
    private boolean showingLevel;

    /**
     *@brief Tablica czterech linii (Lane), po ktorych poruszaja sie obiekty
     */
    private Lane[] lanes;

    /**
     *@brief Obiekt Catchera (koszyka), ktorym steruje gracz
     */
    private Catcher catcher;

    /**
     *@brief Obiekt, ktory pozwala wyswietlac efekt zbicia jajka
     */
    public SlideHint breakHint;

    /**
     *@brief Zmienna kodujaca stan koloru (czarno-bialy lub kolorowy)
     */
    private byte colorMode;

    /**
     *@brief Stala przechowywana w zmiennej wyswietlanej przy nowej rundzie
     */
    private final String levelLabel = "Poziom: ";

    /**
     *@brief Aktualny numer rundy, w postaci tekstu
     */
    private String levelText;

    /**
     *@brief Polozenie x informujace, gdzie wyswietlic symbol zmiennej Lives
     */
    private final int lifeX = 52;

    /**
     *@brief Polozenie y informujace, gdzie wyswietlic symbol zmiennej Lives
     */
    private final int lifeY = 42;

    /**
     *@brief Czcionka bitmapowa, uzywana przez gre
     */
    private BitmapFont font;

    /**
     * @brief Konstruktor klasy GameCanvas. Alokuje pamiec dla obiektow
     * tworzacych stan gry (lanes, catcher, breakHint).
     * Korzysta z czcionki bitmapowej JajkaMIDlet.
     */
    GameCanvas() {
        // Four lanes, numbered 0-3 by index. That number fixes where each lane appears on screen.
        lanes = new Lane[4];
        random = new Random();
        colorMode = 0;
        font = JajkaMIDlet.font;
        for (byte i = 0; i < 4; i++) {
            lanes[i] = new Lane(i);
        }
        catcher = new Catcher();
        breakHint = new SlideHint();
    }

    /**
     * @brief Przeladowuje grafiki gry, gdy zmienil sie tryb kolorow
     *
     */
    protected void showNotify() {
        midlet = manager.getMidlet();
        // colorMode 0 means no images are loaded yet, so the first showNotify always loads them; 1
        // is the black-and-white set and 2 the colour set. midlet.isColorOn() picks colour. Images
        // reload only when the wanted set differs from the loaded one. manager must be set before
        // the canvas is first shown, since it is read here.
        if ((midlet.isColorOn() && (colorMode != 2))
                || (!midlet.isColorOn() && (colorMode != 1))) {
            // The old images are dropped before the new ones load, so both sets are never held at
            // the same time.
            unloadImages();
            loadImages(midlet.isColorOn());
        }
    }

    /**
     * @brief Przerysowuje zawartosc ekranu. Pierwszy jest rysowany obraz tla gry.
     *
     * @param g Obiekt graficzny, ktorym rysujemy
     */
    protected void paint(Graphics g) {
        // The background is drawn first so everything else lands on top of it. The level banner
        // replaces the lives while it shows.
        g.drawImage(backgroundImage, 0, 0, 0);
        catcher.draw(g, colorMode==2);
        for (byte i = 0; i < 4; i++) {
            lanes[i].draw(g, colorMode==2);
        }
        breakHint.paintHint(g);
        drawScore(g);
        if (showingLevel) {
            g.setColor(0x00, 0x00, 0x00);
            levelText = levelLabel + manager.getRoundNumber();
            int w = font.getStringWidth(levelText);
            font.drawText(g, levelText, (screenWidth - w) / 2, 38);
        } else {
            drawLives(g);
        }
    }

    /**
     * @brief Laduje wszystkie niezbedne obrazki grafiki gry
     * @param color Zmienna logiczna okreslajaca czy grafiki maja byc skladane w
     * kolorze czy nie
     */
    private void loadImages(boolean color) {
        if (color == false) {
            String directory = "/welnerex/bw/";
            try {
                backgroundImage = Image.createImage(directory + "tlo.png");
                leftImage =
                        Image.createImage(directory + "lewy.png");
                rightImage =
                        Image.createImage(directory + "prawy.png");
                leftEscapeImage =
                        Image.createImage(directory + "lewy_ucieczka.png");
                rightEscapeImage =
                        Image.createImage(directory + "prawy_ucieczka.png");
                wolfImage =
                        Image.createImage(directory + "wilk.png");
                lifeImage =
                        Image.createImage(directory + "life.png");
            } catch (IOException e) {
                System.out.println("Nie zaladowano grafik czarno-bialych");
            }
            // colorMode is set even when loading failed, so a failed set is not retried on the
            // next showNotify.
            colorMode=1;
        } else {
            String directory = "/welnerex/kolor/";
            try {
                backgroundImage = Image.createImage(directory + "tlo.png");
                leftImage =
                        Image.createImage(directory + "lewy.png");
                rightImage =
                        Image.createImage(directory + "prawy.png");
                leftEscapeImage =
                        Image.createImage(directory + "lewy_ucieczka.png");
                rightEscapeImage =
                        Image.createImage(directory + "prawy_ucieczka.png");
                wolfImage =
                        Image.createImage(directory + "wilk.png");
                lifeImage =
                        Image.createImage(directory + "life.png");
            } catch (IOException e) {
                System.out.println("Nie zaladowano grafik kolorowych");
            }
            colorMode=2;
        }
    }

    /**
     * @brief Usuwa niepotrzebne od razu obrazy grafiki, a takze wywoluje
     * usuniecie (niskopoziomowe)
     * grafik z pamieci, poprzez przekazanie komunikatu do garbage collectora
     */
    private void unloadImages() {
        backgroundImage = null;
        leftImage = null;
        rightImage = null;
        leftEscapeImage = null;
        rightEscapeImage = null;
        wolfImage = null;
        lifeImage = null;
        // Przekaż komunikat do garbage collectora
        System.gc();
    }

    /**
     * @brief Podczas aktualizacji przesuwaja sie obiekty na zajetych liniach.
     * Na wolnych liniach losowo pojawia sie co najwyzej jeden nowy obiekt.
     * W grze zdefiniowane sa 4 linie. Nastepnie wywoluje metode repaint.
     *
     * @param r parametr losowania: nowy obiekt pojawia sie, gdy liczba losowa modulo r wynosi r - 1
     * @return liczba obiektow, ktore doszly do konca linii
     */
    public byte update(int r){
        boolean spawned = false;
        boolean active = false;
        byte hits = 0;
        for (byte i = 0; i < 4; i++) {
            if (lanes[i].isOccupied()) {
                active = true;
                if (lanes[i].advance() != 0) {
                    hits++;
                    // Lanes 0 and 1 are the left side. When several lanes hit in one update, the
                    // direction of the last one wins.
                    breakHint.setDirection(i < 2);
                }
            } else {
                int value = random.nextInt();
                // Negating Integer.MIN_VALUE leaves it negative. Its remainder is then never r - 1
                // for a positive r, so that draw simply spawns nothing.
                if (value < 0) {
                    value = -value;
                }
                // A free lane spawns when value % r equals r - 1, about one draw in r. With r = 4
                // it needs value % 4 == 3, roughly a quarter of the time. spawned allows at most
                // one new object per update, and lower lanes get the first chance. r must be
                // positive; zero throws ArithmeticException.
                if ((!spawned) && (value % r == (r - 1))) {
                    spawned = true;
                    lanes[i].advance();
                    active = true;
                }
            }
        }

        // This check runs after the lanes advance, so an object that reaches state 5 in front of
        // the catcher is caught without a key press.
        if (lanes[catcher.getPosition()].checkCaught()) {
            manager.tick();
        }
        repaint();
        if (active) {
            // The warning sound plays only in updates where a lane is occupied or a new object
            // spawned, and only up to round 15.
            if (JajkaMIDlet.isSoundOn() && (manager.getRoundNumber() <= 15)) {
                SoundPlayer.playWarning();
            }
        }
        return hits;
    }

    /**
     * @brief Ustawia Catchera na polozeniu pozycji 0, zmienna showingLevel informuje, zeby wyswietlic plansze
     * informacyjna, resetuje breakHint, oraz lanes, a nastepnie wywoluje repaint()
     *
     */
    public void startGame() {
        // Only lane states are cleared here; each lane's active flag keeps its current value.
        catcher.setPosition((byte)0);
        showingLevel = true;
        breakHint.reset();
        for (int i = 0; i < 4; i++) {
            lanes[i].reset();
        }
        repaint();
    }

    /**
     * @brief Metoda sterowania gra. Klawisze -6 i -7 pauzuja gre, klawisze
     * 1, 3, 4 i 6 przestawiaja Catchera na nowa pozycje i sprawdzaja,
     * czy na danej linii cos zostalo zlapane, a nastepnie wywoluja metode repaint.
     *
     * @param key Kod klawisza, ktory zostal wcisniety
     */
    protected void keyPressed(int key) {
        // 5 lies outside lanes 0-3 and marks a key that moves nothing.
        int newPosition = 5;
        // After pausing, the key still goes through the switch. It matches no case, so newPosition
        // stays 5 and the method returns.
        if((key == -6)||(key == -7)){
            manager.getMidlet().pauseApp();
            manager.getMidlet().setColorOn(true);
        }
        // Keys 1 and 4 select the left lanes 0 and 1; keys 3 and 6 select the right lanes 2 and 3.
        // Lanes 0 and 2 are the upper row (y 50) and lanes 1 and 3 the lower row (y 68).
        switch (key) {
            case KEY_NUM1:
                newPosition = 0;
                break;
            case KEY_NUM3:
                newPosition = 2;
                break;
            case KEY_NUM4:
                newPosition = 1;
                break;
            case KEY_NUM6:
                newPosition = 3;
                break;
        }
        if (newPosition == 5) {
            return;
        }
        catcher.setPosition((byte)newPosition);
        // Moving onto a lane whose object is already at state 5 catches it at once.
        if (lanes[newPosition].checkCaught()) {
            manager.tick();
        }
        repaint();
    }

    /**
     * @brief Informuje, ze plansza z numerem grupy zostala juz wyswietlona
     */
    public void hideLevel() {
        showingLevel = false;
    }

    /**
     * @brief Rysuje aktualne punkty
     *
     * @param g Obiekt graficzny, ktorym rysujemy
     */
    private void drawScore(Graphics g) {
        String score = Integer.toString(manager.getTickCount());
        font.setSpacing(1);
        int w = font.getStringWidth(score);
        font.drawText(g, score, (screenWidth - w) / 2, 25);
        // The font is shared, so spacing goes back to -1 for the other text drawn with it.
        font.setSpacing(-1);
    }

    /**
     * @brief Rysuje liczbe zyc gracza w formie obrazka
     *
     * @param g Obiekt graficzny, ktorym rysujemy
     */
    private void drawLives(Graphics g) {
        // At most three icons are drawn: a count above 3 shows three, and zero or less shows none.
        // With a 10-pixel-wide icon they sit at x 52, 64 and 76.
        int lives = manager.getHitCount();
        if (lives > 0) {
            g.drawImage(lifeImage, lifeX, lifeY, 0);
        }
        if (lives > 1) {
            g.drawImage(lifeImage, lifeX + lifeImage.getWidth() + 2, lifeY, 0);
        }
        if (lives > 2) {
            g.drawImage(lifeImage, lifeX + (lifeImage.getWidth() + 2) * 2, lifeY, 0);
        }
    }

    // Dostęp *****************************************************
    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z getterów. Wywoluje metode getState() dla danej tafli o zadanym
     * @a pozycji
     */
    public byte getLaneState(int pos){
        // pos must be 0-3; any other value throws ArrayIndexOutOfBoundsException.
        return lanes[pos].getState();
    }

    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z setterów. Wywoluje metode setState() dla danej tafli, o zadanym stanie pozycji,
     * oraz zadanej wartosci value.
     * @param pos Pozycja o ktora chodzi
     * @param value Nowa wartosc
     */
    public void setLaneState(int pos, byte value){
        lanes[pos].setState(value);
    }

    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z getterów. Wywoluje metode isActive() dla danej tafli o zadanym
     * @a pos.
     * @param pos Pozycja o ktora chodzi
     */
    public boolean isLaneActive(int pos){
        return lanes[pos].isActive();
    }

    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z setterów. Wywoluje metode setActive() dla danej tafli o okreslonej
     * @a pos.
     * @param pos Pozycja o ktora chodzi
     * @param b Wartosc wybierajaca aktywna lub nieaktywna pozycje
     */
    public void setLaneActive(int pos, boolean b){
        lanes[pos].setActive(b);
    }

    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z getterów. Wywoluje getPosition().
     * @see Catcher
     */
    public byte getPosition(){
        return catcher.getPosition();
    }

    /**
     * @brief Metoda pomocnicza, nie bedaca jednym z setterów. Wywoluje setPosition().
     * @see Catcher
     * @param b Pozycja, na ktora zmieniamy
     */
    public void setPosition(byte b){
        catcher.setPosition(b);
    }



}
