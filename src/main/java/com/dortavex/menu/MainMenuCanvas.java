/*
 * Draws the main menu as a full screen canvas with an ad overlay, and handles its keys, taps and
 * back command. state selects what paint shows: 0 is the four-icon menu, 1 the about image, 2 the
 * wrapped hint text and 6 a full screen ad. Choosing icon 0 or 2 sets pendingState and switches to
 * state 6. When no full ad is painted, applyPendingState turns pendingState 1 into state 2 and
 * pendingState 2 into state 1. Taps are replayed as the key codes keyPressed handles, and input is
 * also forwarded to the AdView.
 */
package com.dortavex.menu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdCanvasListener;
import smapps.AdView;
import unnamed.JobDetailScreen;

public final class MainMenuCanvas extends Canvas implements CommandListener, AdCanvasListener {

    private int width;
    private int height;
    private int state;
    private Image aboutImage;
    private Image backImage;
    private Image selectorImage;
    private Image highlightImage;
    private int menuCount = 4;
    /**
     * menuImages, menuX, menuY and menuIconNames must all have menuCount entries.
     */
    private Image[] menuImages = new Image[menuCount];
    private Image backgroundImage;
    private int[] menuX = new int[menuCount];
    private int[] menuY = new int[menuCount];
    private int selectedIndex;
    private boolean toggleOn;
    private AdView adOverlay;
    private Command backCommand = new Command("BACK", Command.BACK, 1);
    /**
     * Holds 1 or 2 while a full screen ad is pending, and -1 once applyPendingState has used it.
     */
    private int pendingState;
    private String[] menuIconNames = {"help.png", "search.png", "about.png", "exit.png"};
    private String[] hintLines;
    private int textStartY;
    private Font textFont = Font.getDefaultFont();

    public MainMenuCanvas() {

        setFullScreenMode(true);
        height = getHeight();
        width = getWidth();
        // adsMarker is passed as it stands when this canvas is built.
        adOverlay = AdView.create(AppMidlet.md, width, height, this, this, AppMidlet.adsMarker);
        AdView.setTouchSupported(hasPointerEvents());

        // A missing resource leaves the field null, since loadImage returns the image it was
        // given.
        backgroundImage = loadImage(backgroundImage, "bg.png");
        selectorImage = loadImage(selectorImage, "sel.png");
        backImage = loadImage(backImage, "back.png");
        highlightImage = loadImage(highlightImage, "sel.png");
        aboutImage = loadImage(aboutImage, "aboutimage.png");

        for (int i = 0; i < menuImages.length; i++) {
            menuImages[i] = loadImage(menuImages[i], menuIconNames[i]);
        }
        // images are drawn for a 240x320 screen and scaled for any other size
        if (height != 320 || width != 240) {
            highlightImage = scaleImage(highlightImage, width * 25 / 100, height * 18 / 100);
            // At 360x640 the highlight above becomes 90x115.
            selectorImage = scaleImage(selectorImage, width * 20 / 100, height * 16 / 100);
            backImage = scaleImage(backImage, width * 20 / 100, height * 11 / 100);
            aboutImage = scaleImage(aboutImage, width * 85 / 100, height * 43 / 100);
            backgroundImage = scaleImage(backgroundImage, width, height);

            for (int i = 0; i < menuImages.length; i++) {
                if (i == 1) {
                    // The icon at index 1 (search.png) gets a larger share than the others: 40% by
                    // 30% instead of 32% by 24%.
                    menuImages[i] = scaleImage(menuImages[i], width * 40 / 100, height * 30 / 100);
                } else {
                    menuImages[i] = scaleImage(menuImages[i], width * 32 / 100, height * 24 / 100);
                }
            }
        }


        // Icons 0 and 2 share a row at a quarter of the height, inset by 4% of the width from the
        // left and right edges. Icon 1 is centred horizontally and on icon 0's vertical middle.
        // Icon 3 is centred and starts one icon-1 height plus the gap below the row top. At
        // 240x320, menuY[0] is 80, menuX[0] is 9 and the gap is 6.
        int gap = height * 2 / 100;
        menuX[0] = width * 4 / 100;
        menuX[1] = (width - menuImages[1].getWidth()) / 2;
        menuX[2] = width - (menuX[0] + menuImages[2].getWidth());
        menuX[3] = (width - menuImages[3].getWidth()) / 2;

        menuY[0] = height / 4;
        menuY[1] = menuY[0] + menuImages[0].getHeight() / 2 - menuImages[1].getHeight() / 2;
        menuY[2] = menuY[0];
        menuY[3] = menuY[2] + menuImages[1].getHeight() + gap;

        textStartY = height * 20 / 100;
        adOverlay.setShown(false);

        // Only with ASHA_501 does the canvas get a BACK command; on other devices the back image
        // drawn in the corner plays that role.
        if (AppMidlet.ASHA_501) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

    }

    /**
     * Draws in order: background, then the state's content, then on top either the full screen ad
     * or the banner and back image.
     */
    protected final void paint(Graphics g) {
        adOverlay.setCanvas(this);

        g.drawImage(this.backgroundImage, 0, 0, 0);
        if (this.state == 0) {
            g.drawImage(this.menuImages[0], this.menuX[0], this.menuY[0], 0);
            g.drawImage(this.menuImages[2], this.menuX[2], this.menuY[2], 0);
            g.drawImage(this.menuImages[1], this.menuX[1], this.menuY[1], 0);
            if (!AppMidlet.ASHA_501) {
                g.drawImage(this.menuImages[3], this.menuX[3], this.menuY[3], 0);
            }

            // The selector is centred on the selected icon. It is hidden while AdView is busy.
            for (int item = 0; item < this.menuCount; item++) {

                if (selectedIndex == item && !AdView.isBusy()) {
                    g.drawImage(this.selectorImage, this.menuX[item] + this.menuImages[item].getWidth() / 2, this.menuY[item] + this.menuImages[item].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                }
            }
        } else if (this.state == 1) {
            g.drawImage(this.aboutImage, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.state == 2) {
            int fontHeight = this.textFont.getHeight();
            int yPos = this.textStartY;
            // hintLines is only set when item 0 is chosen, and only that choice leads to state 2.
            int lineCount = this.hintLines.length;
            for (int i = 0; i < lineCount; i++) {
                g.drawString(this.hintLines[i], 5, yPos, 0);
                yPos += fontHeight + 1;
            }

        }

        // state 6: a full screen ad is shown before switching to the pending state
        if (state == 6) {
            adOverlay.setFullAdMode(true);
            // When no full ad is painted, the pending screen is applied at once, which also
            // requests another repaint.
            boolean adPainted = adOverlay.paintFullAd(g);
            if (!adPainted) {
                applyPendingState();
            }
            return;
        }
        adOverlay.setFullAdMode(false);
        adOverlay.paintBanner(g, 0, 0);
        if (!AppMidlet.ASHA_501) {
            if (this.state != 0) {
                // The back image sits in the bottom-right corner, the same corner pointerPressed
                // tests.
                g.drawImage(this.backImage, this.width, this.height, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * In the menu, -3 and -1 move the selection back and -4 and -2 move it forward, each calling
     * setFocus(false, false). At either end the selection stays and setFocus(true, false) is
     * called, except -2 at the last item, which calls setFocus(false, true). -5 activates the
     * selected icon and -7 leaves states 1 and 2. The key then goes to the AdView unless it is
     * busy.
     */
    public final void keyPressed(int keyCode) {
        if (this.state == 0) {
            if (keyCode == -3) {
                if (this.selectedIndex > 0) {
                    this.selectedIndex = this.selectedIndex - 1;
                    this.adOverlay.setFocus(false, false);
                } else {
                    this.adOverlay.setFocus(true, false);
                }
            } else if (keyCode == -4) {
                if (this.selectedIndex < this.menuCount - 1) {
                    this.selectedIndex = this.selectedIndex + 1;
                    this.adOverlay.setFocus(false, false);
                } else {
                    this.adOverlay.setFocus(true, false);
                }
            } else if (keyCode == -1) {
                if (this.selectedIndex > 0) {
                    this.selectedIndex = this.selectedIndex - 1;
                    this.adOverlay.setFocus(false, false);
                } else {
                    this.adOverlay.setFocus(true, false);
                }
            } else if (keyCode == -2) {
                if (this.selectedIndex < this.menuCount - 1) {
                    this.selectedIndex = this.selectedIndex + 1;
                    this.adOverlay.setFocus(false, false);
                } else {
                    this.adOverlay.setFocus(false, true);
                }
            } else if (keyCode == -5) {
                if (this.selectedIndex == 0) {
                    this.adOverlay.setFocus(true, false);
                    this.pendingState = 1;
                    this.state = 6;
                    // hintLines is wrapped here, before state 2 can be reached, to the width less
                    // 10 pixels, which leaves room for the 5-pixel left margin used in paint.
                    this.hintLines = JobDetailScreen.wrapText(AppTexts.searchHint, this.textFont, this.getWidth() - 10);
                } else if (this.selectedIndex == 1) {
                    AppMidlet.md.callformSearch();
                } else if (this.selectedIndex == 2) {
                    this.adOverlay.setFocus(true, false);
                    this.pendingState = 2;
                    this.state = 6;
                } else if (this.selectedIndex == 3) {
                    // The last icon exits on most devices but opens the privacy page when ASHA_501
                    // is set.
                    if (!AppMidlet.ASHA_501) {
                        AppMidlet.md.midpStop();
                    } else {
                        AppMidlet.md.iOpenUrl(AppTexts.privacyUrl);
                    }
                }
            }
        } else if (this.state == 1) {
            if (keyCode == -7) {
                this.state = 0;
            } else if (keyCode == -1 || keyCode == -2) {
                if (this.toggleOn) {
                    this.toggleOn = false;
                    this.adOverlay.setFocus(true, false);
                } else {
                    this.toggleOn = true;
                    this.adOverlay.setFocus(false, false);
                }
            } else if (keyCode == -5 && this.toggleOn) {
            }

        } else if (this.state == 2 && keyCode == -7) {
            this.state = 0;
        }

        if (!AdView.isBusy()) {
            adOverlay.keyPressed(keyCode);
        }
        repaint();
    }

    /**
     * A tap strictly inside an icon's rectangle selects it and is replayed as -5. The exception is
     * the last icon on ASHA_501, which is not drawn there, so the tap returns at once without
     * reaching the AdView. On other devices a tap in the back image's corner is replayed as -7,
     * and the tap is then passed to the AdView.
     */
    public final void pointerPressed(int x, int y) {
        if (this.state == 0) {
            for (int i = 0; i < this.menuCount; i++) {
                if ((x > this.menuX[i]) && (x < this.menuX[i] + this.menuImages[i].getWidth())) {
                    if (y > this.menuY[i]) {
                        if (y < this.menuY[i] + this.menuImages[i].getHeight()) {
                            System.out.println("selindex-----------" + i);
                            this.selectedIndex = i;
                            if (i == this.menuCount - 1 && AppMidlet.ASHA_501) {
                                return;
                            }
                            keyPressed(-5);
                        }
                    }

                }
            }

        }
        // Checked in every state; in state 0 the -7 it sends changes no state in keyPressed.
        if (x > this.width - this.backImage.getWidth() && y > this.height - this.backImage.getHeight() && !AppMidlet.ASHA_501) {
            keyPressed(-7);
        }

        adOverlay.pointerPressed(x, y);
        repaint();
    }

    /**
     * The back command is added only with ASHA_501. Outside the menu it acts as -7, and in state 2
     * the canvas is made current again first. In the menu it exits through midpStop.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            if (this.state != 0) {
                if (this.state == 2) {
                    Display.getDisplay(AppMidlet.md).setCurrent(this);
                }
                keyPressed(-7);
            } else {
                AppMidlet.md.midpStop();
            }
        }
    }

    /**
     * Resetting pendingState to -1 makes a repeated call leave state unchanged.
     */
    public final void applyPendingState() {
        if (this.pendingState == 1) {
            this.state = 2;
        } else if (this.pendingState == 2) {
            this.state = 1;
        }
        pendingState = -1;
        repaint();
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Loads from /res/main/. On failure it prints the trace and returns the image argument, which
     * is null at every call in this class.
     */
    private static Image loadImage(Image image, String imagePath) {
        try {
            image = Image.createImage("/res/main/" + imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Nearest-neighbour scaling: each output pixel copies the source pixel at x * iw / newWidth
     * and y * ih / newHeight, and alpha is kept. Example: when scaling 100 pixels wide down to 50,
     * output x 3 reads source x 6. Any Exception or Error, such as running out of memory for the
     * pixel arrays, returns the original image.
     */
    public static Image scaleImage(Image image, int newWidth, int newHeight) {
        try {
            int iw = image.getWidth();
            int ih = image.getHeight();
            int[] rgbIn = new int[iw * ih];
            image.getRGB(rgbIn, 0, iw, 0, 0, iw, ih);
            int[] rgbOut = new int[newWidth * newHeight];
            for (int yCounter = 0; yCounter < newHeight; yCounter++) {
                int yOut = yCounter * newWidth;
                // Evaluated left to right, yCounter * ih / newHeight gives the source row before
                // the multiply by iw turns it into an array offset.
                int yTemp = yCounter * ih / newHeight * iw;
                for (int xCounter = 0; xCounter < newWidth; xCounter++) {

                    rgbOut[yOut + xCounter] = rgbIn[yTemp + xCounter * iw / newWidth];
                }
            }
            return Image.createRGBImage(rgbOut, newWidth, newHeight, true);
        } catch (Exception e) {
            return image;
        } catch (Error ee) {
            return image;
        }
    }
}
