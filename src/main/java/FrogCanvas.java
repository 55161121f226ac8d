/*
 * Runs a touch-and-key mobile game screen as a state machine. The integer state decides what paint
 * draws and how keyPressed and pointerPressed react. The screens are language choice (11), logo
 * (8), splash (10), main menu (9), level grid (2), two scrolling text pages (3 and 5), volume (4),
 * resume (1), quit (6) and play (12). The constructor starts a background thread whose run loop
 * steps from logo to splash to menu with timed sleeps, repaints the menu, and during play calls
 * the subclass's updateGame and drawGame and then flushGraphics. Subclasses supply gameplay,
 * timers, sounds, saved progress and exit through the abstract hooks, and share state,
 * currentLevel, unlockedLevels, the star arrays and the pause flags with this class. Setting
 * initPhase to 0 makes the next menu paint reapply the sound setting to the music.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class FrogCanvas extends GameCanvas implements Runnable {

    private int screenWidth;
    private int screenHeight;
    /**
     * Holds the 27 strings of the active language in file order, and other code picks text by
     * fixed index: 0 to 5 for menu labels, 6 and 7 for box captions, 12 and 13 for the two
     * scrolling pages, 15 and 16 for pause soft keys, 17 for the grid title and 26 for the
     * bottom-right corner label. Being static, it is shared by every instance and overwritten in
     * place by each loadMessages call.
     */
    protected static final String messages[] = new String[27];
    /**
     * Resource paths of the language files. availableLangs must be at least this long, because
     * detectLanguages writes one entry for each file that opens.
     */
    private static String langFiles[] = {"/lan/lang.en"};
    /**
     * Indexes into langFiles of the files that could be read, packed from position 0; only the
     * first langCount entries are filled in by detectLanguages.
     */
    private int availableLangs[] = {-1};
    private int langCount = 0;
    Graphics graphics;
    /**
     * Screen code read by paint, the input handlers and run: 1 resume, 2 level grid, 3 and 5
     * scrolling text, 4 volume, 6 quit, 8 logo, 9 main menu, 10 splash, 11 language menu, 12
     * gameplay.
     */
    public int state;

    /**
     * The play methods create and realize these players but never start them. Music is started by
     * the menu paint, the effect by resumeEffect and the voice by restartVoice.
     */
    private Player musicPlayer = null;
    private Player effectPlayer = null;
    private Player voicePlayer = null;

    private Image starImage;
    private Image star3Image;
    private Sprite unlockSprite, lockSprite;
    /**
     * gridX is the left edge of the first grid column. gridY is both the first row's top and the
     * row pitch, so row r (1 to 4) sits at r * gridY.
     */
    private int gridX, gridY;
    Timer timer;
    TimerTask timerTask;

    private Image volumeIconOff, volumeIconOn;

    /**
     * 1-based level number. drawLevelResult reads levelRatings[currentLevel - 1], so it must lie
     * between 1 and 20 when that runs.
     */
    int currentLevel;
    private int selectedLevel, gridSpacing;
    /**
     * Number of playable levels: grid cells with a 0-based index below this value are drawn
     * unlocked and accept taps, and starting a level requires selectedLevel <= unlockedLevels.
     */
    int unlockedLevels = 1;
    /**
     * Main menu cursor, stored as the state code its item leads to, so choosing an item is just
     * state = menuSelection. Value 1 (resume) is reachable only while a game is suspended.
     */
    int menuSelection;
    /**
     * pointerPressed tests menu rows against this value, so taps made before the menu has been
     * painted once are matched against the initial 140.
     */
    private int menuTop = 140; // top of the main menu; recomputed when the menu is drawn

    private int menuItemHeight = 25; // height of one item
    /**
     * volumeLevel runs from 0 to 5 and is multiplied by 20 for VolumeControl's 0 to 100 scale, so
     * 3 gives 60. menuItemCount stays 0 until the first menu paint, and keyboard wrapping in the
     * menu depends on it.
     */
    private int volumeLevel = 5, menuItemCount = 0;
    int defaultDelay = 120;
    private boolean soundEnabled = true;
    /**
     * Set by the pause toggle (star key or pause button) and by initLevelGrid; while it is true,
     * the same toggle resumes play.
     */
    boolean paused;
    /**
     * While true, the run loop skips updateGame and the logo/splash steps, key releases and
     * repeats are ignored, the retry and result boxes are not drawn, and the menu shows its resume
     * row.
     */
    boolean gameSuspended;
    /**
     * Set true only by hideNotify. While it is true, keys and taps go to resume (star key or
     * bottom-left corner) and quit (pound key or bottom-right corner) instead of normal handling.
     */
    boolean inPauseMenu;
    /**
     * Loop condition of run; quitGame clears it so that the background thread ends.
     */
    private boolean running = true;
    boolean levelLost;
    boolean levelWon;
    public Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private VolumeControl musicVolume;
    private VolumeControl effectVolume;
    private VolumeControl voiceVolume;
    /**
     * 0 means the next menu paint must apply soundEnabled to the music player by starting or
     * stopping it. That paint then sets it to 1 so later repaints leave the music alone. The stop
     * methods and most state changes reset it to 0.
     */
    int initPhase;
    RecordStoreUtil saveData;
    Vector entries;
    /**
     * Filled-star count for each level on the grid, indexed by level minus one; these stars are
     * painted from the left over three empty star slots.
     */
    int collectedStars[] = new int[21];
    /**
     * Result rating for each level, indexed by level minus one: 3 and 2 select their own result
     * images, any other value selects the third, and the rating is also the number of large stars
     * drawn.
     */
    int levelRatings[] = new int[20];
    Sprite pauseSprite;
    int selectedLang;

    public FrogCanvas() {
        // Passing false lets ordinary key events reach keyPressed, keyReleased and keyRepeated
        // instead of suppressing the game keys.
        super(false);
        
        setFullScreenMode(true);

        graphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();

        detectLanguages();
        // Skip the language menu when exactly one language file was found, because detectLanguages
        // has already loaded its messages in that case.
        if (langCount == 1) {
            state = 8;
        } else {
            state = 11;
        }
        saveData = new RecordStoreUtil();
        entries = new Vector();
        currentLevel = 1;
        try {
            volumeIconOff = Image.createImage("/vol0.png");
            volumeIconOn = Image.createImage("/vol1.png");
            starImage = Image.createImage("/star1.png");
            star3Image = Image.createImage("/star3.png");
            Image pauseImage = Image.createImage("/pause.png");
            // The pause image holds two frames side by side, so one frame is half its width; the
            // pause and pause-menu hit areas in pointerPressed are scaled from this frame size.
            pauseSprite = new Sprite(pauseImage, pauseImage.getWidth() / 2, pauseImage.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pinned to the top-left corner because the pause-button hit test starts at the sprite's x
        // and measures y from 0.
        pauseSprite.setPosition(0,0);
        // This runs inside the superclass constructor, so by Java's initialisation order the
        // subclass's field initialisers and constructor body have not yet run when its loadSounds
        // executes.
        loadSounds();

        try {

            Image iTmp = Image.createImage("/lan/font_small.png");
            BitmapFont f = new BitmapFont(iTmp, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";\'!\\.#*()", 0);

            iTmp = Image.createImage("/lan/font_big1.png");
            f = new BitmapFont(iTmp, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&\'()*+,-.^:;<>=?@[]\\/`_{}~|", 0);
        } catch (Exception e) {
        }
        // 2 is the first menu item offered when no game is suspended, because 1 (resume) is hidden
        // then.
        menuSelection = 2;
        // The thread is started last so that run sees every field set above.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Reads exactly messages.length strings with readUTF, each stored as a two-byte length
     * followed by modified UTF-8 bytes, and places them in order. Any failure, including a missing
     * resource, ends the read silently and leaves the remaining entries as they were.
     */
    private void loadMessages(String filename) {
        try {
            InputStream is = this.getClass().getResourceAsStream(filename);
            DataInputStream dis = new DataInputStream(is);
            for (int x = 0; x < messages.length; ++x) {
                messages[x] = dis.readUTF();
            }
            dis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Probes each language file by reading one byte. A missing resource makes getResourceAsStream
     * return null, and the resulting exception skips that file. Readable files are appended to
     * availableLangs, and if exactly one is found its messages are loaded at once.
     */
    private void detectLanguages() {
        for (int i = 0; i < langFiles.length; ++i) {
            try {
                InputStream is = this.getClass().getResourceAsStream(langFiles[i]);
                is.read();
                is.close();
            } catch (Exception e) {
                continue;
            }
            availableLangs[langCount++] = i;
        }
        if (langCount == 1) {
            loadMessages(langFiles[availableLangs[0]]);
        }
    }

    private void drawLanguageMenu(Graphics g) {
        try {
            // Display names are indexed by language file position, so each availableLangs entry
            // picks its name, while the row index i picks the icon file.
            String languages[] = {"English", "Deutsch", "Español", "Italiano", "Français"};
            // Clear screen with black
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Set default font
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFF);
            for (int i = 0; i < langCount; ++i) {
                // Rows are 31 px apart starting a quarter of the way down; on a 320 px tall
                // screen, row 2 sits at y = 80 + 62 = 142. The name starts at the one-third mark
                // and its icon ends 5 px to the left of it.
                g.drawString("" + languages[availableLangs[i]], (screenWidth / 3), (getHeight() / 4) + i * 31, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Image.createImage("/langIcons/icon" + i + ".png"), (screenWidth / 3 - 5), (getHeight() / 4) + i * 31, Graphics.TOP | Graphics.RIGHT);
            }
            // The highlight image goes over the selected row, shifted 6 px up so it frames the
            // text.
            g.drawImage(Image.createImage("/menuRect.png"), 0, (getHeight() / 4) + selectedLang * 31 - 6, 0);
        } catch (Exception e) {

        }

    }

    /**
     * Builds a MIDI player at the current volume with loop count -1, meaning it repeats
     * indefinitely, but does not start it; the menu paint starts it after an initPhase reset. The
     * new player replaces the field, and any failure is only printed.
     */
    public final void playMusic(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);
        try {
            musicPlayer = Manager.createPlayer(is, "audio/midi");
            musicPlayer.realize();
            musicPlayer.setLoopCount(-1);
            musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
            musicVolume.setLevel(volumeLevel * 20);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as playMusic but without looping; resumeEffect starts it.
     */
    public final void playEffect(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);
        try {
            effectPlayer = Manager.createPlayer(is, "audio/midi");
            effectPlayer.realize();
            effectVolume = (VolumeControl) effectPlayer.getControl("VolumeControl");
            effectVolume.setLevel(volumeLevel * 20);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an AMR clip. Its volume is set from volumeLevel only here, because the volume screen
     * adjusts just the music and effect controls.
     */
    public final void playVoice(String filename) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + filename);
        try {
            voicePlayer = Manager.createPlayer(is, "audio/amr");
            voicePlayer.realize();
            voiceVolume = (VolumeControl) voicePlayer.getControl("VolumeControl");
            voiceVolume.setLevel(volumeLevel * 20);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Index of the first wrapped line shown on the scrolling pages. It is reset to 0 when a menu
     * item is chosen, and the scroll handlers keep it between 0 and lineCount - linesPerPage.
     */
    private int scrollOffset;

    /**
     * Word-wraps text to screenWidth - pad pixels, stores the result in wrappedLines, lineCount
     * and linesPerPage, and draws the lines shifted up by scrollOffset, clipped to the band from y
     * to 50 px above the bottom. The wrap is recomputed on every call, so the scroll handlers use
     * whatever counts the most recent paint left behind.
     */
    public final void drawWrappedText(Graphics g, String text, Font font, int x, int y, int pad, int color, int anchor) {
        int width = screenWidth - pad;
        String str = text;
        Font f = font;
        int wmax = width;
        int len = str.length();
        // Initial capacity guess: three lines per full-width span of text, and at least 5. A 700
        // px string at 210 px width gives 3 * 3 = 9. The array is doubled further down if it
        // fills.
        int lines = f.stringWidth(str) / wmax;
        lines *= 3;
        if (lines < 5) {
            lines = 5;
        }
        String lineList[] = new String[lines];
        int j = 0;
        int l = 0;
        // l is where the current line starts, sbreak is the candidate break at a space, nbreak is
        // the break after it, and abreak is the next '&'.
        int nbreak = 0, sbreak = 0, abreak = 0;
        boolean forceBreak = false;
        // '&' marks a forced line break
        abreak = str.indexOf('&');
        // With no '&' left, abreak equals len, and the loop then treats the end of the text as a
        // forced break; that forced break is what emits the last line.
        if (-1 == abreak) {
            abreak = len;
        }
        do {
            // Advance to the next space. The search starts one past the previous break, so a space
            // at index 0 is never taken as a break.
            sbreak = str.indexOf(' ', sbreak + 1);
            if (-1 == sbreak) {
                sbreak = len;
            } else {
                // Look one word ahead: nbreak is the following space, or a nearer '&', so the
                // width test below asks whether adding the next word would overflow the line.
                nbreak = str.indexOf(' ', sbreak + 1);
                if (-1 == nbreak) {
                    nbreak = len;
                }
                if (abreak != len) {
                    int ab = str.indexOf('&', sbreak + 1);
                    if (ab < nbreak) {
                        nbreak = ab;
                    }
                }
            }
            // An '&' at or before the candidate space wins: the line is cut there and abreak moves
            // on to the next '&'. Tracing "ab cd": the first pass finds the space at 2, and the
            // second finds none, so sbreak becomes 5; abreak is also 5, so "ab cd" is forced out
            // as the final line.
            if (abreak <= sbreak) {
                forceBreak = true;
                sbreak = abreak;
                abreak = str.indexOf('&', abreak + 1);
                if (-1 == abreak) {
                    abreak = len;
                }
            }
            // A line is emitted when the break is forced or when the text up to nbreak is too
            // wide. The line then ends at sbreak, so the next word moves to the following line.
            if (forceBreak == true || wmax < f.substringWidth(str, l, nbreak - l)) {
                forceBreak = false;
                // A single word wider than the line is shortened one character at a time until it
                // fits 10 px inside the limit, which leaves room for the appended hyphen.
                if (wmax < f.substringWidth(str, l, sbreak - l)) {
                    do {
                        --sbreak;
                    } while (wmax - 10 < f.substringWidth(str, l, sbreak - l));
                    lineList[j] = str.substring(l, sbreak) + "-";
                    // This step back cancels the increment below, so the next line starts at the
                    // first character not printed rather than one past it; no separator is skipped
                    // in this case.
                    --sbreak;
                } else {
                    lineList[j] = str.substring(l, sbreak);
                }
                ++j;
                // Grow by doubling before the next write: copy to a temporary array, allocate
                // twice the size, and copy back.
                if (j >= lines) {
                    String moreLines[] = new String[lines];
                    System.arraycopy(lineList, 0, moreLines, 0, lines);
                    lines <<= 1;
                    lineList = new String[lines];
                    System.arraycopy(moreLines, 0, lineList, 0, moreLines.length);
                }
                // The next line starts after the separator (a space or '&'), and the separator
                // itself is dropped.
                l = ++sbreak;
            }
        } while (sbreak < len);

        // Trim the array to the j lines actually produced.
        String tmp[] = new String[j];
        System.arraycopy(lineList, 0, tmp, 0, j);
        wrappedLines = tmp;

        lineCount = wrappedLines.length;
        // Number of lines that fit between y and 50 px above the bottom. For a 14 px font on a 320
        // px screen with y = 50 this is (320 - 50 - 50) / 14 = 15. The scroll limits use this
        // count.
        linesPerPage = (screenHeight - y - 50) / (font.getHeight());
        // The first line is shifted up by scrollOffset rows of fontHeight + 1, the pitch drawLines
        // uses. With offset 2 and a 14 px font it starts at y - 30, so the first two lines fall
        // above the band and are skipped.
        int lineY = y - scrollOffset * (font.getHeight() + 1);

        g.setFont(font);
        g.setColor(color);

        int bottom = screenHeight - 50;
        lineY = drawLines(g, y, bottom, font, wrappedLines, x, lineY, anchor);
    }
    // Draws a block of lines and returns the topY of next line

    private static int drawLines(Graphics g, int top, int bottom, Font font, String lines[], int x, int lineY, int anchor) {
        // Steps through every line at a pitch of font height plus 1 but draws only those whose top
        // lies in [top, bottom). Lines outside the band still advance lineY, so the returned value
        // is the y below the last line whether it was drawn or not.
        int fontHeight = font.getHeight() + 1;
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            if (top <= lineY && lineY < bottom) {
                g.drawString("" + lines[i], x, lineY, anchor);
            }
            lineY += fontHeight;
        }
        return lineY;
    }

    /**
     * The up arrow shows while the page is scrolled away from the top, and the down arrow while
     * more lines remain below. Only scrollOffset, linesPerPage and the lineCount argument decide
     * which arrows appear.
     */
    private void drawScrollArrows(Graphics g,
            int bottom,
            int firstVisibleLine,
            int lastVisibleLine,
            int lineCount) {
        try {
            if (scrollOffset > 0) {
                g.drawImage(Image.createImage("/up.png"), getWidth() / 2, 50, Graphics.BOTTOM | Graphics.HCENTER);
            }
            // With 20 lines and 15 per page, offsets run from 0 to 5 and the down arrow shows
            // until offset 5 is reached.
            if (scrollOffset < lineCount - linesPerPage) {
                g.drawImage(Image.createImage("/down.png"), getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Result of the most recent drawWrappedText call, shared with the scroll handlers and the
     * arrows.
     */
    private String wrappedLines[];
    private int lineCount;
    private int linesPerPage;

    /**
     * Starts the existing effect player only when sound is on; with sound off it stops the player
     * instead, so a muted volume setting also silences an effect that is already playing. Nothing
     * happens if no effect has been loaded.
     */
    public final void resumeEffect() {
        try {
            if (!soundEnabled) {
                if (effectPlayer != null) {
                    effectPlayer.stop();
                }
                return;
            }
            if (effectPlayer == null) {
                return;
            }
            effectPlayer.start();
        } catch (MediaException e) {
            System.out.println("************2**************" + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the voice player from frog.amr: the old player is stopped and deallocated first so
     * its resources are released, and the new one is started only if sound is enabled.
     */
    public final void restartVoice() {
        try {
            if (voicePlayer != null) {
                voicePlayer.stop();
                voicePlayer.deallocate();
                voicePlayer = null;
            }
            playVoice("frog.amr");

            if (!soundEnabled) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the music but keeps the player so the menu paint can start it again. Resetting
     * initPhase makes that next menu paint reapply soundEnabled.
     */
    private void stopMusic() {
        try {

            if (musicPlayer != null) {
                musicPlayer.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPhase = 0;
    }

    /**
     * Stops the effect player without releasing it, so resumeEffect can start it again.
     */
    public final void stopEffect() {
        try {
            if (effectPlayer != null) {
                effectPlayer.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPhase = 0;
    }

    /**
     * Unlike the other stop methods, this one releases the voice player entirely; restartVoice
     * builds a new one.
     */
    public final void stopVoice() {
        try {
            if (voicePlayer != null) {
                voicePlayer.stop();
                voicePlayer.deallocate();
                voicePlayer = null;
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPhase = 0;
    }
    public abstract void startLevel();

    /**
     * Prepares the level grid: selection back to 1, a 5 px left margin, a row pitch of one sixth
     * of the screen height, and the lock and unlock sprites. paused is set here and cleared again
     * when a level is started from the grid.
     */
    private void initLevelGrid() {
        paused = true;
        selectedLevel = 1;
        gridX = 5;
        gridX = 5;
        gridY = getHeight() / 6;
        try {
            unlockSprite = new Sprite(Image.createImage("/unlock.png"));
            lockSprite = new Sprite(Image.createImage("/lock.png"));
        } catch (Exception e) {
        }

    }

    /**
     * Draws a 5 by 4 grid of 20 cells spaced 46 px apart horizontally, with row r (1 to 4) at r *
     * gridY; 0-based level i sits in row i / 5 + 1 and column i % 5. For i = 7 on a 320 px tall
     * screen: column 2 gives x = 5 + 92 = 97, and row 2 gives y = 2 * 53 = 106.
     */
    private void drawLevelGrid(Graphics g) {
        try {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            try {
                g.drawImage(Image.createImage("/menu.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } catch (Exception e) {
            }
            g.setFont(titleFont);
            g.setColor(0xFDF506);
            g.drawString("" + messages[17], getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("" + messages[26], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

            g.setColor(0, 255, 0);
            g.setFont(smallFont);

            g.setColor(0xFFFFFF);
            gridSpacing = 46;
            // First pass: lock images for cells at or beyond unlockedLevels.
            for (int i = 0; i < 20; ++i) {
                if (i < 5) {
                    lockSprite.setPosition(gridX + gridSpacing * i, gridY);
                } else if (i < 10) {
                    lockSprite.setPosition(gridX + gridSpacing * (i - 5), 2 * gridY);
                } else if (i < 15) {
                    lockSprite.setPosition(gridX + gridSpacing * (i - 10), 3 * gridY);
                } else if (i < 20) {
                    lockSprite.setPosition(gridX + gridSpacing * (i - 15), 4 * gridY);
                }
                if (i >= unlockedLevels) {
                    lockSprite.paint(g);
                }

            }
            // Second pass: unlocked cells, each with its progress stars and its 1-based level
            // number.
            for (int i = 0; i < 20; ++i) {
                if (i < unlockedLevels) {
                    if (i < 5) {
                        unlockSprite.setPosition(gridX + gridSpacing * i, gridY);
                    } else if (i < 10) {
                        unlockSprite.setPosition(gridX + gridSpacing * (i - 5), 2 * gridY);
                    } else if (i < 15) {
                        unlockSprite.setPosition(gridX + gridSpacing * (i - 10), 3 * gridY);
                    } else if (i < 20) {
                        unlockSprite.setPosition(gridX + gridSpacing * (i - 15), 4 * gridY);
                    }
                    unlockSprite.paint(g);
                    // Three empty star slots 14 px apart along the cell's bottom edge, then
                    // collectedStars[i] filled stars painted over them from the left.
                    for (int x = 0; x < 3; ++x) {
                        g.drawImage(star3Image, unlockSprite.getX() + x * 14, unlockSprite.getY() + unlockSprite.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    for (int x = 0; x < collectedStars[i]; ++x) {
                        g.drawImage(starImage, unlockSprite.getX() + x * 14, unlockSprite.getY() + unlockSprite.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.drawString("" + (i + 1), unlockSprite.getX() + 15, unlockSprite.getY() + 5, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the screen for the current state. Some cases do more than draw: 1 resumes a suspended
     * game and switches to 12, 6 quits, 4 keeps requesting repaints, and 9 starts or stops the
     * music once per initPhase reset.
     */
    public void paint(Graphics g) {
        switch (state) {
            case 2:
                drawLevelGrid(g);
                return;
            case 5:
                 g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x000000);
                g.setFont(titleFont);
                g.setColor(0xFFFFFF);
                try {
                    g.drawImage(Image.createImage("/menu.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                }
                g.drawString("" + messages[4], (screenWidth / 2), 2, Graphics.TOP | Graphics.HCENTER);
                g.setFont(smallFont);

                this.drawWrappedText(g,
                        messages[13], smallFont, 10, 50, 30, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);
                g.drawString("" + messages[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

                drawScrollArrows(
                        g,
                        screenHeight - 50 * 2,
                        linesPerPage * scrollOffset,
                        linesPerPage * scrollOffset + linesPerPage - 1,
                        lineCount);

                return;
            case 3:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setFont(smallFont);

                g.setColor(0x000000);
                try {
                    g.drawImage(Image.createImage("/menu.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                }
                this.drawWrappedText(g,
                        messages[12], smallFont, 10, 50, 30, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);
                drawScrollArrows(
                        g,
                        screenHeight - 50 * 2,
                        linesPerPage * scrollOffset,
                        linesPerPage * scrollOffset + linesPerPage - 1,
                        lineCount);
                g.setColor(0xFFFFFF);
                g.drawString(messages[2], (screenWidth / 2), 2, Graphics.TOP | Graphics.HCENTER);
                g.drawString("" + messages[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 4:
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {

                    g.setColor(0xFFFFFF);
                    g.setFont(titleFont);

                    g.setColor(0xFFFFFF);
                    try {
                        g.drawImage(Image.createImage("/menu.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(Image.createImage("/left.png"), 13, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(Image.createImage("/right.png"), getWidth() - 13, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } catch (Exception e) {
                    }

                    g.drawString("" + messages[3], (screenWidth / 2), 2, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("" + messages[26], screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

                    // Volume bar: the speaker icon, then the empty bar, then the full bar clipped
                    // to 16 px per volume step, starting a fifth of the icon width left of centre.
                    // Level 3 therefore reveals 48 px of the filled image.
                    g.drawImage(Image.createImage("/vol.png"), getWidth() / 2 - volumeIconOff.getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(volumeIconOff, getWidth() / 2 + volumeIconOff.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.setClip(getWidth() / 2 - volumeIconOff.getWidth() / 5, getHeight() / 2 - 25, 16 * volumeLevel, 55);
                    g.drawImage(volumeIconOn, getWidth() / 2 + volumeIconOff.getWidth() / 3, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // Requesting another paint from inside paint keeps this screen redrawing for
                    // as long as it is shown.
                    repaint();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                quitGame();
                return;
            case 8:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            // Reached from the menu's resume row: clears the suspension and pause flags, restarts
            // the timer and returns to gameplay without drawing anything.
            case 1:
                if (gameSuspended) {
                    initPhase = 0;
                    inPauseMenu = false;
                    paused = false;
                    gameSuspended = false;
                    startTimer();
                    state = 12;
                    return;
                }
                break;
            case 9:
                try {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    String[] menuItems = {messages[0], messages[1], messages[2], messages[3], messages[4], messages[5]};
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                    // Recorded for keyPressed, whose menu wrapping depends on it. With six labels,
                    // menu row i leads to state i + 1.
                    menuItemCount = menuItems.length;

                    // Font setup
                    Font smallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    g.setFont(smallBold);

                    // Align the menu to the bottom of the screen
                    menuTop = getHeight() - (menuItems.length * menuItemHeight);
                    g.setColor(0xFFFFFF);

                    // The first item is only offered while a game is suspended
                    if (this.gameSuspended) {
                        for (int i = 0; i < menuItems.length; i++) {
                            g.drawImage(Image.createImage("/icon/" + i + ".png"), 25, menuTop + i * menuItemHeight, Graphics.TOP | Graphics.RIGHT);
                            int textX = 30;
                            int textY = menuTop + i * menuItemHeight + (10 - smallBold.getHeight() / 2);
                            g.drawString("" + menuItems[i], textX, textY, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        // Without a suspended game, row 0 (resume) is left blank but the other
                        // rows keep their positions, so they stay aligned with the touch bands in
                        // pointerPressed.
                        for (int i = 1; i < menuItems.length; i++) {
                            int textX = 30;
                            g.drawImage(Image.createImage("/icon/" + i + ".png"), 25, menuTop + i * menuItemHeight, Graphics.TOP | Graphics.RIGHT);
                            int textY = menuTop + i * menuItemHeight + (10 - smallBold.getHeight() / 2);
                            g.drawString("" + menuItems[i], textX, textY, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once after each initPhase reset: it applies soundEnabled to the music
                // player, then sets initPhase to 1 so the continual menu repaints from run do not
                // start it again.
                if (initPhase == 0) {
                    try {
                        if (soundEnabled) {
                            if (musicPlayer != null) {
                                musicPlayer.start();
                            }
                        } else {
                            if (musicPlayer != null) {
                                musicPlayer.stop();
                            }
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initPhase = 1;
                }
                break;
            case 10:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // initPhase is reset here so that the menu shown after the splash starts the
                // music.
                initPhase = 0;
                return;
            case 11:
                drawLanguageMenu(g);
                break;
            case 12:
                drawGame(g);
                return;
            case 7:
        }
    }

    abstract void startTimer();

    /**
     * Caption box for the pause menu, with messages[16] at the bottom-left and messages[15] at the
     * bottom-right; these corners are the resume and quit touch areas that pointerPressed tests
     * while inPauseMenu is set.
     */
    public final void drawPauseMenu(Graphics g) {
        try {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFF);

            g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawString("" + messages[6], getWidth() / 2, getHeight() / 2 - titleFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("" + messages[15], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            g.drawString("" + messages[16], 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same box as the pause menu, with messages[7] centred and no soft-key labels; a failure to
     * load the box image is ignored.
     */
    public final void drawMessageBox(Graphics g) {
        g.setFont(titleFont);
        g.setColor(0xFFFFFF);
        try {
            g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawString("" + messages[7], getWidth() / 2, getHeight() / 2 - titleFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

        } catch (Exception e) {
        }
    }
    abstract void loadSounds();

    /**
     * Fills the screen with the current colour, centres the splash background, and writes
     * messages[8] centred and wrapped to screenWidth - 80 px, starting just above two thirds of
     * the height. The wrap also updates the shared scroll fields.
     */
    public final void drawGameWon(Graphics g) {
        try {
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(Image.createImage("/splash_bg.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xFFD700);

        this.drawWrappedText(g, messages[8], titleFont, getWidth() / 2, 2 * getHeight() / 3 - titleFont.getHeight() / 2, 80, 0xFFD700, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the box and the try-again image only while no game is suspended.
     */
    public final void drawRetryPrompt(Graphics g) {
        try {
            if (!gameSuspended) {
                g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(Image.createImage("/try-again.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } catch (Exception e) {

        }
    }
    abstract void stopTimer();

    /**
     * Result box for the current level: a heading image chosen from levelRatings[currentLevel -
     * 1], then that many stars 34 px apart starting 51 px left of centre. A rating of 3 places
     * stars at centre - 51, centre - 17 and centre + 17.
     */
    public final void drawLevelResult(Graphics g) {
        try {
            g.setFont(titleFont);
            g.setColor(0xFFFFFF);
            if (!gameSuspended) {
                g.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (levelRatings[currentLevel - 1] == 3) {
                    g.drawImage(Image.createImage("/Excellent.png"), getWidth() / 2, getHeight() / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
                } else if (levelRatings[currentLevel - 1] == 2) {
                    g.drawImage(Image.createImage("/good.png"), getWidth() / 2, getHeight() / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    g.drawImage(Image.createImage("/Average.png"), getWidth() / 2, getHeight() / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
                }
                for (int i = 0; i < levelRatings[currentLevel - 1]; ++i) {
                    g.drawImage(Image.createImage("/star2.png"), getWidth() / 2 + i * 34 - 51, getHeight() / 2 + 54, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    abstract void exitGame();

    /**
     * Stops the music, raises unlockedLevels to at least currentLevel + 1, stops the timer, ends
     * the run loop and hands over to the subclass's exitGame. Quitting during level 4 with 4
     * levels unlocked leaves 5 unlocked, while 6 unlocked stays at 6.
     */
    private void quitGame() {
        stopMusic();
        if (unlockedLevels < currentLevel + 1) {
            unlockedLevels = currentLevel + 1;
        }
        try {
            stopTimer();
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitGame();
    }
    abstract void loadUnlockedLevel();

    /**
     * The platform calls this when the canvas stops being shown. During play it suspends the game,
     * enters the pause menu and stops the effect and timer; on the main menu it stops the music.
     * initPhase is reset so the menu music is reconsidered on the next menu paint.
     */
    public void hideNotify() {
        try {
            if (state == 12) {
                gameSuspended = true;
                inPauseMenu = true;
                stopEffect();
                stopTimer();
            }
            if (state == 9) {
                stopMusic();
            }
            initPhase = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Touch entry point. Language taps are handled first. Then come either the pause menu's resume
     * and quit corners, or the global pause and menu buttons followed by per-state handling,
     * several of which reuse keyPressed by passing it key codes.
     */
    public void pointerPressed(int x, int y) {
        Graphics g = getGraphics();
        try {
            // === Language selection ===
            if (state == 11) {
                boolean skip = true;
                // Language rows are matched in bands menuItemHeight (25 px) tall, starting a
                // quarter of the way down and spanning from x = 20 to the right edge. A tap
                // outside every band leaves skip true, so selectedLang and the messages stay
                // unchanged.
                if ((20 <= x && x <= getWidth()) && (getHeight() / 4 <= y && y < getHeight() / 4 + menuItemHeight)) {
                    selectedLang = 0;
                    skip = false;
                } else if ((20 <= x && x <= getWidth()) && (getHeight() / 4 + menuItemHeight <= y && y < (getHeight() / 4) + 2 * menuItemHeight)) {
                    selectedLang = 1;
                    skip = false;
                } else if ((20 <= x && x <= getWidth()) && (getHeight() / 4 + 2 * menuItemHeight <= y && y < (getHeight() / 4) + 3 * menuItemHeight)) {
                    selectedLang = 2;
                    skip = false;
                } else if ((20 <= x && x <= getWidth()) && (getHeight() / 4 + 3 * menuItemHeight <= y && y < (getHeight() / 4) + 4 * menuItemHeight)) {
                    selectedLang = 3;
                    skip = false;
                } else if ((20 <= x && x <= getWidth()) && (getHeight() / 4 + 4 * menuItemHeight <= y && y < (getHeight() / 4) + 5 * menuItemHeight)) {
                    selectedLang = 4;
                    skip = false;
                }
                if (selectedLang >= 0 && selectedLang <= 4 && skip == false){
                    loadMessages(langFiles[availableLangs[selectedLang]]);
                    state = 8;
                }

            }
            if (inPauseMenu) {
                // Suspended game - handle resume/quit
                if (state == 12 && x >= 0 && x <= 5 * pauseSprite.getWidth() / 4 && y >= getHeight() - (3 * pauseSprite.getHeight() / 2) && y <= getHeight() && gameSuspended) {
                    startTimer();
                    initPhase = 0;
                    gameSuspended = false;
                    paused = false;
                    inPauseMenu = false;
                    return; // return to gameplay
                }
                // Quit corner: the mirrored area at the bottom-right, accepted in any state while
                // the pause menu is up.
                if (x >= (getWidth() - 5 * pauseSprite.getWidth() / 4) && x <= getWidth() && y >= getHeight() - (3 * pauseSprite.getHeight() / 2) && y <= getHeight()) {
                    quitGame();
                    return;
                }
            } else {
                // Gameplay state

                // === Pause button handling ===
                if (!gameSuspended && !paused && state == 12
                        && x >= pauseSprite.getX() && x <= pauseSprite.getX() + 3 * pauseSprite.getWidth() / 2
                        && y <= 3 * (pauseSprite.getHeight() / 2)) {
                    // Pause button at the top-left, 1.5 frame widths wide and 1.5 frame heights
                    // tall. A first press pauses and suspends the game, stopping the timer and the
                    // effect.
                    stopTimer();
                    paused = true;
                    gameSuspended = true;
                    initPhase = 0;
                    stopEffect();
                } else if (paused && x >= pauseSprite.getX() && x <= pauseSprite.getX() + 3 * pauseSprite.getWidth() / 2
                        && y <= 3 * (pauseSprite.getHeight() / 2) && state == 12) {
                    // Pause button pressed again: resume
                    paused = false;
                    gameSuspended = false;
                    initPhase = 0;
                    startTimer();
                } else if (x >= (getWidth() - 3 * pauseSprite.getWidth() / 2) & x <= getWidth() && y >= 0 && y <= 3 * titleFont.getHeight()
                        && (currentLevel < 20 || (currentLevel == 20 && !levelWon))) {
                    // Go to menu button; not available in the last level until it is completed
                    if (state == 12) {
                        // Top-right menu button. The game is suspended rather than ended, which is
                        // what makes the menu offer its resume row. The button is refused on level
                        // 20 once levelWon is true.
                        gameSuspended = true;
                        stopTimer();
                        stopEffect();
                    }
                    initPhase = 0;
                    state = 9;
                }

                // === State-specific touch handling ===
                switch (state) {

                    // === Scrollable text screen ===
                    case 3:
                        // Back area at the bottom-right, two frame widths by two frame heights,
                        // returns to the menu; the scroll checks below still run for the same tap.
                        if (x > (getWidth() - 2 * pauseSprite.getWidth()) && x < getWidth() && y > (getHeight() - 2 * pauseSprite.getHeight()) && y < getHeight()) {
                            initPhase = 0;
                            state = 9;
                            repaint();
                        }
                        // The bottom-centre area scrolls down and the top 100 px of the centre
                        // column scrolls up, each only within the scroll limits, and both are sent
                        // through keyPressed as keys 8 and 2.
                        if (x >= (getWidth() / 2) - 2 * pauseSprite.getWidth() && x <= (getWidth() / 2) + 2 * pauseSprite.getWidth() && y > getHeight() - 4 * pauseSprite.getHeight() && y < getHeight()
                                && scrollOffset < lineCount - linesPerPage) {
                            keyPressed(Canvas.KEY_NUM8); // scroll down
                        } else if (x > (getWidth() / 2) - 2 * pauseSprite.getWidth() && x < (getWidth() / 2) + 2 * pauseSprite.getWidth() && y >= 0 && y <= 100
                                && linesPerPage * scrollOffset > 0) {
                            keyPressed(Canvas.KEY_NUM2); // scroll up
                        }
                        repaint();
                        break;

                    // === Volume settings ===
                    case 4:
                        // Back area at the bottom-right, two frame widths by two frame heights.
                        if (x > getWidth() - 4 * pauseSprite.getWidth() / 2 && x <= getWidth() && y > getHeight() - 4 * pauseSprite.getHeight() / 2 && y < getHeight()) {
                            initPhase = 0;
                            state = 9;
                            repaint();
                        }
                        // The left and right thirds of the middle band act as the left and right
                        // arrows and are forwarded as keys 4 and 6.
                        if (x >= 0 && x <= getWidth() / 3 && y >= getHeight() / 3 && y <= 2 * getHeight() / 3) {
                            keyPressed(Canvas.KEY_NUM4); // volume down
                        } else if (x >= 2 * getWidth() / 3 && x <= getWidth() && y >= getHeight() / 3 && y <= 2 * getHeight() / 3) {
                            keyPressed(Canvas.KEY_NUM6); // volume up
                        }
                        repaint();
                        break;

                    // === Scrollable text screen ===
                    case 5:
                        if (x > getWidth() - 2 * pauseSprite.getWidth() && x < getWidth() && y > getHeight() - 2 * pauseSprite.getHeight() && y < getHeight()) {
                            initPhase = 0;
                            state = 9;
                            repaint();
                        }
                        // Same layout as the other text page, but here scrollOffset is changed
                        // directly instead of through keyPressed, and the down area is only 1.5
                        // frame heights tall.
                        if (x > (getWidth() / 2) - 4 * pauseSprite.getWidth() / 2 && x < (getWidth() / 2) + 4 * pauseSprite.getWidth() / 2 && y > getHeight() - 3 * pauseSprite.getHeight() / 2 && y < getHeight()
                                && scrollOffset < lineCount - linesPerPage) {
                            scrollOffset++;
                        } else if (x > (getWidth() / 2) - 4 * pauseSprite.getWidth() / 2 && x < (getWidth() / 2 + 4 * pauseSprite.getWidth() / 2) && y > 0 && y < (100)
                                && linesPerPage * scrollOffset > 0) {
                            scrollOffset--;
                        }
                        repaint();
                        break;

                    // === Level Selection Grid ===
                    case 2:
                        // Each unlocked cell is tested against its rectangle, 46 px wide and as
                        // tall as the unlock sprite. A hit sets selectedLevel and sends key 5,
                        // which starts that level at once.
                        for (int i = 0; i < 20; ++i) {
                            if (i < unlockedLevels) {
                                // Check row-wise hit area for level selection
                                if (i < 5 && x >= (gridX + gridSpacing * i)
                                        && x < (gridX + gridSpacing * i + gridSpacing)
                                        && y >= gridY && y < (gridY + unlockSprite.getHeight())) {
                                    selectedLevel = i + 1;
                                    keyPressed(Canvas.KEY_NUM5);
                                } else if (i < 10 && x >= (gridX + gridSpacing * (i - 5))
                                        && x < (gridX + gridSpacing * (i - 5) + gridSpacing)
                                        && y >= 2 * gridY && y < (2 * gridY + unlockSprite.getHeight())) {
                                    selectedLevel = i + 1;
                                    keyPressed(Canvas.KEY_NUM5);
                                } else if (i < 15 && x >= (gridX + gridSpacing * (i - 10))
                                        && x < (gridX + gridSpacing * (i - 10) + gridSpacing)
                                        && y >= 3 * gridY && y < (3 * gridY + unlockSprite.getHeight())) {
                                    selectedLevel = i + 1;
                                    keyPressed(Canvas.KEY_NUM5);
                                } else if (x >= (gridX + gridSpacing * (i - 15))
                                        && x < (gridX + gridSpacing * (i - 15) + gridSpacing)
                                        && y >= 4 * gridY && y < (4 * gridY + unlockSprite.getHeight())) {
                                    selectedLevel = i + 1;
                                    keyPressed(Canvas.KEY_NUM5);
                                }
                            }
                        }
                        // The bottom-right corner (the right third, over the last 50 px) goes back
                        // to the menu through the pound key and resets the cursor to 2.
                        if (x >= 2 * getWidth() / 3 && x <= getWidth() && y >= (getHeight() - 50) && y <= getHeight()) {
                            // back to the main menu
                            keyPressed(Canvas.KEY_POUND);
                            menuSelection = 2;
                        }
                        repaint();
                        break;

                    // === Main Menu Option Selection ===
                    case 9:
                        // Menu rows are 25 px bands from menuTop over the left half of the screen,
                        // with the last two narrower. Row i selects state i + 1, and row 0 counts
                        // only while a game is suspended.
                        boolean skip = true;
                        int itemWidth = this.getWidth() / 2;

                        if (gameSuspended && (0 <= x && x <= itemWidth + 0) && (menuTop <= y && y < menuTop + menuItemHeight)) {
                            menuSelection = 1;
                            skip = false;
                        } else if ((0 <= x && x <= itemWidth + 0) && (menuTop + menuItemHeight <= y && y < menuTop + 2 * menuItemHeight)) {
                            menuSelection = 2;
                            skip = false;
                        } else if ((0 <= x && x < itemWidth + 0) && (menuTop + 2 * menuItemHeight <= y && y < menuTop + 3 * menuItemHeight)) {
                            menuSelection = 3;
                            skip = false;
                        } else if ((0 <= x && x < itemWidth + 0) && (menuTop + 3 * menuItemHeight <= y && y < menuTop + 4 * menuItemHeight)) {
                            menuSelection = 4;
                            skip = false;
                        } else if ((0 <= x && x < itemWidth + 0) && (menuTop + 4 * menuItemHeight <= y && y < menuTop + 5 * menuItemHeight)) {
                            menuSelection = 5;
                            skip = false;
                        } else if ((0 <= x && x < (0 + itemWidth / 2 + 5)) && (menuTop + 5 * menuItemHeight <= y && y < menuTop + 6 * menuItemHeight)) {
                            menuSelection = 6;
                            skip = false;
                        } else if ((0 <= x && x < (0 + itemWidth / 2 + 5)) && (menuTop + 6 * menuItemHeight <= y && y < menuTop + 7 * menuItemHeight)) {
                            menuSelection = 7;
                            skip = false;
                        }

                        // A hit switches straight to the chosen state, resets the scroll and stops
                        // the menu music; entering the level grid also loads progress and builds
                        // the grid.
                        if (menuSelection > 0 && menuSelection < 8 && skip == false) {
                            state = menuSelection;

                            scrollOffset = 0;
                            stopMusic();
                        }

                        if (state == 2) {
                            selectedLevel = 1;
                            loadUnlockedLevel();
                            loadBestScores();
                            initLevelGrid();
                        }
                        break;

                    // === In-game ===
                    case 12:
                        // In-game taps go to handlePointer, which does nothing unless a subclass
                        // overrides it.
                        handlePointer(x, y);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key entry point, also called by pointerPressed with key codes it picks. Language keys come
     * first; then either the pause menu's star (resume) and pound (quit), or the star pause toggle
     * and the pound menu key; then the per-state switch.
     */
    public void keyPressed(int keyCode) {

        int gameAction = getGameAction(keyCode);
        Graphics g = getGraphics();
        try {
            if (state == 11) {
                if (gameAction == Canvas.DOWN) {
                    System.out.println("count:::" + selectedLang);
                    // DOWN and UP wrap over langFiles.length positions; with one file, both leave
                    // selectedLang at 0.
                    if (selectedLang > langFiles.length - 2) {
                        selectedLang = 0;
                    } else {
                        selectedLang = selectedLang + 1;
                    }

                }
                if (gameAction == Canvas.UP) {

                    selectedLang = selectedLang - 1;
                    if (selectedLang < 0) {
                        selectedLang = langFiles.length - 1;
                    }

                }

                // FIRE loads the highlighted language and moves on to the logo screen.
                if (gameAction == Canvas.FIRE) {
                    loadMessages(langFiles[availableLangs[selectedLang]]);
                    state = 8;
                }
            }
            if (inPauseMenu) {

                if (state == 12 && keyCode == Canvas.KEY_STAR) {
                    if (gameSuspended) {
                        startTimer();
                        initPhase = 0;
                        gameSuspended = false;
                        paused = false;
                        inPauseMenu = false;
                        return;
                    }
                } else if (keyCode == Canvas.KEY_POUND) {
                    quitGame();
                    return;
                }
            } else {
                // Star toggles pause during play: pausing stops the effect and the timer, and
                // resuming restarts the timer.
                if (!gameSuspended && !paused && state == 12 && keyCode == Canvas.KEY_STAR) {
                    paused = true;
                    gameSuspended = true;
                    stopEffect();
                    stopTimer();
                } else if (paused && keyCode == Canvas.KEY_STAR && state == 12) {
                    startTimer();
                    paused = false;
                    gameSuspended = false;
                    initPhase = 0;
                } else if (keyCode == Canvas.KEY_POUND && state == 12) {
                    // Pound leaves play for the menu while keeping the game suspended, except on
                    // level 20 once levelWon is true.
                    try {
                        if (currentLevel < 20 || (currentLevel == 20 && !levelWon)) {
                            if (state == 12) {
                                gameSuspended = true;
                                stopTimer();
                                stopEffect();
                            }
                            initPhase = 0;
                            state = 9;
                        }
                    } catch (Exception e) {
                    }
                }


                switch (state) {

                    case 9:
                        // The cursor moves within 1 to menuItemCount when a game is suspended and
                        // within 2 to menuItemCount otherwise, wrapping at both ends. With six
                        // items and no suspended game, DOWN from 6 goes to 2 and UP from 2 goes to
                        // 6.
                        if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (gameSuspended) {
                                if (menuSelection > menuItemCount - 1) {
                                    menuSelection = 1;
                                } else {
                                    menuSelection = menuSelection + 1;
                                }
                            } else {
                                if (menuSelection > menuItemCount - 1) {
                                    menuSelection = 2;
                                } else {
                                    menuSelection = menuSelection + 1;
                                }
                            }
                            repaint();
                        }
                        if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                            menuSelection = menuSelection - 1;
                            if (gameSuspended) {
                                if (menuSelection <= 0) {
                                    menuSelection = menuItemCount;
                                }
                            } else {
                                if (menuSelection < 2) {
                                    menuSelection = menuItemCount;
                                }
                            }
                            repaint();
                        }
                        // Fire enters the state equal to the cursor value; the level grid also
                        // loads unlocked levels and best scores before it is laid out.
                        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                            scrollOffset = 0;
                            state = menuSelection;
                            stopMusic();
                            if (state == 2) {
                                selectedLevel = 1;
                                loadUnlockedLevel();
                                loadBestScores();
                                initLevelGrid();
                            }
                            repaint();
                        }
                        repaint();
                        break;
                    case 2:
                        if (keyCode == Canvas.KEY_POUND) {
                            state = 9;
                            initPhase = 0;
                            repaint();
                        }
                        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                            System.out.println("===fire1 ");
                            // Only unlocked levels start. The pause flags are cleared, the timer
                            // is started before startLevel, and the switch to state 12 makes run
                            // begin updating and drawing the game.
                            if (selectedLevel <= unlockedLevels) {
                                System.out.println("===fire 2 ");
                                currentLevel = selectedLevel;
                                if (gameSuspended) {
                                    gameSuspended = false;
                                }
                                paused = false;
                                inPauseMenu = false;
                                startTimer();
                                startLevel();
                                initPhase = 0;
                                state = 12;
                            }
                        }
                        repaint();
                        break;
                    case 12:
                        handleGameKey(keyCode);
                        break;
                    case 3:
                        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                            state = 9;
                            initPhase = 0;
                            repaint();
                        }
                        // Scrolls one line at a time between 0 and lineCount - linesPerPage, both
                        // limits taken from the most recent paint's wrap.
                        if ((gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) && linesPerPage * scrollOffset > 0) {
                            scrollOffset--;
                        } else if ((gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) && scrollOffset < lineCount - linesPerPage) {
                            scrollOffset++;
                        }
                        repaint();
                        break;
                    case 5:
                        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_POUND) {
                            state = 9;
                            initPhase = 0;
                            repaint();
                        }
                        if ((gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) && linesPerPage * scrollOffset > 0) {
                            scrollOffset--;
                        } else if ((gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) && scrollOffset < lineCount - linesPerPage) {
                            scrollOffset++;
                        }
                        repaint();
                        break;
                    case 4:
                        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_POUND) {
                            state = 9;
                            initPhase = 0;
                            repaint();
                        }
                        // Each step moves the music and effect volume by 20 on the 0 to 100 scale.
                        // Reaching 0 turns sound off and any increase turns it back on, which
                        // resumeEffect and the menu paint then follow.
                        if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                            if (volumeLevel > 0) {
                                volumeLevel--;
                                if (musicPlayer != null) {
                                    musicVolume.setLevel(volumeLevel * 20);
                                }
                                if (effectPlayer != null) {
                                    effectVolume.setLevel(volumeLevel * 20);
                                }
                            }
                            if (volumeLevel == 0) {
                                soundEnabled = false;
                            }
                            state = 4;
                            initPhase = 0;
                            repaint();
                        } else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                            if (volumeLevel < 5) {
                                soundEnabled = true;
                                volumeLevel++;
                                if (musicPlayer != null) {
                                    musicVolume.setLevel(volumeLevel * 20);

                                }
                                if (effectPlayer != null) {
                                    effectVolume.setLevel(volumeLevel * 20);
                                }
                            }
                            state = 4;
                            repaint();
                            return;
                        }
                        break;
                    default:
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract void handleGameKey(int keyCode);

    /**
     * Sleep helper for the timed logo and splash steps; an interruption just ends the wait early.
     */
    private static void sleep(int i) {
        try {
            Thread.sleep(i);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Background loop that lasts until running is cleared. While no game is suspended it moves
     * from logo (3 s) to splash (6 s) to the menu. In play it calls updateGame unless the game is
     * suspended or currentLevel is 21 or more, then draws through drawGame and flushGraphics. In
     * the menu it repaints on every pass.
     */
    public void run() {
         // This Graphics draws into the GameCanvas off-screen buffer, which flushGraphics copies
         // to the display.
         Graphics g = getGraphics();
        // The starting state is derived again here, the same way as in the constructor.
        if (langCount == 1) {
            state = 8;
        } else {
            state = 11;
        }
        while (this.running) {
            if (!gameSuspended) {

                if (state == 8) { //Logo
                    sleep(3000);
                    state = 10;
                    repaint();

                } else if (state == 10) { //Splash
                    sleep(6000);
                    state = 9;
                    repaint();
                } else if (state == 9) {
                    repaint();

                }

            }
            if (state == 12) {
                if (!gameSuspended) {
                    if (currentLevel < 21) {
                        updateGame();
                    }
                }


                // Gameplay is drawn directly from this thread rather than through paint, and this
                // happens even while the game is suspended.
                this.drawGame(g);
                this.flushGraphics();
            }
            if (state == 9) {
                repaint();
            }
        }
    }

    abstract void updateGame();

    /**
     * Key releases reach the subclass only during unsuspended play.
     */
    protected void keyReleased(int keyCode) {
        int gameAction = getGameAction(keyCode);
        Graphics g = getGraphics();

        if (state == 12) {
            if (gameSuspended) {
                return;
            }
            handleKeyRelease(keyCode);
        }
    }

    abstract void handleKeyRelease(int keyCode);

    /**
     * Key repeats, like releases, reach the subclass only during unsuspended play.
     */
    protected void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
        Graphics g = getGraphics();

        if (state == 12) {
            if (gameSuspended) {
                return;
            }
            handleKeyRepeat(keyCode);
        }
    }

    abstract void handleKeyRepeat(int keyCode);

    abstract void loadBestScores();

    abstract void drawGame(Graphics g);
    
    /**
     * By default in-game taps are ignored; pointerPressed calls this in state 12 when the pause
     * menu is not up.
     */
    void handlePointer(int x, int y) {}
}
