package welnerex;

import breakpoint.canvas.ScreenSizeCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Zapewnia czytelny i intuicyjny sposób trzymania pozycji przez Catchera (koszyka),
 * udostępnia metody getterów i setterów, a także metodę draw 
 *
 *@brief Trzyma pozycje catchera oraz ją zmienia
 */
class Catcher {
    
    public byte position;
    private int catcherX = 0;
    private int catcherY = 0;
    private int imageX = 0;
    private int catcherWidth = 0;

/**
 * Rysuje Catchera na ekranie po trzymanej uprzednio pozycji, oraz ustawia 
 * zmienne catcherWidth i catcherX obrazu
 * w zaleznosci od tego na ktorej pozycji jest umiejscowiony.
 *
 *@param g Umożliwia rysowanie obrazu koszyka 
 *@param color Umożliwia wybór koloru lub rysowania czarno-białego 
 */
    public void draw(Graphics g, boolean color) {

        // Both colour modes use the same geometry.
        if (color) {
        catcherX = ScreenSizeCanvas.screenWidth / 2;
        // The image bottom sits 32 pixels above the screen bottom.
        catcherY = ScreenSizeCanvas.screenHeight - GameCanvas.wolfImage.getHeight() - 32;
        // Positions 0 and 1 stand left of centre; positions 2 and 3 stand right of it.
        if (position < 2) {
        catcherX -= 38;
        } else {
        catcherX += 4;
        }
        
        // wolfImage holds four poses side by side, and the clip shows only one. On a
        // 128-pixel-wide screen, position 1 gives catcherX 26 and imageX -47, so image columns
        // 73-112 show. Positions 0, 2 and 3 show columns 0-37, 38-72 and 113-146.
        switch (position) {
            case 0:
                catcherWidth = 38;
                imageX = catcherX;
                break;
            case 1:
                catcherWidth = 40;
                imageX = catcherX - 73;
                break;
            case 2:
                catcherWidth = 35;
                imageX = catcherX - 38;
                break;
            case 3:
                catcherWidth = 34;
                imageX = catcherX - 113;
                break;
        }
        } else {
        catcherX = ScreenSizeCanvas.screenWidth / 2;
        catcherY = ScreenSizeCanvas.screenHeight - GameCanvas.wolfImage.getHeight() - 32;
        if (position < 2) {
        catcherX -= 38;
        } else {
        catcherX += 4;
        }
        switch (position) {
            case 0:
                catcherWidth = 38;
                imageX = catcherX;
                break;
            case 1:
                catcherWidth = 40;
                imageX = catcherX - 73;
                break;
            case 2:
                catcherWidth = 35;
                imageX = catcherX - 38;
                break;
            case 3:
                catcherWidth = 34;
                imageX = catcherX - 113;
                break;
        }
        }
        // A position outside 0-3 reuses the last width and offset. The clip is reset to the full
        // screen afterwards so later drawing is not cut off.
        g.setClip(catcherX, catcherY, catcherWidth, ScreenSizeCanvas.screenHeight);
        g.drawImage(GameCanvas.wolfImage, imageX, catcherY, 0);
        g.setClip(0, 0, ScreenSizeCanvas.screenWidth, ScreenSizeCanvas.screenHeight);
    }
    
    /**
     * Setter
     *@param pos podaje argument informujacy zmienna position o zmianie wartosci
     */

    public void setPosition(byte pos) {
        position = pos;
    }
    
    /**
     * Getter
     *@return zwraca wartosc zmiennej position
     */

    public byte getPosition() {
        return position;
    }
}
