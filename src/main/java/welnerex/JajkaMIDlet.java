/*
 * Game MIDlet that, after the intro logo ends, creates the loading screen, main menu, game canvas
 * and game manager, and switches the display between menu, game and high-score screens. Sound and
 * vibration are static flags read through static accessors, and the shared font is built when the
 * class loads. On first setup loadGame is called on the menu with storeName, and destroyApp calls
 * saveGame with the same name; loadState and saveState hand their streams to the manager.
 */
package welnerex;

import breakpoint.midlet.midletanimlogo.BreakpointMIDletAnimLogo;

import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;

public class JajkaMIDlet extends BreakpointMIDletAnimLogo {

  private GameCanvas gameCanvas;
  private GameManager manager;
  private static boolean soundOn;
  private static boolean vibrationOn;
  /**
   * Built during class initialization, so the font image is loaded before any screen draws text.
   */
  public static BitmapFont font = new BitmapFont();
  private MainMenuCanvas mainMenu;
  private Display canvasDisplay;
  private LoadingCanvas loadingScreen;
  private boolean firstRun = true;
  private final String storeName = "r_kaczki";
  private boolean colorOn = true;

  public JajkaMIDlet()
  {
  }

  protected void onLogoStart()
  {
  }

  protected void onLogoEnd()
  {
    this.canvasDisplay = Display.getDisplay(this);
    DeviceControl.setLights(0, 100);
    // Setup runs only once. Later calls only show the main menu again.
    if(this.firstRun)
    {
      this.loadingScreen = new LoadingCanvas(this);
      this.canvasDisplay.setCurrent(this.loadingScreen);
      this.mainMenu = new MainMenuCanvas(this);
      this.gameCanvas = new GameCanvas();
      this.manager = new GameManager(this, this.gameCanvas);
      // Canvas and manager refer to each other, so the canvas's manager field is set only once
      // both exist.
      this.gameCanvas.manager = this.manager;
      this.firstRun = false;
      // loadState and saveState use manager directly, so it is created before this first load.
      this.mainMenu.loadGame(this.storeName);
    }
    showMainMenu(this.manager.isRunning());
  }

  protected void pauseApp()
  {
    // manager is null until onLogoEnd has run once.
    if(this.manager != null)
      this.manager.cancelTask();
  }

  protected void startApp()
  {
    // Before onLogoEnd has run, manager and mainMenu do not exist yet, so the first start does
    // nothing here.
    if(!this.firstRun)
      showMainMenu(this.manager.isRunning());
  }

  protected void destroyApp(boolean unconditional)
  {
    // mainMenu is null if the app is destroyed before the logo finishes, and then nothing is
    // saved.
    if(this.mainMenu != null)
      this.mainMenu.saveGame(this.storeName);
  }

  public void showGame(boolean resume)
  {
    System.out.println("SOund: " + isSoundOn());
    this.canvasDisplay.setCurrent(this.gameCanvas);
    // A resume restarts the manager's scheduled task for the current game; otherwise the manager
    // is reset for a new one.
    if(resume)
      this.manager.scheduleTask();
    else
      this.manager.reset();
  }

  public void showGameOver(int score)
  {
    HighScoreCanvas gameOverScreen = new HighScoreCanvas(this, score);
    this.canvasDisplay.setCurrent(gameOverScreen);
    // Background music is played only when sound is enabled.
    if(isSoundOn())
      SoundPlayer.playBackground();
  }

  public void showMainMenu(boolean hasSavedGame)
  {
    this.mainMenu.setSavedGame(hasSavedGame);
    this.canvasDisplay.setCurrent(this.mainMenu);
  }

  public MainMenuCanvas getMainMenu()
  {
    return this.mainMenu;
  }

  public void loadState(DataInputStream dis)
  {
    this.manager.load(dis);
  }

  public void saveState(DataOutputStream dos)
  {
    this.manager.save(dos);
  }

  public static void setSoundOn(boolean soundOn)
  {
    JajkaMIDlet.soundOn = soundOn;
  }

  public static void setVibrationOn(boolean vibrationOn)
  {
    JajkaMIDlet.vibrationOn = vibrationOn;
  }

  public static boolean isSoundOn()
  {
    return JajkaMIDlet.soundOn;
  }

  public static boolean isVibrationOn()
  {
    return JajkaMIDlet.vibrationOn;
  }

  public void setColorOn(boolean colorOn)
  {
    this.colorOn = colorOn;
  }

  public boolean isColorOn()
  {
    return this.colorOn;
  }
  
}
