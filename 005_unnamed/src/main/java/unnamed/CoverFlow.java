/*
 * Draws a horizontal strip of up to five cover images centred on the selected entry of a
 * SelectableList, each with a mirrored, fading reflection, and animates a one-slot slide when the
 * list's index changes. loadCovers fills the covers array from the model around index, then
 * distorts the side covers: state 0 gives them perspective images and state 1, set by setReady,
 * shrinks them. Key, drag and tap input only report MenuCommands to the container's listener.
 * Repeated reset calls notice a changed model index, step the slide frame by frame, then reload
 * the covers and report updateCommand. paint renders the backdrop and covers into an off-screen
 * buffer and copies it out.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CoverFlow extends CanvasItem {
    private SelectableList model;

    /**
     * 0 gives the side covers perspective images; 1 scales them down instead and, while animating,
     * resizes the covers entering and leaving the centre.
     */
    private byte state = 0;

    private Image buffer;

    private Graphics bufferGraphics;

    /**
     * Slot k holds the entry at index+k-2 and is drawn starting at (k-1)*step, so slots 0 and 4
     * begin off-screen, 1 to 3 fill the three thirds, and 2 is the selected entry.
     */
    private Image[] covers = new Image[5];

    /**
     * Horizontal shift added to every cover during a slide; it grows toward +step when moving to
     * the previous entry and toward -step for the next, and loadCovers puts it back to 0.
     */
    private int offset;

    /**
     * -1 while idle; DIR_PREV or DIR_NEXT while a slide is running, which also blocks detection of
     * further index changes.
     */
    private byte direction = -1;

    private static byte DIR_PREV = 0;

    private static byte DIR_NEXT = 1;

    /**
     * Full cover size; in state 1 it is measured from slot 0's reflected image, and the min values
     * become 6/7 of it. All four sizes are static, so they are shared across instances.
     */
    private static int baseHeight = 60;

    private static int baseWidth = 60;

    private static int minHeight = 50;

    private static int minWidth = 50;

    /**
     * Size of the cover sliding into the centre in state 1; it grows by 4 per frame up to the base
     * size.
     */
    private int curWidth = 50;

    private int curHeight = 50;

    /**
     * Size of the cover leaving the centre in state 1; it shrinks by 4 per frame down to the min
     * size.
     */
    private int targetWidth = 50;

    private int targetHeight = 60;

    /**
     * Width of one cover slot, a third of the item width.
     */
    private int step;

    /**
     * How far the perspective parameters have moved in state 0; it advances by speed per frame and
     * stops at 60.
     */
    private int progress;

    private int speed = 15;

    /**
     * Set when a slide has reached its end or the index jumped, so the next reset call reloads
     * covers around the new index.
     */
    private boolean animating;

    /**
     * Undistorted reflected copies of slots 1 to 3, so each animation frame distorts from these
     * rather than from an already distorted image.
     */
    private Image leftCover;

    private Image centerCover;

    private Image rightCover;

    /**
     * Tap and drag input reports the commands without the k suffix and key input reports the k
     * variants, letting the listener tell the sources apart.
     */
    private MenuCommand selectCommand = new MenuCommand(
            0, "coverSelect");

    private MenuCommand selectKeyCommand = new MenuCommand(
            0, "coverSelectk");

    private MenuCommand previousCommand = new MenuCommand(
            0, "coverPrevious");

    private MenuCommand nextCommand = new MenuCommand(
            0, "coverNext");

    private MenuCommand updateCommand = new MenuCommand(
            0, "coverUpdate");

    private MenuCommand previousKeyCommand = new MenuCommand(
            0, "coverPreviousk");

    private MenuCommand nextKeyCommand = new MenuCommand(
            0, "coverNextk");

    /**
     * Model index the loaded covers are centred on; reset compares it with model.getIndex() to
     * detect a move.
     */
    private int index;

    /**
     * paint renders only while this is true; it starts true.
     */
    private boolean dirty = true;

    public CoverFlow(int _x, int _y, int _width, int _height) {
        x = 0;
        y = 0;

        width = _width;
        height = _height;

        // For example, a width of 240 gives step 80, so the slots span 0..80, 80..160 and
        // 160..240.
        step = width / 3;

        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
    }

    public void setReady(byte d) {
        state = 1;
    }

    /**
     * Copies the model's current index, so reset sees no pending move until the model's index
     * changes; exceptions from loading are printed instead of propagated.
     */
    public void setModel(SelectableList modelSource) {
        model = modelSource;
        index = model.getIndex();
        try {
            loadCovers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the covers around the current index without touching direction or animating.
     */
    public void reload() {
        loadCovers();
    }

    private void loadCovers() {
        int k;

        DebugLog.log("loading image");

        // Clearing every slot first keeps stale covers from staying visible when the model has
        // only one entry.
        for (k = 0; k < 5; ++k) {
            if (covers[k] != null) {
                covers[k] = null;
            }
        }

        int idx = 0;
        if (model.size() > 1) {
            // Indices wrap around the list: with size 5 and index 0 this gives (0-2+5)%5 = 3. With
            // size 2 and index 0, slots 0..4 get entries 0,1,0,1,0.
            idx = (index + -2 + model.size()) % model.size();
            setCover(model.get(idx), 0);

            idx = (index + -1 + model.size()) % model.size();
            setCover(model.get(idx), 1);

            setCover(model.get(index), 2);

            idx = (index + 1) % model.size();
            setCover(model.get(idx), 3);

            idx = (index + 2) % model.size();
            setCover(model.get(idx), 4);

        } else {
            // With a single entry only the centre slot is filled.
            setCover(model.get(index), 2);
        }

        // add reflect
        for (k = 0; k < 5; ++k) {
            if (covers[k] == null)
                continue;

            // The reflected image is 1.5 times as tall: the top ch rows copy the cover, and the h
            // = ch/2 rows below mirror its bottom rows. A 60-pixel cover gives h = 30 and a 90-row
            // image.
            int argb[] = ImageUtils.toPixels(covers[k]);
            int ch = covers[k].getHeight();
            int h = ch / 2;
            int w = covers[k].getWidth();
            int img2[] = new int[w * (h + ch)];

            int ch2 = h + ch;
            for (int m = 0; m < ch2; ++m) {
                for (int x = 0; x < w; ++x) {

                    if (m < ch) {
                        img2[x + m * w] = argb[x + m * w];
                    } else {
                        // Mirrored source row: row ch copies row ch-1, row ch+1 copies row ch-2,
                        // and so on.
                        int cc = argb[x + (ch - 1 - (m - ch)) * w];
                        // The first h/2 reflection rows blend 50/50 with the background. Each
                        // channel is masked and halved separately, so the sum of two halves stays
                        // within that channel's bits.
                        if (m - ch < h / 2) {
                            // upper part of the reflection: average with the background
                            cc = (((cc & 0xFF000000) / 2 + (color & 0xFF000000) / 2) >> 24) << 24
                                    | (((cc & 0x00FF0000) / 2 + (color & 0x00FF0000) / 2) >> 16) << 16
                                    | (((cc & 0x0000FF00) / 2 + (color & 0x0000FF00) / 2) >> 8) << 8
                                    | (((cc & 0x000000FF) / 2 + (color & 0x000000FF) / 2) >> 0);
                        } else {
                            // Below that, the cover's share fades linearly with depth, times
                            // (h-1-(m-ch))/h, while half the background colour is added. With h =
                            // 30, row m-ch = 15 keeps 14/30 of the cover, and the last row keeps
                            // none.
                            cc = ((cc & 0xFF000000)
                                    * (h - 1 - (m - ch)) / h + (color & 0xFF000000) / 2) >> 24 << 24
                                    | ((cc & 0x00FF0000) * (h - 1 - (m - ch)) / h + (color & 0x00FF0000) / 2) >> 16 << 16
                                    | ((cc & 0x0000FF00) * (h - 1 - (m - ch)) / h + (color & 0x0000FF00) / 2) >> 8 << 8
                                    | ((cc & 0x000000FF) * (h - 1 - (m - ch)) / h + (color & 0x000000FF) / 2) >> 0;
                        }
                        img2[x + m * w] = cc;
                    }
                }
            }
            // The slot now holds the taller reflected image, which the sizing, animation and
            // drawing below all use.
            Image ret = ImageUtils.createImage(img2, w, h + ch);
            covers[k] = ret;
        }

        // Saved before the state switch distorts the side slots.
        leftCover = covers[1];
        centerCover = covers[2];
        rightCover = covers[3];

        switch (state) {
        case 0:
            if (covers[0] != null) {
                // Left-side slots get perspective parameter 60 and right-side slots 120; the
                // centre stays flat. The animation moves between these same values.
                covers[0] = ImageUtils.createPerspectiveImage(covers[0],
                        60);
            }

            if (covers[1] != null) {
                covers[1] = ImageUtils.createPerspectiveImage(covers[1],
                        60);
            }

            if (covers[3] != null) {
                covers[3] = ImageUtils.createPerspectiveImage(covers[3],
                        120);
            }

            if (covers[4] != null) {
                covers[4] = ImageUtils.createPerspectiveImage(covers[4],
                        120);
            }
            break;
        case 1:
            if (covers[0] != null) {
                // If slot 0 is empty (a single-entry model), the base size keeps its previous
                // static value.
                baseHeight = covers[0].getHeight();
                baseWidth = covers[0].getWidth();
            }

            // The division happens first: a base of 60 gives 60/7 = 8, times 6 = 48.
            minWidth = baseWidth / 7 * 6;
            minHeight = baseHeight / 7 * 6;

            DebugLog.log("cover w=" + baseWidth);
            DebugLog.log("cover h=" + baseHeight);

            DebugLog.log("cover miw=" + minWidth);
            DebugLog.log("cover mih=" + minHeight);

            // The incoming cover starts at the min size and the outgoing centre starts at full
            // size.
            curWidth = minWidth;
            curHeight = minHeight;

            targetWidth = baseWidth;
            targetHeight = baseHeight;

            // Every side slot is scaled down, and only the centre keeps its full size.
            for (k = 0; k < 5; ++k) {
                if (k == 2 || covers[k] == null)
                    continue;

                covers[k] = ImageUtils.scaleImage(covers[k],
                        minWidth, minHeight);
            }

            if (covers[0] != null) {
                DebugLog.log("resize miw=" + covers[0].getWidth());
                DebugLog.log("resize mih=" + covers[0].getHeight());
            }
            break;
        }

        // Every load starts the next slide from its rest position.
        progress = 0;
        offset = 0;

        DebugLog.log("loading image over");
    }

    /**
     * Maps the FIRE, RIGHT and LEFT game actions to key commands for the container's listener. No
     * index or cover changes happen here.
     */
    public void update(int code, int type) {
        switch (type) {
        case Canvas.FIRE:
            container.listener.onResult(selectKeyCommand,
                    container, this);
            break;

        case Canvas.RIGHT:
            container.listener.onResult(nextKeyCommand,
                    container, this);
            break;

        case Canvas.LEFT:
            container.listener.onResult(previousKeyCommand,
                    container, this);
            break;
        }
    }

    /**
     * Drag codes 2 and 3 report previous and next; any other code is ignored.
     */
    public void onDrag(int code) {
        switch (code) {
        case 2:
            container.listener.onResult(previousCommand,
                    container, this);
            break;

        case 3:
            container.listener.onResult(nextCommand,
                    container, this);
            break;
        }
    }

    /**
     * x is divided by step to pick a third. With step 80, x = 170 gives 2, which reports next. x
     * at or beyond 3*step matches no branch.
     */
    public void handlePointer(int x, int y) {
        if (x / step == 1) {
            // 点击中心图标
            container.listener.onResult(selectCommand,
                    container, this);
        } else if (x / step == 2) {
            container.listener.onResult(nextCommand,
                    container, this);
        } else if (x / step == 0) {
            container.listener.onResult(previousCommand,
                    container, this);
        }
    }

    /**
     * Acts as one animation tick. It starts a slide when the model's index differs from the loaded
     * one, moves the slide one frame, and when a slide has finished, re-centres, reloads and
     * reports updateCommand.
     */
    public void reset() {
        if (model != null && model.size() > 1 && direction == -1) {

            // A one-step move in either direction starts a slide. For size 5, index 4 and model
            // index 0, (4+1)%5 = 0 gives DIR_NEXT. With size 2 both tests hold and next wins.
            if ((index + 1) % model.size() == model.getIndex()) {
                direction = DIR_NEXT;
            } else if ((index - 1 + model.size()) % model.size() == model
                    .getIndex()) {
                direction = DIR_PREV;
            } else if (index != model.getIndex()) {
                releaseCover(model.get((index
                        + -2 + model.size())
                        % model.size()));
                releaseCover(model.get((index
                        + -1 + model.size())
                        % model.size()));
                releaseCover(model.get(index));
                releaseCover(model.get((index + 1)
                        % model.size()));
                releaseCover(model.get((index + 2)
                        % model.size()));

                index = model.getIndex();

                animating = true;
            }
        }

        // load covers
        if (animating) {

            // Moving to the previous entry pushes index+2 out of the strip, so its cover is
            // released before index steps back. For example, index 0 of 5 becomes 4.
            if (direction == DIR_PREV) {
                releaseCover(model.get((index + 2)
                        % model.size()));
                index = ((--index) + model.size()) % model.size();
            }

            if (direction == DIR_NEXT) {
                releaseCover(model.get((index + -2 + model.size())
                        % model.size()));
                index = (++index) % model.size();
            }

            // Direction is cleared only after reloading, so the next reset call can detect a new
            // move.
            loadCovers();

            direction = -1;
            animating = false;

            getContainer().listener.onResult(updateCommand,
                    container, this);
        }

        // animation
        if (direction == DIR_PREV) {

            switch (state) {
            case 0:
                // Clamped at 60: with speed 15, progress runs 15, 30, 45, 60, which is four
                // frames.
                if (progress + speed >= 60) {
                    progress = progress + (60 - progress);
                } else {
                    progress += speed;
                }

                covers[2] = ImageUtils.createPerspectiveImage(
                        centerCover, 180 - progress);
                covers[1] = ImageUtils.createPerspectiveImage(
                        leftCover, 60 - progress);
                break;

            case 1:
                // The outgoing centre shrinks by 4 toward the min size, while the incoming left
                // cover below grows by 4 toward the base size.
                if (targetWidth - 4 >= minWidth) {
                    targetWidth -= 4;
                } else {
                    targetWidth = minWidth;
                }

                if (targetHeight - 4 >= minHeight) {
                    targetHeight -= 4;
                } else {
                    targetHeight = minHeight;
                }

                covers[2] = ImageUtils.scaleImage(centerCover,
                        targetWidth, targetHeight);

                if (curWidth + 4 <= baseWidth) {
                    curWidth += 4;
                } else {
                    curWidth = baseWidth;
                }

                if (curHeight + 4 <= baseHeight) {
                    curHeight += 4;
                } else {
                    curHeight = baseHeight;
                }

                covers[1] = ImageUtils.scaleImage(leftCover,
                        curWidth, curHeight);
                break;
            }

            // Current x of slot 1 and the rest x of slot 2. Both use the same width, so the
            // remaining distance is step - offset. With step 80, offset goes 0, 20, 40, 60; on the
            // fourth frame 76+20 >= 96, so offset snaps to exactly 80 and animating is set.
            int imageFrom = -step + 1 * step + (step - covers[1].getWidth())
                    / 2 + offset;
            int imageTo = -step + 2 * step + (step - covers[1].getWidth()) / 2;

            if (imageFrom + 20 >= imageTo) {
                offset += (imageTo - imageFrom);
                DebugLog.log("w:" + covers[1].getWidth());
                DebugLog.log("h:" + covers[1].getHeight());
                animating = true;
            } else {
                offset += 20;
            }
        }

        if (direction == DIR_NEXT) {
            switch (state) {
            case 0:
                if (progress + speed >= 60) {
                    progress = progress + (60 - progress);
                } else {
                    progress += speed;
                }

                covers[2] = ImageUtils.createPerspectiveImage(
                        centerCover, progress);
                covers[3] = ImageUtils.createPerspectiveImage(
                        rightCover, 120 + progress);
                break;

            case 1:
                if (targetWidth - 4 >= minWidth) {
                    targetWidth -= 4;
                } else {
                    targetWidth = minWidth;
                }

                if (targetHeight - 4 >= minHeight) {
                    targetHeight -= 4;
                } else {
                    targetHeight = minHeight;
                }

                covers[2] = ImageUtils.scaleImage(centerCover,
                        targetWidth, targetHeight);

                if (curWidth + 4 <= baseWidth) {
                    curWidth += 4;
                } else {
                    curWidth = baseWidth;
                }

                if (curHeight + 4 <= baseHeight) {
                    curHeight += 4;
                } else {
                    curHeight = baseHeight;
                }

                covers[3] = ImageUtils.scaleImage(rightCover,
                        curWidth, curHeight);
                break;
            }

            // Mirror of the previous-entry case: slot 3 moves left until offset reaches -step,
            // then snaps.
            int imageFrom = -step + 3 * step + (step - covers[3].getWidth())
                    / 2 + offset;
            int imageTo = -step + 2 * step + (step - covers[3].getWidth()) / 2;

            if (imageFrom - 20 <= imageTo) {
                offset -= (imageFrom - imageTo);
                animating = true;
            } else {
                offset -= 20;
            }
        }
    }

    /**
     * -1 when no slide is in progress.
     */
    public byte getDirection() {
        return direction;
    }

    /**
     * While dirty, each call redraws the whole buffer: background, a gradient band around a
     * horizon at 3/5 of the height, then the covers, before copying it to g.
     */
    public void paint(Graphics g, int xOffset, int yOffset) {
        int k;

        if (dirty) {
            // fill background
            bufferGraphics.setColor(color);
            bufferGraphics.fillRect(0, 0, width, height);

            Graphics gr = bufferGraphics;
            int w = width;
            // The gradient heights scale with the screen width: 240 gives refStart 60 and
            // extraHeight 30.
            int hei = AppMain.screenWidth;
            int color = this.color;

            gr.setColor(color);

            // Setting a packed colour and reading it back splits it into its red, green and blue
            // parts; the second read gives white's components.
            int fR = gr.getRedComponent();
            int fG = gr.getGreenComponent();
            int fB = gr.getBlueComponent();

            gr.setColor(0xffffff);
            int tR = gr.getRedComponent();
            int tG = gr.getGreenComponent();
            int tB = gr.getBlueComponent();

            // horizon line
            int reflectStart = height * 3 / 5;

            // gradient height above the horizon
            int refStart = hei * 80 / 320;

            // gradient height below the horizon
            int extraHeight = hei * 40 / 320;

            gr.setColor(color);

            // 原颜色
            gr.fillRect(0, 0, w, hei);

            // 画反光
            gr.setColor(color);
            for (int i = 0; i < 1; ++i) {
                gr.drawLine(0, reflectStart, w, reflectStart);
            }

            // linear fade from the background colour to white, in steps of 1/1000
            int scale = 1000;
            // Per-row steps are kept scaled by 1000 so fractional increments survive integer
            // maths. With fR 0 and refStart 60, stepR = 4250, row 30 gets 127 and the last row
            // gets 255.
            int stepR = scale * (tR - fR) / refStart;
            int stepG = scale * (tG - fG) / refStart;
            int stepB = scale * (tB - fB) / refStart;
            int top = reflectStart - 1 - refStart;
            for (int ii = top; ii <= top + refStart; ++ii) {
                gr.setColor(stepR * (ii - top) / scale + fR,
                        stepG * (ii - top) / scale + fG,
                        stepB * (ii - top) / scale + fB);
                gr.drawLine(0, ii, w, ii);
            }

            // fade from white back to the background colour
            stepR = scale * (-tR + fR) / extraHeight;
            stepG = scale * (-tG + fG) / extraHeight;
            stepB = scale * (-tB + fB) / extraHeight;
            // The band starts one row below the horizon and runs extraHeight+1 rows, fading from
            // white back toward the background colour.
            int bottom = reflectStart + 1;
            for (int ii = bottom; ii <= bottom + extraHeight; ++ii) {
                gr.setColor(stepR * (ii - bottom) / scale + tR,
                        stepG * (ii - bottom) / scale + tG,
                        stepB * (ii - bottom) / scale + tB);
                gr.drawLine(0, ii, w, ii);
            }

            // covers
            for (k = 0; k < 5; ++k) {
                if (covers[k] == null)
                    continue;
                // Each cover is centred horizontally in its slot, shifted by offset, and centred
                // vertically including its reflection.
                bufferGraphics.drawImage(covers[k], -step + k * step
                        + (step - covers[k].getWidth())
                        / 2 + offset, (height - covers[k].getHeight()) / 2, 0);
            }
            
            if (buffer != null) {
                g.drawImage(buffer, x + xOffset, y + yOffset, 0);
            }
        }
    }

    /**
     * Model entries are either MediaInfo, whose cover is loaded on first use and cached on the
     * entry, or an Image used directly. Any other non-null type fails the cast.
     */
    private void setCover(Object _mediaInfo, int k) {
        MediaInfo mediaInfo;

        if (_mediaInfo instanceof MediaInfo) {
            mediaInfo = (MediaInfo) _mediaInfo;
            if (mediaInfo.getCover() == null) {
                mediaInfo.loadCover();
            }
            covers[k] = mediaInfo.getCover();
        } else {
            covers[k] = (Image) _mediaInfo;
        }
    }

    /**
     * Drops the cover cached on a MediaInfo entry, so a later setCover loads it again; other
     * entries are left unchanged.
     */
    private static void releaseCover(Object _mediaInfo) {
        MediaInfo mediaInfo;
        if (_mediaInfo instanceof MediaInfo) {
            mediaInfo = (MediaInfo) _mediaInfo;
            mediaInfo.setCover((Image) null);
            DebugLog.log("set NULL :" + mediaInfo);
        }
    }
}
