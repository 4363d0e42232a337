/*
 * Screen that lists the programs under one Program node and reacts to key events on that list. The
 * constructor builds a private widget tree from the templates kept in Registry. showNode fills the
 * list through EpgService. handleEvent turns key actions into numbered RequestManager requests.
 * onMessage receives each reply and acts on it according to state. Before each request, state,
 * args and RequestManager.callback are set, and onMessage relies on that shared state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ProgListScene implements Scene, ActionTarget {
    /**
     * Used as the title when a node has no title of its own.
     */
    public String defaultDesc = "手机电视";
    private Popup progListView;
    private ListView subChannelList;
    private TextWidget titleBar;
    private Popup footView;
    private MenuItem optionMenu, exitMenu;
    /**
     * 0 means idle, 1 means waiting for a node reply (set by handleNodeAction) and 3 means waiting
     * for a page reply (set by the paging keys). onMessage returns it to 0.
     */
    private int state = 0;
    /**
     * Rebuilt before each request. Node requests hold [node]; paging holds [node, page number as a
     * string, navigator]; request 15 holds [node, "1"].
     */
    private Object[] args = null;
    private LiveChannelScene directoryScene;
    private ProgListScene channelScene;
    private ProgramInfoScene detailScene;
    /**
     * The scene to return to on key -7, set by the parent when it opens this scene (see
     * onMessage). When it is null, -7 does nothing beyond collapsing the menu.
     */
    public Scene popup;

    /**
     * The node shown now; paging and the favorite check read it.
     */
    private Program currentNode;

    /**
     * Each instance copies the registry templates into its own widgets so that several list scenes
     * can coexist. The Registry entries must already be loaded.
     */
    public ProgListScene() {
        TextWidget globalTitle = (TextWidget) (Registry.get("title"));
        Popup drawBarConfig = (Popup) (Registry.get("foot"));
        MenuItem globalOption = (MenuItem) (Registry.get("optionMenu"));
        MenuItem globalReturn = (MenuItem) (Registry.get("exit"));

        Popup loadedListView = (Popup) (Registry.get("ProgListView"));
        this.progListView = new Popup();
        this.progListView = (Popup) loadedListView.copyTo(this.progListView);

        ListView tmpChannelList = (ListView) (Registry.get("subchannellist"));
        this.subChannelList = new ListView();
        this.subChannelList.setX(tmpChannelList.getX());
        this.subChannelList.setY(tmpChannelList.getY());
        this.subChannelList.setWidth(tmpChannelList.getWidth());
        this.subChannelList.setHeight(tmpChannelList.getHeight());
        this.subChannelList.setAlignment(tmpChannelList.getAlignment());
        this.subChannelList.setColor(tmpChannelList.getColor());
        this.subChannelList.setFontColor(tmpChannelList.getFontColor());
        this.subChannelList.setFont(tmpChannelList.getFont());
        this.subChannelList.setFilled(tmpChannelList.isFilled());

        // The registry list is taken out of the copied view's children, and this scene's own list,
        // styled the same way, takes its place.
        this.progListView.removeChild(tmpChannelList);
        this.progListView.addChild(this.subChannelList);

        this.titleBar = new TextWidget();
        this.titleBar = (TextWidget) globalTitle.copyTo(this.titleBar);
        this.titleBar.setX(globalTitle.getX());
        this.titleBar.setY(globalTitle.getY());
        this.titleBar.setWidth(globalTitle.getWidth());
        this.titleBar.setHeight(globalTitle.getHeight());
        this.titleBar.setImage(globalTitle.getImage());

        progListView.addChild(this.titleBar);

        this.footView = new Popup();
        this.footView = (Popup) drawBarConfig.copyTo(this.footView);
        this.footView.setFilled(true);

        //添加左键
        this.optionMenu = new MenuItem();
        this.optionMenu = (MenuItem) globalOption.copyTo(this.optionMenu);
        // Clears the children copied from the template so that addMenuItems adds its six entries
        // to an empty menu.
        this.optionMenu.children.removeAllElements();
        this.optionMenu.setLayoutMode(1);
        this.optionMenu.setVisible(true);
        this.optionMenu.setAlignment(0);
        this.optionMenu.setText("选  项");

        this.progListView.setLeftKey(this.optionMenu);

        this.exitMenu = new MenuItem();
        this.exitMenu = (MenuItem) globalReturn.copyTo(this.exitMenu);
        this.exitMenu.setVisible(true);
        this.exitMenu.setAlignment(1);
        this.exitMenu.setText("返  回");

        this.progListView.setRightKey(this.exitMenu);
        this.progListView.setScreen(this);

        this.progListView.addChild(this.footView);
        // Must run after setLeftKey, because addMenuItems reads the menu back through getLeftKey.
        this.addMenuItems();
    }

    /**
     * A null node is ignored and leaves the current list in place. Otherwise the rows are rebuilt
     * from scratch, and the geometry is reset from the template each time.
     */
    public void showNode(Program node) {
        if (node == null) {
            return;
        }
        this.currentNode = node;

        if (node.title != null && node.title.length() > 0) {
            this.titleBar.setText(node.title);
        } else {
            this.titleBar.setText(this.defaultDesc);
        }

        this.subChannelList.children.removeAllElements();

        ListView tmpList = (ListView) (Registry.get("subchannellist"));

        this.subChannelList.setHeight(tmpList.getHeight());
        this.subChannelList.setWidth(tmpList.getWidth());
        this.subChannelList.setX(tmpList.getX());
        this.subChannelList.setY(tmpList.getY());

        EpgService.populateList(node, this.subChannelList);

        // The selection goes back to the first row on every refresh, including after a page
        // change.
        this.subChannelList.selectedIndex = 0;
        this.subChannelList.setSelected(true);
    }

    /**
     * Brings this scene onto the screen: hides the loading indicator, points request callbacks
     * here, places the view at x 0 and pushes it as the current screen.
     */
    public void cleanup() {
        if (this.progListView != null) {
            IptvMainScreen.hideLoading(this, this.progListView); //hide loading
            RequestManager.callback = this;
            this.progListView.setX(0);
            this.progListView.setState(AppConfig.screenWidth);
            this.progListView.setDepth(0);
            this.progListView.show();
            this.progListView.setScreen(this);
            exitMenu.setText("返  回");
            TaskRunner.addTask(this.progListView);
            GameCanvas.pushScreen(this.progListView);
            GameCanvas.previousScreen = null;
            GameCanvas.setOverlay((Widget) null);
            GameCanvas.flushRepaint();
        }
    }

    // 选项菜单
    public void addMenuItems() {
        if (this.progListView == null) return;
        MenuItem leftKey = this.progListView.getLeftKey();
        if (leftKey == null) return;
        leftKey.addChild((Widget) (MenuItem) Registry.get("about"));
        leftKey.addChild((Widget) (MenuItem) Registry.get("help"));
        leftKey.addChild((Widget) (MenuItem) Registry.get("fileSystem"));
        leftKey.addChild((Widget) (MenuItem) Registry.get("buy"));
        leftKey.addChild((Widget) (MenuItem) Registry.get("commend"));
        leftKey.addChild((Widget) (MenuItem) Registry.get("favoriteCmd"));
    }

    private void setState(int s) {
        state = s;
    }

    /**
     * Sets state 1 and args [node], then picks a request by typeCode: 0 and 1 send 8, 3 sends 9, 2
     * sends 11. Any other type sends nothing, and state stays 1 until key -7 calls resetView.
     */
    private void handleNodeAction(Program node) {
        System.out.println("handleNodeAction处理Node:" + node.channelId + " node.type=" + node.typeCode);
        this.setState(1);
        this.args = new Object[1];
        this.args[0] = node;
        if (node.typeCode == 0) {
            //进入下一层目录
            RequestManager.callback = this;
            RequestManager.addRequest(8);
        } else if (node.typeCode == 1) {
            RequestManager.callback = this;
            RequestManager.addRequest(8);
        } else if (node.typeCode == 3) {
            RequestManager.callback = this;
            RequestManager.addRequest(9);
        } else if (node.typeCode == 2) {
            RequestManager.callback = this;
            RequestManager.addRequest(11); //直接播放网络电影点播节目
        }
    }

    public void onEventEnd(KeyAction e) {
    }

    public void handleEvent(KeyAction e) {
        if (e == null) {
            System.out.println("ProgListScene: e is null");
            return;
        }
        System.out.println(e.toString());
        Widget w = e.getTarget();
        Object source = e.getPayload();
        System.out.println(source == null);
        int code = e.getKeyCode();
        // While a reply is pending, only -7 has an effect: it marks the request cancelled and
        // resetView returns the scene to idle.
        if (state == 1 || state == 3) {
            if (code == -7) {
                RequestManager.setCancelled(true);
                this.resetView();
            }
            return;
        }

        // A type-11 widget is handled as a page navigator. Code 2 goes back a page and code 5 goes
        // forward, each only inside the range 1 to pageCount. On page 1 of 3, code 2 does nothing
        // and code 5 asks for page "2".
        if (w != null && w.getType() == 11) {
            PageNavigator pb = (PageNavigator) w;
            RequestManager.callback = this;
            if (code == 2) {
                if (pb.getCurrentPage() > 1) {
                    this.setState(3);
                    IptvMainScreen.showLoadingIn(this, this.progListView);
                    this.args = new Object[3];
                    this.args[0] = this.currentNode;
                    this.args[1] = "" + (pb.getCurrentPage() - 1);
                    this.args[2] = pb;
                    RequestManager.addRequest(8);
                }
            } else if (code == 5) {
                if (pb.getCurrentPage() < pb.getPageCount()) {
                    this.setState(3);
                    IptvMainScreen.showLoadingIn(this, this.progListView);
                    this.args = new Object[3];
                    this.args[0] = this.currentNode;
                    this.args[1] = "" + (pb.getCurrentPage() + 1);
                    RequestManager.addRequest(8);
                    this.args[2] = pb;
                }
            }
            return;
        }

        // Code 8 with a payload is a selection: a Program opens that node, and a MenuItem runs its
        // option.
        if (source != null && code == 8) {
            if (source instanceof Program) {
                Program node = (Program) source;
                //提示显示loading
                IptvMainScreen.showLoadingIn(this, this.progListView);
                this.handleNodeAction(node);
            } else if (source instanceof MenuItem) {
                MenuItem clicked = (MenuItem) source;
                if (clicked.getId().equals("favoriteCmd")) {
                    // A directory (typeCode 0) cannot be a favorite. The tip is shown on a
                    // separate thread for 3 seconds so that the handler returns at once; other
                    // node types send request 15.
                    if (currentNode.typeCode == 0) {
                        new Thread(new Runnable() {
                            public void run() {
                                progListView.popup = IptvMainScreen.buildUserInfoTip(
                                        progListView, "对不起，无法收藏。本页是目录，只有节目列表、节目和频道可以收藏");
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception ex) {
                                }
                                progListView.popup.release();
                            }
                        }).start();
                    } else {
                        args = new Object[2];
                        args[0] = currentNode;
                        args[1] = "1";
                        RequestManager.addRequest(15);
                    }
                } else {
                    IptvMainScreen.handleOptionAction(this, clicked, "星河手机电视好看又好玩，快来注册吧！");
                }
            }
        } else if (code == -7) {
            //如果展开了则收起，再按退出
            if (this.optionMenu != null && this.optionMenu.isExpanded()) {
                this.optionMenu.collapse();
                return;
            }

            //返回上一场景
            if (popup != null) {
                popup.cleanup();
                if (popup instanceof IptvMainScreen) {
                    //退出需要恢复
                    GameCanvas.setOverlay((Widget) null);
                    this.progListView.setState(0);
                    this.progListView.setDepth(0);
                    this.progListView.setX(AppConfig.screenWidth);
                    this.progListView.hide();
                    TaskRunner.addTask(progListView);
                }
                progListView.release();
            }
        }
    }

    /**
     * Returns to idle after a cancel: the view is navigable again, loading is hidden, and the soft
     * keys get their text back with no image.
     */
    public void resetView() {
        this.setState(0);
        this.progListView.setNavigable(true);
        IptvMainScreen.hideLoading(this, this.progListView);
        Image tmp = null;

        MenuItem leftMenu = progListView.getLeftKey();
        MenuItem rightMenu = progListView.getRightKey();
        leftMenu.setVisible(true);
        leftMenu.setFilled(false);
        leftMenu.setImage(tmp);
        rightMenu.setFilled(false);
        rightMenu.setText("返  回");
        rightMenu.setVisible(true);
        rightMenu.setImage(tmp);
        RequestManager.callback = this;
    }

    /**
     * Returns whichever args the last request set; the array is replaced on every request.
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * Program replies are handled by state. In state 1 a child scene is opened by typeCode: 3
     * gives a live channel scene, 0 or 1 gives another list scene, 2 gives a program detail scene.
     * Each child gets a back link to this scene. In state 3 the same view is refreshed with the
     * new page. Replies that arrive while idle are ignored.
     */
    public void onMessage(Object o) {
        if (o != null) {
            if (o instanceof Program) {
                IptvMainScreen.hideLoading(this, this.progListView);
                Program node = (Program) o;
                if (this.state == 1) {
                    this.state = 0;
                    if (node.typeCode == 3) {
                        System.out.println("progLisScene 得到直播节目表 ...");
                        this.progListView.setNavigable(true);
                        //进入直播节目表
                        this.progListView.getLeftKey().setVisible(true);
                        this.directoryScene = new LiveChannelScene();
                        this.directoryScene.previousScene = this;
                        this.directoryScene.loadNode(node);
                        this.directoryScene.cleanup();
                    } else if (node.typeCode == 0
                            || node.typeCode == 1) {
                        //刷新到下一层菜单
                        System.out.println("progLisScene 再次得到节目列表 ...");
                        this.progListView.setNavigable(true);
                        this.progListView.getLeftKey().setVisible(true);
                        this.channelScene = new ProgListScene();
                        this.channelScene.popup = this;
                        this.channelScene.showNode(node);
                        this.channelScene.cleanup();
                    } else if (node.typeCode == 2) {
                        //进入网络电视点播详情
                        System.out.println("progLisScene 得到具体点播节目详情 ...");
                        this.progListView.setNavigable(true);
                        this.progListView.getLeftKey().setVisible(true);
                        this.detailScene = new ProgramInfoScene();
                        this.detailScene.preScene = this;
                        this.detailScene.setNode(node);
                        this.detailScene.cleanup();
                    }
                } else if (this.state == 3) {
                    this.state = 0;
                    System.out.println("progLisScene 翻页 ...");
                    this.exitMenu.setText("返  回");
                    this.progListView.setNavigable(true);
                    this.progListView.getLeftKey().setVisible(true);
                    this.progListView.setScreen(this);
                    GameCanvas.pushScreen(this.progListView);
                    PageNavigator bar = (PageNavigator) this.args[2];
                    // The reply node's pageSize field is used as the current page number of the
                    // navigator saved in args[2].
                    bar.setCurrentPage(node.pageSize);
                    this.showNode(node);
                }
            } else if (o instanceof String[]) {
                // A String[] reply shows element 1 as a 3-second tip. When that element is null or
                // blank, "操作失败" is shown instead.
                final String[] source = (String[]) o;
                //提示结果
                new Thread(new Runnable() {
                    public void run() {
                        String memo = "操作失败";
                        if (source[1] != null && source[1].trim().length() > 0) {
                            memo = source[1];
                        }

                        progListView.popup = IptvMainScreen.buildUserInfoTip(progListView, memo);
                        try {
                            Thread.sleep(3000);
                        } catch (Exception ex) {
                        }
                        progListView.popup.release();
                    }
                }).start();
            }
        }
    }

    /**
     * Text replies are ignored by this scene.
     */
    public void onText(String s) {

    }

}
