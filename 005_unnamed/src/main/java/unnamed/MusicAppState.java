package unnamed;

import com.sohu.ui.Main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static state shared by the whole program; AppState and MusicApp are other names for it.
 */
public class MusicAppState
{
    public static Main midlet;
    public static GameScreen currentScreen;
    public static MenuStore currentView;
    public static MusicAppController currentScene;
    public static boolean initialized;
    public static boolean repaintNeeded;
    public static boolean pausedState;
    public static boolean shuffleEnabled;
    public static boolean repeatEnabled;
    public static boolean keyLocked;
    public static int scrollOffset;
    public static int selectedRow;
    public static int topRow;
    public static int visibleRows;
    public static int lastKey;
    public static int volumeLevel;
    public static int pageIndex;
    public static int pendingAction;
    /**
     * In MIDP, face 0 is system and style 0 is plain, and sizes 8, 0 and 16 are small, medium and
     * large.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font defaultFont = Font.getFont(0, 0, 0);
    public static final Font largeFont = Font.getFont(0, 0, 16);
    public static final int smallFontHeight = smallFont.getHeight();
    public static final int largeFontHeight = largeFont.getHeight();
    public static RecordDatabase musicStore = new RecordDatabase("infomusic");
    public static RecordDatabase settingsStore = new RecordDatabase("setting");
    public static MusicPlayer playlistStore = new MusicPlayer();
    public static RemoteTask playbackController = new RemoteTask();
    public static DownloadManager bootstrap = new DownloadManager();
    /**
     * The fields below that are computed from these run once, in textual order, during class
     * initialisation, so changing the size later does not resize them.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static SelectableList allSongsList = new SelectableList("全部歌曲");
    public static SelectableList mvList = new SelectableList("MV");
    public static Image offscreenImage;
    public static Image spareImage;
    // Off-screen buffer the size of the screen
    public static Graphics offscreenGraphics = (offscreenImage = Image.createImage(screenWidth, screenHeight)).getGraphics();
    public static boolean drawPending;
    public static int rotationAngle;
    public static DownloadScreen progressIndicator;
    public static String musicRootPath = "/c:/music/";
    public static String currentMusicPath = "/c:/music/";
    public static String musicDirectory = musicRootPath;
    public static FileBrowser cursor;
    /**
     * At 240×320 this gives 80; panelHeight gives 144.
     */
    public static final int smallOffset = 80 * screenHeight / 320;
    public static final int fullWidth = screenWidth;
    public static final int panelHeight = 144 * screenHeight / 320;
    public static int currentIndex = 0;
    public static boolean selectionMode;
    public static boolean searchActive;
    public static boolean rotated;
    public static boolean layoutDirty;
    public static Vector audioExtensions = new Vector();
    public static Vector videoExtensions = new Vector();
    public static SelectableList artistList;
    public static SelectableList singerList;
    public static SelectableList genreList;
    public static SelectableList moodList;
    public static SelectableList customLists;
    private static SelectableList dafter;
    private static SelectableList SLEEK;
    private static SelectableList chula;
    private static SelectableList recentlyPlayed;
    public static SelectableList allMusicCategory;

    static
    {
        // The field initialisers above have already run, so these vectors and lists exist here.
        audioExtensions.removeAllElements();
        videoExtensions.removeAllElements();
        audioExtensions.addElement(".mp3");
        audioExtensions.addElement(".aac");
        audioExtensions.addElement(".amr");
        videoExtensions.addElement(".3gp");
        artistList = new SelectableList("artist");
        singerList = new SelectableList("singer");
        genreList = new SelectableList("tcon");
        moodList = new SelectableList("mood");
        customLists = new SelectableList("custom");
        dafter = new SelectableList("我的最爱");
        SLEEK = new SelectableList("最常播放");
        chula = new SelectableList("最新添加");
        recentlyPlayed = new SelectableList("最近播放");
        allMusicCategory = new SelectableList("全部音乐");
        // Index 0 of customLists is this String entry and the real lists start at index 1.
        // saveCustomLists and loadCustomLists both rely on that.
        customLists.add("新建列表");
        allMusicCategory.add(allSongsList);
        allMusicCategory.add(dafter);
        allMusicCategory.add(SLEEK);
        allMusicCategory.add(recentlyPlayed);
        allMusicCategory.add(chula);
    }

    public static Display getDisplay()
    {
        return midlet.getDisplay();
    }

    public static GameScreen getCurrentScreen()
    {
        return currentScreen;
    }

    public static void setCurrentScene(MusicAppController musicappcontroller)
    {
        currentScene = musicappcontroller;
    }

    public static void setCurrentView(MenuStore menustore)
    {
        currentView = menustore;
    }

    /**
     * Paints the screen into the off-screen buffer at once and flags it for output. A true flag
     * sets the rotation to 180, false sets it to 0.
     */
    public static void renderWithRotation(BaseScreen basescreen, boolean flag)
    {
        basescreen.paint(offscreenGraphics);
        drawPending = true;
        rotated = flag;
        if(flag)
            rotationAngle = 180;
        else
            rotationAngle = 0;
        layoutDirty = true;
    }

    /**
     * Matches the suffix case-insensitively after trimming, so " Song.MP3 " counts; a null name
     * throws.
     */
    public static boolean isAudioFile(String sName)
    {
        sName=sName.trim();
        sName = sName.toLowerCase();
        for(int j = 0; j < audioExtensions.size(); j++)
        {
            if(sName.endsWith((String)audioExtensions.elementAt(j)))
                return true;
        }

        return false;
    }

    public static boolean isVideoFile(String sName)
    {
        sName=sName.trim();
        sName = sName.toLowerCase();
        for(int j = 0; j < videoExtensions.size(); j++)
            if(sName.endsWith((String)videoExtensions.elementAt(j)))
                return true;

        return false;
    }

    public static void showScreen()
    {
        GameScreen.requestStop(true);
    }

    public static void loadSongs()
    {
        allSongsList.clear();
        Enumeration enumeration = musicStore.keys();
        while(enumeration.hasMoreElements())
        {
            String s = (String)enumeration.nextElement();
            byte abyte0[] = musicStore.getBytes(s);
            MediaInfo ks1 = new MediaInfo();
            ks1.loadFromBytes(abyte0);
            // Only entries with level 0 are songs; any other entry is left out here.
            if(ks1.getLevel() == 0)
                allSongsList.add(ks1);
        }
    }

    public static void loadLibrary()
    {
        allSongsList.clear();
        mvList.clear();
        Enumeration enumeration = musicStore.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s = (String)enumeration.nextElement();
            byte abyte0[] = musicStore.getBytes(s);
            MediaInfo ks1 = new MediaInfo();
            ks1.loadFromBytes(abyte0);
            // Level 0 goes to all songs and every other level goes to the MV list.
            if(ks1.getLevel() == 0)
            {
                allSongsList.add(ks1);
                DebugLog.log(ks1);
            } else
            {
                mvList.add(ks1);
                DebugLog.log(ks1);
            }
        } while(true);
        // The groups are cleared first, or every song would be added to them a second time.
        artistList.clear();
        singerList.clear();
        genreList.clear();
        moodList.clear();
        // Group every song by album, title, artist and genre
        for(int j = 0; j < allSongsList.size(); j++)
        {
            MediaInfo ks = (MediaInfo)allSongsList.get(j);
            // artistList is keyed by getAlbum(), moodList by getTitle(), singerList by getArtist()
            // and genreList by getGenre().
            String s1 = ks.getAlbum();
            int k;
            // This is a linear search on each group's toString(), so the cost grows with songs
            // times groups. Each getter must return non-null, or equals() throws.
            for(k = 0; k < artistList.size(); k++)
                if(s1.equals(artistList.get(k).toString()))
                {
                    SelectableList ac1 = (SelectableList)artistList.get(k);
                    ac1.add(ks);
                    break;
                }

            // k reaches size() only when no group matched; a new group is then created.
            if(k == artistList.size())
            {
                SelectableList ac = new SelectableList(s1);
                ac.add(ks);
                artistList.add(ac);
            }
            String s2 = ks.getTitle();
            for(k = 0; k < moodList.size(); k++)
                if(s2.equals(moodList.get(k).toString()))
                {
                    SelectableList ac3 = (SelectableList)moodList.get(k);
                    ac3.add(ks);
                    break;
                }

            if(k == moodList.size())
            {
                SelectableList ac2 = new SelectableList(s2);
                ac2.add(ks);
                moodList.add(ac2);
            }
            String s3 = ks.getArtist();
            for(k = 0; k < singerList.size(); k++)
                if(s3.equals(singerList.get(k).toString()))
                {
                    SelectableList ac5 = (SelectableList)singerList.get(k);
                    ac5.add(ks);
                    break;
                }

            if(k == singerList.size())
            {
                SelectableList ac4 = new SelectableList(s3);
                ac4.add(ks);
                singerList.add(ac4);
            }
            String s4 = ks.getGenre();
            for(k = 0; k < genreList.size(); k++)
                if(s4.equals(genreList.get(k).toString()))
                {
                    SelectableList ac7 = (SelectableList)genreList.get(k);
                    ac7.add(ks);
                    break;
                }

            if(k == genreList.size())
            {
                SelectableList ac6 = new SelectableList(s4);
                ac6.add(ks);
                genreList.add(ac6);
            }
        }
    }

    public static void removeSongFromCustomLists(MediaInfo ks1)
    {
        for(int j = 0; j < customLists.size(); j++)
        {
            Object obj = customLists.get(j);
            // The String placeholder at index 0 is passed over by this test.
            if(obj instanceof SelectableList)
            {
                SelectableList ac = (SelectableList)obj;
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaInfo ks2 = (MediaInfo)ac.get(k);
                    if(ks2.equals(ks1))
                        ac.remove(k);
                }
            }
        }
    }

    public static void removeMissingSongsFromCustomLists()
    {
        for(int j = 0; j < customLists.size(); j++)
        {
            Object obj = customLists.get(j);
            if(obj instanceof SelectableList)
            {
                SelectableList ac = (SelectableList)obj;
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaInfo ks1 = (MediaInfo)ac.get(k);
                    // k-- after a removal keeps the loop on the element that slid into slot k.
                    if(musicStore.getBytes(ks1.getPath()) == null)
                        ac.remove(k--);
                }
            }
        }
        // The pruned lists are written back at once.
        saveCustomLists();
    }

    public static void removeMissingSongsFromPlayingList()
    {
        SelectableList ac = playlistStore.getPlaylist();
        // The all-songs playlist is replaced by allSongsList as loadLibrary built it, instead of
        // being filtered.
        if(ac.getName().equals("全部歌曲"))
        {
            playlistStore.setPlaylist(allSongsList, "");
            return;
        }
        for(int j = 0; j < ac.size(); j++)
        {
            MediaInfo ks = (MediaInfo)ac.get(j);
            if(musicStore.getBytes(ks.getPath()) == null)
                ac.remove(j--);
        }
        // The pruned list is sorted before it becomes the playlist again.
        SelectableList normalized = MusicBrowserScreen.sortSongs(ac);
        playlistStore.setPlaylist(normalized, "");
    }

    /**
     * Puts a copy of ks1, reloaded from musicStore by its path, where ks was. Does nothing when ks
     * is not in ac.
     */
    public static void replaceSongInList(SelectableList ac, MediaInfo ks, MediaInfo ks1)
    {
        int j = ac.indexOf(ks);
        if(j != -1)
        {
            MediaInfo ks2 = new MediaInfo();
            ks2.loadFromBytes(musicStore.getBytes(ks1.getPath()));
            ac.set(j, ks2);
        }
    }

    /**
     * Keys written: "custom" holds the list count (size minus the placeholder), "custom"+j holds
     * list j's name, the name holds its song count, and name+k holds song k's path. For example,
     * lists A with 3 songs and B give custom=2, custom1=A, custom2=B, A=3 and A0 to A2.
     */
    public static void saveCustomLists()
    {
        settingsStore.putInt(customLists.getName(), customLists.size() - 1);
        for(int j = 0; j < customLists.size(); j++)
        {
            Object obj = customLists.get(j);
            if(obj instanceof SelectableList)
            {
                SelectableList ac = (SelectableList)obj;
                String s = ac.getName();
                settingsStore.putString((new StringBuffer()).append(customLists.getName()).append(j).toString(), s);
                settingsStore.putInt(s, ac.size());
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaInfo ks = (MediaInfo)ac.get(k);
                    settingsStore.putString((new StringBuffer()).append(s).append(k).toString(), ks.getPath());
                }
            }
        }
        // Flushed once, after all the puts.
        settingsStore.flush();
    }

    public static void loadCustomLists()
    {
        // The literal "custom" equals customLists' name, which is the key saveCustomLists writes
        // under.
        int j = settingsStore.getInt("custom");
        // Starts at 1 because slot 0 holds the placeholder. Lists are appended without clearing,
        // so a second call adds them again.
        for(int k = 1; k <= j; k++)
        {
            String s = settingsStore.getString((new StringBuffer()).append("custom").append(k).toString());
            SelectableList ac = new SelectableList(s);
            customLists.add(ac);
            int l = settingsStore.getInt(s);
            for(int i1 = 0; i1 < l; i1++)
            {
                String s1 = settingsStore.getString((new StringBuffer()).append(s).append(i1).toString());
                byte abyte0[] = musicStore.getBytes(s1);
                MediaInfo ks1 = new MediaInfo();
                ks1.loadFromBytes(abyte0);
                ac.add(ks1);
            }
        }
    }

    public static boolean isLibraryWithinLimits()
    {
        // Every key counts toward the 1000 limit, even one whose bytes are missing and so add
        // nothing to the 157286400 total.
        int j = musicStore.size();
        long l = 0L;
        Enumeration enumeration = musicStore.keys();
        while(enumeration.hasMoreElements()) 
        {
            String s = (String)enumeration.nextElement();
            byte abyte0[];
            if((abyte0 = musicStore.getBytes(s)) != null)
            {
                MediaInfo ks1 = new MediaInfo();
                ks1.loadFromBytes(abyte0);
                l += ks1.getDuration();
            }
        }
        // At most 1000 entries and a total of 150 * 1024 * 1024
        if(j > 1000 || l > 150L * 1024L * 1024L)
        {
            return false;
        }
        return true;
    }
}
