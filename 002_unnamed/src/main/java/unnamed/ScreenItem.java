/*
 * Declares what an on-screen item supplies: painting, reset, an integer state, key, game-action
 * and pointer input, positioning, status queries, and show and hide hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ScreenItem {
    void paint(Graphics g);

    void reset();

    int getState();

    void setState(int state);

    boolean handleKey(int keyCode);

    boolean handleGameKey(int gameAction);

    boolean isActive();

    boolean isBusy();

    boolean isVisible();

    void setBounds(int x, int y);

    void moveBy(int dx, int dy);

    void onPointerPressed(int x, int y);

    void onShow();

    void onHide();
}
