/**
 * 搜索结果界面命令
 *
 */
public final class SelectionHandler implements MenuListener {
    private Command backButton = new Command("返回", 3, 1);
    private Command selectButton = new Command("选择", 1, 1);
    private ResultScreen display;
    
    /**
     * Registers this handler for the result screen's events and sets black-on-white button
     * colours.
     */
    public SelectionHandler(ResultScreen display) {
        this.display = display;
        display.handleEvent(this);
        display.setDefaultFont(Fonts.defaultFont);
        display.getButtonManager().setColors(0, 0xffffff);
    }
    
    public void onItemSelected(Command command) {
    	// Back returns to the current screen in modes 0 and 1 only. Select sends the focused item
    	// down the same path as action 5, using action 6.
    	if (command == backButton) {    		
    		switch (display.display.getMode()) {
            case 0:
                AppMain.showCurrentScreen();
            	break;
            case 1:
                AppMain.showCurrentScreen();
            	break;
            }
    	}
    	if (command == selectButton) {
    		onItemChanged(display.display.getFocusedItem(), 6);
    	}
    }
    
    public void onItemChanged(UiItem item, int action) {
    	// Only type 44 items in mode 0 act, and only when the selected index is above 1. The first
    	// two rows are skipped, so index 3 maps to items4 row 1.
    	switch(action) {
    	case 6:
    	case 5:
    		 switch (item.getType()) {
     		case 44:
                 System.out.println("getShowType=" + display.display.getMode());
                 switch (display.display.getMode()) {
                 case 0:
                     if (display.display.getSelectedIndex() > 1) {
                         AppMain.showLoginForm(display);
                         if (AppMain.settingsForm == null) {
                             // The settings screen is created on first use and then reused.
                             AppMain.settingsForm = new ListScreen(10);
                         }
                         int index = display.display.getSelectedIndex() - 2;
                         AppMain.settingsForm.listView.errorMsg = display.display.items4[index][1];
                         AppMain.settingsForm.listView.pageSize = 0;
                         // Column 2 is joined with the digit 2 and parsed, so a value of "1" gives
                         // listState 12. A listState of exactly 2 switches the request from
                         // showHy.php to showCo.php.
                         AppMain.settingsForm.listView.listState = Integer.parseInt(display.display.items4[index][2] + "" + 2);
                         WaitScreen.loadingText = "正在查询";
                         String url = new StringBuffer().append(AppConfig.baseUrl).append("showHy.php?version=").append(AppConfig.appId).append("&id=").append(display.display.items4[index][1]).toString();
                         if (AppMain.settingsForm.listView.listState == 2) {
                             url = new StringBuffer().append(AppConfig.baseUrl).append("showCo.php?version=").append(AppConfig.appId).append("&id=").append(display.display.items4[index][1]).toString();
                         }
                         new HttpFetcher(2, url, AppMain.settingsForm.listView);
                     }
                 }
     		}
    	}
    }
    
    /**
     * 初始化按钮
     */
    public void updateButtons() {
    	// Both commands are removed and the manager is cleared before rebuilding. Mode 0 gets back
    	// and select, modes 1 and 2 get back only, and other modes get nothing.
    	display.removeButton(backButton);
        display.removeButton(selectButton);
        display.getButtonManager().clear();
        switch (display.display.getMode()) {
        case 0:            
            display.addButton(backButton);
            display.addButton(selectButton);
        	break;
        case 1:
            display.addButton(backButton);
        	break;
        case 2:
            display.addButton(backButton);
            break;
        }
    }

}
