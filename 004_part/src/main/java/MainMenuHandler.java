/**
 * 主菜单命令
 *
 */
public final class MainMenuHandler implements MenuListener {
    /**
     * onItemSelected compares commands by reference. The two "返回" commands, backButton and
     * returnButton, are therefore separate objects with different actions.
     */
    private Command homeButton = new Command("返回首页", 1, 1);
    private Command backButton = new Command("返回", 3, 1);
    private Command smsButton = new Command("发送短信", 1, 1);
    private Command dialButton = new Command("拨打电话", 1, 1);
    private Command hotlineButton = new Command("拨号", 1, 1);
    private Command contactButton = new Command("联系我们", 1, 1);
    private Command favoriteButton = new Command("添加收藏", 1, 1);
    private Command returnButton = new Command("返回", 3, 1);
	private Command prevPageButton = new Command("上一页", 1, 1);
	private Command nextPageButton = new Command("下一页", 1, 1);
    
    private ListScreen display;    
    
    /**
     * Registers this handler for the list screen's events and sets black-on-white button colours.
     */
    public MainMenuHandler(ListScreen display) {
        this.display = display;
        display.handleEvent(this);
        display.setDefaultFont(Fonts.defaultFont);
        display.getButtonManager().setColors(0, 0xffffff);
    }
    
    /**
     * Each command goes through every handler. Each handler returns at once unless the command is
     * its own instance, so at most one of them acts.
     */
    public void onItemSelected(Command command) {
        goHome(command);
        goBack(command);        
        dialPhone(command);
        dialHotline(command);
        showContact(command);
        sendSms(command);
        returnToList(command);
        addFavorite(command);
        showPrevPage(command);
        showNextPage(command);
    }
    
    public void goBack(Command command) {
    	if(command == backButton) {
    		// A listState below 2 goes back to the result form at its current level; any other
    		// value opens the history form at 0.
    		if (display.listView.listState < 2) {
    			AppMain.showResultForm(AppMain.resultForm.controller.getLevel());
    		} else {
    			AppMain.showHistoryForm(0);
    		}
    	}
    }
    
    public void goHome(Command command) {
    	if(command == homeButton) {
    		// The result controller is reset only when the result form already exists; the current
    		// screen is then shown either way.
    		if (AppMain.resultForm != null) {
    			AppMain.resultForm.controller.reset();
    		}
    		AppMain.showCurrentScreen();
    	}
    }
    
    public void addFavorite(Command command){
    	if (command == favoriteButton) {
    		// The list view's name, errorMsg and listState (as text) are passed to addHistory. A
    		// true result builds screen 4 and a false one builds screen 5, then the commands are
    		// rebuilt for whatever mode the list view now reports.
    		if (AppMain.addHistory(display.listView.name, display.listView.errorMsg, display.listView.listState + "")) {
    			display.listView.buildScreen(4);
    			updateButtons();
    		} else {
    			display.listView.buildScreen(5);
    			updateButtons();
    		}
    	}
    }
    
    /**
     * 返回到列表
     * @param command
     */
    public void returnToList(Command command) {
    	if (command == returnButton) {
    		// Rebuilding screen 0 must be followed by updateButtons so the commands match the new
    		// mode.
    		display.listView.buildScreen(0);
        	updateButtons();
    	}
    }
    
    /**
     * 拨打电话
     * @param command
     */
    public void dialPhone(Command command) {
    	if (command == dialButton) {
    		// 33: phone link item
    		if (display.listView.getFocusedItem().getType() == 33) {
    			dialNumber(((PhoneLinkItem)display.listView.getFocusedItem()).phoneNumber);
    		} else {
    			dialNumber(display.listView.phones[0]);
    		}
    	}
    }
    
    /**
     * 服务热线
     * @param command
     */
    public void dialHotline(Command command) {
    	if (command == hotlineButton) {
    		// Fixed hotline, the same number dialled by onItemChanged in mode 1.
    		dialNumber("4001234567");
    	}
    }
    
    /**
     * 显示联系我们界面
     * @param command
     */
    public void showContact(Command command) {
    	if (command == contactButton) {
    		display.listView.buildScreen(1);
    		updateButtons();
    	} 
    }    
    
    /**
     * 上一页
     * 
     */
    public void showPrevPage(Command command) {
    	if (command == prevPageButton) {
    	    // The loading text is set before the waiting form is shown so that form shows it.
    	    // pageSize is set before the fetch is created: 1 in mode 2, 3 in every other mode.
    	    // Results go to settingsForm's list view.
    	    WaitScreen.loadingText = "正在查询";
            AppMain.showLoginForm(display);
            String url = display.listView.prevLink;
    		if (display.listView.getMode() == 2) {
    			display.listView.pageSize = 1;
    		} else {
    			display.listView.pageSize = 3;
    		}
            new HttpFetcher(2, url, AppMain.settingsForm.listView);
    	}
    }
    
    /**
     * 下一页
     *
     */
    public void showNextPage(Command command) {
    	if (command == nextPageButton) {
    	    // Mirrors showPrevPage but requests nextLink.
    	    WaitScreen.loadingText = "正在查询";
            AppMain.showLoginForm(display);
            String url = display.listView.nextLink;
    		if (display.listView.getMode() == 2) {
    			display.listView.pageSize = 1;
    		} else {
    			display.listView.pageSize = 3;
    		}
            new HttpFetcher(2, url, AppMain.settingsForm.listView);
    	}
    }
    
    /**
     * 发送短信
     * @param command
     */
    public void sendSms(Command command) {
        if(command == smsButton) {
        	try {
            	 // Any exception from initBars or showTextForm is printed, and the current screen
            	 // stays as it is.
            	 AppMain.showTextForm(display.listView.initBars());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public void onItemChanged(UiItem item, int action) {
        // Only action 5 is handled. Within it, modes 0, 2, 7 and 8 act on the focused item and
        // mode 1 dials the hotline; every other mode is ignored.
        switch(action) {
            case 5:
            	switch (display.listView.getMode()) {
            		case 0:
            		case 2:
            		case 7:
            		case 8:
		                if (display.listView.getFocusedItem().getType() == 33) {
		                    dialNumber(((PhoneLinkItem)display.listView.getFocusedItem()).phoneNumber);
		                } else if (display.listView.getFocusedItem().getType() == 4) {
		                	// For items of type 4, getOrder picks the action: 1 fetches the
		                	// company page, 2 shows the contact screen, 3 related industry info, 4
		                	// the related product list, and 5 and 6 page backwards and forwards.
		                	switch (display.listView.getFocusedItem().getOrder() ) {
		                		case 1:// 商家简介
		                	        WaitScreen.loadingText = "正在查询";
		                            AppMain.showLoginForm(display);
		                            String url;
		                            // The request id is taken from listView.errorMsg; the URL is
		                            // baseUrl, the script name, version=appId, id and page=1.
		                            url = new StringBuffer().append(AppConfig.baseUrl).append("detailCo_new.php?version=").append(AppConfig.appId).append("&id=").append(display.listView.errorMsg).append("&page=1").toString();
		                            display.listView.pageSize = 1;
		                            new HttpFetcher(2, url, AppMain.settingsForm.listView);
		                			break;
		                		case 2:// 联系我们
		                			display.listView.buildScreen(1);
		    		            	updateButtons();
		                			break;
		                		case 3:// 相关行业信息
		                			// Industry info already held in info is shown as settings mode
		                			// 7 with no request; otherwise it is fetched with pageSize 2.
		                			if (display.listView.info != "") {
		                				AppMain.showSettingsForm(7);
		                			} else {
		                				WaitScreen.loadingText = "正在查询";
		                	            AppMain.showLoginForm(display);
		                                url = new StringBuffer().append(AppConfig.baseUrl).append("showHy_info.php?version=").append(AppConfig.appId).append("&id=").append(display.listView.errorMsg).toString();
		                                display.listView.pageSize = 2;
		                	            new HttpFetcher(2, url, AppMain.settingsForm.listView);
		                			}
		                			break;
		                		case 4:// 相关产品列表
		                			// The product list is fetched only while addInfoTexts is null;
		                			// once it is filled, settings mode 8 shows it without a new
		                			// request.
		                			if (display.listView.addInfoTexts == null){
		                				WaitScreen.loadingText = "正在查询";
		                	            AppMain.showLoginForm(display);
		                                url = new StringBuffer().append(AppConfig.baseUrl).append("showHy_prod.php?version=").append(AppConfig.appId).append("&id=").append(display.listView.errorMsg).append("&page=1").toString();
		                                display.listView.pageSize = 3;
		                	            new HttpFetcher(2, url, AppMain.settingsForm.listView);
		                			} else {
		                			    AppMain.showSettingsForm(8);
		                			}
		                			break;
		                		case 5: // 上一页
		                	        WaitScreen.loadingText = "正在查询";
		                            AppMain.showLoginForm(display);
		                            url = display.listView.prevLink;
		                    		// Same pageSize rule as showPrevPage: 1 in mode 2, otherwise
		                    		// 3.
		                    		if (display.listView.getMode() == 2) {
		                    			display.listView.pageSize = 1;
		                    		} else {
		                    			display.listView.pageSize = 3;
		                    		}
		                            new HttpFetcher(2, url, AppMain.settingsForm.listView);
		                			break;
		                		case 6: // 下一页
		                	        WaitScreen.loadingText = "正在查询";
		                            AppMain.showLoginForm(display);
		                            url = display.listView.nextLink;
		                    		if (display.listView.getMode() == 2) {
		                    			display.listView.pageSize = 1;
		                    		} else {
		                    			display.listView.pageSize = 3;
		                    		}
		                            new HttpFetcher(2, url, AppMain.settingsForm.listView);
		                			break;
		                	}
	                	}
	            		break;
            	case 1:
            		dialNumber("4001234567");
            		break;
            }
            break;
        }
    }
    
    /**
     * Dials through a tel: platform request; any exception is printed and swallowed, so a failed
     * call leaves the UI unchanged.
     */
    private void dialNumber(String number) {
	    try {
	        AppMain.midlet.platformRequest("tel:" + number);                                
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
    }
    
    /**
     * 初始化按钮
     */
    public void updateButtons() {
    	// All ten commands are removed and the button manager is cleared first, so rebuilding
    	// never leaves duplicates or commands from the previous mode.
    	display.removeButton(homeButton);
    	display.removeButton(backButton);
    	display.removeButton(dialButton);
    	display.removeButton(returnButton);
    	display.removeButton(hotlineButton);
    	display.removeButton(contactButton);
        display.removeButton(smsButton);
        display.removeButton(favoriteButton);
        display.removeButton(prevPageButton);
        display.removeButton(nextPageButton);
        
        display.getButtonManager().clear();
        
        // Mode 0 gets the full set with back and home; mode 1 gets return and hotline; modes 2 and
        // 8 get the detail set plus paging; modes 3 to 6 get return only; mode 7 matches 2 without
        // paging. The favourite command appears only while listState is below 2, and unknown modes
        // get no commands.
        switch (display.listView.getMode()) {
        case 0:
            display.addButton(dialButton);
            display.addButton(smsButton);
            if (display.listView.listState < 2) {
            	display.addButton(favoriteButton);
            }
            display.addButton(contactButton);
            display.addButton(backButton);
            display.addButton(homeButton);
        	break;
        case 1:
            display.addButton(returnButton);
        	display.addButton(hotlineButton);
        	break;
        case 2:
        case 8:
            display.addButton(dialButton);
            display.addButton(smsButton);
            if (display.listView.listState < 2) {
            	display.addButton(favoriteButton);
            }
            display.addButton(contactButton);
            display.addButton(homeButton);
            display.addButton(returnButton);
            if (display.listView.prevLink != "") {
            	display.addButton(prevPageButton);
            }
            if (display.listView.nextLink != "") {
            	display.addButton(nextPageButton);
            }
        	break;
        case 3:
        case 4:
        case 5:
        case 6:
            display.addButton(returnButton);
        	break;
        case 7:
            display.addButton(dialButton);
            display.addButton(smsButton);
            if (display.listView.listState < 2) {
            	display.addButton(favoriteButton);
            }
            display.addButton(contactButton);
            display.addButton(homeButton);
            display.addButton(returnButton);
        	break;
        default:
        	break;
        }
    }

}
