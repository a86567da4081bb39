/*
 * Plays the quiz end to end in a headless MicroEmulator running in the test's JVM. Each test
 * launches the MIDlet through Headless.main and then polls conditions on QuizCanvas's static
 * fields, MidiPlayer.player and the pixels of QuizCanvas.screenImage. Keys reach the game through
 * MIDletBridge's display access, so the game thread reacts asynchronously and every check waits
 * instead of reading state at once. The helpers build on each other: startToLogo, then startPlay,
 * then move, answer or miss for each round, and finishGame, which plays to round 30 and leaves
 * with key 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Plays the game in MicroEmulator in this JVM, pressing the device's keys and reading the game's
 * state and screen.
 */
public class GameTest
{
   /** MicroEmulator's arguments: the game's 240x320 screen, its classes shared with this test. */
   static final String[] START = {"--resizableDevice", "240", "320", "--appclassloader", "system", "MainMidlet"};
   /**
    * Compared with pixels masked to 24 bits; GREEN marks the selected row, YELLOW the right
    * verdict and the percentage, BROWN the wrong verdict, RED the result heading, WHITE the intro
    * and the other rows.
    */
   static final int WHITE = 0xFFFFFF, GREEN = 0x00CC66, YELLOW = 0xFFFF00, RED = 0xFF3333, BROWN = 0xCC3300;

   interface Condition
   {
      boolean holds();
   }

   /**
    * The condition is checked before the deadline, so one that already holds returns at once; one
    * that never holds fails the assertion instead of hanging the test.
    */
   static void waitFor(String what, Condition condition, long millis) throws Exception
   {
      long end = System.currentTimeMillis() + millis;
      while(!condition.holds())
      {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         Thread.sleep(10);
      }
   }

   /**
    * Reads the field once into a local, because the game thread's MidiPlayer.stop can set it to
    * null between the null check and getState.
    */
   static boolean playing()
   {
      Player player = MidiPlayer.player;
      return player != null && player.getState() == Player.STARTED;
   }

   /**
    * The emulator's launcher becomes the current MIDlet again once the game's MIDlet has ended.
    */
   static boolean backAtList()
   {
      return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
   }

   /** Starts the MIDlet as the emulator does and waits until its startApp has run. */
   static void launch() throws Exception
   {
      // A MainMidlet left over from an earlier test in this JVM must not satisfy the wait, so only
      // a new, non-null instance counts.
      final MainMidlet before = MainMidlet.midlet;
      Headless.main(START);
      waitFor("the MIDlet to start", new Condition()
      {
         public boolean holds()
         {
            return MainMidlet.midlet != before && MainMidlet.midlet != null;
         }
      }, 10000);
   }

   /** Starts the MIDlet and waits for the key wait after the logo. */
   static void startToLogo() throws Exception
   {
      launch();
      waitFor("the intro texts", new Condition()
      {
         public boolean holds()
         {
            // Two large lines whose first row starts one font height above y = 160, so the second
            // line starts at 160.
            return shows(Font.SIZE_LARGE, WHITE, 160 - large().getHeight(), new String[] {"г.Примерск", "Иванов Иван"});
         }
      }, 5000);
      waitFor("the intro clip", new Condition()
      {
         public boolean holds()
         {
            return playing();
         }
      }, 5000);
   }

   /**
    * Compares every pair, so 30 songs take 435 comparisons.
    */
   static void assertDistinct(int[] songIds)
   {
      for(int i = 0; i < songIds.length; i++)
      {
         for(int j = i + 1; j < songIds.length; j++)
         {
            assertNotEquals(songIds[i], songIds[j]);
         }
      }
   }

   static void press(int keyCode) throws Exception
   {
      // Both events are sent, as a real key would send them.
      MIDletBridge.getMIDletAccess(MainMidlet.midlet).getDisplayAccess().keyPressed(keyCode);
      MIDletBridge.getMIDletAccess(MainMidlet.midlet).getDisplayAccess().keyReleased(keyCode);
   }

   static int key(int gameAction)
   {
      // Asks the canvas for the code of a game action, since the device decides which key is FIRE,
      // UP or DOWN.
      return QuizCanvas.instance.getKeyCode(gameAction);
   }

   static Font large()
   {
      return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
   }

   /**
    * True when the screen's rows from y down hold these lines, one under the other, centred on
    * x = 120 in the colour on black: each pixel that the text covers fully or not at all matches
    * (edges, which a redraw over the same text brightens, and the 10 px at the right are left out).
    */
   static boolean shows(int size, int color, int y, String[] lines)
   {
      // Draws the expected text into an image of its own with the same font and colour on black,
      // then compares the two images.
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size);
      Image expected = Image.createImage(240, 320);
      Graphics g = expected.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(color);
      g.setFont(font);
      for(int i = 0; i < lines.length; i++)
      {
         g.drawString(lines[i], 120 - font.stringWidth(lines[i]) / 2, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
      }
      int height = lines.length * font.getHeight();
      // Only the leftmost 230 of the 240 columns are read, for every row the lines cover.
      int[] want = new int[230 * height], got = new int[230 * height];
      expected.getRGB(want, 0, 230, 0, y, 230, height);
      QuizCanvas.screenImage.getRGB(got, 0, 230, 0, y, 230, height);
      for(int i = 0; i < want.length; i++)
      {
         int pixel = want[i] & 0xFFFFFF;
         // Expected pixels that are neither black nor the text colour are partly covered edges and
         // are skipped.
         if((pixel == 0 || pixel == color) && pixel != (got[i] & 0xFFFFFF))
         {
            return false;
         }
      }
      return true;
   }

   /** Rows of the list, 20 px apart from y = 30, the selected one green and the others white. */
   static boolean listShows(int selected)
   {
      for(int i = 1; i <= 5; i++)
      {
         // Option values are 1-based song ids and rows are 1-based, hence the two -1s; row 5
         // starts at y = 110.
         if(!shows(Font.SIZE_SMALL, i == selected ? GREEN : WHITE, 30 + (i - 1) * 20, new String[] {QuizCanvas.songTitles[QuizCanvas.options[i - 1] - 1]}))
         {
            return false;
         }
      }
      return true;
   }

   static void startPlay() throws Exception
   {
      press(key(Canvas.FIRE));
      waitFor("the greeting", new Condition()
      {
         public boolean holds()
         {
            return shows(Font.SIZE_LARGE, WHITE, 160 - large().getHeight(), new String[] {"Удачной вам игры!"});
         }
      }, 2000);
      // After the greeting, round 1 has to start with its clip playing and the highlight on row 1.
      waitRound(1);
   }

   static void waitRound(final int round) throws Exception
   {
      waitFor("round " + round, new Condition()
      {
         public boolean holds()
         {
            return QuizCanvas.round == round && playing() && listShows(1);
         }
      }, 5000);
   }

   /** Moves the highlight with a key and checks where it lands. */
   static void move(int gameAction, final int to) throws Exception
   {
      press(key(gameAction));
      waitFor("the highlight on " + to, new Condition()
      {
         public boolean holds()
         {
            return QuizCanvas.selectedIndex == to && listShows(to);
         }
      }, 2000);
   }

   /** Fires on the highlighted title and checks the verdict drawn and the score. */
   static void answer(final String verdict, final int color, final int score) throws Exception
   {
      int round = QuizCanvas.round;
      press(key(Canvas.FIRE));
      waitFor(verdict + " and a score of " + score, new Condition()
      {
         public boolean holds()
         {
            return shows(Font.SIZE_LARGE, color, 150, new String[] {verdict}) && QuizCanvas.correctCount == score;
         }
      }, 2000);
      // After round 30 no round follows; finishGame waits for the result screen instead.
      if(round < 30)
      {
         waitRound(round + 1);
      }
   }

   /** Answers with a wrong title, which leaves the score as it is. */
   static void miss() throws Exception
   {
      // Each round starts with the highlight on row 1, so row 1 is wrong unless it is correct, in
      // which case row 2 is wrong.
      if(QuizCanvas.correctOption == 1)
      {
         move(Canvas.DOWN, 2);
      }
      answer("Ошибка!", BROWN, QuizCanvas.correctCount);
   }

   @Test
   public void startLoopsTheIntroUntilAKeyStartsRoundOne() throws Exception
   {
      startToLogo();
      Thread.sleep(2500);
      assertTrue("the two-second intro clip loops", playing());
      startPlay();
      finishGame();
   }

   @Test
   public void roundsMoveTheHighlightScoreTheAnswersAndEndInThePercentage() throws Exception
   {
      startToLogo();
      startPlay();
      // Song ids are 1-based, so songState and songTitles are indexed with songId - 1.
      int songId = QuizCanvas.songId;
      assertEquals(2, QuizCanvas.songState[songId - 1]);
      assertEquals(songId, QuizCanvas.options[QuizCanvas.correctOption - 1]);
      assertDistinct(QuizCanvas.options);
      Player clip = MidiPlayer.player;
      Thread.sleep(2500);
      assertTrue("the two-second clip loops", clip.getState() == Player.STARTED);
      // UP from row 1 wraps to row 5, and DOWN from row 5 wraps back to row 1.
      move(Canvas.UP, 5);
      move(Canvas.DOWN, 1);
      move(Canvas.DOWN, 2);
      move(Canvas.UP, 1);
      // Picks the option after the correct one, wrapping: correct 5 gives 1, correct 2 gives 3;
      // with 1 the loop below moves nothing.
      int wrong = QuizCanvas.correctOption % 5 + 1;
      for(int i = 1; i < wrong; i++)
      {
         move(Canvas.DOWN, i + 1);
      }
      answer("Ошибка!", BROWN, 0);
      // The clip of the answered round is closed, not just stopped.
      assertEquals(Player.CLOSED, clip.getState());
      // The new round starts back on row 1, so walking down to the correct row begins there.
      for(int i = 1; i < QuizCanvas.correctOption; i++)
      {
         move(Canvas.DOWN, i + 1);
      }
      answer("Правильно!", YELLOW, 1);
      finishGame();
      assertEquals("one right answer of 30", 3, QuizCanvas.round);
   }

   /** Misses the rounds left, checks that no song came twice, and leaves with 0. */
   static void finishGame() throws Exception
   {
      // Counts from the round now showing through 30, missing each.
      for(int round = QuizCanvas.round; round <= 30; round++)
      {
         miss();
      }
      assertDistinct(QuizCanvas.roundSongs);
      // Integer division: one right of 30 gives 100 / 30 = 3, so "3%"; none gives "0%".
      final String percent = QuizCanvas.correctCount * 100 / 30 + "%";
      waitFor("the result " + percent, new Condition()
      {
         public boolean holds()
         {
            return shows(Font.SIZE_LARGE, RED, 50, new String[] {"Ваш результат:"}) && shows(Font.SIZE_LARGE, YELLOW, 70, new String[] {percent}) && playing();
         }
      }, 5000);
      Player intro = MidiPlayer.player;
      // Key 5 and FIRE must leave both the intro clip and the MIDlet running; only key 0 ends the
      // game.
      press(Canvas.KEY_NUM5);
      press(key(Canvas.FIRE));
      // Gives the game thread time to react wrongly before the check.
      Thread.sleep(300);
      assertTrue("other keys are ignored", intro.getState() == Player.STARTED && !backAtList());
      press(Canvas.KEY_NUM0);
      waitFor("the emulator's list", new Condition()
      {
         public boolean holds()
         {
            return backAtList();
         }
      }, 5000);
      // Leaving closes the player that was playing the intro.
      assertEquals(Player.CLOSED, intro.getState());
   }

   @Test
   public void aClipThatCannotBePlayedEndsTheMidlet() throws Exception
   {
      // Renames the resource's file on disk so getResourceAsStream finds nothing; the finally
      // block puts it back for the other tests.
      File clip = new File(MidiPlayer.class.getResource("/INTRO.MID").toURI());
      File away = new File(clip.getPath() + ".away");
      assertTrue(clip.renameTo(away));
      try
      {
         launch();
         waitFor("the MIDlet to end", new Condition()
         {
            public boolean holds()
            {
               return backAtList();
            }
         }, 10000);
      }
      finally
      {
         assertTrue(away.renameTo(clip));
      }
   }

   @Test
   public void aMissingClipFailsToOpen()
   {
      // open returns -1 only on success, so any other value means failure.
      assertNotEquals(-1, MidiPlayer.open("/no-such-clip.mid", "audio/midi"));
   }
}
