/*
 * Builds a full-screen product ordering page whose title, soft keys and footer are copied from
 * widgets in the Registry, with a hint line above a vertical product list. fillProductList adds
 * one item per child Program and tags each item with it. OK (8) on a product opens its details in
 * a NoticeDetailScene. The left soft key (-6) either raises a confirmation tip or queues request 5
 * at once with params {product, "1"}, and confirming that tip queues the same request. onMessage
 * takes the String[] result, returns to previousPage and shows a tip for three seconds.
 */
package unnamed;

public class ProductOrderPage implements Scene, ActionTarget {
	private Popup mainForm;
	private MaskBackground background;
	private MenuItem backItem;
	private MenuItem orderItem;
	private Popup footer;
	private ListView productList;
	private int margin;
	private int contentTop;
	private int contentWidth;
	private int contentHeight;
	public Scene previousPage;
	public Widget display;
	private ImageMenuItem hintLabel;
	private int state=0;
	public ProductOrderPage() {
		mainForm=new Popup();
		mainForm.setX(0);
		mainForm.setY(0);
		mainForm.setWidth(AppConfig.screenWidth);
		mainForm.setHeight(AppConfig.screenHeight);
		mainForm.setFilled(false);
		//创建标题
		TextWidget titleSource=(TextWidget)Registry.get("title");
		TextWidget titleItem=new TextWidget();
		titleItem.setX(titleSource.getX());
		titleItem.setY(titleSource.getY());
		titleItem.setWidth(titleSource.getWidth());
		titleItem.setHeight(titleSource.getHeight());
		titleItem.setImage(titleSource.getImage());	
		titleItem.setColor(titleSource.getColor());
		titleItem.setFontColor(titleSource.getFontColor());
		titleItem.setFilled(titleSource.isFilled());
		titleItem.setText("订  购");
		mainForm.addChild(titleItem);
		this.margin=2;
		contentTop=titleItem.getHeight()+margin;
		hintLabel=new ImageMenuItem();
		hintLabel.scrollable=false;
		hintLabel.setFilled(false);
		hintLabel.setText("您尚未订购本产品");
		hintLabel.setWidth(AppConfig.smallFont.stringWidth(hintLabel.getText()));
		hintLabel.setHeight(AppConfig.smallFont.getHeight()+5);
		hintLabel.setX(3);
		hintLabel.setY(contentTop);
		contentTop+=hintLabel.getHeight();
		contentWidth = AppConfig.screenWidth-margin-margin;
		// Subtracting contentTop twice keeps a band as tall as the header free at the bottom; a
		// 320-pixel screen, 30-pixel title, margin 2 and 17-pixel hint give contentTop 49 and a
		// list height of 222.
		contentHeight = AppConfig.screenHeight-contentTop-contentTop;
		//创建背景对象
		background=new MaskBackground();
		background.setWidth(AppConfig.screenWidth);
		background.setHeight(AppConfig.screenHeight);
		background.scrollable=false;
		//创建按键
		orderItem=new MenuItem();
		MenuItem optionMenu=(MenuItem)Registry.get("optionMenu");
		orderItem.setAlignment(0);
		orderItem.setText("我要订购");
		orderItem.setImage(optionMenu.getImage());
		orderItem.setX(optionMenu.getX());
		orderItem.setY(optionMenu.getY());
		orderItem.setWidth(optionMenu.getWidth());
		orderItem.setHeight(optionMenu.getHeight());
		orderItem.setFilled(false);
		orderItem.setFontColor(optionMenu.getFontColor());
		mainForm.setLeftKey(orderItem);
		
		backItem=new MenuItem();
		MenuItem optionBack=(MenuItem)Registry.get("exit");
		backItem=(MenuItem)optionBack.copyTo(backItem);
		backItem.setVisible(true);
		backItem.setAlignment(1);
		backItem.setText("返  回");
		mainForm.setRightKey(backItem);
		Popup foot=(Popup)Registry.get("foot");
		this.footer=new Popup();
		footer=(Popup)foot.copyTo(footer);
		footer.setFilled(true);
		//创建产品列表
		productList=new ListView();
		productList.setX(margin);
		productList.setY(contentTop);
		productList.setWidth(contentWidth);
		productList.setHeight(contentHeight);
		productList.setFilled(false);
		productList.setLayoutMode("UD");
		mainForm.addChild(background);
		mainForm.addChild(hintLabel);
		mainForm.addChild(footer);
		mainForm.addChild(productList);
		mainForm.setActiveChild(productList);
		productList.setSelected(true);
		state=0;
	}
	public void handleEvent(KeyAction e) {
		if(e!=null){
			System.out.println(e.toString());
		}
		else{
			System.out.println("ProductSelect: e is null");
			return;
		}
		Widget target = e.getTarget();
		Object tag = e.getPayload();
		int keyCode=e.getKeyCode();
		// An event from the confirmation dialog first re-enables navigation and hides the popup;
		// only OK or the left soft key then orders, and any other key just closes it.
		if(target instanceof MessageDialog){
			this.mainForm.setNavigable(true);
			if(this.mainForm.popup!=null){
				this.mainForm.popup.hide();
			}
			// 8: 确定键, -6: 左软键
			if(keyCode==8||keyCode==-6){
				// The product comes from the list's currently active item, the same one the -6
				// branch raised the dialog for.
				Program node=(Program)this.productList.getActiveChild().getTag();
				params=new Object[2];
				params[0]=node;
				params[1]="1";
				IptvMainScreen.showLoadingIn(this, this.mainForm);
				// The callback is set before request 5 is queued, and orderCount is reset to -1 so
				// onMessage shows an error text only if orderCount has become positive by the time
				// the result arrives.
				RequestManager.callback=this;
				UserInfo.instance.orderCount=-1;
				RequestManager.addRequest(5);
			}
			return;
		}
		// -7: 右软键
		if(keyCode==-7){
			// In state 1 the right key only restores navigation and the back label; in state 0 it
			// leaves by calling cleanup() on previousPage.
			if(state==1){
				this.mainForm.setNavigable(true);
				this.backItem.setText("返  回");
				state=0;	
			}
			else{
				previousPage.cleanup();
			}
		}
		else if(keyCode==8){
			// instanceof already rejects null, so a tag that is not a Program does nothing.
			if(tag!=null&&tag instanceof Program){
				Program node=(Program)tag;
				StringBuffer tip=new StringBuffer();
				tip.append("产品名:").append(node.title).append("\n");
				tip.append("资费描述:").append(node.feeText).append("\n");
				tip.append("优惠描述:").append(node.discountText).append("\n");
				if(node.subscribeStatus==1){
					tip.append("订购状态:").append(" 己订购");
				}
				else{
					tip.append("订购状态:").append(" 未订购");
				}
				NoticeDetailScene scene=new NoticeDetailScene("产品详情",tip.toString());
				scene.preScene=this;
				scene.cleanup();				
			}
		}
		else if(keyCode==-6){
			// Ordering needs a non-empty list, a Program tag on the active item and a navigable
			// form; mode 0 products ask for confirmation through a tip, and every other mode
			// orders at once.
			if(this.productList.children.size()>0){
				Object tag2=this.productList.getActiveChild().getTag();
				if(tag2!=null&&tag2 instanceof Program){
					if(this.mainForm.isNavigable()){
						Program node=(Program)tag2;
						if(node.mode==0){
							IptvMainScreen.showTimedTip(this.mainForm, "是否确定订购此产品", "确 定", "取 消", 0L);
						}
						else{
							params=new Object[2];
							params[0]=node;
							params[1]="1";
							IptvMainScreen.showLoadingIn(this, this.mainForm);
							RequestManager.callback=this;
							UserInfo.instance.orderCount=-1;
							RequestManager.addRequest(5);					
						}
					}
				}
			}
		}
	}
	public void onText(String text) {
		
	}
	public void onEventEnd(KeyAction e){
		
	}
	/**
	 * This is what displays the page: it re-registers this page as the callback, resets the form's
	 * position and depth, pushes it onto the task runner and screen stack, and records display as
	 * the previous screen.
	 */
	public void cleanup() {
		
		if(this.mainForm!=null){
			RequestManager.callback=this;
			mainForm.setX(0);
			mainForm.setState(AppConfig.screenWidth);
			mainForm.setDepth(0);
			mainForm.show();
			mainForm.setScreen(this);
			backItem.setText("返  回");
			TaskRunner.addTask(mainForm);
			GameCanvas.pushScreen(mainForm);
			GameCanvas.previousScreen=display;
		}
	}
	private Object[] params;
	/**
	 * Returns the arguments of the last order request, {product, "1"}, or null before any order is
	 * made.
	 */
	public Object[] getArgs(){
		return this.params;
	}

	/**
	 * Items are appended after any existing ones and are not selectable; rank 1 children are
	 * labelled 定制 and all others 点播, so a child titled A with rank 1 reads A(定制).
	 */
	public void fillProductList(Program node) {
		Program child;
		for(int i=0;i<node.children.size();i++){
			child=(Program)node.children.elementAt(i);
			ListItem item=new ListItem();
			item.setSelectable(false);
			String tip="";
			if(child.rank==1)
				tip="定制";
			else
				tip="点播";
			item.setText(new StringBuffer().append(child.title).append("(").append(tip).append(")").toString());
			item.setFeeText(child.feeText);
			item.setTag(child);
			productList.addChild(item);
		}
	}

	/**
	 * tips[0] is always replaced: with the error message for orderCount when it is positive
	 * (orderCount 3 looks up "3"), otherwise with an empty string, in which case tips[1] is shown
	 * if non-empty. The callback passes to previousPage, which must be an ActionTarget or the cast
	 * throws.
	 */
	public void onMessage(Object obj) {
		if(obj!=null&&obj instanceof String[]){
			final String[] tips=(String[])obj;
			if(UserInfo.instance.orderCount>0){
				tips[0]=AppConfig.getErrorMessage(UserInfo.instance.orderCount+"");
			}
			else{
				tips[0]="";
			}
			IptvMainScreen.hideLoading(this, this.mainForm);
			this.orderItem.setVisible(true);
			state=0;
			this.previousPage.cleanup();
			RequestManager.callback=(ActionTarget)this.previousPage;
			if(tips[0]!=null&&tips[0].length()>0){
				// The tip runs on its own thread so onMessage returns at once; it is released
				// after three seconds.
				new Thread(new Runnable(){
					public void run(){
						ProductOrderPage.this.display.popup=IptvMainScreen.buildUserInfoTip(ProductOrderPage.this.display, tips[0]);
						ProductOrderPage.this.display.popup.setFilled(false);
						try{
							Thread.sleep(3000);
						}catch(Exception e){}
						ProductOrderPage.this.display.popup.release();
					}
				} ).start();	
			}
			else if(tips[1]!=null&&tips[1].length()>0){
				new Thread(new Runnable(){
					public void run(){
						ProductOrderPage.this.display.popup=IptvMainScreen.buildUserInfoTip(ProductOrderPage.this.display, tips[1]);
						ProductOrderPage.this.display.popup.setFilled(false);
						try{
							Thread.sleep(3000);
						}catch(Exception e){}
						ProductOrderPage.this.display.popup.release();
					}
				} ).start();		
			}
		}
	}
}
