/*
 * A full-screen game canvas base that runs the screen flow (language choice, splash, intro, main
 * menu, level select, help, options, credits, game), pausing, touch and key input, and three sound
 * players, while the game itself comes from abstract hooks. The constructor loads strings, images
 * and sounds, then starts a thread on run, which times the splash and intro, keeps repainting the
 * menu, and in the game state calls updateGame, drawGame and flushGraphics. paint draws whatever
 * screenState names. keyPressed and pointerPressed change screenState, selectedItem, scrollOffset
 * and the flags paused, hintShown and pauseActive, which paint and run then read. Many taps are
 * turned into keyPressed calls with a key code, so touch and keys share one path for starting
 * levels, scrolling, stepping volume and going back.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The platform calls paint, hideNotify and the key and pointer callbacks on its own event thread,
 * while run loops on the thread started in the constructor. Both sides read and write screenState,
 * the pause flags and scrollOffset as plain fields.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {

    private int originX;
    /**
     * Column width of the level-select grid. Only drawLevelSelect sets it, to 72, and the tile hit
     * tests in pointerPressed reuse it, so those tests line up with the tiles only after level
     * select has been painted once.
     */
    private int tileWidth;

    /**
     * Vertical step between level-select rows, set to height / 6 by initLevelSelect. Tile rows sit
     * at one to four times this value, so a 320-pixel screen gives 53, with rows at 53, 106, 159
     * and 212.
     */
    private int rowSpacing;

    boolean levelLost;

    /**
     * Read only by the # key and the top-right tap. On level 20 those open the menu only while
     * this is false; on levels below 20 they always do.
     */
    boolean levelWon;

    /**
     * One-based. drawResultStars reads levelStars[currentLevel - 1], quitGame raises
     * unlockedLevels to this value, and run calls updateGame only while it is below 21.
     */
    int currentLevel;

    /**
     * Holds one of the SC_ values. paint switches on it, and the main menu assigns selectedItem to
     * it directly, which is why the menu rows and the first six state numbers line up.
     */
    public int screenState;
    Graphics graphics;

    /**
     * The constructor loads both star images. drawLevelSelect draws the empty star three times on
     * each unlocked tile and then draws filled stars over the first ones.
     */
    private Image starOnImage;
    private Image starOffImage;
    /**
     * Empty and full volume bars. The options screen draws the empty bar, clips, and then draws
     * the full bar, so only part of the full bar shows.
     */
    private Image volumeOffImage;
    private Image volumeOnImage;

    /**
     * Filled-star count per level, read as collectedStars[i] for tiles 0 to 19. A value of 2 puts
     * filled stars over the first two of the three empty ones.
     */
    int[] collectedStars = new int[21];
    /**
     * Result for the level just played, read at index currentLevel - 1. A value of 3 shows the
     * Excellent image, 2 shows good, anything else shows Average, and the value is also the number
     * of big stars drawn.
     */
    int[] levelStars = new int[20];

    /**
     * Top of the first menu row. Each menu paint recomputes it as height minus six rows of
     * itemHeight, and the menu hit test uses the value from the last paint. For example, 320 - 6 *
     * 47 = 38.
     */
    private int menuTop = 140;

    /**
     * Row height in pixels for the main menu, both drawn and tapped. pointerPressed also uses it
     * for the language-list rows.
     */
    private int itemHeight = 47;

    /**
     * Cleared when the volume steps down to 0 and set again on any step up. It is checked before
     * bgm, sfx or voice start.
     */
    private boolean soundEnabled = true;
    /**
     * Ranges from 0 to 5. Players get 20 * volumeStep as their VolumeControl level, so step 5
     * gives 100, the top of that 0 to 100 scale, and the options bar is clipped to 16 pixels per
     * step.
     */
    private int volumeStep = 5;
    /**
     * Set to 6 on every menu paint and used to wrap selectedItem. It stays 0 until the menu has
     * been painted once.
     */
    private int menuItemCount = 0;
    /**
     * Each is replaced by a fresh player whenever its play method runs. Only bgmPlayer loops, and
     * it is realized but left stopped until a menu paint with menuStep at 0 starts it.
     */
    private Player bgmPlayer = null,
            sfxPlayer = null, voicePlayer = null;
    private VolumeControl bgmVolume;
    private VolumeControl sfxVolume;
    private VolumeControl voiceVolume;
    private int screenWidth;
    private int screenHeight;
    /**
     * Acts as a one-shot flag for the menu music. While it is 0, the next menu paint starts or
     * stops bgmPlayer according to soundEnabled and then sets it to 1. The stop methods and most
     * state changes reset it to 0.
     */
    int menuStep;
    /**
     * lineCount and linesPerPage are rewritten by every drawWrappedText call. scrollOffset counts
     * whole lines scrolled and is reset to 0 when a screen is picked from the menu. Scrolling down
     * is allowed while scrollOffset < lineCount - linesPerPage.
     */
    private int lineCount;
    private int scrollOffset;
    private int linesPerPage;

    /**
     * Menu row from 1 to 6, equal to the state it opens. It starts at SC_LEVELSELECT because row 1
     * (resume) is drawn and tappable only while paused.
     */
    int selectedItem;
    public Font titleFont, smallFont;

    RecordStoreUtil saveData;

    Vector items;

    /**
     * Its frame size sets the scale of most tap areas, such as the pause button at 3/2 of its
     * width and height. It sits at 0,0.
     */
    private Sprite pauseSprite;
    /**
     * One-based level picked on the grid. Entering level select resets it to 1, and it starts a
     * level only when it is at most unlockedLevels.
     */
    private int selectedLevel;
    private String[] wrappedLines;
    /**
     * Candidate language files. initLanguages keeps only those it can open, and langIndexes maps
     * each visible row back to an index in this array.
     */
    private static String[] langFiles = {"/lan/lang.en",};

    /**
     * Count of readable language files. When it is exactly 1, the strings load at startup and the
     * language menu is skipped.
     */
    private int langCount = 0;
    /**
     * langIndexes[row] is the langFiles index shown on that row. It has one slot per langFiles
     * entry, which is enough because langCount never exceeds that.
     */
    private int[] langIndexes = {-1,};

    /**
     * Number of playable levels, starting at 1. Only quitGame changes it, and only upward.
     */
    int unlockedLevels = 1;
    /**
     * Both sprites are loaded anew each time initLevelSelect runs; if a load fails, the previous
     * sprite stays.
     */
    private Sprite unlockSprite;
    private Sprite lockSprite;
    /**
     * Paired with paused. The top-left button or * toggles both: pausing sets them, and pressing
     * again clears them and calls startTimer.
     */
    boolean hintShown;

    /**
     * While set, run stops calling updateGame and the menu shows its resume row. The level-select
     * start clears it, and resume paths clear it together with hintShown and pauseActive.
     */
    boolean paused;
    Timer timer;
    /**
     * Filled from the language file in order. Indexes read here: 0-5 menu rows, 6 and 7 pause menu
     * and pause box, 8 game won, 12 help, 13 credits, 15 and 16 pause menu soft keys, 17
     * level-select title, 26 footer label.
     */
    protected final static String[] texts = new String[27];

    TimerTask timerTask;
    /**
     * Menu rows map straight onto states: the chosen selectedItem (1 to 6) is assigned to
     * screenState, so SC_RESUME through SC_EXIT must stay 1 to 6 in menu order. SC_RESUME
     * serves as resume and SC_EXIT as quitting the game.
     */
    public static final int SC_RESUME = 1,
            SC_LEVELSELECT = 2,
            SC_HELP = 3,
            SC_OPTIONS = 4,
            SC_CREDITS = 5,
            SC_EXIT = 6,
            SC_GAME = 12,
            SC_SPLASH = 8,
            SC_INTRO = 10,
            SC_MENU = 9,
            SC_LANG = 11;

    /**
     * Highlighted language row. The highlight image is drawn at height / 4 + 31 * menuIndex - 6,
     * so row 1 on a 320-pixel screen sits at 105.
     */
    private int menuIndex;
    /**
     * Set only by hideNotify. While it is set, input goes to the pause overlay instead: the
     * bottom-left corner or * resumes, and the bottom-right corner or # quits the game.
     */
    boolean pauseActive;

    /**
     * Cleared by quitGame. This ends the run loop for good; nothing here sets it back.
     */
    private boolean running = true;

    public GameScreen(){
        // Passing false to GameCanvas keeps key events flowing to keyPressed, keyReleased and
        // keyRepeated.
        super(false);
        setFullScreenMode(true);
        graphics = getGraphics();
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        screenWidth = getWidth();

        screenHeight = getHeight();
        // Must run before the state choice below because it sets langCount, and with a single
        // language it also fills texts.
        initLanguages();

        // run makes the same choice again when the thread starts.
        if(langCount == 1){
            screenState = SC_SPLASH;
        } else {
            screenState = SC_LANG;
        }
        saveData = new RecordStoreUtil();
        items = new Vector();

        currentLevel = 1;
        for (int i = 0; i < collectedStars.length; i++) {
            collectedStars[i] = 0;
        }

        // All five image loads share one try, so a failure leaves the images after it unset.
        try {
            volumeOffImage = Image.createImage("/vol0.png");
            volumeOnImage = Image.createImage("/vol1.png");

            starOnImage = Image.createImage("/star1.png");
            starOffImage = Image.createImage("/star3.png");

            Image pauseImage = Image.createImage("/pause.png");
            // The frame is half the image width and the full height, so the image holds two frames
            // side by side.
            pauseSprite = new Sprite(pauseImage, pauseImage.getWidth() / 2, pauseImage.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        pauseSprite.setPosition(0, 0);

        // Subclass hook, called once here before the thread starts.
        loadSounds();
        try {
            new BitmapFont(Image.createImage("/lan/font_small.png"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";'!\\.#*()", 0);
            new BitmapFont(Image.createImage("/lan/font_big1.png"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&'()*+,-.^:;<>=?@[]\\/`_{}~|",
                    0);
        } catch (Exception e) {

        }
        // Defaults the menu highlight to row 2, the first row shown when the game is not paused.
        selectedItem = SC_LEVELSELECT;
        // Started last, so run sees the fields set above.
        Thread anim = new Thread(this);
        anim.start();
    }

    /**
     * Reads texts.length modified-UTF strings in order with readUTF. Any exception, such as a
     * missing resource or a short file, stops reading silently and leaves later entries as they
     * were.
     */
    private void loadStrings(String pkgName) {
        try {

            int i;
            InputStream in = getClass().getResourceAsStream(pkgName);
            DataInputStream inData = new DataInputStream(in);
            for (i = 0; i < texts.length; i++)
                texts[i] = inData.readUTF();
            inData.close();
        } catch (Exception e) {
        }
    }

    /**
     * Probes each file by reading one byte. getResourceAsStream returns null for a missing
     * resource, so read throws and that file is skipped. An empty file returns -1 without throwing
     * and still counts.
     */
    private void initLanguages() {
        langCount = 0;

            for (int i = 0; i < langFiles.length; i++) {
                try {
                    InputStream in = getClass().getResourceAsStream(langFiles[i]);
                    in.read();
                    in.close();
                } catch (Exception e) {
                    continue;
                }
                langIndexes[langCount++] = i;
            }

            // With more than one language, strings wait until a row is chosen in the language
            // menu.
            if (langCount == 1) {
                loadStrings(langFiles[langIndexes[0]]);
            }
    }

    /**
     * Rows are 31 pixels apart starting at height / 4; on a 320-pixel screen they sit at 80, 111
     * and 142. Names are picked through langIndexes, so rows list only readable files. Any
     * exception, such as a missing icon, ends the drawing silently.
     */
    private void drawLanguageMenu(Graphics g) {
        try {
            Image rect;
            String[] menuItems = {
             "English",
                    "Deutsch",
                    "Español",
                    "Italiano",
                    "Français",
            };

             g.setColor(0,0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                Font f = Font.getFont(0, 0, Font.SIZE_MEDIUM);
                g.setFont(f);
                g.setColor(0xffffff);
            for (int i = 0 ; i < langCount ; i++){
               // Anchor 20 is TOP | LEFT; the icon's anchor 24 is TOP | RIGHT, so its right edge
               // sits 5 pixels left of the text.
               g.drawString(("" + menuItems[langIndexes[i]]),
                        ( screenWidth/3),
                        (getHeight() / 4) + 31 * i, 20);
                Image icon = Image.createImage("/langIcons/icon" + i + ".png");
                g.drawImage(icon, (screenWidth/3) - 5,(getHeight() / 4) + 31 * i, 24);
            }
         rect = Image.createImage("/menuRect.png");
                // In MIDP, anchor 0 is treated as TOP | LEFT.
                g.drawImage(rect, 0, (getHeight() / 4)  + (31 * menuIndex) - 6, 0);
        } catch (Exception ex) {

        }
    }

      /**
       * Builds a MIDI player from /sound/name, realizes it, loops it forever with a count of -1,
       * and sets it to the current volume. It does not start playback.
       */
      public final void playBgm(String name) {
        InputStream is = getClass().getResourceAsStream("/sound/" + name);
        try {
            bgmPlayer = Manager.createPlayer(is, "audio/midi");
            bgmPlayer.realize();
            bgmPlayer.setLoopCount(-1);
            bgmVolume = (VolumeControl) bgmPlayer.getControl("VolumeControl");
            bgmVolume.setLevel(20 * volumeStep);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * No loop count is set, so the clip plays once each time resumeSfx starts it.
     */
    public final void playSfx(String name) {

        InputStream is = getClass().getResourceAsStream("/sound/" + name);
        try {
            sfxPlayer = Manager.createPlayer(is, "audio/midi");
            sfxPlayer.realize();
            // Keeping this control lets the options keys change the clip's level later through
            // sfxVolume.
            sfxVolume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
            sfxVolume.setLevel(20 * volumeStep);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * AMR voice clip, realized but not started; restartVoice starts it. The options keys adjust
     * only the bgm and sfx controls, so a voice player keeps the level it was created with.
     */
    public final void playVoice(String name) {

        InputStream is = getClass().getResourceAsStream("/sound/" + name);
        try {
            voicePlayer = Manager.createPlayer(is, "audio/amr");
            voicePlayer.realize();
            voiceVolume = (VolumeControl) voicePlayer.getControl("VolumeControl");
            voiceVolume.setLevel(20 * volumeStep);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Splits message into wrapped lines no wider than screenWidth - margin, stores them in
     * wrappedLines, updates lineCount and linesPerPage, then draws them shifted up by scrollOffset
     * lines. A '&' in the text forces a break, and a word too long for a line is cut with a
     * hyphen. It runs on every paint of the help, credits and game-won screens.
     */
    public final void drawWrappedText(Graphics g,
            String message,
            Font font,
            int x,
            int y,
            int margin,
            int col,
            int align) {
        int startIndex, index, startCurrentIndex, endIndex, width, pos;
        String str;
        int maxLines;
        int[] word = new int[2];
        boolean insertHyphen = false;
        // Line width in pixels; for example, 240 - 30 = 210.
        width = screenWidth - (margin);

        str = message;
        endIndex = str.length();
        // A first guess at the line count, three times the text's single-line width over the line
        // width, with integer division first. Text 900 wide at width 290 gives 900 / 290 = 3, then
        // 9. The guess has a floor of 5, and the array grows below if needed.
        maxLines = font.stringWidth(str) / width * 3;
        if (maxLines < 5) {
            maxLines = 5;
        }
        String[] lines = new String[maxLines];
        index = 0;
        startIndex = 0;
        word[0] = 0;
        word[1] = 0;
        // '&' marks a forced line break
        pos = str.indexOf('&');
        if (pos == -1) {
            pos = endIndex;
        }
        int temp;
        do {
            // word[0] is the end of the line being built, at the next space. word[1] is the space
            // after it and marks how far the next word would reach.
            word[0] = str.indexOf( ' ', (word[0] + 1));
            if (word[0] == -1) {
                word[0] = endIndex;
            } else {
                word[1] = str.indexOf( ' ', (word[0] + 1));
                if (word[1] == -1) {
                    word[1] = endIndex;
                }

                // If a '&' comes between this space and the next, the look-ahead stops at the '&'
                // instead.
                if (pos != endIndex && (temp = str.indexOf('&', word[0] + 1)) < word[1]) {
                    word[1] = temp;
                }
            }

            if (pos <= word[0]) { // a '&' comes before the next space, so the line ends there
                insertHyphen = true;
                word[0] = pos;
                pos = str.indexOf('&', pos + 1);
                if (pos == -1) {
                    pos = endIndex;
                }
            }


            // Closes a line either on a forced break or when adding the next word would overflow
            // width. The line ends at word[0], before the space or '&'.
            if (insertHyphen == true || width < font.substringWidth(str, startIndex, word[1] - startIndex)) {
                insertHyphen = false;
                if (width < font.substringWidth(str, startIndex, word[0] - startIndex)) {
                    // the word does not fit on one line and is broken with a hyphen
                    do {
                        word[0]--;
                    } while ((width - 10) < font.substringWidth(str, startIndex, word[0] - startIndex));
                    // The loop backed off one character at a time until the prefix fits in width -
                    // 10, which leaves room for the hyphen. word[0] is stepped back once more so
                    // that the increment below restarts the next line at the first character that
                    // was cut.
                    lines[index] = str.substring(startIndex, word[0]) + "-";
                    word[0]--;
                } else {
                    // Ends before the space; the increment below steps past it to start the next
                    // line.
                    lines[index] = str.substring(startIndex, word[0]);
                }

                // When the array fills, it is copied into one twice as large, so 5 slots become
                // 10, then 20.
                if (++index >= maxLines) {
                    String[] tempStr = new String[maxLines];
                    System.arraycopy(lines, 0, tempStr, 0, maxLines);
                    lines = new String[(maxLines <<= 1)];
                    System.arraycopy(tempStr, 0, lines, 0, tempStr.length);
                }
                word[0]++;
                startIndex = word[0];
            }
        } while (word[0] < endIndex);
        // Trims the array to the lines actually produced.
        String[] tempStr = new String[index];
        System.arraycopy(lines, 0, tempStr, 0, index);
        wrappedLines = tempStr;
        lineCount = wrappedLines.length;
        // Lines that fit between y and 50 pixels above the bottom. For example, (320 - 100 - 50) /
        // 15 = 11.
        linesPerPage = (screenHeight -y-50) / font.getHeight();

        int lineHeight =   font.getHeight() + 1;

        // Scroll offset in pixels, using the same line height as drawLines. Two lines at font
        // height 15 moves the text up 32 pixels.
        startCurrentIndex = scrollOffset  * (lineHeight);
        g.setFont(font);
        g.setColor(col);
        drawLines(g,
                    y,
                    screenHeight - 50,
                    font,
                    wrappedLines,
                    x,
                    y - startCurrentIndex,
                    align);
    }

    /**
     * Steps pY down by font height + 1 for each line and draws only the lines whose top lies in
     * [mDrawY, mContentHeight), which hides lines scrolled above y or below the footer band. It
     * returns the y just past the last line.
     */
    private static int drawLines(Graphics g,
            int mDrawY,
            int mContentHeight,
            Font pFont,
            String[] pStr,
            int pX,
            int pY,
            int align) {

        int length;
        length = pStr.length;
        int lineHeight =   pFont.getHeight() + 1;
        g.setFont(pFont);
        for (int i = 0; i < length; i++) {
            if (pY >= mDrawY && pY < mContentHeight) {
                g.drawString("" + pStr[i], pX, pY, align);
            }
            pY += lineHeight;
        }
        return (pY);
    }

    /**
     * Anchor 33 is HCENTER | BOTTOM. The up arrow shows while scrolled down, with its bottom at y
     * 80. The down arrow shows at the screen bottom while scrollOffset is below lineCount -
     * linesPerPage, the same limit the scroll keys use. Both images load on every call.
     */
    private void drawScrollArrows(Graphics g, int yPos, int firstLine, int lastLine, int totalLines) {
        try {
            if (scrollOffset > 0) {
                g.drawImage(Image.createImage("/up.png"), getWidth()/2, 80, 33);
            }

            if (scrollOffset < lineCount - linesPerPage) {
                g.drawImage(Image.createImage("/down.png"), getWidth()/2, getHeight(), 33);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Stops the clip when sound is off; otherwise starts it. Under JSR-135, start on a player that
     * has reached the end of its media plays it again from the beginning.
     */
    public final void resumeSfx() {
        try {

            if (soundEnabled == false) {
                if (sfxPlayer != null) {
                    sfxPlayer.stop();
                }
                return;
            }

            if (sfxPlayer == null) {
                return;
            }

            sfxPlayer.start();

        } catch (MediaException e) {
             System.out.println("************2**************" + e);
           e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Releases any current voice player, builds a new one for the fixed clip, and only then checks
     * soundEnabled. A player therefore exists afterwards even when muted, but it starts only when
     * sound is on.
     */
    public final void restartVoice() {
        try {
            if(voicePlayer != null){
                voicePlayer.stop();
                voicePlayer.deallocate();
                voicePlayer = null;
            }

            playVoice("frog.amr");
            if (soundEnabled == false) {

                if (voicePlayer != null) {
                     voicePlayer.stop();
                }
                return;
            }

            if (voicePlayer == null) {
                return;
            }
         voicePlayer.start();
        } catch (MediaException e) {
            System.out.println("***********3**************" + e);
             e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops but keeps the player, so the next menu paint can start the same looping track.
     * Resetting menuStep is what makes that paint restart it.
     */
    private void stopBgm() {
        try {
            if (bgmPlayer != null) {
                bgmPlayer.stop();
            }

        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

      menuStep = 0;

    }

     /**
      * Also resets menuStep, so the next menu paint reapplies the music state.
      */
     public final void stopSfx() {
        try {
            if (sfxPlayer != null) {
                sfxPlayer.stop();
            }

        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        menuStep = 0;
    }

    /**
     * Unlike the other stop methods, this one deallocates and drops the player, so only playVoice
     * or restartVoice can bring a voice clip back.
     */
    private void stopVoice() {
        try {
            if (voicePlayer != null) {
                voicePlayer.stop();
                voicePlayer.deallocate();
                voicePlayer = null;
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        menuStep = 0;
    }



    /**
     * Called from the level-select start after currentLevel is set and startTimer has run, before
     * screenState becomes SC_GAME.
     */
    public abstract void startLevel();


    /**
     * hintShown is set here and cleared again when a level is started from this screen. The
     * printout shows unlockedLevels as loaded just before this call.
     */
    private void initLevelSelect() {
        hintShown = true;

        selectedLevel = 1;

        originX = 0;
        rowSpacing = getHeight() / 6;
        try {
            unlockSprite = new Sprite(Image.createImage("/unlock.png"));
            lockSprite = new Sprite(Image.createImage("/lock.png"));
        } catch (Exception ex) {
        }
        System.out.println(unlockedLevels + "======init========");

    }

    /**
     * Lays levels out five per row in four rows: level index i goes to column i mod 5, x = 72 *
     * column, and row i / 5 + 1, y = rowSpacing * row. Index 7, for example, lands at x 144, y 2 *
     * rowSpacing. Locked tiles are painted first, then unlocked ones with stars and numbers.
     */
    private void drawLevelSelect(Graphics g) {
        try {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            try {
                Image imgSplash = Image.createImage("/menu.png");
                g.drawImage(imgSplash, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            } catch (Exception ex) {
            }
            g.setFont(titleFont);
            g.setColor(0xfdf506);

           // texts[17] is the title and texts[26] the footer label at the bottom-right corner,
           // where the back tap area is.
           g.drawString("" + texts[17], getWidth()/2, 10, Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + texts[26], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            g.setColor(0, 255, 0);

            g.setFont(smallFont);
            g.setColor(0xffffff);


            tileWidth = 72;
            for(int i = 0; i < 20; i++){
                if (i < 5) {
            lockSprite.setPosition(0 + (tileWidth) * i, rowSpacing );
        } else if (i < 10) {
            lockSprite.setPosition(0 + (tileWidth) * (i - 5), rowSpacing * 2);
        } else if (i < 15) {
            lockSprite.setPosition(0 + (tileWidth) * (i - 10), rowSpacing * 3);
        } else if (i < 20) {
            lockSprite.setPosition(0 + (tileWidth) * (i - 15), rowSpacing * 4);
        }

                 // Tiles at or beyond unlockedLevels show the lock; with unlockedLevels 3, indexes
                 // 3 to 19 are locked.
                 if ( i >= unlockedLevels) {

                lockSprite.paint(g);
                 }
            }


            for (int i = 0; i < 20; i++) {

               if(i < unlockedLevels){

                    if (i < 5) {
                        unlockSprite.setPosition(0 + (tileWidth) * i, rowSpacing );
                    } else if (i < 10) {
                        unlockSprite.setPosition(0 + (tileWidth) * (i - 5), rowSpacing * 2);
                    } else if (i < 15) {
                        unlockSprite.setPosition(0 + (tileWidth) * (i - 10), rowSpacing * 3);
                    } else if (i < 20) {
                        unlockSprite.setPosition(0 + (tileWidth) * (i - 15), rowSpacing * 4);
                    }
                    unlockSprite.paint(g);
                   // Three empty stars 23 pixels apart sit along the tile's bottom, 2 pixels up.
                   for (int j = 0; j < 3; j++) {
                        g.drawImage(starOffImage,
                                unlockSprite.getX() + j * 23,
                                unlockSprite.getY() + unlockSprite.getHeight() - 2,
                                Graphics.BOTTOM | Graphics.LEFT);

                    }
                // Filled stars go only on levels below the newest unlocked one. With
                // unlockedLevels 3 and collectedStars[0] at 2, level 1 shows two filled stars, and
                // level 3 shows only empty ones.
                if( i < unlockedLevels -1) {

                    for (int j = 0; j < collectedStars[i]; j++) {
                        g.drawImage(starOnImage,
                                unlockSprite.getX() + j * 23,
                                unlockSprite.getY() + unlockSprite.getHeight() - 2,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
               }

                    // Draws the one-based level number near the tile's top-left.
                    g.drawString("" + (i + 1), unlockSprite.getX() + 15, unlockSprite.getY() + 5, Graphics.TOP | Graphics.HCENTER );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        switch (screenState) {
            // Resume entry: when paused it clears all pause flags, calls startTimer and switches
            // to the game without drawing anything.
            case SC_RESUME:
                if (paused == true) {
                    menuStep = 0;
                    pauseActive = false;
                    hintShown = false;
                    paused = false;
                    startTimer();
                    screenState = SC_GAME;
                }
                break;
             case SC_LANG:
                drawLanguageMenu(g);
                break;
               // Painting this state quits the game; nothing is drawn for it here.
               case SC_EXIT:
                quitGame();
                break;
            // Shown until run sleeps 3 seconds and moves on to the intro.
            case SC_SPLASH:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Image imgSplash = Image.createImage("/logo.png");
                    g.drawImage(imgSplash, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
               // Resetting menuStep makes the first menu paint after the intro start the music.
               case SC_INTRO:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Image imgSplash;
                    imgSplash = Image.createImage("/splash_bg.png");
                   g.drawImage(imgSplash, 0, 0, 0);

                } catch (Exception ex) {
                       ex.printStackTrace();
                }
                menuStep = 0;
                break;
            // Draws texts[0] to texts[5] as rows 47 pixels apart from menuTop, each with the icon
            // /icon/i.png to its left. Row 0 (resume) is drawn only while paused; otherwise its
            // slot stays empty.
            case SC_MENU:
                try {
                    g.setColor(0);
                    g.fillRect(0,0,getWidth(),getHeight());

                    String[] menuItems = {
                        texts[0],
                        texts[1],
                        texts[2],
                        texts[3],
                        texts[4],
                        texts[5]};

                    g.fillRect(0, 0, getWidth(), getHeight());


                    Image img = Image.createImage("/menubg.png");

                    g.drawImage(img, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);


                    menuItemCount = menuItems.length;


                    Font f = Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    g.setFont(f);

                    // Bottom-aligns the six rows; this value is also what pointerPressed tests
                    // against.
                    menuTop = (getHeight()  - (menuItems.length * itemHeight));

                    g.setColor(0xffffff);

                    if (paused == true) {
                        for (int i = 0; i < menuItems.length; i++) {

                            Image icon = Image.createImage("/icon/" + i + ".png");

                            g.drawImage(icon, 50,  menuTop + (itemHeight * i), 24);

                            // Text sits 23 - fontHeight / 2 pixels into its 47-pixel row, so a
                            // 14-pixel font gives 16.
                            g.drawString(("" + menuItems[i]),
                                    55,
                                    menuTop + (itemHeight * i) + ((23-  f.getHeight() / 2)), 20);
                        }


                    } else {
                        for (int i = 1; i < menuItems.length; i++) {
                            Image icon = Image.createImage("/icon/" + i + ".png");

                            g.drawImage(icon, 50,  menuTop + (itemHeight * i), 24);

                            g.drawString(("" + menuItems[i]),
                                    55,
                                    menuTop + (itemHeight * i) + ((23- f.getHeight() / 2)), 20);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Applies the music state once per menu entry rather than on every repaint from
                // run.
                if (menuStep == 0) {
                    try {
                        if (soundEnabled) {
                            if (bgmPlayer != null) {
                                bgmPlayer.start();
                            }
                        } else if (bgmPlayer != null) {
                            bgmPlayer.stop();
                        }

                    } catch (MediaException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    menuStep = 1;
                }

                break;
            // Help text from texts[12] starts at y 100 with a 30-pixel margin, and texts[2], the
            // menu's help row label, is the heading.
            case SC_HELP:
                g.setColor(0, 0, 0);

                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setFont(smallFont);
                    g.setColor(0);
                    try {
                        Image img = Image.createImage("/menu.png");

                        g.drawImage(img, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
                    } catch (Exception e) {
                    }
                    drawWrappedText(g, texts[12], smallFont, 10, 100, 30, 0xffffff, Graphics.LEFT | Graphics.TOP);
                drawScrollArrows(g, screenHeight-100, linesPerPage*scrollOffset, linesPerPage*scrollOffset+linesPerPage-1 ,lineCount);
                    g.setColor(0xffffff);
                    g.drawString(texts[2], screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("" + texts[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            // Options screen: arrows at each side mark the tap thirds that step the volume, and
            // the middle shows the volume bar.
            case SC_OPTIONS:
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());

                try {
                    g.setColor(0xffffff);
                    g.setFont(titleFont);
                    g.setColor(0xffffff);
                    try {

                        Image img1 = Image.createImage("/menu.png");

                        g.drawImage(img1, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                        img1 = Image.createImage("/left.png");

                        g.drawImage(img1, 15, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                        img1 = Image.createImage("/right.png");

                        g.drawImage(img1, getWidth() -30, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    } catch (Exception ex) {

                    }


                    g.drawString("" + texts[3], screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("" + texts[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

                    // Clipped drawing below shows the full bar over the empty one.
                    g.drawImage(Image.createImage("/vol.png"), getWidth()/2 - volumeOffImage.getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(volumeOffImage, getWidth()/2 + volumeOffImage.getWidth()/3, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
                    // the clip width shows as much of the full volume bar as the current step
                     g.setClip(getWidth()/2 - volumeOffImage.getWidth()/5, getHeight()/2 -  25, 16 * volumeStep,55);
                     g.drawImage(volumeOnImage, getWidth()/2 + volumeOffImage.getWidth()/3, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
                    // Calling repaint from inside paint keeps the options screen redrawing for as
                    // long as it is the current state.
                    repaint();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Credits text from texts[13] starts higher than help, at y 50, under the texts[4]
            // heading.
            case SC_CREDITS:

                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0);
                    g.setFont(titleFont);
                    g.setColor(0xffffff);
                    try {
                        Image img = Image.createImage("/menu.png");

                        g.drawImage(img, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
                    } catch (Exception e) {
                    }
                    g.drawString("" + texts[4], screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                    g.setFont(smallFont);
                    drawWrappedText(g, texts[13], smallFont, 10 , 50, 30,  0xffffff, Graphics.LEFT | Graphics.TOP);
                    g.drawString("" + texts[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                    drawScrollArrows(g, screenHeight-100, linesPerPage*scrollOffset, linesPerPage*scrollOffset+linesPerPage-1 ,lineCount);

                break;

            case SC_LEVELSELECT:
                drawLevelSelect(g);
                break;
            // The game is also drawn from run on each pass of its loop.
            case SC_GAME:
                drawGame(g);
                break;
        }
    }

abstract void startTimer();

    /**
     * Draws the pause box with texts[6]. texts[15] goes at the bottom-right and texts[16] at the
     * bottom-left, over the corners that quit and resume while pauseActive is set.
     */
    public final void drawPauseMenu(Graphics g) {
        try {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0xffffff);

           g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
           g.drawString("" + texts[6], getWidth() / 2, getHeight() / 2 - titleFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + texts[15], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString("" + texts[16], 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Centers texts[7] in the same box image the pause menu uses.
     */
    public final void drawMessageBox(Graphics g) {

        g.setFont(titleFont);
        g.setColor(0xffffff);
        try {

            g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawString("" + texts[7], getWidth() / 2, getHeight() / 2 - titleFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
        } catch (Exception ex) {
        }
    }

    abstract void loadSounds();

    /**
     * Fills with whatever color is current, draws the menu background, then wraps texts[8] in
     * gold, centered, starting near two thirds of the height with an 80-pixel margin.
     */
    public final void drawGameWon(Graphics g) {
        try {
            g.fillRect(0, 0, getWidth(), getHeight());
             Image img = Image.createImage("/menubg.png");
            g.drawImage(img, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // drawWrappedText sets its own font, so the text ends up in titleFont, not this large
        // font.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xffd700);

        drawWrappedText(g, texts[8],titleFont,getWidth()/2,2*getHeight()/3 - titleFont.getHeight() /2,80,0xffd700,Graphics.HCENTER | Graphics.TOP);

    }

 /**
  * Draws nothing while paused, so pause overlays are not covered.
  */
 public final void drawRetryPanel(Graphics g) {
        try {
            if(!paused){
           g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(Image.createImage("/try-again.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }


        } catch (Exception ex) {
        }
    }




     /**
      * Called when pausing, on hideNotify and from quitGame.
      */
     abstract void stopTimer();

    /**
     * Skipped while paused. The verdict image sits 31 pixels above center, and the stars sit 61
     * pixels apart from width / 2 - 91: at -91, -30 and +31 for three stars.
     */
    public final void drawResultStars(Graphics g){
        try{


        g.setFont(titleFont);
            g.setColor(0xffffff);
         if(!paused){

           g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
           if (levelStars[currentLevel - 1] == 3) {
                g.drawImage(Image.createImage("/Excellent.png"), getWidth()/2, getHeight()/2 - 31, Graphics.VCENTER | Graphics.HCENTER);
            }
            else
                if (levelStars[currentLevel - 1] == 2) {
                g.drawImage(Image.createImage("/good.png"), getWidth()/2, getHeight()/2 - 31, Graphics.VCENTER | Graphics.HCENTER);
            }
            else {
                g.drawImage(Image.createImage("/Average.png"), getWidth()/2, getHeight()/2 - 31, Graphics.VCENTER | Graphics.HCENTER);
            }


           for (int j = 0; j < levelStars[currentLevel - 1]; j++) {
            g.drawImage(Image.createImage("/star2.png"), getWidth() / 2 + j * 61 - 91, getHeight() / 2 + 110, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }


    abstract void drawGame(Graphics g);

    /**
     * Stops the music, records progress, stops the timer, ends the run loop, and then hands off to
     * exitGame.
     */
    private void quitGame() {
        stopBgm();

       // Only raises the count: with currentLevel 4 and unlockedLevels 2, it becomes 4; with
       // currentLevel 1, it stays unchanged.
       if (unlockedLevels < currentLevel){
                unlockedLevels = currentLevel;
            }

        try {
            stopTimer();
            running = false;
        } catch (Exception ex) {
           ex.printStackTrace();
        }

        exitGame();

    }
    /**
     * Called last by quitGame, after the run loop has been told to stop.
     */
    abstract void exitGame();


      /**
       * MIDP calls this when the canvas leaves the screen. A running game is frozen with the pause
       * overlay active, and the menu music stops.
       */
      public void hideNotify() {
        try {

             if (screenState == SC_GAME) {

                paused = true;
                pauseActive = true;
                stopSfx();

                stopTimer();
            }
            if (screenState == SC_MENU) {
                stopBgm();
            }
            // Resetting menuStep lets the next menu paint restart the music.
            menuStep = 0;



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


      /**
       * Hit-tests a tap against the current screen. Language rows are checked first. While
       * pauseActive is set, only the two bottom corners respond. Otherwise the pause button and
       * the top-right menu area are checked, then the tap is routed by screenState, which those
       * checks may already have changed.
       */
      public void pointerPressed(int x, int y) {
        getGraphics();
        try {
            if(screenState == SC_LANG){
                    boolean invalidClick = false;
                    // Rows are 47 pixels tall from height / 4 and start at x 20. On a 320-pixel
                    // screen, y 80 to 126 picks row 0.
                    if (x >= 20 && x<= getWidth() && y >= getHeight()/4 && y < getHeight()/4 + itemHeight) {

                        menuIndex = 0;
                    } else if(x >= 20 && x<= getWidth() && y >= getHeight()/4+itemHeight && y < getHeight()/4+2*itemHeight) {

                       menuIndex = 1;
                    } else if(x >= 20 && x<= getWidth() && y >= getHeight()/4+2*itemHeight && y < getHeight()/4+3*itemHeight) {

                        menuIndex = 2;
                    } else if(x >= 20 && x<= getWidth() && y >= getHeight()/4+3*itemHeight && y < getHeight()/4+4*itemHeight) {

                       menuIndex = 3;
                    } else if(x >= 20 && x<= getWidth() && y >= getHeight()/4+ 4*itemHeight && y < getHeight()/4+5*itemHeight) {

                      menuIndex = 4;
                    } else {

                        invalidClick = true;
                    }

                    // A valid row loads that language and goes to the splash.
                    if (menuIndex >= 0 && menuIndex<=4 && invalidClick == false) {

                        loadStrings(langFiles[langIndexes[menuIndex]]);
                        screenState = SC_SPLASH;

                    }
                }
                if (pauseActive ){
                 // The resume corner is 5/4 of the pause frame wide and 3/2 of its height tall, at
                 // the bottom-left. Resume also requires the game state and paused.
                 if ((screenState == SC_GAME) && x >= 0 && x <= 5 * pauseSprite.getWidth() / 4
                    && y >= getHeight() - 3 * pauseSprite.getHeight() / 2 && y <= getHeight() && paused) {
                    startTimer();
                    menuStep = 0;
                    paused = false;
                    hintShown = false;
                    pauseActive = false;
                } else
                if(x >= getWidth() - 5 * pauseSprite.getWidth() / 4   && x <= getWidth()
                    && y >= getHeight() -  3 * pauseSprite.getHeight() / 2  && y <= getHeight()){
                    // The bottom-right corner of the same size quits from the overlay in any
                    // state.
                    quitGame();
                }
                } else {
                // The top-left pause button, 3/2 of the frame in each direction, pauses a running
                // game; tapping it again resumes. Both of these cases still fall through to
                // handlePointer below.
                if (!paused && !hintShown && screenState == SC_GAME && x >= pauseSprite.getX() && x <= pauseSprite.getX() + 3 * pauseSprite.getWidth()/2
                        && y <= 3 * (pauseSprite.getHeight()/2)) {
                    stopTimer();
                    hintShown = true;
                    paused = true;
                    menuStep = 0;
                    stopSfx();

                } else if (hintShown && x >= pauseSprite.getX() && x <= pauseSprite.getX() + 3 * pauseSprite.getWidth()/2
                        && y <= 3 * (pauseSprite.getHeight()/2) && (screenState == SC_GAME)) {
                    hintShown = false;
                    paused = false;
                    menuStep = 0;
                    startTimer();

                } else   if ((x >= getWidth() - 3 * pauseSprite.getWidth() / 2 & x <= getWidth()) && y >= 0 && y <= 3 * titleFont.getHeight()
                        && (currentLevel < 20 || (currentLevel == 20 && !levelWon))) {
                      // The top-right area opens the menu from any screen. Only a running game is
                      // paused and has its timer and sound stopped first.
                      if (screenState == SC_GAME) {

                paused = true;
                stopTimer();
                stopSfx();

                }
                menuStep = 0;
                screenState = SC_MENU;
            }
        switch (screenState) {
            case SC_LEVELSELECT:
                    // Tests each unlocked tile's rectangle with the same grid math as
                    // drawLevelSelect, using the unlock sprite's height. A hit sets selectedLevel
                    // and forwards KEY_NUM5, so touch and key share the start path.
                    for (int i = 0; i < 20; i++) {
                        if (i < unlockedLevels) {
                            if (i < 5 && x >= 0 + (tileWidth) * i && x < 0 + (tileWidth) * i + tileWidth && y >= rowSpacing  && y < (rowSpacing) + unlockSprite.getHeight()) {
                                selectedLevel = i + 1;
                                // keyPressed starts selectedLevel if it is unlocked.
                                keyPressed(KEY_NUM5);
                            } else if (i < 10 && x >= 0 + (tileWidth) * (i - 5) && x < 0 + (tileWidth) * (i - 5) + tileWidth && y >= (rowSpacing) * 2 && y < (rowSpacing) * 2 + unlockSprite.getHeight()) {
                                selectedLevel = i + 1;
                                keyPressed(KEY_NUM5);
                            } else if (i < 15 && x >= 0 + (tileWidth) * (i - 10) && x < 0 + (tileWidth) * (i - 10) + tileWidth && y >= (rowSpacing) * 3 && y < ((rowSpacing) * 3) + unlockSprite.getHeight()) {
                                selectedLevel = i + 1;
                                keyPressed(KEY_NUM5);
                            } else if (x >= 0 + (tileWidth) * (i - 15) && x < 0 + (tileWidth) * (i - 15) + tileWidth && y >= (rowSpacing) * 4 && y < (rowSpacing) * 4 + unlockSprite.getHeight()) {
                                selectedLevel = i + 1;
                                keyPressed(KEY_NUM5);
                            }
                        }
                    }

                    // The bottom-right area acts as back through KEY_POUND.
                    if (x >= 2*getWidth()/3 && x <= getWidth() && y >= getHeight() -50 && y <= getHeight()) {
                        // keyPressed switches to the menu on KEY_POUND. selectedItem is then reset
                        // so the menu highlights level select again.
                        keyPressed(KEY_POUND);
                        selectedItem = SC_LEVELSELECT;
                    }
                    repaint();
                break;
            case SC_HELP:
               // Help back area: the bottom-right corner, 2 pause frames wide and 3 tall.
               if (x > getWidth() - 2 * pauseSprite.getWidth() && x<getWidth()
                        && y > getHeight() - 3 * pauseSprite.getHeight()&& y < getHeight()) {
                    menuStep = 0;

                    screenState = SC_MENU;

                    repaint();
                }
               // The scroll areas are centered 4 frame widths wide: the bottom 4 frame heights
               // scroll down and the top 200 pixels scroll up. They forward KEY_NUM8 and KEY_NUM2
               // to keyPressed under the same limits it checks.
               if (x > getWidth() / 2 - 2 * (pauseSprite.getWidth() ) && x < getWidth() / 2
                        + 2 * (pauseSprite.getWidth() )  && y > getHeight() - 4 * pauseSprite.getHeight()
                        && y <= getHeight()
                        && scrollOffset < lineCount -  linesPerPage){
                    keyPressed(KEY_NUM8);

              }   else  if (x > getWidth() / 2 -  2 * (pauseSprite.getWidth() ) && x < getWidth() / 2 +  2 * (pauseSprite.getWidth() )  && y >= 0
                 && y <= 200
                  &&  linesPerPage*scrollOffset > 0){
                    keyPressed(KEY_NUM2);

                }
                repaint();
               break;
            case SC_CREDITS:
               // Credits uses a shorter back area, 2 frames tall, and changes scrollOffset here
               // directly instead of forwarding keys.
               if (x > getWidth() - 2 * pauseSprite.getWidth() && x < getWidth()
                        && y > getHeight() - 2 * pauseSprite.getHeight() && y < getHeight()) {
                    menuStep = 0;

                    screenState = SC_MENU;

                    repaint();
                }
               if (x > getWidth() / 2 - 4 * pauseSprite.getWidth() / 2 && x < getWidth() / 2 + 4 * pauseSprite.getWidth() / 2
                        && y > getHeight() - 4 * pauseSprite.getHeight() && y < getHeight()
                        && scrollOffset < lineCount - linesPerPage) {
                    scrollOffset++;
               } else if (x > getWidth() / 2 - 4 * pauseSprite.getWidth() / 2 && x < getWidth() / 2 + 4 * pauseSprite.getWidth() / 2
                        && y > 0 && y <= 200
                        && linesPerPage * scrollOffset > 0) {
                    scrollOffset--;
               }
                repaint();
               break;
            case SC_OPTIONS:
                // The back area is 2 pause frames square at the bottom-right.
                if (x > getWidth() - 4 * pauseSprite.getWidth()/2 && x <= getWidth()
                        && y > getHeight() - 4 * pauseSprite.getHeight()/2 && y < getHeight()) {
                    menuStep = 0;

                    screenState = SC_MENU;
                    repaint();
                }
                // The left and right thirds of the middle band step the volume through KEY_NUM4 and
                // KEY_NUM6.
                if (x >= 0 && x <= getWidth()/3 && y >= getHeight()/3 && y <= 2*getHeight()/3 ) {
                    keyPressed(KEY_NUM4);
                 } else  if (x >= 2*getWidth()/3 && x <= getWidth() && y >= getHeight()/3 && y <= 2*getHeight()/3) {
                     keyPressed(KEY_NUM6);
                 }
                repaint();
                 break;

            case SC_MENU:
                // Rows 2 to 5 respond in the left half of the screen, and the last rows only in
                // the first quarter plus 5 pixels. Row 1 counts only while paused.
                int width = getWidth()/2;
                int height = itemHeight;
                boolean inValidClick = false;
                // With menuTop 38, row 1 spans y 38 to 84 and row 2 spans y 85 to 131.
                if (paused && x >= 0 && x <= width + (0 ) && y >= menuTop && y < menuTop + height) {
                    selectedItem = 1;
                } else
                if (x >= 0 && x <= width + (0 ) && y >= menuTop+(itemHeight) && y < menuTop + 2*(height)) {
                    selectedItem = 2;
                } else if(x >= 0 && x < width + (0 ) && y >= menuTop+( 2*itemHeight)&& y < menuTop + 3 * (height)) {
                    selectedItem = 3;
                } else if(x >= 0 && x < width + (0 ) && y >= menuTop + (3*itemHeight) && y < menuTop + 4 * (height)) {
                    selectedItem = 4;
                } else if(x >= 0 && x < width + (0 ) && y >= menuTop + (4*itemHeight) && y < menuTop + 5 * (height)) {
                    selectedItem = 5;
                } else if(x >= 0 && x < 0 + (width/2 + 5) && y >= menuTop + (5 *itemHeight) && y < menuTop + 6 * (height)){

                    selectedItem = 6;
                } else if(x >= 0 && x < 0 + (width/2 + 5) && y >= menuTop + (6 *itemHeight) && y < menuTop + 7 * (height)){

                    selectedItem = 7;
                }else{
                    inValidClick = true;
                }

                // The chosen row number becomes the state. For row 1 while paused, the next paint
                // of SC_RESUME restores the game.
                if (selectedItem > 0 && selectedItem < 8 && inValidClick == false) {
                    screenState = selectedItem;
                    scrollOffset = 0;
                    stopBgm();
                   }
                // Entering level select reloads progress through the subclass and rebuilds the
                // grid sprites, in that order.
                if(screenState == SC_LEVELSELECT){
                selectedLevel = 1;
                loadUnlockedLevel();
                   loadBestScores();
                initLevelSelect();
           } break;

            case SC_GAME:
                 // Gets every game-state tap made without the pause overlay, including taps that
                 // just toggled pause above.
                 handlePointer(x,  y);
                break;
        }
                }

         } catch (Exception ex) {
              ex.printStackTrace();
        }
    }


    /**
     * Game actions come from getGameAction, and raw codes are compared with Canvas's KEY_ constants.
     */
    public void keyPressed(int key) {

        // Game actions come from getGameAction. Pause handling runs first; the state switch runs
        // only when pauseActive is clear.
        int action = getGameAction(key);
        getGraphics();
        try {
             // DOWN and UP wrap over langFiles.length rows, and FIRE loads the highlighted
             // language and moves to the splash.
             if(screenState == SC_LANG ){

                if(action == DOWN){
                     System.out.println("count:::" + menuIndex);
                    if(menuIndex > langFiles.length - 2)
                    {
                        menuIndex = 0;
                    }else{
                        menuIndex ++;
                    }
                }
                if(action == UP){
                    menuIndex --;
                    if(menuIndex < 0)
                    {
                        menuIndex = langFiles.length - 1;
                    }
                }
                if(action == FIRE )
                    {
                     loadStrings(langFiles[langIndexes[menuIndex]]);
                    screenState = SC_SPLASH;
                }
             }

               // Pause overlay: * resumes and # quits the game.
               if(pauseActive ){
                // With the overlay up, * resumes only in the game state while paused, and # quits
                // from any state.
                if( (screenState == SC_GAME) && key == KEY_STAR && paused) {
                    startTimer();
                    menuStep = 0;
                paused = false;
                    hintShown = false;
              pauseActive = false;
                } else
                    if(key == KEY_POUND){
                             quitGame();

                    }   } else {
                // * toggles pause with the hint flag. After toggling, the state is still SC_GAME,
                // so the switch below also hands * to handleKey.
                if (!paused && !hintShown && screenState == SC_GAME && key == KEY_STAR) {
                    hintShown = true;
                    paused = true;
                    stopSfx();
                    stopTimer();

                } else if (hintShown && key == KEY_STAR && (screenState == SC_GAME)) {
                    // Restarting the timer first and then clearing the flags mirrors the
                    // pause-button tap.
                    startTimer();

                      hintShown = false;
              paused = false;
                        menuStep = 0;
            } else if (key == KEY_POUND && (screenState == SC_GAME)) {
                    try
                    {
                    // On the last level, # opens the menu only while the level is not won. Unlike
                    // the tap path, it also drops the voice player.
                    if(currentLevel < 20 || (currentLevel == 20 && !levelWon)){
                        if (screenState == SC_GAME) {

                paused = true;
                stopTimer();
                stopSfx();
                stopVoice();

                }
                menuStep = 0;
                screenState = SC_MENU;
                  }
                    }
                    catch(Exception ex){

                    }
                }
        // Routes the key by the state in effect after the pause handling above.
        switch (screenState) {
            case SC_LEVELSELECT:

                if (key == KEY_POUND) {
                    screenState = SC_MENU;
                    menuStep = 0;
                    repaint();
                }
                // FIRE or 5 starts selectedLevel if it is unlocked; pointerPressed reaches this
                // path with KEY_NUM5.
                if ((action == FIRE || key == KEY_NUM5)) {
                     System.out.println("===fire1 ");
                    // Starts only unlocked levels. startTimer runs before startLevel, and the
                    // state switches to the game last.
                    if (selectedLevel <= unlockedLevels) {
                        System.out.println("===fire 2 " );
                        currentLevel = selectedLevel;
                        if (paused == true){
                            paused = false;
                        }

                        hintShown = false;
                        pauseActive = false;
                        startTimer();
                        startLevel();

                        menuStep = 0;
                        screenState = SC_GAME;
                    }
                }
                repaint();
            break;

            case SC_GAME:
               // Game keys go to the subclass, including * after it toggled pause above.
               handleKey(key);
               break;


            case SC_HELP:

                // FIRE, 5 or # returns to the menu. The scroll checks below still run in the same
                // call.
                if ( action == FIRE ||  key == KEY_NUM5 || key == KEY_POUND) {
                    screenState = SC_MENU;
                    menuStep = 0;
                    repaint();
                }
                // Up is allowed while scrollOffset > 0, given a positive linesPerPage. Down is
                // allowed while lines remain below the page, for example while scrollOffset < 30 -
                // 11 = 19.
                if ((action == UP || key == KEY_NUM2) && linesPerPage*scrollOffset > 0) {
                    scrollOffset --;
                } else if ((action == DOWN || key == KEY_NUM8) && scrollOffset < lineCount - linesPerPage) {
                    scrollOffset ++;
                }
                repaint();
                break;

            case SC_CREDITS:

                // Credits scrolls only by game action, not by the 2 and 8 number keys.
                if (action == FIRE || key == KEY_NUM5 || key == KEY_POUND) {
                    screenState = SC_MENU;
                    menuStep = 0;
                    repaint();
                }
                if (action == UP && linesPerPage*scrollOffset > 0) {
                    scrollOffset --;
                } else if (action == DOWN && scrollOffset < lineCount - linesPerPage) {
                    scrollOffset ++;
                }
                repaint();
                break;

            case SC_OPTIONS:

                    if (action == FIRE
                             || key == KEY_POUND) {
                    screenState = SC_MENU;
                    menuStep = 0;
                    repaint();
                 }

                if (action == LEFT
                        || key == KEY_NUM4 )
                    {
                    // Steps down one level, for example from 5 to 4 making the bgm and sfx level
                    // 80. Reaching 0 turns sound off.
                    if (volumeStep > 0) {
                        volumeStep--;
                        if (bgmPlayer != null) {
                            bgmVolume.setLevel(20 * volumeStep);
                        }
                        if (sfxPlayer != null) {
                            sfxVolume.setLevel(20 * volumeStep);
                        }
                    }
                    if (volumeStep == 0) {
                        soundEnabled = false;
                    }
                    screenState = SC_OPTIONS;
                     menuStep = 0;

                    repaint();
                    // Returns early, so a left key never also reaches the right-key check below.
                    return;
                              }

                	  if (action == RIGHT
                             || key == KEY_NUM6)
                {
 // Any step up turns sound back on. From 0 to 1, the level becomes 20.
 if (volumeStep < 5) {
                        soundEnabled = true;
                        volumeStep++;
                        if (bgmPlayer != null) {
                            bgmVolume.setLevel(20 * volumeStep);
                        }
                        if (sfxPlayer != null) {
                            sfxVolume.setLevel(20 * volumeStep);
                        }
                    }
                    screenState = SC_OPTIONS;
                    repaint();
                    return;
                }

                break;


            case SC_MENU:
                // DOWN wraps past the last row: to row 1 when paused, otherwise to row 2, skipping
                // the hidden resume row.
                if (action == DOWN || key == KEY_NUM8) {
                    if (paused) {
                        if (selectedItem >  menuItemCount - 1) {
                            selectedItem =  1;
                        } else {
                            selectedItem++;
                        }
                    } else {
                        if (selectedItem >  menuItemCount - 1) {
                            selectedItem =  2;
                        } else {
                            selectedItem++;
                        }
                    }
                    repaint();
                }

                if (action == UP || key == KEY_NUM2) {
                    // UP wraps from below the first visible row to the last row, menuItemCount:
                    // below row 1 when paused, below row 2 otherwise.
                    if (paused) {
                        selectedItem--;

                        if (selectedItem <= 0) {
                            selectedItem = menuItemCount;
                        }

                    } else {
                        selectedItem--;

                        if (selectedItem < 2) {
                            selectedItem = menuItemCount;
                        }

                    }
                    repaint();
                }
                // FIRE or 5 opens the highlighted row's state, as a menu tap does, including the
                // level-select reload.
                if (action == FIRE || key == KEY_NUM5)
                {
                    scrollOffset = 0;
                        screenState = selectedItem;
                        stopBgm();
                               if (screenState == SC_LEVELSELECT) {
                             selectedLevel = 1;
                loadUnlockedLevel();
                   loadBestScores();
                initLevelSelect();
                   }
                            repaint();
                }
                repaint();

            break;
        }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
abstract void handleKey(int key);


    /**
     * An interrupt ends the wait early after printing its stack trace.
     */
    private static void sleep(int value) {
        try {
            Thread.sleep(value);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Drives timed screens and the game. The splash waits 3 seconds and the intro 6, each followed
     * by a repaint of the next state. The menu is repainted on every pass. In the game state, each
     * pass updates, draws and flushes directly through the canvas's offscreen graphics.
     */
    public void run() {
        Graphics g = getGraphics();
      // Repeats the constructor's choice, so a state set before the thread started is replaced
      // here.
      if(langCount == 1){
            screenState = SC_SPLASH;
        } else {
            screenState = SC_LANG;
        }

        while (running) {
            // While paused, the splash, intro and menu timing in this block is skipped.
            if(paused == false){
            if (screenState ==SC_SPLASH){
                sleep(3000);
                screenState = SC_INTRO;
                this.repaint();
           } else
               if(screenState == SC_INTRO) {
                sleep(6000);

                 screenState = SC_MENU;
                 this.repaint();
              }
               else
             if(screenState == SC_MENU){
                 this.repaint();

             }
           }
                if (screenState == SC_GAME) {
                   // Updates stop while paused, but drawing below continues, so pause and result
                   // overlays drawn by drawGame stay on screen.
                   if (!paused && currentLevel < 21) {

                        updateGame();

                }
                drawGame(g);
               flushGraphics();
                }
              // A second menu repaint on the same pass, which also runs while paused.
              if (screenState == SC_MENU){
                 this.repaint();
            }



        }
    }

    /**
     * Advances the game by one loop pass. run calls it only in the game state while not paused and
     * currentLevel is below 21.
     */
    abstract void updateGame();



    protected void keyReleased(int  keyCode) {
        getGameAction(keyCode);
        getGraphics();
        // Releases reach the game only while it is running and unpaused.
        if (screenState == SC_GAME && !paused) {
            releaseKey(keyCode);


    }

    }

    /**
     * Gets raw key codes from keyReleased, only in the running game.
     */
    abstract void releaseKey(int key);

         protected void keyRepeated(int keyCode) {
        getGameAction(keyCode);
        getGraphics();
        // Repeats, like releases, are forwarded only in the running game.
        if (screenState == SC_GAME && !paused) {
                 repeatKey(keyCode);

        }

    }

    /**
     * Gets raw key codes from keyRepeated under the same conditions as releaseKey.
     */
    abstract void repeatKey(int key);



         /**
          * Called before loadBestScores and initLevelSelect each time level select is entered.
          */
         abstract void loadUnlockedLevel();

          /**
           * Called right after loadUnlockedLevel each time level select is entered from the menu,
           * before its grid is rebuilt.
           */
          abstract void loadBestScores();

          /**
           * Receives raw tap coordinates in the game state whenever the pause overlay is not up,
           * after the pause-button checks have run.
           */
          abstract void handlePointer(int x, int y);
}
