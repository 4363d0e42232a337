/*
 * Implements a scrollable list screen: a Vector of UiItem rows shifted up by a pixel scroll, a
 * right-hand scrollbar made of a track frame and a marker frame, an optional strip of sub-items
 * across the top, and an optional page selector popup at the bottom. Items whose isVisible() is
 * false are laid out beside the previous item on the same row, and the selection code
 * (moveSelection, computeStep, findSubStep, clampSelection) steps across those rows while skipping
 * items that are not enabled. Key codes 1 and 2 step the list selection back and forward, 3 and 4
 * step the sub-item strip or the list as moveSubMenu decides, and every key is then forwarded to
 * focusedItem. Presses hit-test the scrollbar, sub-items, popup arrows and list rows in turn, and
 * drags are sampled into a four-point history to detect gestures on the scrollbar. setItems must
 * run before keys, touches or drawing, since those read items and divide by itemCount.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BaseScreen extends UiItem {

   public Vector items;   //元素列表
   public int itemCount;//元素个数
   public int spacing2  =8;
   /**
    * scrollPixels is how far the rows are shifted up: paintItems starts the first row at listTop -
    * scrollPixels. scrollOffset is added to spacing wherever an absolute index is needed, and this
    * class only ever sets it to 0.
    */
   public int scrollOffset =0,scrollPixels=0;//滚动位置
   public  int pendingIndex =0;
   private boolean barEnabled = true;//是否有右边的滚动条
   private FrameItem topBar;//滚动条的顶框
   private FrameItem markerBar;//滚动条的标记框
   /**
    * These static copies are reassigned in the constructor, so each new screen takes the
    * MainCanvas values current at that moment, and all screens share the latest ones.
    */
   public static int trackHeight = MainCanvas.contentHeight;//滚动条长度
   public static int sideWidth = MainCanvas.itemPadding;//滚动条的宽度
   public static int itemX = MainCanvas.rowPadding;//绘画x
   public static int listTop = MainCanvas.topMargin;//绘画y
   public static int listHeight = MainCanvas.listHeight;//最大绘画高度
   public static int bottomMargin = MainCanvas.contentWidth;
   /**
    * Set only through markFocused, so it holds whichever list row or sub-item was marked last;
    * notifyFocused forwards every key to it.
    */
   public UiItem focusedItem; //当前选中的元素
   /**
    * The absolute selected index is spacing + scrollOffset; onPointerPressed treats -1 as no list
    * selection.
    */
   public int spacing =0;//选中元素相对scrollOffset的下标
   public Canvas canvas;//所在的画布
    //item
    public Vector subItems;//子元素列表
    public int subCount =0;//子元素个数
    public int subOffset =0;//子元素显示的起始位置
    public int subY=0;
    /**
     * Width budget that visibleSubCount compares the summed sub-item widths against.
     */
    public int subLimit  =ScreenCanvas.screenWidth;//子元素可显示的总宽度
    public int subIndex =0;//选中的子元素相对subOffset的下标
    //mouse
    private int touchX = -1,touchY = -1;//存储点击
    private int hitIndex =-1;     //命中角标
    private boolean pressed = false;   //是否点击状态
    private Cursor cursorItem;
    //gesture
    public int[][]dragHistory;//拖动数据
    private short dragCount =0;//拖动次数
    private boolean dragging=false; //是否拖动状态
    //
    private PageSelector popup;//弹出框
    private int backgroundIndex =0;//背景图
    private boolean wrap = false;
    public static String emptyString ="";    //空字符
    /**
     * When the selection lands on this index, the scrollbar marker is pinned to the top of the
     * track.
     */
    private int minSelectIndex =0;//第一个可选元素的下标

    public BaseScreen(){
        // The screen occupies everything below the top 20 pixels.
        super(0,20,ScreenCanvas.screenWidth,ScreenCanvas.screenHeight-20);
        dragHistory = new int[4][2];//拖动手势存储
        trackHeight = MainCanvas.contentHeight;
        sideWidth = MainCanvas.itemPadding;
        itemX = MainCanvas.rowPadding;
        listTop = MainCanvas.topMargin;
        listHeight = MainCanvas.listHeight;
        bottomMargin = MainCanvas.contentWidth;
        // Must follow the static reassignments, because the bar bounds use sideWidth, listTop and
        // trackHeight; itemCount is still 0 here, so the marker first spans the whole track.
        initBars(); //初始化滚动条
        type=99;
        wrap=false;
    }

    /**
     * The track sits one pixel in from the right edge, and the marker sits one pixel inside it
     * horizontally and vertically; the marker height is the track height divided among the items,
     * or the full track when there are none.
     */
    private void initBars(){
        topBar=new FrameItem();
        topBar.setColors(6579300,0);
        topBar.setVisible(true);
        topBar.setBounds(ScreenCanvas.screenWidth-sideWidth-1,listTop,sideWidth,trackHeight);
        markerBar=new FrameItem();
        markerBar.setColors(10066329,0);
        markerBar.setStyle(2);
        markerBar.setVisible(true);
        if(itemCount ==0)markerBar.setBounds(ScreenCanvas.screenWidth-sideWidth,
                listTop+1,sideWidth-1,trackHeight);
        else markerBar.setBounds(ScreenCanvas.screenWidth-sideWidth,
                listTop+1,sideWidth-1,trackHeight/ itemCount);
    }

    /**
     * Replaces the list and places the selection at index. The vector should not be empty, since
     * the marker height divides by itemCount. Every selected flag is cleared and only the chosen
     * row is re-marked, which also makes that row focusedItem.
     */
    public void setItems(Vector vector,int index){
        items =vector;
        itemCount =vector.size();
        scrollOffset =0;
        minSelectIndex =0;
        // Finds the first enabled item; the loop stops at the last index, so a list with no
        // enabled items gives itemCount-1.
        for (int i = 0; i< itemCount -1 && !((UiItem) items.elementAt(i)).isEnabled(); i++) {
            minSelectIndex =i+1;
        }
        System.out.println("minSelect="+ minSelectIndex);
        int rowY=listTop,real_index;
        UiItem item;
        //首次加载定位到指定位置
        if (index < itemCount){
            spacing =index;
            clampSelection(1);
            // Each visible item adds its height plus a 4-pixel gap; an item that is not visible
            // shares the previous item's row and only pushes rowY down when it is taller than what
            // is already reserved, using bounds from the last paint.
            for (int i = 0; i< spacing; i++) {
                item =(UiItem) items.elementAt(i);
                if (item.isVisible()) {
                    rowY=item.getItemHeight()+4+rowY;
                } else {
                    if (i <= 0) {
                        continue;
                    }
                    UiItem item1 =(UiItem) items.elementAt(i -1);
                    if (item1.getBounds()[1]+ item.getItemHeight()>rowY) {
                        rowY =item1.getBounds()[1]+ item.getItemHeight()+4;
                    }
                }
            }
            real_index =spacing +scrollOffset;
            item=(UiItem) items.elementAt(real_index);
            // If the selected row would end below listTop + listHeight, scrollPixels is set from
            // that overflow so it is drawn on screen; otherwise the list starts unscrolled.
            if (item.isVisible()&&rowY+item.getItemHeight()+4>listTop+listHeight) {
                scrollPixels =rowY+(item.getBounds()[1]+item.getItemHeight()+4)-listTop-listHeight;
            } else if(!item.isVisible()&&rowY>listTop+listHeight){
                scrollPixels =rowY+item.getBounds()[1]-listTop-listHeight;
            } else {
                scrollPixels =0;
            }
        } else if (index >= itemCount){
            spacing =itemCount-1;//最后一个元素
            //重置位置
            clampSelection(1);
            for (int i = 0; i<itemCount -1; i++) {
                item =(UiItem) items.elementAt(i);
                if (item.isVisible()) {
                    rowY=item.getItemHeight()+4+rowY;
                } else {
                    if (i <= 0) {
                        continue;
                    }
                    UiItem item1 =(UiItem) items.elementAt(i -1);
                    if (item1.getBounds()[1]+ item.getItemHeight()>rowY) {
                        rowY =item1.getBounds()[1]+ item.getItemHeight()+4;
                    }
                }
            }

            real_index =spacing +scrollOffset;
            item=(UiItem) items.elementAt(real_index);
            if (item.isVisible()&&rowY+item.getItemHeight()+4>listTop+listHeight) {
                scrollPixels =rowY+(item.getBounds()[1]+item.getItemHeight()+4)-listTop-listHeight;
            } else if(!item.isVisible()&&rowY>listTop+listHeight){
                scrollPixels =rowY+item.getBounds()[1]-listTop-listHeight;
            } else {
                scrollPixels =0;
            }
        }
        // Index 0 always shows the list from the top, overriding the scroll computed above.
        if (index == 0) {
            spacing =0;
            scrollPixels =0;
            clampSelection(1);
        }
        // Example: trackHeight 200 and 10 items give a 20-pixel marker at the top of the track;
        // moveSelection later moves it down.
        markerBar.setBounds(ScreenCanvas.screenWidth -sideWidth, listTop +1, sideWidth -1, trackHeight / itemCount);
        for(int i=0;i<itemCount;i++){
            ((UiItem)items.elementAt(i)).selected=false;
        }
        markFocused(items, spacing, scrollOffset);
    }

    /**
     * A page count below 1 removes the popup; otherwise a new PageSelector is centred horizontally
     * and aligned to the bottom of the screen.
     */
    public void showPopup(int i,int j){
        if (i<1) {
            popup =null;
        } else {
            popup =new PageSelector(i,j);
            popup.setBounds((ScreenCanvas.screenWidth -popup.getItemWidth())/2,ScreenCanvas.screenHeight -popup.getItemHeight(),0,0);
            popup.setColors(12500670,0);
        }
    }

    public void setParentCanvas(Canvas parent){
        canvas =parent;
    }

    public void setWrap(boolean flag){
        wrap =flag;
    }

    public void setBarEnabled(boolean flag){
        barEnabled =flag;
    }

    public void setBackgroundIndex(int i){
        backgroundIndex =i;
    }

    /**
     * Only resets when a strip exists; a null strip stays null, so addSubItem later creates it.
     */
    public void clearSubItems(){
        if (subItems!=null){
            subItems =new Vector();
            subItems.removeAllElements();
            subCount =subItems.size();
            subIndex =0;
            subOffset =0;
        }
    }

    public void addSubItem(UiItem item){
        if (subItems == null){
            subItems =new Vector();
        }
        subItems.addElement(item);
        subCount =subItems.size();
        // markFocused also reassigns focusedItem, so after this call keys are forwarded to the
        // selected sub-item until the list selection is marked again.
        markFocused(subItems, subIndex, subOffset);
    }

    /**
     * All three handlers see the same key: moveSelection reacts only to 1 and 2, moveSubMenu only
     * to 3 and 4, and the focused item gets every key afterwards.
     */
    @Override
    public void onKey(int i) {
        moveSelection(i);
        moveSubMenu(i);
        notifyFocused(i);
    }

    /**
     * Reports no hit for every point.
     */
    public boolean contains(int i,int j){
        return false;
    }

    @Override
    public void onPointerPressed(int pointerX, int pointerY) {
        touchX=pointerX;
        touchY=pointerY;
        hitIndex=-1;
        // While a drag gesture is active, a new press only records its point and does nothing
        // else.
        if(dragging)return;
        pressed=true;//是否存在点击事件
        // A tap on the scrollbar track steps the selection one item: below the marker offset plus
        // a fixed 49 it steps forward, otherwise back. The coordinates are then set to -1 so the
        // later sub-item, popup and list checks test -1 instead of the real point.
        if(barEnabled && topBar.contains(touchX, touchY)){//点击滚动条了里面滚动条区域
            int plan_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;//滚动位置
            if(spacing+ scrollOffset ==itemCount-1)
                plan_pos=trackHeight-trackHeight/ itemCount-1;//最后的时候固定在最后
            if (touchY > 49 + plan_pos){//判断是否要到下个
                moveSelection(2);
            } else {
                moveSelection(1);
            }
            touchX=-1;
            touchY=-1;
        }
        //touch line
        if (subCount > 0) {//子菜单
            // The first sub-item containing the point is selected by stepping to it, then receives
            // key 3.
            int subHit =-1;
            //命中测试
            for (int i = 0; i<subCount; i++) {
                if(((UiItem)subItems.elementAt(i)).contains(touchX, touchY)) {
                    subHit=i;
                    break;
                }
            }
            if(subHit>-1){//有命中
                touchX=-1;
                touchY=-1;
                selectSubItem(subHit);
                ((UiItem)subItems.elementAt(subHit)).onKey(3);
            }
        }
        //touch popup ,选页面
        if (popup !=null) {
            // A tap in the 40-pixel strip left of the popup reports action 3 to actionHandler, and
            // a tap in the 40-pixel strip right of it reports action 4; both strips span the
            // popup's height.
            if (touchX>popup.getBounds()[0]-40 && touchX<popup.getBounds()[0]
                    && touchY>popup.getBounds()[1] && touchY<popup.getBounds()[1]+popup.getItemHeight()) {
                if (actionHandler!=null) {
                    actionHandler.onItemChanged(popup, 3);
                    touchX=-1;
                    touchY=-1;
                }
            } else if (touchX>popup.getBounds()[0]+popup.getItemWidth()
                    && touchX<popup.getBounds()[0]+popup.getItemWidth()+40
                    && touchY>popup.getBounds()[1]
                    && touchY<popup.getBounds()[1]+popup.getItemHeight()
                    && actionHandler!=null) {
                actionHandler.onItemChanged(popup, 4);
                touchX=-1;
                touchY=-1;
            }
        }
        int real_pos;
        // Only taps between listTop and listTop + listHeight are tested against the rows, using
        // the bounds set by the last paint.
        if(touchY>listTop && touchY<listTop+listHeight){//点击列表
            for(int i=0;i<itemCount;i++){//找出哪一个
                if(((UiItem)items.elementAt(i)).contains(touchX, touchY)){
                    hitIndex=i;
                    break;
                }
            }
            if(hitIndex>-1){//有内容
                real_pos=spacing+ scrollOffset;
                // Tapping the current row twice activates it: the first tap sets selected, the
                // second sends key 5 to the item; disabled rows ignore both.
                if(hitIndex==real_pos){
                    UiItem item=(UiItem) items.elementAt(real_pos);
                    if(item.isEnabled()){
                        if(item.selected){
                            item.onKey(5);
                            return;
                        }else {
                            item.selected=true;
                        }
                    }
                    return;
                }
                // With no current selection, the tapped row becomes selected and clampSelection(0)
                // searches backward for an enabled item if it is not enabled.
                if (spacing == -1) {
                    ((UiItem)items.elementAt(hitIndex)).selected=true;
                    spacing=hitIndex-scrollOffset;
                    clampSelection(0);
                    adjustScroll(0);
                } else {
                    ((UiItem)items.elementAt(real_pos)).selected=false;
                    ((UiItem)items.elementAt(hitIndex)).selected=true;
                    // Moving to another row clears the old flag, sets the new one, and clamps and
                    // scrolls in the direction of travel so a disabled target is skipped the right
                    // way.
                    if(hitIndex>spacing){//选择的大于当前指向的
                        spacing=hitIndex-scrollOffset;
                        clampSelection(1);
                        adjustScroll(1);
                    }else {
                        spacing=hitIndex-scrollOffset;
                        clampSelection(0);
                        adjustScroll(0);
                    }
                }
                markFocused(items, spacing, scrollOffset);
            }
        }
    }

    /**
     * Ending the touch clears the whole drag history and the drag state, so the next drag starts
     * with a fresh start point.
     */
    @Override
    public void onPointerReleased(int pointerX, int pointerY) {
        pressed=false;
        resetDragHistory(true);
        dragging=false;
        touchX=-1;
        touchY=-1;
    }

    @Override
    public void onPointerDragged(int pointerX, int pointerY) {
        // recordDragPoint returns true on the fourth sample, which turns on dragging until
        // release.
        if(recordDragPoint(pointerX, pointerY))dragging=true;
        if(dragging){
            int dir=computeDragDirection();
            int plan_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
            if(spacing+ scrollOffset ==itemCount-1)plan_pos=
                    trackHeight-trackHeight/ itemCount-1;
            Math.abs(plan_pos + topBar.getBounds()[1] - pointerY);
            // A vertical drag on the track but off the marker steps the selection: direction 1
            // steps back and direction 2 steps forward.
            if(dir==1 && barEnabled && topBar.contains(pointerX, pointerY)
                    && !markerBar.contains(pointerX, pointerY)){
                moveSelection(1);
            }
            if(dir==2 && barEnabled && topBar.contains(pointerX, pointerY)
                    && !markerBar.contains(pointerX, pointerY)){
                moveSelection(2);
            }
        }
    }

    /**
     * Sends the key to whichever list row or sub-item markFocused set last.
     */
    private void notifyFocused(int i){
        focusedItem.onKey(i);
    }

    /**
     * Steps the list selection for keys 1 (back) and 2 (forward), then moves the scrollbar marker
     * and adjusts the scroll. An empty list is ignored.
     */
    private void moveSelection(int i){
        int real_pos;
        if(itemCount==0)return;
        int sub_count=0;
        // sub_count flags that a neighbour of the selection is not visible, meaning the selection
        // is inside a row of items laid out side by side.
        if(spacing<itemCount-1 && !((UiItem)items.elementAt(spacing+1)).isVisible())sub_count=1;
        if(spacing>0 && !((UiItem)items.elementAt(spacing-1)).isVisible())sub_count=1;
        // In a plain vertical list the step is one item; the old item is unmarked before clamping,
        // and the clamp may skip further over disabled items.
        if(getFocusedItem().isVisible() && sub_count==0){//相邻元素都可见
            switch (i){
                case 1:
                    spacing= spacing-1;
                    unmarkNext(items, spacing, scrollOffset);
                    clampSelection(0);
                    // If the selection ends above the first row, cursorItem takes the highlight
                    // and the marker and scroll are left as they are.
                    if(spacing<0){
                        cursorItem.selected=true;
                        break;
                    }
                    markFocused(items, spacing, scrollOffset);
                    // The marker top is proportional to the index: with trackHeight 200 and 10
                    // items, index 3 gives 60. The last index uses 200-20-1=179 so the marker
                    // stays inside the track, and minSelectIndex pins it to 0.
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    if(spacing+ scrollOffset ==itemCount-1){
                        real_pos=trackHeight-trackHeight/ itemCount-1;
                    }
                    if (spacing+ scrollOffset ==minSelectIndex) {
                        real_pos= 0;
                    }
                    System.out.println("planPos="+ real_pos+" selectedIndex="+spacing);
                    markerBar.setBounds(ScreenCanvas.screenWidth - sideWidth, listTop +1+ real_pos,
                            sideWidth -1, trackHeight / itemCount);
                    //重新调整绘画起始位置
                    adjustScroll(0);
                    break;
                case 2:
                    if(spacing<0){
                        spacing=0;
                        clampSelection(1);
                        markFocused(items, spacing, scrollOffset);
                        break;
                    }
                    spacing= spacing+1;
                    unmarkPrevious(items, spacing, scrollOffset);
                    clampSelection(1);
                    markFocused(items, spacing, scrollOffset);
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    if(spacing+ scrollOffset ==itemCount-1){
                        real_pos=trackHeight-trackHeight/ itemCount-1;
                    }
                    if (spacing+ scrollOffset ==minSelectIndex) {
                        real_pos= 0;
                    }
                    markerBar.setBounds(ScreenCanvas.screenWidth -sideWidth, listTop +1+ real_pos, sideWidth -1, trackHeight / itemCount);
                    adjustScroll(1);
                    break;
            }
        }else{//search which item is enabled and which item is not
            // With items laid out in rows, computeStep gives how many indices to jump so the
            // selection moves to another row rather than to the next item in the same row.
            switch(i){
                case 1:
                    // The step size is subtracted first, so the item that was selected is found
                    // again at spacing + scrollOffset + sub_count and unmarked.
                    sub_count =computeStep(0);//计算补齐差值
                    spacing=spacing-sub_count;
                    ((UiItem)items.elementAt(spacing+ scrollOffset +sub_count)).selected = false;
                    clampSelection(0);
                    if(spacing <0){
                        cursorItem.selected=true;
                        break;
                    }
                    markFocused(items, spacing, scrollOffset);
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    if(spacing+ scrollOffset ==itemCount-1){
                        real_pos=trackHeight-trackHeight/ itemCount-1;
                    }
                    if (spacing+ scrollOffset ==minSelectIndex) {
                        real_pos= 0;
                    }
                    System.out.println("planPos="+ real_pos+" selectedIndex="+spacing);
                    markerBar.setBounds(ScreenCanvas.screenWidth -sideWidth, listTop +1+
                            real_pos, sideWidth -1, trackHeight / itemCount);
                    adjustScroll(0);
                    break;
                case 2:
                    if(spacing<0){
                        spacing=0;
                        clampSelection(1);
                        markFocused(items, spacing, scrollOffset);
                        break;
                    }
                    // Same as the backward case, but the distance is added and the old item sits
                    // sub_count positions back.
                    sub_count =computeStep(1);
                    spacing=spacing+sub_count;
                    ((UiItem)items.elementAt(spacing+ scrollOffset -sub_count)).selected=false;
                    clampSelection(1);
                    markFocused(items, spacing, scrollOffset);
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    if(spacing+ scrollOffset ==itemCount-1){
                        real_pos=trackHeight-trackHeight/ itemCount-1;
                    }
                    if (spacing+ scrollOffset ==minSelectIndex) {
                        real_pos= 0;
                    }
                    markerBar.setBounds(ScreenCanvas.screenWidth -sideWidth, listTop +1+ real_pos, sideWidth -1, trackHeight / itemCount);
                    adjustScroll(1);
                    break;
            }
        }
    }

    //从location向前(i==0)或向后查找最近的可见元素，返回距离，找不到返回0
    private int findSubStep(int location,int i){
        // Returns how many positions from location the nearest visible item lies in the given
        // direction, or 0 when none exists. Example: searching back from 3 with items 2 and 1 not
        // visible and item 0 visible returns 3.
        int sub_count;
        if(i==0){//向上
            if(location>0){
                for(sub_count=1;location-sub_count>-1;sub_count++){
                    if(((UiItem)items.elementAt(location-sub_count)).isVisible()){//是可见的
                        return sub_count;
                    }
                }
                return 0;
            }else{
                return 0;
            }
        }else{
            if(location<itemCount){
                for(sub_count=1;location+ sub_count <itemCount;sub_count++){
                    if(((UiItem)items.elementAt(location+sub_count)).isVisible()){//是可见的
                        return sub_count;
                    }
                }
                return 0;
            }else{
                return 0;
            }
        }
    }

    //计算补齐值
    private int computeStep(int i){
        // Works out how far one back (0) or forward (1) step moves when rows hold several items.
        // From a visible item it jumps straight to the next visible one; from an item that shares
        // a row it combines the distances to the row starts around it.
        int sub_count,total=0;
        int current_pos;
        if(i==0){
            if(spacing>0){//没到第一个
                if(getFocusedItem().isVisible()){
                    return findSubStep(spacing, 0);
                }
                total=findSubStep(spacing, 0);
                sub_count=findSubStep(spacing-total, 0);
                // Example back step: items 0 and 1 visible, 2 and 3 not visible, selection 3.
                // total = 2 to item 1, then sub_count = 1 to item 0, so the step is total+1 = 3
                // and the selection lands on 0.
                if(sub_count>1){
                    if(sub_count>total)return sub_count;
                    return total+1;
                }
                if(sub_count==1)return total+1;
                return 1;
            }else {
                return 1;
            }
        }else{
            if(spacing< itemCount -1){
                if(getFocusedItem().isVisible()){
                    return findSubStep(spacing, 1);
                }
                // Example forward step: items 0, 2 and 4 visible, 1 and 3 not visible, selection
                // 1. current_pos = 1, total = 1, sub_count = 2; since 2+1-1 equals current_pos+1
                // the step is 2 and the selection lands on 3, in the next row.
                current_pos=findSubStep(spacing, 0);
                total=findSubStep(spacing, 1);
                sub_count=findSubStep(spacing+total, 1);
                System.out.println("11t1="+current_pos+" t2="+total+" t3="+sub_count);
                if(sub_count>1){
                    if(sub_count+total-1==current_pos+1)
                        return sub_count+total-1;
                    if(sub_count+total>current_pos+1)
                        return total+current_pos;
                    return sub_count;
                }
                if(sub_count>0)return total;
                return total+1;
            }else {
                return 1;
            }
        }
    }

    /**
     * Decides whether keys 3 and 4 scroll the sub-item strip or step the list selection one item
     * at a time.
     */
    private void moveSubMenu(int i){
        boolean flag=false;
        int sub_count;
        // The strip gets the keys when the selection is at 0 or when every list item is visible.
        if(spacing!=0){
            for(sub_count = 0; sub_count<itemCount; sub_count++){
                if(!((UiItem)items.elementAt(sub_count)).isVisible()){
                    flag=true;
                    break;
                }
            }
            if(flag){//有被隐藏子项
                sub_count =0;
                for(int k = 0; k<spacing; k++) {
                    if(!((UiItem)items.elementAt(k)).isEnabled())sub_count += 1;
                }
                // When some items share rows, the strip gets the keys only if spacing is one less
                // than the number of disabled items before it; otherwise the keys move within the
                // list.
                if(spacing==sub_count-1)flag=true;
                else {
                    flag=false;
                }
            }else {
                flag=true;
            }
        }else {
            flag=true;
        }
        // Key 3 steps the strip back and key 4 steps it forward; clampSubIndex scrolls or wraps
        // the strip window, and an empty strip is ignored.
        if(flag){
            if(subCount==0)return;
            switch (i){
                case 3:
                    subIndex -=1;
                    unmarkNext(subItems, subIndex, subOffset);
                    clampSubIndex();
                    markFocused(subItems,subIndex,subOffset);
                    break;
                case 4:
                    subIndex +=1;
                    unmarkPrevious(subItems, subIndex, subOffset);
                    clampSubIndex();
                    markFocused(subItems,subIndex,subOffset);
                    break;
            }

        }else {
            // Steps the list by one item in either direction with the same unmark, clamp, mark,
            // marker and scroll steps as moveSelection, except that the minSelectIndex pinning is
            // not applied.
            if(itemCount==0)return;
            int real_pos;
            switch (i){
                case 3:
                    spacing -=1;
                    unmarkNext(items, spacing, scrollOffset);
                    clampSelection(0);
                    if(spacing<0){
                        cursorItem.selected=true;
                        break;
                    }
                    markFocused(items,spacing, scrollOffset);
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    if (spacing + scrollOffset == itemCount - 1) {
                        real_pos = trackHeight - trackHeight / itemCount - 1;
                    }
                    //保持滚动条高度置底
                    markerBar.setBounds(ScreenCanvas.screenWidth - sideWidth, listTop + 1 + real_pos,
                            sideWidth - 1, trackHeight / itemCount);
                    adjustScroll(0);
                    break;
                case 4:
                    if(spacing<0){
                        spacing=0;
                        clampSelection(1);
                        markFocused(items,spacing, scrollOffset);
                        break;
                    }
                    spacing+=1;
                    //scrollOffset是视图顶部那个元素的index, spacing是选中的元素相对于视图的index
                    unmarkPrevious(items, spacing, scrollOffset);
                    clampSelection(1);//检查如果索引越界了就重置index上限，下限
                    markFocused(items, spacing, scrollOffset);
                    real_pos=(spacing+ scrollOffset)*trackHeight/ itemCount;
                    //如果滚动到组件最后一项，重置滚动条位置到最下面
                    if (spacing+ scrollOffset ==itemCount-1) {
                        real_pos=trackHeight-trackHeight/ itemCount-1;
                    }
                    markerBar.setBounds(ScreenCanvas.screenWidth -sideWidth, listTop +1+ real_pos, sideWidth -1, trackHeight / itemCount);
                    adjustScroll(1);
                    break;
            }
        }
    }

    /**
     * The item at i + j gets selected = true and becomes focusedItem; no other flags are cleared
     * here.
     */
    private void markFocused(Vector vector,int i,int j){
        focusedItem=(UiItem)vector.elementAt(i+j);
        focusedItem.selected=true;
    }

    /**
     * Called after the index was increased, so i + j - 1 is the item just left.
     */
    private void unmarkPrevious(Vector vector,int i,int j){//unmark the one upper
        ((UiItem)vector.elementAt(i+j-1)).selected=false;
    }

    /**
     * Called after the index was decreased, so i + j + 1 is the item just left.
     */
    private void unmarkNext(Vector vector,int i,int j){
        ((UiItem)vector.elementAt(i+j+1)).selected=false;
    }

    /**
     * Keeps the selection inside the list and on an enabled item; j picks the search direction (0
     * back, 1 forward) used when the target is disabled.
     */
    private void clampSelection(int j){
        int index_min=0;
        int start;
        // Past the end the selection wraps to the first item when wrap is on, or stays on the last
        // item.
        if(scrollOffset+ spacing >itemCount-1){
            if (wrap){
                scrollOffset=0;
                spacing=0;
            }else{
                scrollOffset=0;
                spacing=itemCount-1;
            }
        }
        System.out.println("selectedIndex="+ spacing);
        // Before the start it wraps to the last item when wrap is on, scrolling down to show it,
        // or stays on the first.
        if(scrollOffset+ spacing <0){
            if(wrap){
                scrollOffset=0;
                spacing=itemCount-1;
                adjustScroll(1);
            }else {
                scrollOffset=0;
                spacing=0;
            }
        }
        // Searches back for an enabled item, assigning the absolute index z to spacing.
        if(j ==0){
            if(!((UiItem)items.elementAt(scrollOffset+ spacing)).isEnabled()){
                index_min=0;
                start=spacing;
                for(int z=start;z>-1;z--){
                    if(((UiItem)items.elementAt(z)).isEnabled()){
                        spacing=z;
                        break;
                    }
                    index_min++;
                }
                // When no enabled item exists from start down to 0, index_min has counted start+1
                // items, so the selection moves one past start and retries with a forward search.
                if(index_min-1==start){
                    spacing+=1;
                    clampSelection(1);
                }
                return;
            }
        }else {//情况2
            // Searches forward for an enabled item; the same retry test can step one back and
            // switch to a backward search.
            if(!((UiItem)items.elementAt(scrollOffset+ spacing)).isEnabled()){
                index_min=0;
                start=spacing;
                for(int z=start;z<itemCount;z++){
                    if(((UiItem)items.elementAt(z)).isEnabled()){
                        spacing=z;
                        break;
                    }
                    index_min++;
                }
                if(index_min-1==start){
                    spacing-=1;
                    clampSelection(0);
                }
                return;
            }
        }


    }

    //绘画所有元素，滚动条，弹框
    public void drawItem(Graphics graphics){
        // Paints the rows, then the scrollbar track with the marker clipped to the list area, then
        // the popup with the clip reset to the full screen.
        try {
            paintItems(graphics);
            if(barEnabled){
                topBar.drawItem(graphics);
                graphics.setClip(0, listTop, ScreenCanvas.screenWidth, listHeight);
                markerBar.drawItem(graphics);
            }
            graphics.setClip(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
            if(popup!=null)popup.drawItem(graphics);
        } catch (Exception exception) {
            System.out.println("e+"+exception);
            // A failed paint is printed and leaves the clip on the list area with black as the
            // colour.
            graphics.setClip(0, listTop, ScreenCanvas.screenWidth, listHeight);
            graphics.setColor(0);
        }
    }

    //绘画所有元素
    private void paintItems(Graphics graphics) {
        // Draws the background frame, then lays out and draws each row from listTop -
        // scrollPixels, then draws the sub-item strip along the top.
        MainCanvas.drawFrame(graphics, backgroundIndex);
        graphics.setClip(0, listTop, ScreenCanvas.screenWidth, listHeight);
        UiItem cur_item=null;
        // Each row's bounds are reset here before drawing, and adjustScroll and the touch hit
        // tests later read these bounds.
        int row_y=listTop-scrollPixels;
        for(int i=0;i<itemCount;i++){
            cur_item=(UiItem)items.elementAt(i);
            cur_item.setListener(listener);
            if(cur_item.isVisible()){
                cur_item.setBounds(itemX,row_y,0,0);//起始位置
                row_y=cur_item.getItemHeight()+4+row_y;
            } else {//子项隐藏了
                // The first item has no previous item to sit beside, so it keeps its old bounds.
                if(i<=0);
                else{//排在前一个元素的右边
                    UiItem cur_item_prev=(UiItem)items.elementAt(i-1);
                    // An item that is not visible is drawn to the right of the previous item at
                    // the same y, and row_y moves down only if it is taller than the space already
                    // reserved.
                    cur_item.setBounds(cur_item_prev.getBounds()[0]+cur_item_prev.getItemWidth(),cur_item_prev.getBounds()[1],0,0);
                    if(cur_item_prev.getBounds()[1]+cur_item.getItemHeight()>row_y){
                        row_y=cur_item_prev.getBounds()[1]+cur_item.getItemHeight()+4;
                    }
                }
            }
            cur_item.drawItem(graphics);
            graphics.setClip(0, listTop, ScreenCanvas.screenWidth, listHeight);
        }
        int j3=scrollOffset;//临时变量
        int visible_sub=0;
        if(subCount>0){
            int sub_start=subOffset;//子项起始位置
            // The visible strip runs from subOffset for as many items as fit within subLimit; past
            // the end it is cut at subCount.
            int sub_end=sub_start+visibleSubCount(subOffset);//子项结束位置
            if(sub_end>subCount){
                sub_end=subCount;
                sub_start=visibleSubCount(sub_end);
                if(sub_start<0)sub_start=0;
            }
            graphics.setClip(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);

            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, ScreenCanvas.screenWidth, 2);
            // The strip background is tiled in 20-pixel columns: a 250-pixel screen gets 12 full
            // tiles and a final 10-pixel piece at x 240.
            int col_count=ScreenCanvas.screenWidth/20;
            for(int k=0;k<col_count;k++){
                Painter.drawRegion(graphics,AppConfig.topStripImage, k * 20, 2, 0, 2, 20,
                        AppConfig.topStripImage.getHeight());
            }
            Painter.drawRegion(graphics,AppConfig.topStripImage, ScreenCanvas.screenWidth - ScreenCanvas.screenWidth % 20, 2, 0, 2, ScreenCanvas.screenWidth % 20,
                    AppConfig.topStripImage.getHeight());
            int j1=0;
            //绘制可见的子元素
            for(int j=sub_start;j<sub_end;j++){
                j1=paintSubItem(graphics,j1,j);
            }
            // When not every sub-item fits, "......" is drawn 5 pixels after the last one drawn.
            if(sub_end-sub_start<subCount){
                graphics.setClip(0, 0, ScreenCanvas.screenWidth, listHeight);
                // Centres the text vertically within the header image height; anchor 20 is
                // Graphics.TOP | Graphics.LEFT.
                int i6=(AppConfig.headerImage.getHeight()-defaultFont.getHeight())/2;
                graphics.setColor(0);
                graphics.drawString("......", j1+5, i6, 20);
            }
        }
    }

    /**
     * Changes scrollPixels so the selected row stays within the list area: i == 1 after a forward
     * move, i == 0 after a backward move.
     */
    public void adjustScroll(int i){
        UiItem cur_item;
        int real_pos,listTmp=0;
        int index_sub=0;
        // If every item before the selection is disabled, the list is shown from the top instead.
        for(int j=0;j<spacing;j++){
            if(!((UiItem)items.elementAt(j)).isEnabled())index_sub++;
        }
        // listTmp is the selected row's on-screen y, built with the same layout rules as
        // paintItems.
        if(spacing>index_sub){
            listTmp=listTop-scrollPixels;
            for(int k=0;k<spacing;k++){
                cur_item=(UiItem)items.elementAt(k);
                if(cur_item.isVisible())listTmp=cur_item.getItemHeight()+4+listTmp;
                else {
                    if(k<=0);
                    else {
                        UiItem item1=(UiItem)items.elementAt(k-1);
                        if(item1.getBounds()[1]+cur_item.getItemHeight()>listTmp)listTmp= item1.getBounds()[1]+
                                cur_item.getItemHeight()+4;
                    }
                }
            }
            real_pos=spacing+ scrollOffset;
            cur_item=(UiItem)items.elementAt(real_pos);
            // Example: listTop 40, listHeight 200, row at y 230 with height 20 gives
            // 230+20+4-40-200 = 14 more pixels of scroll.
            if(i==1&&listTmp+ cur_item.getItemHeight()+4>listTop+listHeight){
                scrollPixels +=cur_item.getBounds()[1]+ cur_item.getItemHeight()+4 -listTop-listHeight;
                if(scrollPixels <0) scrollPixels =0;
            }
            // Backward moves scroll up by exactly how far the row's top lies above listTop.
            if(i==0&&cur_item.getBounds()[1]<listTop)scrollPixels -=listTop-cur_item.getBounds()[1];
        }else scrollPixels =0;
    }

    /**
     * Steps the sub-selection one position at a time toward absolute index i, so each step runs
     * clampSubIndex and the strip window scrolls as it would for key presses.
     */
    public void selectSubItem(int i){
        int j= getSubSelectedIndex();
        if(i>j){
            for(int k=0;k<i-j;k++){
                subIndex+=1;
                unmarkPrevious(subItems, subIndex, subOffset);
                clampSubIndex();
                markFocused(subItems,subIndex,subOffset);
            }
        }else if(i<j){
            for(int l=0;l<j-i;l++){
                subIndex-=1;
                unmarkNext(subItems, subIndex, subOffset);
                clampSubIndex();
                markFocused(subItems,subIndex,subOffset);
            }
        }
    }

    /**
     * Keeps subIndex inside the window of sub-items that fit from subOffset, sliding the window by
     * one or wrapping at either end.
     */
    private void clampSubIndex(){
        int sub_count=visibleSubCount(subOffset);
        // Example: 5 items with 3 fitting from offset 0; subIndex 3 moves the window to offset 1
        // and subIndex to 2, still absolute index 3.
        if(subIndex>sub_count-1){
            subOffset+=1;
            subIndex=(byte)(sub_count-1);
        }
        // Stepping back from the window's first slot slides the window back one; at offset 0 it
        // wraps to the last window that fits ending at the final item, with its last slot
        // selected.
        if(subIndex<0){
            if(subOffset>0){
                subIndex=0;
                subOffset-=1;
                clampSubIndex();
            }else {
                subOffset=subCount-visibleSubCount(subCount);
                subIndex=(byte)visibleSubCount(subOffset)-1;
            }
        }
        // Stepping past the last item wraps to the first one.
        if(subOffset+(int)subIndex>subCount-1){
            subOffset=0;
            subIndex=0;
            clampSubIndex();
        }
    }

    //根据当前的子项显示的总宽度和画布总宽度做对比，判断子项个数
    public int visibleSubCount(int i){
        // Counts how many sub-items fit within subLimit, forward from i, or backward from the end
        // when i equals subCount. Example: widths 100 each with subLimit 240 give 2, since a third
        // would reach 300.
        int sub_count=0,counter=0;
        int current_sub=0;
        if(i==(int)subCount){
            current_sub=0;
            counter=0;
            for(int j2=i-1;j2>-1;j2--){
                sub_count+=((UiItem)subItems.elementAt(j2)).getItemWidth();
                if(sub_count>subLimit)return counter;
                counter+=1;
            }
            return counter;
        }else{
            current_sub=0;
            counter=0;
            for(int i2=i;i2<subCount;i2++){
                current_sub+=((UiItem)subItems.elementAt(i2)).getItemWidth();
                if(current_sub>subLimit)return counter;
                counter+=1;
            }
            return counter;
        }
    }

    //绘画单个子元素，返回下一个子元素的x
    private int paintSubItem(Graphics graphics,int i,int j){
        // Places the sub-item at x i and y subY, draws it with a full-screen clip and returns the
        // x where the next one starts.
        UiItem item=(UiItem)subItems.elementAt(j);
        item.setListener(listener);
        graphics.setClip(0,0, ScreenCanvas.screenWidth,ScreenCanvas.screenHeight);
        item.setBounds(i,subY,0,0);
        int i4=i+item.getItemWidth();
        item.drawItem(graphics);
        return i4;
    }

    /**
     * Reports zero height.
     */
    public int getItemHeight(){
        return 0;
    }

    public int getSelectedIndex(){
        return spacing+ scrollOffset;
    }

    public int getSubSelectedIndex(){
        return subIndex+subOffset;
    }

    /**
     * The width is the caption drawn in defaultFont.
     */
    public int getItemWidth(){
        return defaultFont.stringWidth(caption);
    }

    public UiItem getFocusedItem(){
        return focusedItem;
    }

    /**
     * true clears all four slots and restarts the count; false keeps slot 0 as the drag start and
     * continues from slot 1.
     */
    private void resetDragHistory(boolean flag){
        int j = 0;
        if(!flag) j = 1;
        for(int i=j;i<dragHistory.length;i++){
            dragHistory[i][0]=-1;
            dragHistory[i][1]=-1;
        }
        if(flag)dragCount=0;
        else dragCount=1;
    }

    //拖动相关
    private boolean recordDragPoint(int i,int j){
        // After four samples the history keeps only the start point, so later samples overwrite
        // slots 1 to 3. Returns true only when slot 3 is filled, which is the fourth sample of a
        // drag.
        if(dragCount>=4)resetDragHistory(false);
        boolean flag = false;
        if(dragCount==3)flag=true;
        else flag=false;
        dragHistory[dragCount][0]=i;
        dragHistory[dragCount][1]=j;
        dragCount+=1;
        return flag;
    }

    /**
     * Compares the start sample with the latest sample whose x is above 0: 1 or 2 for a mostly
     * vertical drag, 3 or 4 for a mostly horizontal one, 0 otherwise.
     */
    private int computeDragDirection(){
        int x =dragHistory[0][0];
        int y =dragHistory[0][1];
        int i;
        for(i=3;i>0;i--){
            if(dragHistory[i][0]>0){
                x =x- dragHistory[i][0];
                y =y-dragHistory[i][1];
                break;
            }
        }
        // Example: start (100, 200) and latest (102, 150) give x = -2 and y = 50; |y| is 14 or
        // more and |x| is under 14, so the result is 1 (finger moved up).
        if(Math.abs(y)<14){
            if(x>0)return 3;
            return 4;
        }
        if(Math.abs(x)<14){
            if(y>0)return 1;
            return 2;
        }
        return 0;
    }

}
