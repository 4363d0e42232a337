package unnamed;

import com.sohu.ui.Main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AppMain
{
    public static Main screenAdd;
    public static GameScreen scornet;
    public static MenuStore caicedo;
    public static MusicAppController lucas;
    public static boolean PRIVATE;
    public static boolean EXTENDS_MYSPACE;
    public static boolean abbreviated;
    public static boolean WARRIORS;
    public static boolean fakeville;
    public static boolean repayement;
    public static int herald;
    public static int selectIndex;
    public static int pos;
    public static int linesToBeParsed;
    public static int shipbuilder;
    public static int deaf;
    public static int bolivian;
    public static int foraging;
    public static final Font Hulewikesdove = Font.getFont(0, 0, 8);
    public static final Font dehghan = Font.getFont(0, 0, 0);
    public static final Font STYLE_ITALIC = Font.getFont(0, 0, 16);
    public static final int dueling = Hulewikesdove.getHeight();
    public static final int pritchard = STYLE_ITALIC.getHeight();
    public static RecordDatabase table = new RecordDatabase("infomusic");
    public static RecordDatabase Autodialer = new RecordDatabase("setting");
    public static MusicPlayer emboli = new MusicPlayer();
    public static RemoteTask profitably = new RemoteTask();
    public static DownloadManager generic = new DownloadManager();
    public static int Replacon = 240;
    public static int blaney = 320;
    public static ResultList Syntilla = new ResultList("全部歌曲");
    public static ResultList VENDETTA = new ResultList("MV");
    public static Image Demone;
    public static Image fluorinated;
    // Off-screen buffer the size of the screen
    public static Graphics volkh = (Demone = Image.createImage(Replacon, blaney)).getGraphics();
    public static boolean equipment;
    public static int secourse;
    public static DownloadScreen cinelli;
    public static String centifuge = "/c:/music/";
    public static String HOO = "/c:/music/";
    public static String NAHZNEEKA = centifuge;
    public static FileBrowser spiritist;
    public static final int polianthes = 80 * blaney / 320;
    public static final int CORELLIO = Replacon;
    public static final int towlson = 144 * blaney / 320;
    public static int pierre = 0;
    public static boolean OBSTRUCTIONISTS;
    public static boolean endeavoursand;
    public static boolean dipsus;
    public static boolean zeller;
    public static Vector otterburn = new Vector();
    public static Vector mojito = new Vector();
    public static ResultList Voluspa;
    public static ResultList herr;
    public static ResultList GASBAG;
    public static ResultList NEWAYS;
    public static ResultList gergovie;
    private static ResultList dafter;
    private static ResultList SLEEK;
    private static ResultList chula;
    private static ResultList recentlyPlayed;
    public static ResultList ALLCHORDS;

    static
    {
        otterburn.removeAllElements();
        mojito.removeAllElements();
        otterburn.addElement(".mp3");
        otterburn.addElement(".aac");
        otterburn.addElement(".amr");
        mojito.addElement(".3gp");
        Voluspa = new ResultList("artist");
        herr = new ResultList("singer");
        GASBAG = new ResultList("tcon");
        NEWAYS = new ResultList("mood");
        gergovie = new ResultList("custom");
        dafter = new ResultList("我的最爱");
        SLEEK = new ResultList("最常播放");
        chula = new ResultList("最新添加");
        recentlyPlayed = new ResultList("最近播放");
        ALLCHORDS = new ResultList("全部音乐");
        gergovie.add("新建列表");
        ALLCHORDS.add(Syntilla);
        ALLCHORDS.add(dafter);
        ALLCHORDS.add(SLEEK);
        ALLCHORDS.add(recentlyPlayed);
        ALLCHORDS.add(chula);
    }

    public static Display REQFORRENT()
    {
        return screenAdd.getDisplay();
    }

    public static GameScreen getCurrentScreen()
    {
        return scornet;
    }

    public static void HUMPISH(MusicAppController musicappcontroller)
    {
        lucas = musicappcontroller;
    }

    public static void AIRDALE(MenuStore menustore)
    {
        caicedo = menustore;
    }

    public static void GUESSINGS(BaseScreen basescreen, boolean flag)
    {
        basescreen.paint(volkh);
        equipment = true;
        dipsus = flag;
        if(flag)
            secourse = 180;
        else
            secourse = 0;
        zeller = true;
    }

    public static boolean KIA(String sName)
    {
        sName=sName.trim();
        sName = sName.toLowerCase();
        for(int j = 0; j < otterburn.size(); j++)
        {
            if(sName.endsWith((String)otterburn.elementAt(j)))
                return true;
        }

        return false;
    }

    public static boolean samah(String sName)
    {
        sName=sName.trim();
        sName = sName.toLowerCase();
        for(int j = 0; j < mojito.size(); j++)
            if(sName.endsWith((String)mojito.elementAt(j)))
                return true;

        return false;
    }

    public static void plasterboard()
    {
        GameScreen.QUAIL(true);
    }

    public static void toArrayNewArrayKey10MakeObject32InitArray()
    {
        Syntilla.clear();
        Enumeration enumeration = table.keys();
        while(enumeration.hasMoreElements())
        {
            String s = (String)enumeration.nextElement();
            byte abyte0[] = table.getBytes(s);
            MediaFile ks1 = new MediaFile();
            ks1.loadFromBytes(abyte0);
            if(ks1.getLevel() == 0)
                Syntilla.add(ks1);
        }
    }

    public static void LIBRARIAN()
    {
        Syntilla.clear();
        VENDETTA.clear();
        Enumeration enumeration = table.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s = (String)enumeration.nextElement();
            byte abyte0[] = table.getBytes(s);
            MediaFile ks1 = new MediaFile();
            ks1.loadFromBytes(abyte0);
            if(ks1.getLevel() == 0)
            {
                Syntilla.add(ks1);
                Log.log(ks1);
            } else
            {
                VENDETTA.add(ks1);
                Log.log(ks1);
            }
        } while(true);
        Voluspa.clear();
        herr.clear();
        GASBAG.clear();
        NEWAYS.clear();
        // Group every song by album, title, artist and genre
        for(int j = 0; j < Syntilla.size(); j++)
        {
            MediaFile ks = (MediaFile)Syntilla.get(j);
            String s1 = ks.getAlbum();
            int k;
            for(k = 0; k < Voluspa.size(); k++)
                if(s1.equals(Voluspa.get(k).toString()))
                {
                    ResultList ac1 = (ResultList)Voluspa.get(k);
                    ac1.add(ks);
                    break;
                }

            if(k == Voluspa.size())
            {
                ResultList ac = new ResultList(s1);
                ac.add(ks);
                Voluspa.add(ac);
            }
            String s2 = ks.getTitle();
            for(k = 0; k < NEWAYS.size(); k++)
                if(s2.equals(NEWAYS.get(k).toString()))
                {
                    ResultList ac3 = (ResultList)NEWAYS.get(k);
                    ac3.add(ks);
                    break;
                }

            if(k == NEWAYS.size())
            {
                ResultList ac2 = new ResultList(s2);
                ac2.add(ks);
                NEWAYS.add(ac2);
            }
            String s3 = ks.getArtist();
            for(k = 0; k < herr.size(); k++)
                if(s3.equals(herr.get(k).toString()))
                {
                    ResultList ac5 = (ResultList)herr.get(k);
                    ac5.add(ks);
                    break;
                }

            if(k == herr.size())
            {
                ResultList ac4 = new ResultList(s3);
                ac4.add(ks);
                herr.add(ac4);
            }
            String s4 = ks.getGenre();
            for(k = 0; k < GASBAG.size(); k++)
                if(s4.equals(GASBAG.get(k).toString()))
                {
                    ResultList ac7 = (ResultList)GASBAG.get(k);
                    ac7.add(ks);
                    break;
                }

            if(k == GASBAG.size())
            {
                ResultList ac6 = new ResultList(s4);
                ac6.add(ks);
                GASBAG.add(ac6);
            }
        }
    }

    public static void BLACKWOOD(MediaFile ks1)
    {
        for(int j = 0; j < gergovie.size(); j++)
        {
            Object obj = gergovie.get(j);
            if(obj instanceof ResultList)
            {
                ResultList ac = (ResultList)obj;
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaFile ks2 = (MediaFile)ac.get(k);
                    if(ks2.equals(ks1))
                        ac.remove(k);
                }
            }
        }
    }

    public static void brid()
    {
        for(int j = 0; j < gergovie.size(); j++)
        {
            Object obj = gergovie.get(j);
            if(obj instanceof ResultList)
            {
                ResultList ac = (ResultList)obj;
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaFile ks1 = (MediaFile)ac.get(k);
                    if(table.getBytes(ks1.getPath()) == null)
                        ac.remove(k);
                }
            }
        }
        WHML();
    }

    public static void coffinets()
    {
        ResultList ac = emboli.java2js();
        if(ac.getName().equals("全部歌曲"))
        {
            emboli.myFunction(Syntilla, "");
            return;
        }
        for(int j = 0; j < ac.size(); j++)
        {
            MediaFile ks = (MediaFile)ac.get(j);
            if(table.getBytes(ks.getPath()) == null)
                ac.remove(j);
        }
        ResultList normalized = MusicBrowserScreen.sortSongs(ac);
        emboli.myFunction(normalized, "");
    }

    public static void sopwith(ResultList ac, MediaFile ks, MediaFile ks1)
    {
        int j = ac.indexOf(ks);
        if(j != -1)
        {
            MediaFile ks2 = new MediaFile();
            ks2.loadFromBytes(table.getBytes(ks1.getPath()));
            ac.set(j, ks2);
        }
    }

    public static void WHML()
    {
        Autodialer.putInt(gergovie.getName(), gergovie.size() - 1);
        for(int j = 0; j < gergovie.size(); j++)
        {
            Object obj = gergovie.get(j);
            if(obj instanceof ResultList)
            {
                ResultList ac = (ResultList)obj;
                String s = ac.getName();
                Autodialer.putString((new StringBuffer()).append(gergovie.getName()).append(j).toString(), s);
                Autodialer.putInt(s, ac.size());
                for(int k = 0; k < ac.size(); k++)
                {
                    MediaFile ks = (MediaFile)ac.get(k);
                    Autodialer.putString((new StringBuffer()).append(s).append(k).toString(), ks.getPath());
                }
            }
        }
        Autodialer.flush();
    }

    public static void PAGE()
    {
        int j = Autodialer.getInt("custom");
        for(int k = 1; k <= j; k++)
        {
            String s = Autodialer.getString((new StringBuffer()).append("custom").append(k).toString());
            ResultList ac = new ResultList(s);
            gergovie.add(ac);
            int l = Autodialer.getInt(s);
            for(int i1 = 0; i1 < l; i1++)
            {
                String s1 = Autodialer.getString((new StringBuffer()).append(s).append(i1).toString());
                byte abyte0[] = table.getBytes(s1);
                MediaFile ks1 = new MediaFile();
                ks1.loadFromBytes(abyte0);
                ac.add(ks1);
            }
        }
    }

    public static boolean LAND_SHARK()
    {
        int j = table.size();
        long l = 0L;
        Enumeration enumeration = table.keys();
        while(enumeration.hasMoreElements()) 
        {
            String s = (String)enumeration.nextElement();
            byte abyte0[];
            if((abyte0 = table.getBytes(s)) != null)
            {
                MediaFile ks1 = new MediaFile();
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
