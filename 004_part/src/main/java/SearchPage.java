/*
 * Builds a tabbed search form whose content depends on the page number passed to setLevel. Pages 0
 * and 1 sit under the number-query tabs: a city box, a keyword-or-number box and a query button,
 * or a list of emergency phone links. Pages 2 and 3 sit under the yellow-page tabs: a keyword
 * search, or region and category choosers. Page 4 lists region buttons. Each setLevel call
 * rebuilds the tabs with rebuildItems, gathers the page's items in a Vector and installs them with
 * setItems. The two loadLevel methods walk the region and category trees beforehand, filling
 * regionItems, categoryItems and the chooser texts that pages 3 and 4 render. Text boxes and
 * choosers are created on first use and reused afterwards.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class SearchPage extends BaseScreen {

    /**
     * Tab items rebuilt by rebuildItems on every page change.
     */
    public TabItem[] items2;
    /**
     * Current page, 0 to 4, set by setLevel and returned by getLevel.
     */
    public int page = 0;

    /**
     * Created once on the first visit to their page and kept, so typed text survives page changes;
     * pages 0 and 2 each have their own city box.
     */
    public TextInputItem  titleField, keywordField, cityField, cityFieldAlt;
    public InfoItem regionChooser;
    public ButtonItem[] categoryButtons;
    public InfoItem categoryChooser;
    public ButtonItem[] keywordButtons;
    /**
     * Region depth last loaded by the region loadLevel: 0 provinces, 1 cities, 2 districts, 3 a
     * single district.
     */
    public int level = 0;

    /**
     * Category depth last loaded by the two-argument loadLevel, from 0 for the top categories to 4
     * for a final pick.
     */
    public int searchType = 0;

    /**
     * Rows shown as buttons on page 4; each row is passed whole to a ButtonItem.
     */
    public String[][] regionItems;
    /**
     * Rows shown as buttons on page 3 while useKeywordList is true.
     */
    public String[][] categoryItems;
    /**
     * Cleared by the category loadLevel when a level has no subcategories or the final depth is
     * reached; page 3 then shows the fallback buttons instead of categoryItems.
     */
    public boolean useKeywordList = true;

    /**
     * Label pairs in the same row shape as categoryItems, used for the fallback buttons on page 3.
     */
    public String[][] fallbackLabels = {{"显示", ""}, {"上一级", ""}};

    /**
     * Province, city and district names; their concatenation is the region chooser's text, so
     * province P, city C and district D show as PCD.
     */
    public String[] selection = new String[3];

    public int scrollIndex = 0;

    public int scrollOffset2 = 0;

    public int savedIndex = 0;

    public SearchPage(Canvas canvas, MenuListener listener) {
        this.canvas = canvas;
        setActionHandler(listener);


    }

    /**
     * Moves the region picker to the given depth, updating selection, the chooser text and
     * details, and regionItems. In details, element 0 is the name shown and element 2 is the code
     * passed to RegionCodes. Returns false when a city or district lookup finds nothing or the
     * depth is not 0 to 3, leaving regionItems unchanged. Depths 1 to 3 use regionChooser without
     * a null check, so setLevel 3 or 4 must have created it.
     */
    public boolean loadLevel(int level, String[] details, boolean userSelected) {
        this.level = level;

        if (this.level == 0) {
            regionItems = RegionCodes.getProvinces();

            // At depth 0 the chooser may not exist yet; in that case only the province list is
            // loaded.
            if (regionChooser != null) {
                regionChooser.setWrapText(selection[0]);
                // userSelected true means the user picked details; false means returning up to
                // this depth, where the province is found from the code in details[2].
                if (userSelected == true) {

                    selection[0] = details[0];
                    selection[1] = "";
                    selection[2] = "";

                    regionChooser.setWrapText(selection[0]);
                    regionChooser.details = details;
                } else {
                    //moving down the region levels scenario

                    selection[1] = "";
                    selection[2] = "";

                    regionChooser.details = RegionCodes.findProvince(details[2]);
                    selection[0] = regionChooser.details[0];
                    regionChooser.setWrapText(selection[0]);
                }
            }
            return true;
        } else if (this.level == 1) {

            // A province picked at depth 1 replaces the whole selection before its cities are
            // listed.
            if (userSelected == true) {
                selection[0] = details[0];
                selection[1] = "";
                selection[2] = "";
                regionChooser.setWrapText(selection[0]);
                regionChooser.details = details;
            } else {

                // Going back up to city level drops only the district, keeping province and city
                // in the text.
                selection[2] = "";
                regionChooser.setWrapText(selection[0] + selection[1]);
                regionChooser.details = RegionCodes.findEntry(details[2]);
            }
            String[][] regions = RegionCodes.getCitiesOf(details[2]);
            if (regions != null) {
                regionItems = regions;
                return true;
            }
        } else if (this.level == 2) {
            // A picked city fills the second slot; returning to this depth only clears the
            // district.
            if (userSelected == true) {
                selection[1] = details[0];
                selection[2] = "";
            } else {
                selection[2] = "";
            }
            regionChooser.setWrapText(selection[0] + selection[1]);

            regionChooser.details = details;
            String[][] regions = RegionCodes.getDistrictsOf(details[2]);
            if (regions != null) {
                regionItems = regions;
                return true;
            }

        } else if (this.level == 3) {

            // Depth 3 is the last level: it stores the district name and leaves regionItems as it
            // was.
            selection[2] = details[0];

            regionChooser.setWrapText(selection[0] + selection[1] + selection[2]);

            regionChooser.details = details;
            return true;
        }
        return false;
    }


    /**
     * Walks the category tree: depth 0 lists the top categories, depths 1 to 3 look up the
     * children of details[1] (2 and 3 also show details[0] as the chooser subtitle), and depth 4
     * records the final pick. Returns true when a new list is loaded or at depth 4; otherwise it
     * clears useKeywordList and returns false, keeping the previous categoryItems. Depths 2 to 4
     * need categoryChooser, which setLevel 3 creates.
     */
    public boolean loadLevel(int searchType, String[] details) {

        this.searchType = searchType;


        if (this.searchType == 0) {
            categoryItems = ServiceCategory.getTopCategories();
            return true;
        } else if (this.searchType == 1) {

            String[][] categories = ServiceCategory.getNoCategories(details[1]);

            if (categories != null) {
                categoryItems = categories;
                return true;
            } else {
                useKeywordList = false;
            }

        } else if (this.searchType == 2) {

            categoryChooser.subtitle = details[0];
            categoryChooser.details = details;

            String[][] categories = ServiceCategory.getSecondLevelCategories(details[1]);
            if (categories != null) {
                categoryItems = categories;
                return true;
            } else {
                useKeywordList = false;
            }
        } else if (this.searchType == 3) {

            categoryChooser.subtitle = details[0];
            categoryChooser.details = details;

            String[][] categories = ServiceCategory.getThirdLevelCategories(details[1]);
            if (categories != null) {
                categoryItems = categories;
                return true;
            } else {
                useKeywordList = false;
            }

        } else if (this.searchType == 4) {
            categoryChooser.subtitle = details[0];
            categoryChooser.details = details;
            useKeywordList = false;
            return true;
        }

        return false;
    }


    /**
     * Pages 0 and 1 share one tab set and pages 2 and 3 another, so the selected tab is page or
     * page minus 2; page 3, for example, selects tab 1. Page 4 matches no case, so it is left
     * without tabs after clearSubItems.
     */
    public void rebuildItems() {


        clearSubItems();

        switch (page) {
            case 0:
            case 1: {

                items2 = null;
                items2 = new TabItem[MenuData.numberQueryMenuItems.length];
                for (int i = 0; i < items2.length; i++) {
                    items2[i] = ItemFactory.newTabItem(MenuData.numberQueryMenuItems[i], Fonts.defaultFont);
                    items2[i].setColors(0, 0xffffff);
                    items2[i].setActionHandler(actionHandler);
                }
                for (int i = 0; i < items2.length; i++) {
                    addSubItem(items2[i]);
                }
                selectSubItem(page);

                break;

            }

            case 2:
            case 3: {

                items2 = null;
                items2 = new TabItem[MenuData.yellowPageMenuItems.length];
                for (int i = 0; i < items2.length; i++) {
                    items2[i] = ItemFactory.newTabItem(MenuData.yellowPageMenuItems[i], Fonts.defaultFont);
                    items2[i].setColors(0, 0xffffff);
                    items2[i].setActionHandler(actionHandler);
                }
                for (int i = 0; i < items2.length; i++) {
                    addSubItem(items2[i]);
                }

                selectSubItem(page - 2);


                break;
            }

        }

    }

    public int getLevel() {
        return page;
    }

    /**
     * Builds the item list for pageNumber and installs it with setItems; the tabs are rebuilt
     * first, so each page starts from a fresh tab row.
     */
    public void setLevel(int pageNumber) {
        page = pageNumber;
        Vector pageItems = new Vector();
        // The bar is on by default; pages 0 and 2 turn it off after adding their text boxes.
        setBarEnabled(true);

        setBackgroundIndex(-1);
        rebuildItems();
        setWrap(false);
        switch (page) {
            case 0: {

                // Page 0: city box, keyword-or-number box and query button, each wired to the
                // shared action handler.
                if (cityField == null) {
                    cityField = ItemFactory.newTextBox("输入城市或区号", "北京", 30, 0, canvas);
                }
                cityField.setActionHandler(actionHandler);
                cityField.toggleTermBar(AppMain.display);
                pageItems.addElement(cityField);


                if (titleField == null) {

                    titleField = ItemFactory.newTextBox("输入关键字或电话号码", "", 30, 0, canvas);

                }
                titleField.setActionHandler(actionHandler);
                titleField.toggleTermBar(AppMain.display);
                pageItems.addElement(titleField);

                LabelButton actionItem = ItemFactory.newActionItem("开始查询");
                actionItem.setActionHandler(actionHandler);
                actionItem.setColors(0xfefefe, 0x000000);
                actionItem.setIndent(0xff0000);
                pageItems.addElement(actionItem);

                setBarEnabled(false);
                break;
            }

            case 1: {
                // Page 1 lists the emergency numbers as phone link items, one per row of
                // MenuData.emergencyNumbers, with wrapping on.
                setWrap(true);
                for (int i = 0; i < MenuData.emergencyNumbers.length; i++) {

                    PhoneLinkItem linkInfoItem = new PhoneLinkItem(MenuData.emergencyNumbers[i][0], MenuData.emergencyNumbers[i][1], Fonts.defaultFont, "0");
                    linkInfoItem.setActionHandler(actionHandler);
                    linkInfoItem.setColors(0xff0000, 0);
                    linkInfoItem.setBgColor(0xd4d4d4);
                    linkInfoItem.setStyle(1);
                    pageItems.addElement(linkInfoItem);
                }
                break;
            }

            case 2: {

                if (cityFieldAlt == null) {
                    cityFieldAlt = ItemFactory.newTextBox("输入城市或区号", "北京市", 30, 0, canvas);
                }
                cityFieldAlt.setActionHandler(actionHandler);
                cityFieldAlt.toggleTermBar(AppMain.display);
                pageItems.addElement(cityFieldAlt);


                if (keywordField == null) {

                    keywordField = ItemFactory.newTextBox("输入关键字", "", 20, 0, canvas);

                }
                keywordField.setActionHandler(actionHandler);
                keywordField.toggleTermBar(AppMain.display);
                pageItems.addElement(keywordField);


                LabelButton actionItem = ItemFactory.newActionItem("开始搜索");
                actionItem.setActionHandler(actionHandler);
                actionItem.setColors(0xfefefe, 0x000000);
                actionItem.setIndent(0xff0000);
                pageItems.addElement(actionItem);


                setBarEnabled(false);
                break;
            }


            case 3: {

                // Page 3: region and category choosers, then category buttons or fallbacks, then a
                // search button; here the region chooser is active and the category chooser is
                // not.
                selectSubItem(1);

                if (regionChooser == null) {
                    regionChooser = ItemFactory.newInfoItem("地区选择：", "", "北京市");
                    // A first visit sets the chooser and selection to the first province row.
                    regionChooser.details = RegionCodes.provinces[0];

                    selection[0] = RegionCodes.provinces[0][0];
                    selection[1] = "";
                    selection[2] = "";
                }
                regionChooser.setActionHandler(actionHandler);
                regionChooser.setColors(0, 0);
                regionChooser.setActive(true);
                regionChooser.setSpacing(0xffa586);

                regionChooser.setStyle(1);
                regionChooser.setTextStyle(1);
                pageItems.addElement(regionChooser);

                if (categoryChooser == null) {
                    categoryChooser = ItemFactory.newInfoItem("类别选择：", ServiceCategory.chineseRestaurantEntry[0], "");
                    categoryChooser.details = ServiceCategory.chineseRestaurantEntry;
                }


                categoryChooser.setActionHandler(actionHandler);
                categoryChooser.setColors(0, 0);
                categoryChooser.setSpacing(0xffa586);

                categoryChooser.setStyle(1);

                categoryChooser.setActive(false);
                pageItems.addElement(categoryChooser);


                if (useKeywordList == true) {
                    int usedWidth = 5;
                    // categoryItems must have been loaded by the category loadLevel before this
                    // page is shown.
                    keywordButtons = new ButtonItem[categoryItems.length];
                    for (int i = 0; i < categoryItems.length; i++) {
                        keywordButtons[i] = new ButtonItem(categoryItems[i]);

                        keywordButtons[i].setActionHandler(actionHandler);
                        keywordButtons[i].setColors(0xffffff, 0xff0000);
                        keywordButtons[i].setSelectionColor(0xff);
                        usedWidth = usedWidth + keywordButtons[i].getItemWidth();


                        /* start a new row when the first button or the row width limit is reached */
                        if (i != 0 && (usedWidth <= BaseScreen.bottomMargin)) {
                            // With bottomMargin 100 and button widths 40, 40 and 40, usedWidth
                            // goes 45 (first button, visible), 85 (hidden), then 125 (over the
                            // limit, so visible, and usedWidth resets to 45).
                            keywordButtons[i].setVisible(false);

                        } else {
                            if (i != 0) {
                                usedWidth = 5 + keywordButtons[i].getItemWidth();
                            }
                            keywordButtons[i].setVisible(true);
                        }

                    }
                    // Walks back from the last button to the last visible one, setting style 1 on
                    // each button on the way.
                    for (int i = categoryItems.length - 1;
                         i > -1; i--) {
                        keywordButtons[i].setStyle(1);

                        if (keywordButtons[i].isVisible() == true) {
                            keywordButtons[i].setStyle(1);
                            break;
                        }

                    }


                    for (int i = 0; i < categoryItems.length; i++) {
                        pageItems.addElement(keywordButtons[i]);

                    }
                } else {
                    /*
                     * Insert two fallback buttons when no keyword list is
                     * available: "显示" and "上一级"
                     */

                    ButtonItem fakeItem1 = new ButtonItem(fallbackLabels[0]);
                    fakeItem1.setActionHandler(actionHandler);
                    fakeItem1.setColors(0xffffff, 0xff0000);
                    fakeItem1.setSelectionColor(0xff);
                    fakeItem1.setStyle(1);
                    pageItems.addElement(fakeItem1);

                    ButtonItem fakeItem2 = new ButtonItem(fallbackLabels[1]);
                    fakeItem2.setActionHandler(actionHandler);
                    fakeItem2.setColors(0xffffff, 0xff0000);
                    fakeItem2.setSelectionColor(0xff);
                    fakeItem2.setStyle(1);
                    fakeItem2.setVisible(false);
                    pageItems.addElement(fakeItem2);

                }

                LabelButton actionItem = ItemFactory.newActionItem("开始搜索");
                actionItem.setActionHandler(actionHandler);
                actionItem.setColors(0xfefefe, 0x000000);
                actionItem.setIndent(0xff0000);
                pageItems.addElement(actionItem);

                break;

            }

            // Page 4: the region chooser, inactive here, followed by one button per regionItems
            // row, laid out with the same width rule as page 3; regionItems must have been loaded
            // by the region loadLevel.
            case 4: {

                if (regionChooser == null) {
                    regionChooser = ItemFactory.newInfoItem("地区选择：", "", "北京市");
                    regionChooser.details = RegionCodes.provinces[0];
                }
                regionChooser.setActionHandler(actionHandler);
                regionChooser.setColors(0, 0);
                regionChooser.setSpacing(0xffa586);
                regionChooser.setActive(false);
                regionChooser.setActive(false);
                regionChooser.setStyle(1);
                pageItems.addElement(regionChooser);

                int usedWidth = 5;
                categoryButtons = new ButtonItem[regionItems.length];
                for (int i = 0; i < regionItems.length; i++) {

                    categoryButtons[i] = new ButtonItem(regionItems[i]);
                    categoryButtons[i].setActionHandler(actionHandler);
                    categoryButtons[i].setColors(0xffffff, 0xff0000);
                    categoryButtons[i].setSelectionColor(0xff);
                    usedWidth = usedWidth + categoryButtons[i].getItemWidth();

                    if (i != 0 && (usedWidth <= BaseScreen.bottomMargin)) {
                        categoryButtons[i].setVisible(false);
                    } else {
                        if (i != 0) {
                            usedWidth = 5 + categoryButtons[i].getItemWidth();
                        }
                        categoryButtons[i].setVisible(true);
                    }

                }
                for (int i = regionItems.length - 1;
                     i > -1; i--) {
                    categoryButtons[i].setStyle(1);

                    if (categoryButtons[i].isVisible() == true) {
                        categoryButtons[i].setStyle(1);
                        break;
                    }

                }


                for (int i = 0; i < regionItems.length; i++) {
                    pageItems.addElement(categoryButtons[i]);

                }

                break;
            }

        }


        setItems(pageItems, savedIndex);


    }


}
