/*
 * Runs a melody-guessing quiz on a full-screen canvas. It plays an animated intro and a title
 * screen, then thirty rounds, each with one randomly chosen tune and five titles to pick from, and
 * ends with the share of correct answers. keyPressed stores each key code in pendingKey, and the
 * game thread polls it through takeKey, so input and game logic meet only through that field and
 * its lock. playGame draws every screen through the static Graphics g and shows it with repaint
 * followed by serviceRepaints, while paint only copies screenImage to the display. All state is
 * static, so instance and g must be assigned before run starts playGame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QuizCanvas extends Canvas implements Runnable {
   /**
    * Key code of the key currently held down; keyReleased resets it to 0.
    */
   public static int heldKey;
   /**
    * Key code waiting to be read by the game thread, or 0 when none is waiting; keyPressed writes
    * it and takeKey clears it under the instance lock.
    */
   public static int pendingKey;
   /**
    * songId is a 1-based index into songTitles. selectedIndex and correctOption are 1-based
    * positions among the five options, from 1 to 5. round counts quiz rounds from 1 to 30 but is
    * also reused as the intro frame number and as the final percentage. gameAction holds the
    * Canvas game action of the last key, or the marker 53 once a round is answered.
    */
   public static int gameAction, loopCounter, songId, round, selectedIndex, correctOption;
   /**
    * options holds the five 1-based song numbers shown in a round, and roundSongs records the song
    * asked in each of the 30 rounds. songState marks each song 1 while unasked and 2 once asked in
    * this game, and songUsed marks songs already placed among the current round's options. Only
    * counters[0] is used, as the setup loop index.
    */
   public static int[] options, roundSongs,songState,songUsed,counters;
   public static Random rng;
   /**
    * Song titles indexed by song number minus 1; song number n is played from the resource
    * "/n.mid".
    */
   public static String[] songTitles;
   /**
    * img holds whichever picture is drawn next; screenImage is the only thing paint puts on the
    * display.
    */
   public static Image img,screenImage;
   /**
    * Drawing target for every screen in playGame; playGame never assigns it, so it has to be set
    * before run is started.
    */
   public static Graphics g;

   /**
    * answerId is a candidate wrong answer and correctCount the number of correct answers so far.
    * answerCount is the next option slot to fill, optionIndex and zeroIndex are loop indices, and
    * duplicateFlag is 1 when the drawn song was already asked.
    */
   public static int answerId, correctCount, answerCount, optionIndex,duplicateFlag,zeroIndex;
   /**
    * Canvas used for repaint, for getGameAction and as the lock in takeKey; it must be set before
    * takeKey or playGame runs.
    */
   public static QuizCanvas instance;
   
   public void paint(Graphics g)
   {
      // This is the only drawing paint does; playGame triggers it through repaint and
      // serviceRepaints after each screen.
      g.drawImage(screenImage, 0, 0, Graphics.TOP|Graphics.LEFT);
   }
   
   public QuizCanvas()
   {
      // Full-screen mode gives the canvas the whole display, which the layout relies on by
      // centring text on x = 120 and placing lines down to y = 280.
      this.setFullScreenMode(true);
   }
   
   public void run()
   {
      try
      {
         // Any exception from playGame, for example an IOException from a missing image resource,
         // ends the game thread here with no message.
         playGame();
      }
      catch (Exception e)
      {
      }
   }
   
   public synchronized void keyPressed(int keyCode)
   {
      // The method is synchronized on the canvas so a press written here cannot fall between the
      // read and the clear in takeKey; a second press before takeKey runs replaces the first.
      pendingKey = keyCode;
      heldKey = keyCode;
   }
   
   public void keyReleased(int keyCode)
   {
      // Only heldKey is cleared; a pending press stays until takeKey reads it.
      heldKey = 0;
   }
   
   /**
    * Returns the waiting key code, 0 if none, and clears it under the same lock as keyPressed, so
    * no press is lost between the read and the reset.
    */
   public static int takeKey()
   {
      synchronized(instance)
      {
         int key = pendingKey;
         pendingKey = 0;
         return key;
      }
   }
   
   public static void playGame() throws Exception
   {
      // Every field is static and keeps its value from any earlier call, so all counters and
      // indices are reset to 0 before setup.
      rng = new Random();
      counters = new int[25];
      correctCount = 0;
      answerId = 0;
      selectedIndex = 0;
      answerCount = 0;
      gameAction = 0;
      duplicateFlag = 0;
      loopCounter = 0;
      optionIndex = 0;
      round=0;
      songId=0;
      correctOption=0;
      zeroIndex=0;
      // Each of the 138 slots first gets an empty string, and every slot is then overwritten with
      // a title below, so no entry is null when equals is called on it later.
      songTitles = new String[138];
      counters[0] = 0;
      do {
    	  songTitles[counters[0]] = new String();
    	  counters[0]++;
      }while(counters[0] <= 137);
      songUsed = new int[138];
      songState = new int[138];
      roundSongs = new int[30];
      
   	  // A 1x1 placeholder keeps img non-null until the first real picture is loaded.
   	  img=Image.createImage(1,1);
      options = new int[5];
      // A title sits at song number minus 1, and the same number n names its tune file "/n.mid",
      // so an entry must keep its position to match its tune.
      songTitles[1-1]="Ace of Base-Beautiful life";
      songTitles[2-1]="Akcent-Kylie";
      songTitles[3-1]="Akon-Dance";
      songTitles[4-1]="A.Gaudino-Watch out";
      songTitles[5-1]="Arash-Tike tike";
      songTitles[6-1]="ATB-Till i came";
      songTitles[7-1]="A.Lavigne-Girlfriend";
      songTitles[8-1]="Axel.F-Crazy frog";
      songTitles[9-1]="БандЭрос-Про красивую жизнь";
      songTitles[10-1]="Benassi-Hit my heart";
      songTitles[11-1]="Beyonce-Beautiful liar";
      songTitles[12-1]="Д.Билан-Never let you go";
      songTitles[13-1]="Black Eyed Peas-My humps";
      songTitles[14-1]="Blood Round-Vhhtiss vhhtiss";
      songTitles[15-1]="Братья Гримм-Ресницы";
      songTitles[16-1]="Cascada-Every time touch";
      songTitles[17-1]="В.Дайнеко-Стоп куда же я иду";
      songTitles[18-1]="Darude-Sandstorm";
      songTitles[19-1]="David Guetta-Love is gone";
      songTitles[20-1]="David Guetta-One love";
      songTitles[21-1]="David Kane-Club sound";
      songTitles[22-1]="Демо-Солнышко";
      songTitles[23-1]="Despina Vandi-Opa opa";
      songTitles[24-1]="Д.Авария-Модный танец";
      songTitles[25-1]="Д.Авария-Если хочешь остаться";
      songTitles[26-1]="Dj Visage-Formula 1";
      songTitles[27-1]="Дыши-Взгляни на небо";
      songTitles[28-1]="Edward Maya-Stereo love";
      songTitles[29-1]="E.Iglesias-Take in back my love";
      songTitles[30-1]="Eric Prydz-Proper education";
      songTitles[31-1]="Fergie-Glamorous";
      songTitles[32-1]="Fort Minor-Whered you go";
      songTitles[33-1]="G.Deejays-Sound of the San Francisco";
      songTitles[34-1]="Градусы-Режиссер";
      songTitles[35-1]="Ida Corr-Let me think about";
      songTitles[36-1]="Инфинити-Не исчезай";
      songTitles[37-1]="Инфинити-Слезы вода";
      songTitles[38-1]="Инфинити-Замечталась";
      songTitles[39-1]="Inna-Deja vu";
      songTitles[40-1]="Inna-Love";
      songTitles[41-1]="Jakarta-One desire";
      songTitles[42-1]="James Blunt-Youre beautiful";
      songTitles[43-1]="Kelly Clarkson-Because of you";
      songTitles[44-1]="Kesha-Tik tok";
      songTitles[45-1]="Кино-Пачка сигарет";
      songTitles[46-1]="Кипелов-Я свободен";
      songTitles[47-1]="Корни-Плакала береза";
      songTitles[48-1]="Корни-Ты узнаешь ее";
      songTitles[49-1]="Краски-Мне мальчик твой не нужен";
      songTitles[50-1]="Краски-Я люблю тебя Сергей";
      songTitles[51-1]="Lady Gaga-Bad romance";
      songTitles[52-1]="Ласковый Май-Розовый вечер";
      songTitles[53-1]="Leonid Rudenko-Destination";
      songTitles[54-1]="Linkin Park-Numb";
      songTitles[55-1]="Максим-Лучшая ночь";
      songTitles[56-1]="Максим-Мой рай";
      songTitles[57-1]="Максим-Научусь летать";
      songTitles[58-1]="Максим-На радиоволнах";
      songTitles[59-1]="Mattafix-Big city life";
      songTitles[60-1]="Medina-You and i";
      songTitles[61-1]="Многоточие-В жизни так бывает";
      songTitles[62-1]="Morandi-Colors";
      songTitles[63-1]="Morandi-Save me";
      songTitles[64-1]="Morris-Desire";
      songTitles[65-1]="Mustafa Sandal-All my life";
      songTitles[66-1]="Натали-Ветер с моря дул";
      songTitles[67-1]="One Republic-All the right moves";
      songTitles[68-1]="Е.Отрадная-Уходи и дверь закрой";
      songTitles[69-1]="O-Zone-Dragostea din tei";
      songTitles[70-1]="Pakito-Living on video";
      songTitles[71-1]="Paul Van Dyk-For an angel";
      songTitles[72-1]="Pitbull-I know you want me";
      songTitles[73-1]="Потап и Настя-На районе";
      songTitles[74-1]="Потап и Настя-Крепкий орешек";
      songTitles[75-1]="Потап и Настя-Не пара";
      songTitles[76-1]="Пропаганда-А я яблоки ела";
      songTitles[77-1]="Pussycat Dols-Hush hush";
      songTitles[78-1]="Rihanna-Rusian roulette";
      songTitles[79-1]="Rihanna-Umbrella";
      songTitles[80-1]="Рома Кенга-Summes night city";
      songTitles[81-1]="Safri Duo-All the people";
      songTitles[82-1]="Sash-Adelante";
      songTitles[83-1]="Sash-Ecuador";
      songTitles[84-1]="Виагра-ЛМЛ";
      songTitles[85-1]="Винтаж-Ева";
      songTitles[86-1]="Винтаж-Одиночество любви";
      songTitles[87-1]="Вирус-Попрошу тебя";
      songTitles[88-1]="Вирус-Ты меня не ищи";
      songTitles[89-1]="Воровайки-Шмон";
      songTitles[90-1]="Whizzkids feat I.Dawuda-Rumours";
      songTitles[91-1]="Yves Larock-Rice up";
      songTitles[92-1]="Звери-Все что тебя касается";
      songTitles[93-1]="Глюкоза-Дура";
      songTitles[94-1]="Неигрушки-100 дней до приказа";
      songTitles[95-1]="Dj Smash-Между небом и землей";
      songTitles[96-1]="Каламбур";
      songTitles[97-1]="Краски-Сегодня к маме я приехала домой";
      songTitles[98-1]="В мире животных";
      songTitles[99-1]="Город 312-Вне зоны доступа";
      songTitles[100-1]="Modern Tolking";
      songTitles[101-1]="ДДТ-Просвитлела";
      songTitles[102-1]="Децл-Кровь моя кровь";
      songTitles[103-1]="Д.Авария-Новогодняя";
      songTitles[104-1]="Звери-Южная ночь";
      songTitles[105-1]="Кино-Девушка больна";
      songTitles[106-1]="Кино-Лето";
      songTitles[107-1]="М.Круг-Влад. централ";
      songTitles[108-1]="Ленинграл-Пролежни";
      songTitles[109-1]="Меладзе-Девушки";
      songTitles[110-1]="Mr.Credo-Долина";
      songTitles[111-1]="Наутилус-Америка";
      songTitles[112-1]="Наутилус-Крылья";
      songTitles[113-1]="Наутилус-На берегу";
      songTitles[114-1]="Наутилус-Хлоп-хлоп";
      songTitles[115-1]="Розенбаум-Вальс Бостон";
      songTitles[116-1]="Сплин-Орбит без сахара";
      songTitles[117-1]="Шуфутинский-Натали";
      songTitles[118-1]="Авария-Заколебал ты";
      songTitles[119-1]="Авария-Некуда деваться";
      songTitles[120-1]="Beatles-Let it be";
      songTitles[121-1]="Beatles-Yesterday";
      songTitles[122-1]="Бутусов-Девушка";
      songTitles[123-1]="Газманов-Мои ясные дни";
      songTitles[124-1]="Ленинград-Морриконе";
      songTitles[125-1]="Любэ-Давая за...";
      songTitles[126-1]="Ляпис Трубецкой-Сочи";
      songTitles[127-1]="Любэ-Опера";
      songTitles[128-1]="Rammstein-Mutter";
      songTitles[129-1]="Натали-Ветер с моря дул";
      songTitles[130-1]="Никулин-Про зайцев";
      songTitles[131-1]="Scorpions-Wind of Change";
      songTitles[132-1]="Сектор Газа-ДМБ";
      songTitles[133-1]="Сектор Газа-Песенка";
      songTitles[134-1]="Сектор-Сельский кайф";
      songTitles[135-1]="Сектор-Взял вину на себя";
      songTitles[136-1]="Сектор-Укус вампира";
      songTitles[137-1]="Сердючка-Хорошо";
      songTitles[138-1]="Чиж-О любви";

      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));      
      g.setColor(255,255,255);
      
      // Plays the intro animation, frames "/0.png" through "/10.png", eleven in all, each drawn,
      // pushed to the screen and held for 100 ms.
      round = 0;
      while(round <= 10)
      {
    	  img=Image.createImage("/"+round+".png");
          g.drawImage(img, 0, 0,Graphics.TOP|Graphics.LEFT);
          // repaint only queues a paint; serviceRepaints blocks until that paint is done, so each
          // frame is on screen before the sleep.
          instance.repaint();
          instance.serviceRepaints(); 
          Thread.sleep(100);
          round=round+1;
      }
      
      g.setColor(255, 255, 255);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
      // Each string is centred on x = 120 by subtracting half its width in the current font, so
      // the font must be set before the drawString that measures it. The first line sits one font
      // height above y = 160, so the two lines meet at the centre.
      g.drawString("г.Примерск", 120-g.getFont().stringWidth("г.Примерск")/2, 160-g.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);
      g.drawString("Иванов Иван", 120-g.getFont().stringWidth("Иванов Иван")/2, 160, Graphics.TOP|Graphics.LEFT);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
      instance.repaint();
      instance.serviceRepaints(); 
      Thread.sleep(2000);
      
      img=Image.createImage("/logo.png");
      g.drawImage(img, 0, 0, Graphics.TOP|Graphics.LEFT);
      instance.repaint();
      instance.serviceRepaints(); 
      // The intro tune is opened, set to loop without end by a count of -1, and started; each of
      // the three calls is checked in turn, and any result other than -1 leads to
      // destroyApp(true).
      if(MidiPlayer.open("/INTRO.MID", "audio/midi") != -1)
	    {
	       MainMidlet.midlet.destroyApp(true);
           Thread.currentThread().join();
           Thread.sleep(1000);     
	    }
      if(MidiPlayer.setLoopCount(-1) != -1)
	    {
	       MainMidlet.midlet.destroyApp(true);
           Thread.currentThread().join();
           Thread.sleep(1000);     
	    }
      if(MidiPlayer.start() != -1)
	    {
	       MainMidlet.midlet.destroyApp(true);
           Thread.currentThread().join();
           Thread.sleep(1000);     
	    }
      // Busy-waits until any key is pressed; takeKey returns 0 while nothing is waiting.
      boolean flag = true;
      do
      {
         int key = takeKey();
         flag = key == 0;
      }
      while (flag);
      
      // The intro tune stops once a key has been read.
      MidiPlayer.stop();
      img=Image.createImage("/logo1.PNG");
      g.drawImage(img, 0,0, Graphics.TOP|Graphics.LEFT);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
      g.drawString("Удачной вам игры!", 120-g.getFont().stringWidth("Удачной вам игры!")/2, 160-g.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);
      instance.repaint();
      instance.serviceRepaints(); 
      Thread.sleep(1000);
      instance.repaint();
      instance.serviceRepaints();
      // A fresh Random is created for the quiz itself.
      rng = new Random();
      // Rounds count from 1, and the loop below plays one round for each unasked song it draws
      // until round passes 30.
      round = 1;
      loopCounter = 1;
      // Clears the per-round record and marks all 138 songs as unasked (state 1) before the first
      // round.
      while(loopCounter <= 30)
      {
         roundSongs[loopCounter-1] = 0;
         loopCounter++;
      }
      loopCounter = 1;
      while(loopCounter <= 138)
      {
         songState[loopCounter-1] = 1;
         loopCounter++;
      }
      correctCount = 0;
      boolean done = false;
      // Each pass draws a song. A song already asked (state 2) sets duplicateFlag, and the pass
      // then just draws again without using up a round. With 138 songs and 30 rounds, at least 109
      // songs stay unasked, so a new draw is always possible.
      while(!done)
      {
         duplicateFlag = 0;
         // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is never negative.
         // For a masked value of 275 the remainder is 137 and songId becomes 138, so songId stays
         // within 1 to 138.
         songId = ((rng.nextInt() & Integer.MAX_VALUE) % 138) + 1;
         if(songState[songId-1] == 2)
         {
            duplicateFlag = 1;
         }
         if(duplicateFlag == 0)
         {
            songState[songId-1] = 2;
            roundSongs[round-1] = songId;
            // Position of the right answer among the five, from 1 to 5, drawn with the same
            // masking as the song.
            correctOption = ((rng.nextInt() & Integer.MAX_VALUE) % 5) + 1;
            zeroIndex = 1;
            while(zeroIndex <= 5)
            {
               options[zeroIndex-1] = 0;
               zeroIndex++;
            }
            // songUsed is reset every round, so one song may appear as a wrong answer in several
            // rounds; only the asked song is marked up front.
            optionIndex = 1;
            while(optionIndex <= 138)
            {
               songUsed[optionIndex-1] = 1;
               optionIndex++;
            }
            options[correctOption-1] = songId;
            songUsed[songId-1] = 2;
            answerCount = 1;
            // Fills slots 1 to 5 in order with distinct random songs, skipping the asked song and
            // any song already chosen this round. The title check also skips a different entry
            // with the same title, such as entries 66 and 129. The loop ends when answerCount
            // reaches 6.
            do
            {
               answerId = ((rng.nextInt() & Integer.MAX_VALUE) % 138) + 1;
               if(songUsed[answerId-1] != 2 && !songTitles[answerId-1].equals(songTitles[songId-1]))
               {
                  songUsed[answerId-1] = 2;
                  options[answerCount-1] = answerId;
                  answerCount++;
               }
            }
            while(answerCount <= 5);
            // The fill loop writes all five slots, including the one picked for the right answer,
            // so the asked song is put back here. Example: with correctOption 3, slots 1 to 5 hold
            // five wrong answers and slot 3 is then set to songId.
            options[correctOption-1] = songId;
            img=Image.createImage("/logo1.PNG");
            g.drawImage(img, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.setColor(255,51,51);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
            // The fixed header and footer of the round are drawn over the background before the
            // tune starts.
            g.drawString("Угадай мелодию", 120-g.getFont().stringWidth("Угадай мелодию")/2, 2, Graphics.TOP|Graphics.LEFT);
            g.setColor(255,51,51);
            g.drawString("author@mail.example", 120-g.getFont().stringWidth("author@mail.example")/2, 280, Graphics.TOP|Graphics.LEFT);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            // The round's tune is the resource named by its song number, so songId 42 opens
            // "/42.mid"; it is checked the same way as the intro tune.
            if(MidiPlayer.open("/"+songId+".mid", "audio/midi") != -1)
            {
               MainMidlet.midlet.destroyApp(true);
               Thread.currentThread().join();
               Thread.sleep(1000);     
            }
            if(MidiPlayer.setLoopCount(-1) != -1)
           {
              MainMidlet.midlet.destroyApp(true);
              Thread.currentThread().join();
              Thread.sleep(1000);     
           }
           if(MidiPlayer.start() != -1)
            {
               MainMidlet.midlet.destroyApp(true);
               Thread.currentThread().join();
               Thread.sleep(1000);     
            }
            // The first option is drawn green to match selectedIndex 1, and the others are white,
            // at y = 30, 50, 70, 90 and 110.
            g.setColor(0,204,102);
            g.drawString(songTitles[options[1-1]-1], 120-g.getFont().stringWidth(songTitles[options[1-1]-1])/2, 30, Graphics.TOP|Graphics.LEFT);
            g.setColor(255,255,255);
            g.drawString(songTitles[options[2-1]-1], 120-g.getFont().stringWidth(songTitles[options[2-1]-1])/2, 50, Graphics.TOP|Graphics.LEFT);
            g.drawString(songTitles[options[3-1]-1], 120-g.getFont().stringWidth(songTitles[options[3-1]-1])/2, 70, Graphics.TOP|Graphics.LEFT);
            g.drawString(songTitles[options[4-1]-1], 120-g.getFont().stringWidth(songTitles[options[4-1]-1])/2, 90, Graphics.TOP|Graphics.LEFT);
            g.drawString(songTitles[options[5-1]-1], 120-g.getFont().stringWidth(songTitles[options[5-1]-1])/2, 110, Graphics.TOP|Graphics.LEFT);
            instance.repaint();
            instance.serviceRepaints();
            selectedIndex = 1;
            // The round ends once an answer has been checked and gameAction is set to 53
            do
            {
               // Polls without blocking, so the loop spins until a key arrives.
               int key = takeKey();
               // A key code of 0 means nothing is waiting and maps to no action; getGameAction is
               // only given real key codes, since 0 is not a valid one.
               gameAction = key != 0 ? instance.getGameAction(key) : 0;
               if(gameAction == Canvas.DOWN)
               {
                  selectedIndex = selectedIndex + 1;
                  // The selection wraps: moving down from 5 goes to 1, and moving up from 1 goes
                  // to 5.
                  if(selectedIndex == 6)
                  {
                     selectedIndex = 1;
                  }
                  // Redraws all five titles at y = 30 + (i - 1) * 20, the same rows as the first
                  // draw, with only the selected title in green.
                  optionIndex = 1;
                  while(optionIndex <= 5)
                  {
                     g.setColor(255,255,255);
                     if(optionIndex == selectedIndex)
                     {
                        g.setColor(0,204,102);
                     }
                     g.drawString(songTitles[options[optionIndex-1]-1], 120-g.getFont().stringWidth(songTitles[options[optionIndex-1]-1])/2, 30+(optionIndex-1)*20, Graphics.TOP|Graphics.LEFT);
                     optionIndex++;
                  }
                  instance.repaint();
                  instance.serviceRepaints();
               }
               // Redraws the titles the same way as for DOWN, after stepping up instead; one key
               // yields a single gameAction, so only one of the two branches can run.
               if(gameAction == Canvas.UP)
               {
                  selectedIndex = selectedIndex - 1;
                  if(selectedIndex == 0)
                  {
                     selectedIndex = 5;
                  }
                  optionIndex = 1;
                  while(optionIndex <= 5)
                  {
                     g.setColor(255,255,255);
                     if(optionIndex == selectedIndex)
                     {
                        g.setColor(0,204,102);
                     }
                     g.drawString(songTitles[options[optionIndex-1]-1], 120-g.getFont().stringWidth(songTitles[options[optionIndex-1]-1])/2, 30+(optionIndex-1)*20, Graphics.TOP|Graphics.LEFT);
                     optionIndex++;
                  }
                  instance.repaint();
                  instance.serviceRepaints();
               }
               // FIRE checks the highlighted position against correctOption. Either outcome shows
               // a message for one second and ends the round, so each round takes exactly one
               // answer.
               if(gameAction == Canvas.FIRE)
               {
                  if(selectedIndex == correctOption)
                  {
                     g.setColor(255, 255, 0);
                     g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
                     g.drawString("Правильно!", 120-g.getFont().stringWidth("Правильно!")/2, 150, Graphics.TOP|Graphics.LEFT);
                     // Only correct answers are counted; a wrong answer adds nothing.
                     correctCount = correctCount + 1;
                     instance.repaint();
                     instance.serviceRepaints();
                     Thread.sleep(1000);
                     // 53 is used as the round-end marker; gameAction holds game actions here,
                     // which never take that value, so only an answer ends the round.
                     gameAction = 53;
                  }
                  else
                  {
                     g.setColor(204,51,0);
                     g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
                     g.drawString("Ошибка!", 120-g.getFont().stringWidth("Ошибка!")/2, 150, Graphics.TOP|Graphics.LEFT);
                     instance.repaint();
                     instance.serviceRepaints();
                     Thread.sleep(1000);
                     gameAction = 53;
                  }
               }
            }
            while(gameAction != 53);
            // The tune stops after each answer, before the next round's tune is opened.
            MidiPlayer.stop();
            gameAction = 101;
            round = round + 1;
            // After the thirtieth answer round becomes 31, and the game moves to the result
            // screen; done ends the outer loop after this screen.
            if(round > 30)
            {
               done = true;
               MidiPlayer.stop();
               img=Image.createImage("/logo1.PNG");
               g.drawImage(img, -10, -10, Graphics.TOP|Graphics.LEFT);
               g.setColor(255,51,51);
               g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
               g.drawString("Ваш результат:", 120-g.getFont().stringWidth("Ваш результат:")/2, 50, Graphics.TOP|Graphics.LEFT);
               g.setColor(255, 255, 0);
               // Integer division rounds down. Example: 17 correct gives 1700 / 30 = 56,
               // shown as "56%". round is reused for the result only because done already stops
               // the loop.
               round = (correctCount*100)/30;
               g.drawString(round+"%", 120-g.getFont().stringWidth(round+"%")/2, 70, Graphics.TOP|Graphics.LEFT);
               g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
               g.setColor(255,255,255);
               g.drawString("Выйти из игры- 0", 120-g.getFont().stringWidth("Выйти из игры- 0")/2, 280, Graphics.TOP|Graphics.LEFT);
               instance.repaint();
               instance.serviceRepaints();
               // The intro tune is set up with the same three checks as before, now playing under
               // the result screen.
               if(MidiPlayer.open("/INTRO.MID", "audio/midi") != -1)
   	           {
   	              MainMidlet.midlet.destroyApp(true);
                  Thread.currentThread().join();
                  Thread.sleep(1000);     
   	           }
               if(MidiPlayer.setLoopCount(-1) != -1)
              {
                 MainMidlet.midlet.destroyApp(true);
                 Thread.currentThread().join();
                 Thread.sleep(1000);     
              }
              if(MidiPlayer.start() != -1)
               {
                  MainMidlet.midlet.destroyApp(true);
                  Thread.currentThread().join();
                  Thread.sleep(1000);     
               }
               // Waits for the raw key code of key 0, the exit key named on screen; other keys are
               // read and ignored.
               do
               {
                  int key = takeKey();
                  gameAction = key;
               }
               while(gameAction != Canvas.KEY_NUM0);
               // Stops the tune and asks the midlet to end the application.
               MidiPlayer.stop();
               MainMidlet.midlet.destroyApp(true);
            }
         }
      }
   }
}
