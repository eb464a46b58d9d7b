package welnerex;

import breakpoint.midlet.midletanimlogo.BreakpointMIDletAnimLogo;

import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;

/**
 * Game MIDlet. All setup waits until the logo animation ends, in onLogoEnd.
 */
public class JajkaMIDlet extends BreakpointMIDletAnimLogo {

  private GameCanvas model;
  private GameManager logic;
  private static boolean soundOn;
  private static boolean musicOn;
  /**
   * Created when the class loads, so the font image is read then.
   */
  public static BitmapFont font = new BitmapFont();
  private MainMenuCanvas saveStore;
  private Display canvasDisplay;
  private LoadingCanvas menuScreen;
  private boolean firstRun = true;
  private final String storeName = "r_kaczki";
  private boolean active = true;

  public JajkaMIDlet()
  {
  }

  protected void onLogoStart()
  {
  }

  protected void onLogoEnd()
  {
    this.canvasDisplay = this.canvasDisplay.getDisplay(this);
    DeviceControl.setLights(0, 100);
    // Setup runs only once. Later calls only show the save screen again.
    if(this.firstRun)
    {
      this.menuScreen = new LoadingCanvas(this);
      this.canvasDisplay.setCurrent(this.menuScreen);
      this.saveStore = new MainMenuCanvas(this);
      this.model = new GameCanvas();
      // GameManager is built from this MIDlet and the canvas, so those must exist first.
      this.logic = new GameManager(this, this.model);
      this.model.manager = this.logic;
      this.firstRun = false;
      // Same name as storeName, which destroyApp saves under.
      this.saveStore.loadGame("r_kaczki");
    }
    showSaveScreen(this.logic.isRunning());
  }

  protected void pauseApp()
  {
    if(this.logic != null)
      this.logic.cancelTask();
  }

  protected void startApp()
  {
    // Before onLogoEnd has run, logic and saveStore do not exist yet, so the first start does
    // nothing here.
    if(!this.firstRun)
      showSaveScreen(this.logic.isRunning());
  }

  protected void destroyApp(boolean unconditional)
  {
    if(this.saveStore != null)
      this.saveStore.saveGame2(this.storeName);
  }

  public void showMainMenu(boolean animate)
  {
    System.out.println(new StringBuffer().append("SOund: ").append(isSoundOn()).toString());
    this.canvasDisplay.setCurrent(this.model);
    if(animate)
      this.logic.scheduleTask();
    else
      this.logic.reset();
  }

  public void showLevel(int levelNumber)
  {
    HighScoreCanvas levelScreen = new HighScoreCanvas(this, levelNumber);
    this.canvasDisplay.setCurrent(levelScreen);
    if(isSoundOn())
      SoundPlayer.playBackground();
  }

  public void showSaveScreen(boolean hasSavedGame)
  {
    this.saveStore.setSavedGame(hasSavedGame);
    this.canvasDisplay.setCurrent(this.saveStore);
  }

  public MainMenuCanvas getSaveStore()
  {
    return this.saveStore;
  }

  public void loadState(DataInputStream dis)
  {
    this.logic.load(dis);
  }

  public void saveState(DataOutputStream dos)
  {
    this.logic.save(dos);
  }

  public static void setSoundOn(boolean soundOn)
  {
    JajkaMIDlet.soundOn = soundOn;
  }

  public static void setMusicOn(boolean musicOn)
  {
    JajkaMIDlet.musicOn = musicOn;
  }

  public static boolean isSoundOn()
  {
    return JajkaMIDlet.soundOn;
  }

  public static boolean isMusicOn()
  {
    return JajkaMIDlet.musicOn;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isActive()
  {
    return this.active;
  }
  
}
