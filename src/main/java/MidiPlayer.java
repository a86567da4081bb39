import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one clip at a time from a class-path resource. Each step returns -1 on success and 0
 * on failure.
 */
public class MidiPlayer
{
   public static Player player;

   /**
    * Opens a player on the resource; a clip that is missing or that the device cannot open fails.
    */
   public static int open(String resource, String contentType)
   {
      try
      {
         player = Manager.createPlayer(MidiPlayer.class.getResourceAsStream(resource), contentType);
         return player.getState() == Player.CLOSED ? 0 : -1;
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Sets how many times the clip plays; -1 loops until stopped.
    */
   public static int setLoopCount(int loopCount)
   {
      try
      {
         player.setLoopCount(loopCount);
         return -1;
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   public static int start()
   {
      try
      {
         player.start();
         return -1;
      }
      catch (Exception e)
      {
         return 0;
      }
   }

   /**
    * Stops and closes the current player; does nothing when none is open.
    */
   public static void stop()
   {
      if(player != null)
      {
         try
         {
            player.stop();
         }
         catch (Exception e)
         {
         }
         player.close();
         player = null;
      }
   }
}
