import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start: shows the full-screen QuizCanvas, whose paint copies screenImage, and runs
 * the game on a thread of its own.
 */
public class MainMidlet extends MIDlet
{
   public static MainMidlet midlet;

   /**
    * A later call after pauseApp finds midlet already set to this MIDlet and starts no second game.
    */
   public void startApp()
   {
      if(midlet != this)
      {
         midlet = this;
         QuizCanvas.instance = new QuizCanvas();
         QuizCanvas.screenImage = Image.createImage(QuizCanvas.instance.getWidth(), QuizCanvas.instance.getHeight());
         QuizCanvas.g = QuizCanvas.screenImage.getGraphics();
         Display.getDisplay(this).setCurrent(QuizCanvas.instance);
         new Thread(QuizCanvas.instance).start();
      }
   }

   public void pauseApp()
   {
   }

   public void destroyApp(boolean unconditional)
   {
      notifyDestroyed();
   }
}
