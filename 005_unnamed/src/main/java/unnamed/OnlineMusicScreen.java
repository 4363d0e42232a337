/*
 * Runs an online music browser: a catalog list under a singer/song/album search tab bar, a shared
 * result list for tracks and sub-catalogs, a detail screen for one piece of content with its
 * actions, and views of the user's online playlists. User commands arrive in onResult, which
 * builds DataRecord requests and appends them to pendingRequests. Responses come back through
 * handleResponse, which switches on the request type byte, rebuilds the matching view and pushes
 * it onto MusicAppState.currentView. navigationStack keeps each SelectableList shown in resultList
 * so back can redraw the level below. The flags loading, paging, expandingCatalog and
 * inPlaylistMode carry state from a command to the response it triggers.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * Acts as its own listener for the main screen, the detail screen, resultList and playlistView, so
 * onResult tells them apart by comparing inputSource against each one by reference.
 */
public final class OnlineMusicScreen extends BaseScreen implements Callback {

    /**
     * Appends without checking for duplicates, so two quick presses of the same command queue two
     * identical requests, and the queue keeps call order.
     */
    public final void enqueueRequest(DataRecord dr) {
        this.pendingRequests.addElement(dr);
    }

    /**
     * Requests the root catalog (id 0) each time the inherited finished flag is set, until a
     * catalog response marks catalogLoaded.
     */
    public final void animate() {
        super.animate();
        // Clearing finished afterwards makes this fire once per completion rather than on every
        // animation tick.
        if (this.finished) {
            if (!this.catalogLoaded) {
                // The trailing 2, unlike the 1 used by ordinary requests, matches the ignoredParam
                // == 2 test in the type-1 response case, which then chains a self-info request.
                enqueueRequest(new DataRecord("http://music-service.example/getcatalog/?catalogid=0", (byte) 1, null, 2));
            }
            this.finished = false;
        }
    }

    /**
     * Treats the parameter as the height available to the screen: it subtracts the menu bar, the
     * tab bar and top and bottom padding, then divides by the item height. With 320, a 30 menu
     * bar, a 60 tab bar, padding 5 and items of 25, that is (320-30-60-10)/25 = 8 rows, because
     * integer division drops the 0.8.
     */
    public final void onResize(int w) {
        this.catalogList.setPageSize((w - PopupMenu.ITEM_HEIGHT - this.tabBar.getHeight() - (this.catalogList.getTopPadding() << 1)) / this.catalogList.getItemHeight());
    }

    /**
     * Set from outside to mark that resultList is showing the contents of an online playlist. The
     * next-page, back and delete branches of onResult pick playlist-specific requests while it is
     * true.
     */
    public final void setPaging(boolean b) {
        this.paging = b;
    }

    public final ListPanel getPlaylistView(){
        return this.playlistView;
    }
    
    public final String getContentId() {
        return this.contentId;
    }

    public final String getContentType() {
        return this.contentType;
    }
    public final ListView getActionList() {
        return this.actionList;
    }

    public final ImageItem getCoverView() {
        return this.coverView;
    }
    public final MediaInfo getContentInfo() {
        return this.contentInfo;
    }

    /**
     * Builds the fixed parts of every view here, so later code only refills the lists and never
     * replaces these objects. The height leaves room for both soft-key images.
     */
    public OnlineMusicScreen() {
        super(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight-Resources.softKeyLeft.getHeight()-Resources.softKeyRight.getHeight());
        // The Stack is created and dropped and has no effect on state.
        new Stack();
        // The tab bar takes 60/320 of the screen height: 60 pixels on a 320 screen, 45 on a 240
        // screen. The catalog list is placed at that same offset below it.
        this.tabBar = new SearchPanel(0, 0, MusicAppState.screenWidth, (MusicAppState.screenHeight * 60) / 320);
        this.catalogList = new ListView(0, 0, MusicAppState.screenWidth, true);
        this.openCommand = new MenuCommand(1, "打开");
        this.backCommand = new MenuCommand(1, "返回");
        this.okCommand = new MenuCommand(1, "确定");
        this.deleteCommand = new MenuCommand(1, "删除");
        this.createListCommand = new MenuCommand(1, "创建列表");
        this.deleteListCommand = new MenuCommand(1, "删除列表");
        this.renameListCommand = new MenuCommand(1, "重命名列表");
        // Holds one SelectableList per level opened in resultList, with the current level on top.
        this.navigationStack = new Vector();
        this.detailScreen = new BaseScreen(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight);
        this.actionList = new ListView(0, 0, MusicAppState.screenWidth);
        this.playlistView = new ListPanel(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight, true);
        // These four pieces are joined in doSearch around the search type, the page number and the
        // escaped keyword to form the search request body.
        this.xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><srcinfo srchtype=\"\" srchby=\"";
        this.pageParam = "\" pageno=\"";
        this.keywordParam = "\"><keyword>";
        this.xmlFooter = "</keyword></srcinfo>";
        this.pendingRequests = new Vector();
        this.pageNumber = 0;
        // Tab order is singer, song, album. doSearch maps them by label rather than position, so
        // the order here only affects the display.
        this.tabBar.addEntry("歌手");
        this.tabBar.addEntry("歌曲");
        this.tabBar.addEntry("专辑");
        // Same row calculation as onResize, but using the full screen height.
        this.catalogList.setPageSize((MusicAppState.screenHeight - PopupMenu.ITEM_HEIGHT - this.tabBar.getHeight() - (this.catalogList.getTopPadding() << 1)) / this.catalogList.getItemHeight());
        addOverlay(this.catalogList, 0, (MusicAppState.screenHeight * 60) / 320);
        addOverlay(this.tabBar, 0, 0);
        addMenuItem(this.openCommand);
        addMenuItemAt(this.backCommand);
        setListener(this);
        // Every view's callback is MusicAppState.currentView as it is at construction time, so a
        // later change to that reference does not reach these views.
        setCallback(MusicAppState.currentView);
        this.resultList.setListener(this);
        this.resultList.setCallback(MusicAppState.currentView);

        detailScreen.addMenuItem(openCommand);
        detailScreen.addMenuItemAt(backCommand);
        detailScreen.setListener(this);
        detailScreen.setCallback(MusicAppState.currentView);
        this.playlistView.setListener(this);
        this.playlistView.setCallback(MusicAppState.currentView);

        // The action list sits below four lines of small-font header text, which the detail layout
        // reserves at y = 4 × font height. Its page size therefore subtracts those four lines as
        // well as the menu bar and padding.
        this.actionList.setPageSize((MusicAppState.screenHeight - (MusicAppState.smallFont.getHeight() << 2) - PopupMenu.ITEM_HEIGHT - (this.actionList.getTopPadding() << 1)) / this.actionList.getItemHeight());
    }
    /**
     * Fills resultList from a response and either pushes it as a new level or, when
     * removeLastScreen is true, pops the top view so the copy of resultList underneath, now
     * refilled, shows again. isDeletable adds the delete command for collection and playlist
     * contents.
     */
    private void showTrackList(SelectableList rList, boolean removeLastScreen, boolean isDeletable) {
        int i;
        // An empty reply after a delete (loading set) means the list is now empty, so the stale
        // view is popped. Otherwise the user gets a "no matching songs" alert and nothing changes.
        if (rList.size() == 0) {
            if (this.loading) {
                this.loading = false;
                MusicAppState.currentView.pop();
                return;
            } else {
                MusicAppState.currentScene.showAlert("没有查到符合条件的歌曲");
                return;
            }
        }

        ListItem item = null;
        // Clearing first means an error row part way through still leaves resultList holding the
        // rows read before it, but it is neither recorded nor pushed.
        resultList.clearItems();
        resultList.clearMenu();
        item = new ListItem();
        for (i = 0; i < rList.size(); i++) {
            DebugLog.log(rList.get(i).toString());
            // Each row is a field string whose first field names its kind. An "errdesc" row
            // carries its message in field 2 and aborts the whole display.
            if (StringUtil.getField(rList.get(i).toString(), 1).equals("errdesc")) {
                MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i).toString(), 2));
                return;
            }
            // Fields 4 and 5 become the two visible texts, and the full row is kept as the tag so
            // later commands can read its id, type and page fields. Each text column gets half the
            // screen width.
            item = new ListItem(Resources.itemIcon, StringUtil.getField(rList.get(i).toString(), 4), StringUtil.getField(rList.get(i).toString(), 5), rList.get(i).toString(), MusicAppState.screenWidth / 2);
            resultList.addItem(item);
        }

            if (!isDeletable) {
                resultList.addMenuItem(openCommand);
            } else {
                resultList.addMenuItem(openCommand);
                resultList.addMenuItem(deleteCommand);
            }
            resultList.addMenuItemAt(backCommand);

        // On the forward path the list is recorded on navigationStack before pushing, so back can
        // return to it. On the redraw path it is already on the stack and is not added again.
        if (!removeLastScreen) {
            this.navigationStack.addElement(rList);
            resultList.setX(MusicAppState.screenWidth);
            resultList.slideTo(0, 0, "arrive");
            // When a delete or reload set loading, the old view is popped before the fresh one is
            // pushed, so the two do not stack up.
            if (loading) {
                loading = false;
                MusicAppState.currentView.pop();
            }
            MusicAppState.currentView.push(resultList);
        } else {
            MusicAppState.currentView.pop();
        }
    }
    /**
     * Builds the detail screen for one piece of content from rows of several kinds, queues the
     * lyric or attachment fetch, and slides the screen in. contentId is reset first, so a reply
     * without a contentinfo row leaves it empty for the collect, comment and playlist requests.
     */
    private void showContentDetail(SelectableList rList) {
        int i;

        String ceswu = "";
        String contentSummary = "";
        this.detailScreen.clearChildren();
        this.actionList.clearItems();
        contentInfo = new MediaInfo();
        DebugLog.log("changeConnteninfoList");
        this.contentId = "";
        for (i = 0; i < rList.size(); i++) {
            if (StringUtil.getField(rList.get(i).toString(), 1).equals("errdesc")) {
                MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i).toString(), 2));
                return; 
            } else {
                DebugLog.log(rList.get(i).toString());
                // An attach row carries a lyric link in field 4 and another link in field 3, which
                // is fetched at once with request type 24 after the controller's retry flag is
                // cleared.
                if (StringUtil.getField(rList.get(i).toString(), 1).equals("attach")) {
                    this.contentInfo.setFlag((byte) 1);
                    this.contentInfo.setLyric(StringUtil.getField(rList.get(i).toString(), 4));
                    this.contentInfo.setCover(Resources.defaultCover);

                    DataRecord dr = new DataRecord(StringUtil.getField(rList.get(i).toString(), 3), (byte) 24, null, 1);
                    MusicAppState.playbackController.clearRetryFlag(false);
                    enqueueRequest(dr);
                } else if (StringUtil.getField(rList.get(i).toString(), 1).equals("contentinfo")) {
                    this.contentInfo.setFileName(StringUtil.getField(rList.get(i).toString(), 4));
                    this.contentInfo.setArtist(StringUtil.getField(rList.get(i).toString(), 5));
                    contentSummary = StringUtil.getField(rList.get(i).toString(), 6);
                    this.contentId = StringUtil.getField(rList.get(i).toString(), 2);
                    this.contentType = StringUtil.getField(rList.get(i).toString(), 3);
                } else if (StringUtil.getField(rList.get(i).toString(), 1).equals("sender")) {
                    ceswu = StringUtil.getField(rList.get(i).toString(), 2);
                } else {
                    // Rows of any other kind become actions labelled by field 5. onResult treats a
                    // selected row that matches none of the built-in labels as a charge notice and
                    // shows its field 6.
                    actionList.addItem(new ListItem(Resources.itemIcon, StringUtil.getField(rList.get(i).toString(), 5), rList.get(i).toString()));
                }
            }
        }
        // The built-in actions carry synthetic tags with the label in the fifth '|'-separated
        // slot, the same slot service rows use for their label. Lyric download is offered only
        // when a lyric link arrived.
        if (ceswu.equals("")) {
            actionList.addItem(new ListItem(Resources.itemIcon, "添加到在线列表", "||||添加到在线列表|"));
            actionList.addItem(new ListItem(Resources.itemIcon, "收藏", "||||收藏|"));
            actionList.addItem(new ListItem(Resources.itemIcon, "评论", "||||评论|"));
            if (contentInfo.getLyric().length() > 0) {
                actionList.addItem(new ListItem(Resources.itemIcon, "歌词下载", "||||歌词下载|"));
            }
        }
        DebugLog.log("name : " + contentInfo.getFileName());
        // A title wider than the space beside the cover is cut to the first wrapped line plus an
        // ellipsis. Characters per line is that space divided by the width of one CJK glyph: 180
        // pixels at 12 per glyph gives 15.
        if (MusicAppState.smallFont.stringWidth(contentInfo.getFileName()) > MusicAppState.screenWidth - Resources.defaultCover.getWidth()) {
            titleLabel = new SingleLineLabel(StringUtil.wrapText(contentInfo.getFileName(), (MusicAppState.screenWidth - Resources.defaultCover.getWidth()) / MusicAppState.smallFont.stringWidth("我"))[0] + "...", MusicAppState.screenWidth - Resources.defaultCover.getWidth(), MusicAppState.smallFont.getHeight());
        } else {
            titleLabel = new SingleLineLabel(contentInfo.getFileName(), MusicAppState.screenWidth - Resources.defaultCover.getWidth(), MusicAppState.smallFont.getHeight());
        }
        albumLabel = new SingleLineLabel(contentInfo.getArtist(), MusicAppState.screenWidth - Resources.defaultCover.getWidth(), MusicAppState.smallFont.getHeight());
        descriptionLabel = new SingleLineLabel(contentSummary, MusicAppState.screenWidth - Resources.defaultCover.getWidth(), MusicAppState.smallFont.getHeight());
        // The three labels start at the cover's right edge and stack at y = 3, 3 + h and 3 + 2h,
        // where h is the title label height.
        detailScreen.addWidget(titleLabel, Resources.defaultCover.getWidth(), 3);
        detailScreen.addWidget(albumLabel, Resources.defaultCover.getWidth(), titleLabel.getHeight() + 3);
        detailScreen.addWidget(descriptionLabel, Resources.defaultCover.getWidth(), (titleLabel.getHeight() << 1) + 3);
            detailScreen.addWidget(actionList, 0, MusicAppState.smallFont.getHeight() << 2);
        // The cover image is whatever contentInfo holds now, which for an attach row is the
        // default cover.
        coverView = new ImageItem(contentInfo.getCover());
        detailScreen.addWidget(coverView, 0, 3);
        detailScreen.setX(MusicAppState.screenWidth);
        detailScreen.slideTo(0, 0, "arrive");
        MusicAppState.currentView.push(detailScreen);
    }
    /**
     * Shows the user's online playlists. With isSimple it is a picker for adding the current
     * content, which only accepts ok or select. Otherwise it is the management view with open,
     * create, delete and rename.
     */
    private void showPlaylist(SelectableList rList, boolean isSimple) {
        int i;


        ListItem item = null;
        playlistView.clearItems();
        playlistView.clearMenu();
        item = new ListItem();
        for (i = 0; i < rList.size(); i++) {
            DebugLog.log(rList.get(i).toString());
            if (StringUtil.getField(rList.get(i).toString(), 1).equals("errdesc")) {
                MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i).toString(), 2));
                return;
            } else {
                // Field 2 is the visible playlist name. Field 1, read from the tag later, is the
                // playlist id used in every playlist request.
                item = new ListItem(Resources.itemIcon, StringUtil.getField(rList.get(i).toString(), 2), rList.get(i).toString());
                playlistView.addItem(item);
            }
        }
        playlistView.setTitle("在线播放列表");

            if (isSimple) {
                // inPlaylistMode decides how a "select" from playlistView is handled in onResult:
                // add the current content, or open the list.
                inPlaylistMode = true;
                playlistView.addMenuItem(okCommand);
            } else {
                inPlaylistMode = false;
                playlistView.addMenuItem(openCommand);
                playlistView.addMenuItem(createListCommand);
                playlistView.addMenuItem(deleteListCommand);
                playlistView.addMenuItem(renameListCommand);
            }
            playlistView.addMenuItemAt(backCommand);
        playlistView.setX(MusicAppState.screenWidth);
        playlistView.slideTo(0,0,"arrive");
        // loading is set by create, rename and delete-list, so the reloaded view replaces the old
        // one rather than stacking on it.
        if (loading)
        {   
            loading = false;
            MusicAppState.currentView.pop();
        }
        MusicAppState.currentView.push(playlistView);
    }
    /**
     * Routes every command by the view that raised it and turns most choices into a request for
     * pendingRequests. Results are not handled here but arrive later in handleResponse. "select"
     * text commands behave like openCommand, so the centre key and the menu share one path.
     */
    public final void onResult(MenuCommand mCommand, BaseScreen inputSource, CanvasItem inputItem) {
        DataRecord dr;
        if (inputSource == this) {
            // The search, leftchoice and rightchoice checks are not chained to the open/back test
            // below. A command matching none of them still falls through to that test.
            if (mCommand.getText().equals("search")) {
                doSearch(1);
            } else if (mCommand.getText().equals("leftchoice"))
            {
                MusicAppState.currentScene.mainMenu.selectPrevious();
            }
            else if (mCommand.getText().equals("rightchoice"))
            {
                MusicAppState.currentScene.mainMenu.selectNext();
            }
            if (mCommand == openCommand || mCommand.getText().equals("select")) {
                // The catalog is opened only when popOverlay() returns a ListView. A null
                // selection ends the command with no request.
                if (popOverlay() instanceof ListView) {
                    if ((ListItem) catalogList.getSelected() == null) {
                        return;
                    }
                    // Catalog tag field 4 of "1" marks an entry with sub-catalogs, which are
                    // fetched and shown in resultList through the expandingCatalog flag. Any other
                    // value fetches that catalog's contents, page 1.
                    if (StringUtil.getField(((ListItem) catalogList.getSelected()).getTag().toString(), 4).equals("1")) {
                        dr = new DataRecord("http://music-service.example/getcatalog/?catalogid=" + StringUtil.getField(((ListItem) catalogList.getSelected()).getTag().toString(), 2), (byte) 1, null, 1);
                        expandingCatalog = true;
                        enqueueRequest(dr);
                    } else {
                        dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) catalogList.getSelected()).getTag().toString(), 2) + "&catalogtype=1&pageno=1", (byte) 2, null, 1);
                        // The controller's page is set alongside each contents request. A type-19
                        // response later parses it back into pageNumber.
                        MusicAppState.playbackController.setPage("1");
                        enqueueRequest(dr);
                    }
                }
            } else if (mCommand == backCommand) {
                // Leaving the browser pops it, renders the popped view through renderWithRotation
                // and then shows the playback screen.
                MusicAppState.renderWithRotation(MusicAppState.currentView.pop(), false);
                MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
            }
        } else if (inputSource == detailScreen) {
            if (mCommand == openCommand || mCommand.getText().equals("select")) {
                if ((ListItem) actionList.getSelected() == null) {
                    return;
                }
                // Built-in actions are recognised by the selected item's sub text. Add-to-list
                // first fetches the playlists (type 6), which answers with the picker form of
                // playlistView.
                if (((ListItem) actionList.getSelected()).getSubText().equals("添加到在线列表")) {
                    dr = new DataRecord("http://music-service.example/qryplaylist/", (byte) 6, null, 1);
                    enqueueRequest(dr);
                } else if (((ListItem) actionList.getSelected()).getSubText().equals("收藏")) {
                    // Collecting sends type 25. Its response either downloads the file, starts an
                    // rtsp stream or shows a message.
                    dr = new DataRecord("http://music-service.example/docollect/?contentid=" + contentId + "&optype=1&contenttype=" + contentType, (byte) 25, null, 1);
                    enqueueRequest(dr);
                } else if (((ListItem) actionList.getSelected()).getSubText().equals("评论")) {
                    dr = new DataRecord("http://music-service.example/qrycomment/?contentid=" + contentId + "&contenttype=" + contentType + "&pageno=1", (byte) 18, null, 1);
                    enqueueRequest(dr);
                } else if (((ListItem) actionList.getSelected()).getSubText().equals("歌词下载")) {
                    DownloadInfo df = new DownloadInfo();
                    OnlineMusicScreen cr;
                    df.setUrlValue(contentInfo.getLyric());
                    df.setPath(MusicAppState.musicRootPath);
                    cr = MusicAppState.currentScene.onlineChannel;
                    // The lyric file name is the current song's name plus the extension taken from
                    // the lyric link, passed through toFileName so it cannot contain a path
                    // separator.
                    df.setUrl(toFileName(cr.contentInfo.getFileName() + StringUtil.getFileExtension(contentInfo.getLyric())));
                    // A true result from bootstrap.removeTrack is taken as the download task being
                    // accepted and starts playback if nothing is playing. False is reported as the
                    // task already existing.
                    if (MusicAppState.bootstrap.removeTrack(df)) {
                        MusicAppState.currentScene.showAlert("歌词添加成功");
                        if (!MusicAppState.bootstrap.isPlaying()) {
                            MusicAppState.bootstrap.playSelected();
                        }
                    } else {
                        MusicAppState.currentScene.showAlert("任务已存在");
                    }
                } else {
                    // This second null check repeats the one at the top of the branch.
                    if ((ListItem) actionList.getSelected() == null) {
                        return;
                    }
                    // Service-supplied action rows show their charge text (tag field 6) in the
                    // shared comment form, with yes and no replacing whatever commands it held.
                    MusicAppState.currentScene.commentForm.deleteAll();
                    MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.yesCommand);
                    MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
                    MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.noCommand);
                    MusicAppState.currentScene.commentForm.setTitle("资费信息");
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.yesCommand);
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.noCommand);
                    MusicAppState.currentScene.commentForm.append(StringUtil.getField(((ListItem) actionList.getSelected()).getTag().toString(), 6));
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
                }
            } else if (mCommand == backCommand) {
                MusicAppState.currentView.pop();
            }
        } else if (inputSource == resultList) {
            if (mCommand == openCommand || mCommand.getText().equals("select")) {
                if ((ListItem) resultList.getSelectedItem() == null) {
                    return;
                }
                // A row whose field 4 is the "next page" label holds the current page in field 1.
                // With field 1 = "2" the request asks for pageno=3 and the controller page becomes
                // "3".
                if (StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 4).equals("下一页")) {
                    if (paging) {
                        paging = false;
                        // In playlist mode the catalog id comes from the row still selected in
                        // playlistView, not from resultList.
                        dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1) + "&catalogtype=4&pageno=" + (Integer.parseInt(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1)) + 1), (byte) 19, null, 1);
                        MusicAppState.playbackController.setPage((Integer.parseInt(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1)) + 1) + "");
                        enqueueRequest(dr);
                    } else if (((SelectableList) navigationStack.elementAt(navigationStack.size() - 1)).getName().equals("search")) {
                        doSearch((Integer.parseInt(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1))) + 1);
                    } else {
                        dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) catalogList.getSelected()).getTag().toString(), 2) + "&catalogtype=1&pageno=" + (Integer.parseInt(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1)) + 1), (byte) 2, null, 1);
                        MusicAppState.playbackController.setPage((Integer.parseInt(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1)) + 1) + "");
                        enqueueRequest(dr);
                    }
                }
                else if (StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 3).equals("1")) {
                    dr = new DataRecord("http://music-service.example/getcontentinfo/?contentid=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 2) + "&contenttype=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 3), (byte) 3, null, 1);
                    MusicAppState.playbackController.setPassword(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 4));
                    MusicAppState.playbackController.setEmail(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 5));
                    MusicAppState.playbackController.setRemark(StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 6));
                    enqueueRequest(dr);
                } else {
                    // Any other row is a sub-catalog, whose field 4 is used as the catalog type of
                    // the contents request.
                    dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 2) + "&catalogtype=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 4) + "&pageno=1", (byte) 2, null, 1);
                    MusicAppState.playbackController.setPage("1");
                    enqueueRequest(dr);
                }
            } else if (mCommand == backCommand) {
                // At the first level, back leaves resultList altogether and ends playlist paging.
                if (navigationStack.size() == 1) {
                    MusicAppState.currentView.pop();
                    if (paging) {
                        paging = false;
                    }
                } else {
                    // Deeper levels drop the top list and redraw the one below in place. In paging
                    // mode the page counter steps back, but never below 1.
                    navigationStack.removeElementAt(navigationStack.size() - 1);
                    if (paging) {
                        if (this.pageNumber > 1) {
                            this.pageNumber--;
                        }
                        showTrackList((SelectableList) navigationStack.elementAt(navigationStack.size() - 1), true, true);
                    } else {
                        showTrackList((SelectableList) navigationStack.elementAt(navigationStack.size() - 1), true, false);
                    }
                }
            } else if (mCommand == deleteCommand) {
                // The current level is dropped and loading is set before the request. The reloaded
                // list arriving later then replaces this view instead of being pushed over it.
                loading = true;
                navigationStack.removeElementAt(navigationStack.size() - 1);
                if (paging) {
                    paging = false;
                    // Removal from a playlist: field 2 is the content id and field 1 the playlist
                    // id. The trailing 2 lets the type-13 response reload the same page.
                    dr = new DataRecord("http://music-service.example/playlist/?contentid=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 2) + "&optype=2&playlistid=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 1), (byte) 13, null, 2);
                    enqueueRequest(dr);
                } else {
                    // Removal from the collection uses fields 2 and 3 as content id and type. The
                    // trailing 2 lets the type-27 response re-query the collection.
                    dr = new DataRecord("http://music-service.example/docollect/?optype=2&contentid=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 2) + "&contenttype=" + StringUtil.getField(((ListItem) resultList.getSelectedItem()).getTag().toString(), 3), (byte) 27, null, 2);
                    enqueueRequest(dr);
                }
            }
        } else if (inputSource == playlistView) {
            if (inPlaylistMode) {
                if (mCommand.getText().equals("select")) {
                    if ((ListItem) playlistView.getSelectedItem() == null) {
                        return;
                    }
                    // In picker mode "select" adds the content from the detail screen (contentId)
                    // to the chosen playlist, the same request okCommand sends.
                    dr = new DataRecord("http://music-service.example/playlist/?contentid=" + contentId + "&optype=1&playlistid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1), (byte) 13, null, 1);
                    enqueueRequest(dr);
                }
            } else {
                if (mCommand.getText().equals("select")) {
                    if ((ListItem) playlistView.getSelectedItem() == null) {
                        return;
                    }
                    // In management mode "select" opens the playlist's contents, page 1, the same
                    // as openCommand below.
                    dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1) + "&catalogtype=4&pageno=1", (byte) 19, null, 1);
                    MusicAppState.playbackController.setPage("1");
                    enqueueRequest(dr);
                }
            }
            if (mCommand == okCommand) {
                if ((ListItem) playlistView.getSelectedItem() == null) {
                    return;
                }
                dr = new DataRecord("http://music-service.example/playlist/?contentid=" + contentId + "&optype=1&playlistid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1), (byte) 13, null, 1);
                enqueueRequest(dr);
            } else if (mCommand == backCommand) {
                if (paging) {
                    paging = false;
                }
                MusicAppState.currentView.pop();
            } else if (mCommand == createListCommand) {
                // The form is created anew and its listener is currentScene, so the confirm that
                // actually creates the list is handled there. loading makes the refreshed playlist
                // view replace this one.
                loading = true;
                MusicAppState.currentScene.commentForm.deleteAll();
                MusicAppState.currentScene.commentForm = new javax.microedition.lcdui.Form("");
                MusicAppState.currentScene.commentForm.setCommandListener(MusicAppState.currentScene);
                MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
                MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.confirmCommand);
                MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.backCommand);
                MusicAppState.currentScene.commentForm.setTitle("请输入新建列表名");
                MusicAppState.currentScene.nameField.setString("");
                // Names are capped at 20 characters by the text field itself.
                MusicAppState.currentScene.nameField.setMaxSize(20);
                MusicAppState.currentScene.commentForm.append(MusicAppState.currentScene.nameField);
                MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
            } else if (mCommand == deleteListCommand) {
                if ((ListItem) playlistView.getSelectedItem() == null) {
                    return;
                }
                loading = true;
                // Delete-list carries the trailing 2, so the type-7 response re-queries the
                // playlists and redraws the management view.
                dr = new DataRecord("http://music-service.example/doplaylist/?optype=2&playlistid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1), (byte) 7, null, 2);
                enqueueRequest(dr);
            } else if (mCommand == renameListCommand) {
                if ((ListItem) playlistView.getSelectedItem() == null) {
                    return;
                }
                loading = true;
                MusicAppState.currentScene.commentForm.deleteAll();
                MusicAppState.currentScene.commentForm = new javax.microedition.lcdui.Form("");
                MusicAppState.currentScene.commentForm.setCommandListener(MusicAppState.currentScene);
                MusicAppState.currentScene.commentForm.removeCommand(MusicAppState.currentScene.backCommand);
                MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.confirmCommand);
                MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.backCommand);
                MusicAppState.currentScene.commentForm.setTitle("请输入重命名列表名");
                // Rename pre-fills the field with the current name from tag field 2.
                MusicAppState.currentScene.nameField.setString(StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 2));
                MusicAppState.currentScene.nameField.setMaxSize(20);
                MusicAppState.currentScene.commentForm.append(MusicAppState.currentScene.nameField);
                MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
            } else if (mCommand == openCommand) {
                if ((ListItem) playlistView.getSelectedItem() == null) {
                    return;
                }
                dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1) + "&catalogtype=4&pageno=1", (byte) 19, null, 1);
                MusicAppState.playbackController.setPage("1");
                enqueueRequest(dr);
            }
        }
        // The comparison result is not used, so this statement changes nothing.
        mCommand.getText().equals("top");
    }
    /**
     * Builds the search body from the selected tab, the page and the keyword, and posts it as
     * UTF-8 bytes with request type 14. Song maps to 1, singer to 2, and anything else to 3.
     */
    private void doSearch(int page) {
        int n;
        if (tabBar.getSelected().equals("歌曲")) {
            n = 1;
        } else if (tabBar.getSelected().equals("歌手")) {
            n = 2;
        } else {
            n = 3;
        }
        // Singer tab, page 2, keyword A&B gives srchby="2" pageno="2"><keyword>A&amp;B</keyword>.
        // Only the keyword is escaped, since the other parts are numbers.
        String srchXml = xmlHeader + n + pageParam + page + keywordParam + escapeXml(tabBar.getText()) + xmlFooter;
        DataRecord dr = new DataRecord("http://music-service.example/search/", (byte) 14, StringCodec.encodeUtf8(srchXml.toCharArray()), 1);
        // The page is stored so later next-page rows can report it and the page counter can follow
        // it.
        MusicAppState.playbackController.setPage(page + "");
        enqueueRequest(dr);
    }

    // Escapes the characters that would break the search request XML.
    private static String escapeXml(String text) {
        // A null keyword is passed through unchanged rather than becoming an empty string.
        if (text == null) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            // Each character is copied as is unless it is one of these three, so "a<b" becomes
            // "a&lt;b".
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Keeps a name from the service to a single file or folder name.
    private static String toFileName(String name) {
        if (name == null) {
            return name;
        }
        // Both slash kinds become underscores, so "AC/DC" becomes "AC_DC".
        String s = name.replace('/', '_').replace('\\', '_');
        // A name that is exactly "." or ".." would still point at the current or parent folder, so
        // its dots become "_" or "__".
        if (s.equals(".") || s.equals("..")) {
            return s.replace('.', '_');
        }
        return s;
    }

    /**
     * Dispatches a finished request by its type byte and turns the rows in inputData into the
     * matching view or message. Anything but the "connectover" URL marker is ignored. When
     * ignoredParam is 2, several cases chain a follow-up request instead of stopping.
     */
    public final void handleResponse(String requestUrl, byte requestType, Object inputData, int ignoredParam)
    {
        SelectableList rList = null;
        DataRecord dr;
        // rls is just this, so rls.resultList and resultList refer to the same view.
        OnlineMusicScreen rls = this;
        DebugLog.log("onlineMusic");
        DebugLog.logInt(6);
        DebugLog.logInt(requestType);
        if (requestUrl.equals("connectover")) {
            switch (requestType)
            {
                case 1:
                    // The first catalog load chains a self-info request (type 23), which in turn
                    // chains the user-info request (type 11).
                    if (ignoredParam == 2) {
                        dr = new DataRecord("http://music-service.example/self/info/", (byte) 23, null, 2);
                        enqueueRequest(dr);
                    }
                    rList = (SelectableList) inputData;
                    // expandingCatalog is set only when a catalog entry with sub-catalogs was
                    // opened, so this response goes into resultList as a new level rather than
                    // replacing the root catalog.
                    if (this.expandingCatalog) {
                        this.expandingCatalog = false;
                        ListItem item;
                        int i2 = 0;
                        rls.resultList.clearItems();
                        rls.resultList.clearMenu();
                        rlClick:
                        {
                            item = new ListItem();
                            for (i2 = 0; i2 < rList.size(); i2++) {
                                if (StringUtil.getField(rList.get(i2).toString(), 1).equals("errdesc")) {
                                    MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i2).toString(), 2));
                                    // Breaking out of the labelled block skips the menu setup, the
                                    // stack record and the push, so an error shows only its alert
                                    // and leaves the rows read so far.
                                    break rlClick;
                                } else {
                                    item = new ListItem(Resources.itemIcon, StringUtil.getField(rList.get(i2).toString(), 3), rList.get(i2).toString());
                                    resultList.addItem(item);
                                }
                            }
                                resultList.addMenuItem(openCommand);
                                resultList.addMenuItemAt(backCommand);
                            navigationStack.addElement(rList);
                            resultList.setX(MusicAppState.screenWidth);
                            resultList.slideTo(0, 0, "arrive");
                            MusicAppState.currentView.push(resultList);
                        }
                    } else {
                        int i2 = 0;
                        rls.catalogList.clearItems();
                        rlClick2: {
                            for (i2 = 0; i2 < rList.size(); i2++) {
                                if (StringUtil.getField(rList.get(i2).toString(), 1).equals("errdesc")) {
                                    MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i2).toString(), 2));
                                    break rlClick2;
                                } else {
                                    rls.catalogList.addItem(new ListItem(Resources.itemIcon, StringUtil.getField(rList.get(i2).toString(), 3), rList.get(i2).toString()));
                                }
                            }
                            // catalogLoaded is set only when the loop finishes without an error
                            // row. A failed load is therefore requested again the next time
                            // animate sees finished.
                            rls.catalogLoaded = true;
                        }
                    }
                    return;
                case 2:
                    rList = (SelectableList) inputData;
                    showTrackList(rList, false, false);
                    return;
                case 3:
                    rList = (SelectableList) inputData;
                    showContentDetail(rList);
                    return;
                case 6:
                    rList = (SelectableList) inputData;
                    // No rows means the user has no online playlist yet, so they are told to
                    // create one instead of being shown an empty picker.
                    if(rList.size() == 0)
                    {
                        MusicAppState.currentScene.showAlert("您目前还没创建播放列表，请在更多服务的在线播放列表中创建播放列表！");
                        return;
                    }
                    showPlaylist(rList, true);
                    return;
                case 7:
                    rList = (SelectableList) inputData;
                    // Every entry shows the first entry's message.
                    for (int i = 0; i < rList.size(); i++) {
                        if (StringUtil.getField(rList.get(0).toString(), 1).equals("info") || StringUtil.getField(rList.get(0).toString(), 1).equals("errdesc")) {
                            MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                        }
                    }
                    // After a create, rename or delete sent with 2, the playlists are fetched
                    // again as type 17, which redraws the management view.
                    if (ignoredParam == 2) {
                        dr = new DataRecord("http://music-service.example/qryplaylist/", (byte) 17, null, 1);
                        enqueueRequest(dr);
                    }
                    return;
                case 8:
                    rList = (SelectableList) inputData;
                    // Order rows are handed straight to the subscription menu.
                    MusicAppState.currentScene.subscriptionMenu.showOrderList(rList);
                    return;
                case 10:
                    // An error text takes priority. Flag "1" offers an optional upgrade, and flag
                    // "2" swaps yes/no for upgrade/exit to force one. Any other flag only shows
                    // the notice.
                    if (MusicAppState.currentScene.upgradeInfo.getErrorText() != null) {
                        MusicAppState.currentScene.showAlert(MusicAppState.currentScene.upgradeInfo.getErrorText());
                    } else {
                        if (MusicAppState.currentScene.upgradeInfo.getFlag().equals("1")) {
                            MusicAppState.currentScene.upgradeForm.deleteAll();
                            MusicAppState.currentScene.upgradeForm.setTitle("升级提示");
                            MusicAppState.currentScene.upgradeForm.append("最新版本号\ufffd?" + MusicAppState.currentScene.upgradeInfo.getVersion() + "\n" + MusicAppState.currentScene.upgradeInfo.getNotice());
                            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.upgradeForm);
                        } else if (MusicAppState.currentScene.upgradeInfo.getFlag().equals("2")) {
                            MusicAppState.currentScene.upgradeForm.deleteAll();
                            MusicAppState.currentScene.upgradeForm.removeCommand(MusicAppState.currentScene.yesCommand);
                            MusicAppState.currentScene.upgradeForm.removeCommand(MusicAppState.currentScene.noCommand);
                            MusicAppState.currentScene.upgradeForm.addCommand(MusicAppState.currentScene.upgradeCommand);
                            MusicAppState.currentScene.upgradeForm.addCommand(MusicAppState.currentScene.exitCommand);
                            MusicAppState.currentScene.upgradeForm.setTitle("强制升级");
                            MusicAppState.currentScene.upgradeForm.append("最新版本号\ufffd?" + MusicAppState.currentScene.upgradeInfo.getVersion() + "\n" + MusicAppState.currentScene.upgradeInfo.getNotice());
                            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.upgradeForm);
                        } else {
                            MusicAppState.currentScene.showAlert(MusicAppState.currentScene.upgradeInfo.getNotice());
                        }
                    }
                    return;
                case 11:
                    // Same forms as the case above, but silent when there is no flag or the flag
                    // is neither "1" nor "2", and without the error check.
                    if (MusicAppState.currentScene.upgradeInfo.getFlag() != null) {
                        if (MusicAppState.currentScene.upgradeInfo.getFlag().equals("1")) {
                            MusicAppState.currentScene.upgradeForm.deleteAll();
                            MusicAppState.currentScene.upgradeForm.setTitle("升级提示");
                            MusicAppState.currentScene.upgradeForm.append("最新版本号\ufffd?" + MusicAppState.currentScene.upgradeInfo.getVersion() + "\n" + MusicAppState.currentScene.upgradeInfo.getNotice());
                            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.upgradeForm);
                        } else if (MusicAppState.currentScene.upgradeInfo.getFlag().equals("2")) {
                            MusicAppState.currentScene.upgradeForm.deleteAll();
                            MusicAppState.currentScene.upgradeForm.removeCommand(MusicAppState.currentScene.yesCommand);
                            MusicAppState.currentScene.upgradeForm.removeCommand(MusicAppState.currentScene.noCommand);
                            MusicAppState.currentScene.upgradeForm.addCommand(MusicAppState.currentScene.upgradeCommand);
                            MusicAppState.currentScene.upgradeForm.addCommand(MusicAppState.currentScene.exitCommand);
                            MusicAppState.currentScene.upgradeForm.setTitle("强制升级");
                            MusicAppState.currentScene.upgradeForm.append("最新版本号\ufffd?" + MusicAppState.currentScene.upgradeInfo.getVersion() + "\n" + MusicAppState.currentScene.upgradeInfo.getNotice());
                            MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.upgradeForm);
                        }
                    }
                    return;
                case 12:
                    rList = (SelectableList) inputData;
                    if (rList.size() == 0) {
                        return;
                    }
                    // An "info" first row means the nickname change succeeded, so the text typed
                    // in nameField is copied into upgradeInfo. The row's message is shown either
                    // way.
                    if (StringUtil.getField(rList.get(0).toString(), 1).equals("info")) {
                        MusicAppState.currentScene.upgradeInfo.setNickname(MusicAppState.currentScene.nameField.getString());
                    }
                    MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                    return;
                case 13:
                    rList = (SelectableList) inputData;
                    if (rList.size() > 0) {
                        // After a removal sent with 2, the same page of the playlist is requested
                        // again. If the view holds a single row and this is not page 1, it is
                        // popped first.
                        if (ignoredParam == 2) {
                            DebugLog.log("qryPlayListPage:" + pageNumber);
                            if (resultList.getListView().getCount() == 1 && pageNumber > 1)
                            {
                                MusicAppState.currentView.pop();
                            }
                            dr = new DataRecord("http://music-service.example/getcontents/?catalogid=" + StringUtil.getField(((ListItem) playlistView.getSelectedItem()).getTag().toString(), 1) + "&catalogtype=4&pageno=" + pageNumber, (byte) 19, null, 1);
                            MusicAppState.playbackController.setPage(pageNumber + "");
                            enqueueRequest(dr);
                        }
                        MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                    }
                    return;
                // Search results (type 14) and collection listings (type 15) both open a new
                // level. Only the collection listing allows delete.
                case 14:
                    rList = (SelectableList) inputData;
                    showTrackList(rList, false, false);
                    return;
                case 15:
                    rList = (SelectableList) inputData;
                    showTrackList(rList, false, true);
                    return;
                case 17:
                    rList = (SelectableList) inputData;
                    showPlaylist(rList, false);
                    return;
                case 18:
                    rList = (SelectableList) inputData;
                    int i3;
                    // Commands are added before the rows, and the form is shown after all rows are
                    // appended. The header row of kind "comments" is skipped, and each other row
                    // contributes fields 2, 3 and 4, one per line.
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.backCommand);
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.commentCommand);
                    MusicAppState.currentScene.commentForm.setTitle("评论");
                    for (i3 = 0; i3 < rList.size(); ++i3) {
                        if (!StringUtil.getField(rList.get(i3).toString(), 1).equals("comments")) {
                            if (StringUtil.getField(rList.get(i3).toString(), 1).equals("errdesc")) {
                                MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i3).toString(), 2));
                            } else {
                                MusicAppState.currentScene.commentForm.append(StringUtil.getField(rList.get(i3).toString(), 2));
                                MusicAppState.currentScene.commentForm.append("\n");
                                MusicAppState.currentScene.commentForm.append(StringUtil.getField(rList.get(i3).toString(), 3));
                                MusicAppState.currentScene.commentForm.append("\n");
                                MusicAppState.currentScene.commentForm.append(StringUtil.getField(rList.get(i3).toString(), 4));
                                MusicAppState.currentScene.commentForm.append("\n");
                            }
                        }
                    }
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
                    return;
                case 19:
                    // pageNumber is parsed from the page stored when the request was queued. Each
                    // shown setPage call stores a decimal number, so the parse receives digits.
                    this.pageNumber = Integer.parseInt(MusicAppState.playbackController.getPage());
                    rList = (SelectableList) inputData;
                    showTrackList(rList, false, true);
                    return;
                case 22:
                    rList = (SelectableList) inputData;
                    int i4;
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.backCommand);
                    MusicAppState.currentScene.commentForm.addCommand(MusicAppState.currentScene.confirmCommand);
                    // isRingtoneMode only chooses the form title. Rows of kind name and info fill
                    // the body, and errdesc rows raise alerts.
                    if (isRingtoneMode) {
                        MusicAppState.currentScene.commentForm.setTitle("炫铃服务介绍");
                    } else {
                        MusicAppState.currentScene.commentForm.setTitle("音乐俱乐部介绍");
                    }
                    for (i4 = 0; i4 < rList.size(); ++i4) {
                        if (StringUtil.getField(rList.get(i4).toString(), 1).equals("info")) {
                            MusicAppState.currentScene.commentForm.append(StringUtil.getField(rList.get(i4).toString(), 2));
                        } else if (StringUtil.getField(rList.get(i4).toString(), 1).equals("errdesc")) {
                            MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(i4).toString(), 2));
                        } else if (StringUtil.getField(rList.get(i4).toString(), 1).equals("name")) {
                            MusicAppState.currentScene.commentForm.append(StringUtil.getField(rList.get(i4).toString(), 2));
                            MusicAppState.currentScene.commentForm.append("\n");
                        }
                    }
                    MusicAppState.getDisplay().setCurrent(MusicAppState.currentScene.commentForm);
                    return;
                case 23:
                    // Second step of the start-up chain begun by the first catalog load.
                    if (ignoredParam == 2) {
                        dr = new DataRecord("http://music-service.example/getuserinfo/?version=1.30&plat=1&clienttype=100401", (byte) 11, null, 1);
                        enqueueRequest(dr);
                    }
                    return;
                case 25:
                    rList = (SelectableList) inputData;
                    if (rList.size() != 0) {
                        // A reply with two or more rows carries a link in field 2 of its second
                        // row. A lone row is a message, and with flag 2 it is followed by a
                        // product-info request whose type-8 reply lists orders.
                        if (rList.size() > 1) {
                            if (StringUtil.getField(rList.get(1).toString(), 2).startsWith("http://")) {
                                // The progress indicator is pushed only if it is not already on
                                // top. Each exit below pops it only if it is still on top.
                                if (MusicAppState.currentView.peek() != MusicAppState.progressIndicator) {
                                    MusicAppState.currentView.push(MusicAppState.progressIndicator);
                                }
                                // A non-null result from checkPath is an error message for the
                                // music folder, which stops the download.
                                if (FileSystem.checkPath(MusicAppState.currentMusicPath) != null) {
                                    MusicAppState.currentScene.showAlert(FileSystem.checkPath(MusicAppState.currentMusicPath));
                                    if (MusicAppState.currentView.peek() == MusicAppState.progressIndicator) {
                                        MusicAppState.currentView.pop();
                                    }
                                    return;
                                } else {
                                    DownloadInfo df = new DownloadInfo();
                                    df.setUrlValue(StringUtil.getField(rList.get(1).toString(), 2));
                                    // Downloads go to a folder per artist under the current music
                                    // path. Ringtone versions (flag 3) get a suffix before the
                                    // extension so they do not collide with the full track's file.
                                    df.setPath(MusicAppState.currentMusicPath + toFileName(MusicAppState.currentScene.onlineChannel.contentInfo.getArtist()) + "/");
                                    if (ignoredParam == 3) {
                                        df.setUrl(toFileName(MusicAppState.currentScene.onlineChannel.contentInfo.getFileName() + "_振铃版" + StringUtil.getFileExtension(StringUtil.getField(rList.get(1).toString(), 2))));
                                    } else {
                                        df.setUrl(toFileName(MusicAppState.currentScene.onlineChannel.contentInfo.getFileName() + StringUtil.getFileExtension(StringUtil.getField(rList.get(1).toString(), 2))));
                                    }
                                    if (MusicAppState.bootstrap.removeTrack(df)) {
                                        MusicAppState.currentScene.showAlert("音乐添加成功");
                                        if (!MusicAppState.bootstrap.isPlaying()) {
                                            MusicAppState.bootstrap.playSelected();
                                        }
                                    } else {
                                        MusicAppState.currentScene.showAlert("音乐下载任务已存在");
                                    }
                                    // The lyric link stored by the detail screen is queued into
                                    // the music root too, named after the same song.
                                    if (contentInfo.getLyric().length() > 0) {
                                        DownloadInfo df2 = new DownloadInfo();
                                        df2.setUrlValue(contentInfo.getLyric());
                                        df2.setPath(MusicAppState.musicRootPath);
                                        df2.setUrl(toFileName(MusicAppState.currentScene.onlineChannel.contentInfo.getFileName() + StringUtil.getFileExtension(contentInfo.getLyric())));
                                        if (MusicAppState.bootstrap.removeTrack(df2)) {
                                            if (!MusicAppState.bootstrap.isPlaying()) {
                                                MusicAppState.bootstrap.playSelected();
                                            }
                                        }
                                    }
                                    if (MusicAppState.currentView.peek() == MusicAppState.progressIndicator) {
                                        MusicAppState.currentView.pop();
                                    }
                                }
                            } else if (StringUtil.getField(rList.get(1).toString(), 2).startsWith("rtsp://")) {
                                DebugLog.log("rtsp");
                                // A streaming link does not download anything. The content is
                                // wrapped in a one-item playlist named "temp", the list or
                                // playback screen is opened by its level, and the item is then
                                // passed to playlistStore.removeTrack.
                                MusicAppState.currentScene.onlineChannel.contentInfo.setPath(StringUtil.getField(rList.get(1).toString(), 2));
                                SelectableList temp = new SelectableList();
                                temp.add(MusicAppState.currentScene.onlineChannel.contentInfo);
                                MusicAppState.playlistStore.setPlaylist(temp, "temp");
                                if (MusicAppState.currentScene.onlineChannel.contentInfo.getLevel() == 1) {
                                    MusicAppState.currentView.push(MusicAppState.currentScene.listScreen);
                                } else {
                                    MusicAppState.currentView.push(MusicAppState.currentScene.playbackScreen);
                                }
                                MusicAppState.playlistStore.removeTrack(MusicAppState.currentScene.onlineChannel.contentInfo);
                            } else {
                                MusicAppState.currentScene.showAlert("未知错误");
                            }
                        } else {
                            MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                            if (ignoredParam == 2) {
                                dr = new DataRecord("http://music-service.example/getproductinfo/", (byte) 8, null, 1);
                                enqueueRequest(dr);
                            }
                        }
                    }
                    return;
                case 26:
                    rList = (SelectableList) inputData;
                    if (rList.size() > 0) {
                        // After a comment is posted with 2, the first comment page is reloaded and
                        // the input field is cleared for the next comment.
                        if (ignoredParam == 2) {
                            dr = new DataRecord("http://music-service.example/qrycomment/?contentid=" + rls.contentId + "&contenttype=" + rls.contentType + "&pageno=1", (byte) 18, null, 1);
                            enqueueRequest(dr);
                            MusicAppState.currentScene.nameField.setString("");
                        }
                        MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                    }
                    return;
                case 27:
                    rList = (SelectableList) inputData;
                    if (rList.size() > 0) {
                        // After a collection removal sent with 2, the collection is queried again
                        // as type 15 and redrawn as a deletable track list.
                        if (ignoredParam == 2) {
                            dr = new DataRecord("http://music-service.example/qrycollect/", (byte) 15, null, 1);
                            enqueueRequest(dr);
                        }
                        MusicAppState.currentScene.showAlert(StringUtil.getField(rList.get(0).toString(), 2));
                    }
                    return;
                default:
                    return;
            }
        }
    }
    /**
     * Outgoing DataRecords, appended in call order by enqueueRequest and public so other code can
     * read them.
     */
    public Vector pendingRequests;
    /**
     * One instance serves every level of track and sub-catalog results. It may sit on currentView
     * more than once, and each level redraws the same object from navigationStack.
     */
    private ListPanel resultList = new ListPanel(0, 0, MusicAppState.screenWidth, MusicAppState.screenHeight, false);
    private ImageItem coverView;
    /**
     * Replaced for each detail response. The collect, stream and lyric paths read it later through
     * currentScene.onlineChannel.
     */
    private MediaInfo contentInfo;
    private SingleLineLabel albumLabel;
    private SingleLineLabel descriptionLabel;
    /**
     * Container for the detail layout, cleared and refilled by each showContentDetail call.
     */
    private BaseScreen detailScreen;
    /**
     * True while playlistView is a picker for adding contentId, false while it manages playlists.
     */
    private boolean inPlaylistMode;
    /**
     * True while resultList shows an online playlist's contents. It is reset by back and by
     * removal from a playlist.
     */
    private boolean paging;
    private MenuCommand openCommand;
    private MenuCommand backCommand;
    private MenuCommand okCommand;
    private MenuCommand deleteCommand;
    private MenuCommand createListCommand;
    private MenuCommand deleteListCommand;
    private MenuCommand renameListCommand;
    private String xmlHeader;
    private String pageParam;
    private String keywordParam;
    private String xmlFooter;
    /**
     * Set before an operation whose refreshed result must replace the current view. The next
     * track-list or playlist display clears it and pops once.
     */
    public boolean loading;
    private SingleLineLabel titleLabel;
    private ListView actionList;
    /**
     * Id and type of the content in the detail screen. Both are empty or stale until a contentinfo
     * row arrives.
     */
    private String contentId;
    private SearchPanel tabBar;
    /**
     * Public switch read only to title the type-22 introduction form.
     */
    public boolean isRingtoneMode;
    private ListView catalogList;
    private String contentType;
    /**
     * Stops animate from requesting the root catalog again once a load has finished without error.
     */
    private boolean catalogLoaded;
    private ListPanel playlistView;
    /**
     * One-shot flag routing the next type-1 response into resultList, cleared as soon as that
     * response arrives.
     */
    private boolean expandingCatalog;
    /**
     * Its top element always matches what resultList currently shows, so back and the search
     * next-page check read it.
     */
    private Vector navigationStack;
    /**
     * Page of the playlist contents last shown. It is reused to reload that page after a removal,
     * and lowered by back but not below 1.
     */
    private int pageNumber;
}
