/*
 * Settings screen listing the lyric directory, the download directory and, when populate gets
 * true, a backlight toggle. Directory and toggle changes are held in this object until the save
 * command copies them into MusicAppState and writes them to settingsStore; the back command only
 * slides the screen away. The select command either flips the toggle or opens the directory
 * browser for one of the two paths.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// 设置界面
public final class SettingsScreen extends BaseScreen implements Callback {
    private ListView optionList;
    private MenuCommand saveCommand;
    private MenuCommand backCommand;
    private String lyricDir;
    private String downloadDir;

    public SettingsScreen() {
        // Placed one screen height above the visible area; the slideTo(0, 0, ...) call at the end
        // moves it to the origin with input disabled.
        super(0, -MusicAppState.screenHeight, MusicAppState.screenWidth, MusicAppState.screenHeight);
        optionList = new ListView(0, 0, MusicAppState.screenWidth);
        saveCommand = new MenuCommand(1, "保存设置");
        backCommand = new MenuCommand(1, "返回");
        // Pending values start as the current global paths and are changed through setLyricDir and
        // setDownloadDir.
        lyricDir = MusicAppState.musicRootPath;
        downloadDir = MusicAppState.currentMusicPath;
        populate(true);
        addWidget(optionList, 0, 0);
        addMenuItem(saveCommand);
        addMenuItemAt(backCommand);
        setListener(this);
        setCallback(MusicAppState.currentView);
        setEnabled(false);
        slideTo(0, 0, "arrive");
    }

    public void populate(boolean flag) {
        optionList.clearItems();
        optionList.addItem(new ListItem("歌词目录：",
                MusicAppState.musicRootPath.substring(1), null));
        optionList.addItem(new ListItem("下载目录：",
                MusicAppState.currentMusicPath.substring(1), null));
        if (flag) {
            // The toggle's Boolean tag holds its pending state; onResult reads it on save and
            // flips it on select.
            boolean isSelectionMode = MusicAppState.selectionMode;
            Image image = null;
            if (isSelectionMode)
                image = Resources.backlightOnIcon;
            else
                image = Resources.backlightOffIcon;
            optionList.addItem(new ListItem(image,
                    "播放时背景灯常亮", new Boolean(isSelectionMode)));
        }
    }

    public void finish() {

    }

    public void isMoving() {
        setEnabled(false);
        slideTo(0, 0, "arrive");
    }

    public void setLyricDir(String s) {
        lyricDir = s;
        ListItem listitem = (ListItem) optionList.getItemAt(0);
        listitem.setSubText(s.substring(1));
    }

    public void setDownloadDir(String s) {
        downloadDir = s;
        ListItem listitem = (ListItem) optionList.getItemAt(1);
        listitem.setSubText(s.substring(1));
    }

    public void onResult(MenuCommand menucommand, BaseScreen basescreen, CanvasItem canvasitem) {
        // The three command checks are independent ifs, and select is recognised by its text
        // rather than by identity.
        if (menucommand == backCommand) {
            setEnabled(false);
            slideTo(0, -MusicAppState.screenHeight, "over");
        }
        if (menucommand == saveCommand) {
            // Saving writes the paths under the keys songtip and downloadpath and the toggle as 1
            // or 0 under backlight, then calls flush before showing the confirmation alert.
            MusicAppState.musicRootPath = lyricDir;
            MusicAppState.currentMusicPath = downloadDir;
            MusicAppState.settingsStore.putString("songtip", MusicAppState.musicRootPath);
            MusicAppState.settingsStore.putString("downloadpath", MusicAppState.currentMusicPath);
            // The toggle item exists only when populate was called with true.
            if (optionList.getCount() > 2) {
                ListItem listitem = (ListItem) optionList.getItemAt(2);
                boolean flag = ((Boolean) listitem.getTag()).booleanValue();
                MusicAppState.selectionMode = flag;
                if (flag)
                    MusicAppState.settingsStore.putInt("backlight", 1);
                else
                    MusicAppState.settingsStore.putInt("backlight", 0);
            }
            MusicAppState.settingsStore.flush();
            MusicAppState.currentScene.showAlert("设置成功");
        }
        if (menucommand.getText().equals("select")) {
            int i = optionList.getSelectedIndex();
            ListItem listitem1 = (ListItem) optionList.getSelected();
            // Flipping changes only the icon and the tag; the setting takes effect on save.
            if (i == 2) {
                Boolean boolean1 = (Boolean) listitem1.getTag();
                boolean flag1 = boolean1.booleanValue();
                flag1 = !flag1;
                if (flag1)
                    listitem1.setIcon(Resources.backlightOnIcon);
                else
                    listitem1.setIcon(Resources.backlightOffIcon);
                listitem1.setTag(new Boolean(flag1));
                return;
            }
            // Indexes 0 and 1 open the shared file browser, titled for the lyric or the download
            // directory.
            if (i == 0) {
                MusicAppState.cursor.loadDirectory("歌词目录", true);
                MusicAppState.getDisplay().setCurrent(MusicAppState.cursor.fileList);
            } else if (i == 1) {
                MusicAppState.cursor.loadDirectory("下载目录", true);
                MusicAppState.getDisplay().setCurrent(MusicAppState.cursor.fileList);
            }
        }
    }
}
