/*
 * A screen with a strip of tabs above a list of wrapped text rows, driven by onFinish(level). That
 * call stores the level, rebuilds the tabs and wraps the matching AppConfig.pageTexts set into
 * text items passed to setItems. Levels 0 to 2 show every info-menu tab, with the tab at that
 * index selected; level 3 shows one tab and an empty list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class RegionSelectScreen extends BaseScreen {
	public TabItem[] items4;
	public int level=0;
	public RegionSelectScreen(Canvas parent,MenuListener listener){
		super();
		canvas=parent;
		setActionHandler(listener);
	}
	public void buildItems(){
		// Old tabs are removed first, so each build adds a fresh set.
		clearSubItems();
		switch(level){
			case 0:
			case 1:
			case 2:
				items4=null;
				items4 = new TabItem[AppConfig.infoMenuItems.length];
				for(int i=0;i<items4.length;i++){
					items4[i]=ItemFactory.newTabItem(AppConfig.infoMenuItems[i],Fonts.defaultFont);
					items4[i].setColors(0, 0xffffff);
					items4[i].setActionHandler(actionHandler);
				}
				for(int i=0;i<items4.length;i++){
					addSubItem(items4[i]);
				}
				// The level doubles as the tab index, so levels 0 to 2 need at least that many
				// menu entries.
				selectSubItem(level);
				break;
			case 3:
					items4=null;
					items4 = new TabItem[1];
					items4[0] = ItemFactory.newTabItem(AppConfig.infoMenuItems[2],Fonts.defaultFont);
					items4[0].setColors(0, 0xffffff);
					items4[0].setActionHandler(actionHandler);
					addSubItem(items4[0]);
				break;
		}	
	}
	public int getLevel(){
		return level;
	}
	public void onFinish(int value){
		level=value;
		Vector selections=new Vector();
		
		buildItems();
				
		TextItem item=null;
		String[] rows1;
				// h is the running height since the last enabled row, starting at one font line
				// plus 5 pixels.
				int h=0;
				String tips="";
		switch(level){
			case 0:
				h=defaultFont.getHeight()*1+5;
				tips="";
				for(int i=0;i<AppConfig.pageTexts[0].length;i++){
					rows1=TextWrapUtil.splitIntoRows(Fonts.defaultFont, AppConfig.pageTexts[0][i],bottomMargin);
					for(int j=0;j<rows1.length;j++){
						item=ItemFactory.newTextItem(rows1[j],Fonts.defaultFont,"0");
						item.setActionHandler(actionHandler);
						// Only the first row of the first paragraph is centred.
						if(i==0&&j==0)
							item.setAlign("1");
						item.setColors(0,0);
						
						h+=item.getItemHeight()+4;
						// A row is enabled only when the running height reaches listHeight, then h
						// resets. With font height 12, listHeight 100 and rows of height 16, h
						// runs 17, 37, 57, 77, 97, 117, so the fifth row is enabled.
						if(h>=listHeight){
							item.setEnabled(true);
							h=(int)(1*defaultFont.getHeight()+5);
						}
						else item.setEnabled(false);
						// The final row is always enabled, whatever the running height.
						if(i==AppConfig.pageTexts[0].length-1&&j==rows1.length-1)
							item.setEnabled(true);
						selections.addElement(item);
					}
				}
				break;
			case 1:
				h=defaultFont.getHeight()*1+5;
				tips="";
				for(int i=0;i<AppConfig.pageTexts[1].length;i++){
					rows1=TextWrapUtil.splitIntoRows(Fonts.defaultFont, AppConfig.pageTexts[1][i],bottomMargin);
					for(int j=0;j<rows1.length;j++){
						item=ItemFactory.newTextItem(rows1[j],Fonts.defaultFont,"0");
						item.setActionHandler(actionHandler);
						if(i==0&&j==0)
							item.setAlign("1");
						item.setColors(0,0);
						
						h+=item.getItemHeight()+4;
						if(h>=listHeight){
							item.setEnabled(true);
							h=(int)(1*defaultFont.getHeight()+5);
						}
						else item.setEnabled(false);
						if(i==AppConfig.pageTexts[1].length-1&&j==rows1.length-1)
							item.setEnabled(true);
						selections.addElement(item);
					}
				}
				break;	
			case 2:
				h=defaultFont.getHeight()*1+5;
				tips="";
				for(int i=0;i<AppConfig.pageTexts[2].length;i++){
					rows1=TextWrapUtil.splitIntoRows(Fonts.defaultFont, AppConfig.pageTexts[2][i],bottomMargin);
					for(int j=0;j<rows1.length;j++){
						item=ItemFactory.newTextItem(rows1[j],Fonts.defaultFont,"0");
						item.setActionHandler(actionHandler);
						if(i==0&&j==0)
							item.setAlign("1");
						item.setColors(0,0);
						
						h+=item.getItemHeight()+4;
						if(h>=listHeight){
							item.setEnabled(true);
							h=(int)(1*defaultFont.getHeight()+5);
						}
						else item.setEnabled(false);
						if(i==AppConfig.pageTexts[2].length-1&&j==rows1.length-1)
							item.setEnabled(true);
						selections.addElement(item);
					}
				}
				break;	
			}	
		
		// Level 3, or any level above 3, passes an empty vector.
		setItems(selections,0);
		
	}
}
