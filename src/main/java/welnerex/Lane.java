package welnerex;

import breakpoint.canvas.ScreenSizeCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Klasa ta przechowuje stan pionowych linii (lane'ów), wyrysowuje stan
 * danej linii, zmienia jej stan,
 * a także sprawdza, czy linię udło się zbić bądź nie powiodło się zbicie.
 *
 * @brief Reprezentuje stan pionowej linii na ekranie
 */
class Lane {
    private int x = 0;
    private int y = 0;
    private int clipWidth = 0;
    private int drawOffset = 0;
    private int imageWidth;
    private byte state;
    private byte lane;
    private boolean active;

/**
 * Konstruktor, przypisuje numer linii (0-3), zeruje jej stan
 * oraz ustawia status aktywnosci.
 *
 * @param lane numer linii
 */
    Lane(byte lane) {
        this.lane = lane;
        state = 0;
        active = true;
    }

/**
 * Rysuje obiekt na linii w zaleznosci od numeru linii i jej stanu,
 * korzystajac z lewego lub prawego obrazka.
 *
 * @param g obiekt graficzny, ktorym rysujemy
 * @param color okresla, czy grafika jest kolorowa
 */
    public void draw(Graphics g, boolean color) {
        // State 0 means the lane is empty, so nothing is drawn.
        if (state == 0) {
            return;
        }
        // Lanes 0 and 2 form the upper row (y 50) and lanes 1 and 3 the lower row (y 68). The
        // right lanes start 16 pixels from the right edge.
        switch (lane) {
            case 0:
                x = 10;
                y = 50;
                break;
            case 1:
                x = 10;
                y = 68;
                break;
            case 2:
                x = ScreenSizeCanvas.screenWidth - 16;
                y = 50;
                break;
            case 3:
                x = ScreenSizeCanvas.screenWidth - 16;
                y = 68;
                break;
        }
        switch (state) {
            case 1:
                if(color){
                clipWidth = 5;
                drawOffset = 0;
                }else{
                clipWidth = 5;
                drawOffset = 0;
                }
                break;
            case 2:
                if(color){
                clipWidth = 7;
                drawOffset = 5;
                }else{
                clipWidth = 6;
                drawOffset = 5;
                }
                break;
            case 3:
                if(color){
                clipWidth = 6;
                drawOffset = 12;
                }else{
                clipWidth = 6;
                drawOffset = 11;
                }

                break;
            case 4:
                if(color){
                clipWidth = 6;
                drawOffset = 18;
                }else{
                clipWidth = 6;
                drawOffset = 17;
                }
                break;
            case 5:
                if(color){
                clipWidth = 6;
                drawOffset = 24;
                }else{
                clipWidth = 7;
                drawOffset = 23;
                }
                break;
        }
        if(color){
        imageWidth  = 30;
        }else{
        imageWidth = 30;
        }
        if (lane < 2) {

            // Each step moves the object 3 pixels inward and 2 pixels down. Lane 0 at state 3
            // draws at x 16, y 54.
            x += 3 * (state - 1);
            y += 2 * (state - 1);
            g.setClip(x, y, clipWidth, 128);
            // drawOffset picks the frame within the left strip, and clipWidth sets that frame's
            // width.
            g.drawImage(GameCanvas.leftImage, x - drawOffset, y, 0);
            g.setClip(0, 0, ScreenSizeCanvas.screenWidth, ScreenSizeCanvas.screenHeight);
        } else {
            x -= 3 * (state - 1);
            y += 2 * (state - 1);
            g.setClip(x, y, clipWidth, 128);
            // Right lanes count frames from the right end of a 30-pixel strip. In colour, state 2
            // draws at x - (30 - 5 - 7) = x - 18.
            g.drawImage(GameCanvas.rightImage, x - (imageWidth - drawOffset - clipWidth), y, 0);

            g.setClip(0, 0, ScreenSizeCanvas.screenWidth, ScreenSizeCanvas.screenHeight);
        }
    }

    /**
     * Determinuje, czy sa jeszcze obiekty w poszczegolnych wierszach na planszy
     * @return true - gdy stan danej linii nie wynosi zero
     */
    public boolean isOccupied() {
        return state != 0;
    }

    /**
     * Kiedy linia jest nieaktywna, przywraca
     * zmienna active do domyslengo stanu true i zeruje state.
     * W przeciwnym wypadku zwieksza state o jeden.
     * @return 1 - obiekt doszedl do konca linii, informacja dla GameManager; 0 - w pozostalych przypadkach
     */
    public byte advance() {
        // After a catch the lane is inactive. Its next advance only reactivates it and returns 0,
        // so an object spawned on it in that tick leaves it empty.
        if (!active) {
            active = true;
            state = 0;
            return 0;
        }
        state++;
        // States 1-5 are visible on screen. Step 6 means the object reached the end, so the lane
        // empties and reports a hit.
        if (state == 6) {
            reset();
            return 1;
        } else {
            return 0;
        }
    }

    /** 
     * 
     * @return Kiedy state jest mniejsze od 5 , wowczas zwraca false - linia nie zostala jeszcze zbita.
     * W przeciwnym wypadku, zmienia stan na pozycji ktorej ktora zostala zbita (metoda reset()),
     * oraz zmienia stan active.
     */
    public boolean checkCaught() {
        // An object can be caught only at state 5 or more, and only while the lane is active. A
        // catch empties the lane and marks it inactive.
        if (state < 5) {
            return false;
        } else {
            if (active) {
                active = false;
                reset();
                return true;
            }            
        }
        return false;
    }

    /** 
     * Wylacznie resetuje stan
     */
    public void reset() {
        state = 0;
    }

    /**
     * Getter
     * @return zwraca wartosc zmiennej stanu
     */
    public byte getState() {
        return state;
    }
    
    /** 
     * Getter
     * @see advance()
     * @return zwraca stan aktywnosci lini
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * Setter
     * @param value przypisuje do zmiennej state podana wartosc
     */
    public void setState(byte value) {
        state = value;
    }
    
    /**
     * Setter
     * @param activity przypisuje do zmiennej active podana wartosc
     */
    public void setActive(boolean activity) {
        active = activity;
    }
}
