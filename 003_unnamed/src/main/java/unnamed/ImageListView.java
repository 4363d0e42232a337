/*
 * Arranges child widgets as a wrap-around strip, horizontal or vertical, centred on the child at
 * index, with the other children spread out on both sides. addChild and every navigation key rerun
 * a layout pass. Each pass rewrites every placed child's position, alpha, state and depth, and
 * resets activeChild from index. Key handling moves index with wrap-around, picks the layout
 * variant for the direction, queues every child on TaskRunner, and returns a KeyAction with the
 * active child as payload. paint fills the background, draws a rounded highlight around the active
 * child and paints all children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ImageListView extends Widget {
  /**
   * Position of the active child in children. The key handlers wrap it to stay in 0..size-1, and
   * it is reset to 0 when the first child arrives.
   */
  public int index = 0;
  /**
   * Chooses both the layout pass and which key codes move the selection; it is compared by value
   * with the static constants below.
   */
  private byte orientation = HORIZONTAL;
  public static byte HORIZONTAL = 0;
  public static byte VERTICAL = 1;
  /**
   * One-shot flag: the next addChild empties the list before adding, then clears the flag so later
   * adds append normally.
   */
  private boolean clearOnAdd = false;

  public ImageListView() {
    type = 12;
  }

  public void setOrientation(byte orientation) {
    this.orientation = orientation;
  }

  /**
   * Only the suffix counts: a key ending in "UD" gives VERTICAL and one ending in "LR" gives
   * HORIZONTAL. A null key or any other suffix leaves the orientation unchanged.
   */
  public void setOrientationFromKey(String key) {
    if (key != null) {
      if (key.endsWith("UD")) {
        setOrientation(VERTICAL);
      } else if (key.endsWith("LR")) {
        setOrientation(HORIZONTAL);
      }
    }
  }

  public byte getOrientation() {
    return orientation;
  }

  public void setClearOnAdd(boolean clear) {
    clearOnAdd = clear;
  }

  /**
   * Null children are ignored. The first child in an empty list becomes the active, selected child
   * at index 0, and each add relayouts the whole list.
   */
  public void addChild(Widget child) {
    if (child == null) return;
    if (clearOnAdd) {
      children.removeAllElements();
      clearOnAdd = false;
    }
    // Checked after the optional clear, so a cleared list also makes the new child active.
    if (children.size() == 0) {
      index = 0;
      activeChild = child;
      child.setSelected(true);
    }
    children.addElement(child);
    layoutItems();
  }

  public void layoutItems() {
    if (orientation == VERTICAL) layoutVertical(); 
    else layoutHorizontal();
  }

  /**
   * Centres the active child, then stacks following children below it and preceding ones above,
   * wrapping around the list. Each side gets size/2 children: with 5 children and index 0, indices
   * 1 and 2 go below and 4 and 3 go above. With 4 children, index 2 is placed by both loops and
   * keeps the upper position. Alpha gets each child's distance in steps from the active child,
   * which gets 0.
   */
  public void layoutVertical() {

    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    // Centring example: x 0, width 100 and a child 40 wide give cx 30.
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setState(cx);
    activeChild.setDepth(cy);
    // Two 11-pixel gaps separate the active child from its first neighbour below, while later
    // neighbours are spaced by one.
    int pos = cy + activeChild.getHeight();
    pos += 11;
    pos += 11;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      item.setY(pos);
      item.setX(x + ((width - item.getWidth()) >> 1));
      item.setState(item.getX());
      item.setDepth(item.getY());
      pos += item.getHeight();
      pos += 11;
    }

    cx = activeChild.getX();
    cy = activeChild.getY();
    // Starts one gap above the active child; subtracting the height and a second gap in the loop
    // makes the space above 22 pixels as well.
    pos = cy - 11;

    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      // Wraps negative indices, e.g. index 0 at step 1 in a list of 5 gives 4.
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      pos -= item.getHeight();
      pos -= 11;
      item.setY(pos);
      item.setX(x + ((width - item.getWidth()) >> 1));
      item.setState(item.getX());
      item.setDepth(item.getY());
    }
  }

  /**
   * Same scheme as layoutVertical on the x axis with 7-pixel gaps: following children go right and
   * preceding ones left. Each child is centred vertically and then raised one pixel per step.
   * State and depth copy the final x and y.
   */
  public void layoutHorizontal() {

    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setState(cx);
    activeChild.setDepth(cy);

    // With the active child at x 30 and width 40, the first right neighbour starts at 84, 14
    // pixels past its right edge.
    int pos = cx + activeChild.getWidth();
    pos += 7;
    pos += 7;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setX(pos);
      item.setAlpha(step);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setState(item.getX());
      item.setDepth(item.getY());
      pos += item.getWidth();
      pos += 7;
    }

    cx = activeChild.getX();
    // Together with the gap subtracted in the loop, this leaves 14 pixels between the active child
    // and its first left neighbour.
    cx -= 7;
    cy = activeChild.getY();

    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      cx -= item.getWidth();
      cx -= 7;
      item.setX(cx);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setState(item.getX());
      item.setDepth(item.getY());
    }
  }

  /**
   * The fill rectangle is painted only when alpha is -1; the image and children are drawn either
   * way.
   */
  public void paint(Graphics graphics) {
    if (alpha == -1) {
      if (filled) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
      }
    }
    super.drawImage(graphics, image, x, y);
    graphics.setFont(font);
    paintItems(graphics);
  }

  /**
   * The rounded rectangle's left edge is the active child's state minus 7, and 7 is added on each
   * side of its width. After layoutHorizontal, where state equals x, it frames the child with a
   * 7-pixel margin, spanning the full height less one pixel at top and bottom. Children paint in
   * list order on top of it.
   */
  public void paintItems(Graphics graphics) {
    if (activeChild != null && filled) {
      graphics.setColor(color);
      graphics.fillRoundRect(activeChild.getState() - 7, 
                             y + 1, 
                             activeChild.getWidth() + 7 + 7, 
                             height - 2, 
                             activeChild.getWidth() >> 1, 
                             activeChild.getWidth() >> 1);
    }
    for(int i = 0; i < children.size(); i++)
      ((Widget) children.elementAt(i)).paint(graphics);
  }

  /**
   * Builds a "keyPressed" action carrying the key code and the current active child, without
   * touching index or layout.
   */
  public KeyAction createEvent(int keyCode) {
    KeyAction event = new KeyAction();
    event.setTarget(this);
    event.setDescription("keyPressed");
    event.setKeyCode(keyCode);
    event.setPayload(activeChild);
    return event;
  }

  /**
   * Hands every child to TaskRunner, not only the ones a layout pass placed.
   */
  public void refreshItems() {
    for(int i = 0; i < children.size(); i++) {
      TaskRunner.addTask((Widget) children.elementAt(i));
    }
  }

//**********************************************************************
// VERTICAL
//**********************************************************************

  public void layoutUpward() {
    // Used by the vertical key handler when index moves back. Positions match layoutVertical, but
    // depth is offset upward from each child's new y by its height and gaps. Following children's
    // state is left unchanged.
    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setState(cx);
    activeChild.setDepth(cy - activeChild.getHeight() - 11);
    int pos = cy + activeChild.getHeight();
    pos += 11;
    pos += 11;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      item.setY(pos);
      item.setX(x + ((width - item.getWidth()) >> 1));
      item.setX(item.getX());
      item.setDepth(pos - item.getHeight() - 11);
      pos += item.getHeight();
      pos += 11;
    }

    cx = activeChild.getX();
    cy = activeChild.getY();
    pos = cy - 11;

    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      pos -= item.getHeight();
      pos -= 11;
      item.setY(pos);
      item.setX(x + ((width - item.getWidth()) >> 1));
      // The gap term grows with the step, e.g. step 2 subtracts 22 instead of 11.
      item.setDepth(pos - item.getHeight() - 11 * step);
      item.setState(item.getX());
    }
  }

  /**
   * Counterpart of layoutUpward for a forward move: positions match layoutVertical, and depth is
   * offset downward from each child's y by its height plus gaps.
   */
  public void layoutDownward() {
    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setState(activeChild.getX());
    activeChild.setDepth(cy + activeChild.getHeight() - 11);
    int pos = cy + activeChild.getHeight();
    pos += 11;
    pos += 11;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      item.setY(pos);
      item.setX(x + ((width - item.getWidth()) >> 1));
      item.setState(item.getX());
      item.setDepth(pos + item.getHeight() + 11);
      pos += item.getHeight();
      pos += 11;
    }

    cy = activeChild.getY();
    cy -= 11;
    cx = activeChild.getX();
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      cy -= item.getHeight();
      cy -= 11;
      item.setY(cy);
      item.setX(x + ((width - item.getWidth()) >> 1));
      item.setState(item.getX());
      item.setDepth(cy + item.getHeight() + 11 * step);
    }
  }

//**********************************************************************
// HORIZONTAL
//**********************************************************************

  public void layoutLeftward() {

    // Variant of layoutHorizontal used when index moves back. Positions are identical and depth
    // copies y. State is set left of each child's x by its width plus a gap, which is 7 times the
    // step for preceding children.
    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setDepth(activeChild.getY());
    // Active child's state lies one width left of x, plus 7; e.g. x 30 and width 40 give -3.
    activeChild.setState(cx - activeChild.getWidth() + 7);

    int pos = cx + activeChild.getWidth();
    pos += 7;
    pos += 7;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setX(pos);
      item.setAlpha(step);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setDepth(item.getY());
      item.setState(pos - item.getWidth() - 7);
      pos += item.getWidth();
      pos += 7;
    }

    cx = activeChild.getX();
    cx -= 7;
    cy = activeChild.getY();

    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      cx -= item.getWidth();
      cx -= 7;
      item.setX(cx);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setDepth(item.getY());
      item.setState(cx - item.getWidth() - 7 * step);
    }
  }

  /**
   * Mirror of layoutLeftward for a forward move: state lies right of each child's x by its width
   * and the gap, e.g. x 30 and width 40 give 63 for the active child.
   */
  public void layoutRightward() {

    if (children.size() < 1) return;

    activeChild = (Widget) children.elementAt(index);
    activeChild.setAlpha(0);
    int cx = x + (getWidth() - activeChild.getWidth()) / 2;
    int cy = y + (getHeight() - activeChild.getHeight()) / 2;
    activeChild.setX(cx);
    activeChild.setY(cy);
    activeChild.setDepth(activeChild.getY());
    activeChild.setState(cx + activeChild.getWidth() - 7);

    int pos = cx + activeChild.getWidth();
    pos += 7;
    pos += 7;
    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = (index + step) % children.size();
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setX(pos);
      item.setAlpha(step);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setDepth(item.getY());
      item.setState(pos + item.getWidth() + 7);
      pos += item.getWidth();
      pos += 7;
    }

    cx = activeChild.getX();
    cx -= 7;
    cy = activeChild.getY();

    for(int step = 1; step < children.size() / 2 + 1; step++) {
      int idx = index - step;
      if (idx < 0) idx = children.size() + idx;
      Widget item = (Widget) children.elementAt(idx);
      if (item == null) continue;
      item.setAlpha(step);
      cx -= item.getWidth();
      cx -= 7;
      item.setX(cx);
      item.setY(y + ((height - item.getHeight()) >> 1) - step);
      item.setDepth(item.getY());
      item.setState(cx + item.getWidth() + 7 * step);
    }
  }

  /**
   * Dispatches on orientation only. Both handlers use activeChild directly, so they expect at
   * least one child.
   */
  public KeyAction handleKey(int keyCode) {

    KeyAction action = null;
    if (orientation == VERTICAL) action = handleVerticalKey(keyCode);
    else action = handleHorizontalKey(keyCode);
    return action;
  }

  /**
   * Key 2 steps index back and key 5 steps it forward, with wrap-around; e.g. key 2 turns index 0
   * into 4 in a list of 5. The matching layout variant resets activeChild, so selection moves from
   * the old child to the new one. Keys 1 and 6 are forwarded to the active child, and its result
   * is dropped.
   */
  public KeyAction handleHorizontalKey(int keyCode) {
    System.out.println(
      "ImagelistView keyReleasedAction id:" + id + " listView keyReleased Code=" + keyCode);
    activeChild.setSelected(false);
    if (keyCode == 2) {
      index--;
      if (index < 0) index = children.size() - 1;
      layoutLeftward();
      refreshItems();
    } else if (keyCode == 5) {
      index++;
      // Modulo wraps the last index back to 0, e.g. 4 + 1 in a list of 5 gives 0.
      index = index % children.size();
      layoutRightward();
      refreshItems();
    } else if (keyCode == 6) {
      activeChild.handleKey(keyCode);
    } else if (keyCode == 1) {
      activeChild.handleKey(keyCode);
    }
    activeChild.setSelected(true);

    // Key 8 returns whatever the active child's handler returns. Movement keys return a
    // "left|right" action and keys 1 and 6 an "up|down" action, both with the now-active child as
    // payload; any other key returns null.
    if (keyCode == 8) {
      return activeChild.handleKey(keyCode);
    } else if (keyCode == 2 || keyCode == 5) {
      KeyAction event = new KeyAction();
      event.setTarget(this);
      event.setDescription("left|right");
      event.setKeyCode(keyCode);
      event.setPayload(activeChild);
      return event;
    } else if (keyCode == 1 || keyCode == 6) {
      KeyAction event = new KeyAction();
      event.setTarget(this);
      event.setDescription("up|down");
      event.setKeyCode(keyCode);
      event.setPayload(activeChild);
      return event;
    }
    return null;
  }

  /**
   * Same flow as handleHorizontalKey with the axes swapped: key 1 moves back via layoutUpward, key
   * 6 moves forward via layoutDownward, and keys 2 and 5 are forwarded to the active child.
   */
  public KeyAction handleVerticalKey(int keyCode) {
    System.out.println(
      "ImagelistView keyReleasedAction id:" + id + " listView keyReleased Code=" + keyCode);
    activeChild.setSelected(false);
    if (keyCode == 1) {
      index--;
      if (index < 0) index = children.size() - 1;
      layoutUpward();
      refreshItems();
    } else if (keyCode == 6) {
      index++;
      index = index % children.size();
      layoutDownward();
      refreshItems();
    } else if (keyCode == 2) {
      activeChild.handleKey(keyCode);
    } else if (keyCode == 5) {
      activeChild.handleKey(keyCode);
    }
    activeChild.setSelected(true);

    if (keyCode == 8) {
      return activeChild.handleKey(keyCode);
    } else if (keyCode == 2 || keyCode == 5) {
      KeyAction event = new KeyAction();
      event.setTarget(this);
      event.setDescription("left|right");
      event.setKeyCode(keyCode);
      event.setPayload(activeChild);
      return event;
    } else if (keyCode == 1 || keyCode == 6) {
      KeyAction event = new KeyAction();
      event.setTarget(this);
      event.setDescription("up|down");
      event.setKeyCode(keyCode);
      event.setPayload(activeChild);
      return event;
    }
    return null;
  }
}
