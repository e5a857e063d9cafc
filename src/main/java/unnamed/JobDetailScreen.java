/*
 * Full-screen canvas that lays out one job's fields from JobParser's static tables, scrolls them,
 * steps between jobs and opens the job's URL. An OverlayManager is drawn either as a strip or full
 * screen. The constructor rewraps the snippet, loads and scales the images and picks fonts by
 * screen size. paint draws label/value pairs downward from textY and records urlY and
 * contentBottom, which updateScroll and pointerPressed read later. keyPressed is the hub: taps,
 * drags and the BACK command become its negative key codes, and every key is also passed to the
 * overlay.
 */
package unnamed;

import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.JobParser;
import com.dortavex.menu.MainMenuCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import smapps.OverlayListener;
import smapps.OverlayManager;

/**
 * Detail view for one search result, indexed into JobParser.jobDetails and JobParser.jobSnippets;
 * state 6 shows the overlay full screen and state 4 hides the job text.
 */
public final class JobDetailScreen extends Canvas implements CommandListener, ItemCommandListener, OverlayListener {

    private int width;
    private int height;
    private Image backgroundImage;
    private Image backButtonImage;
    private Image aboutImage;
    private Image aboutIcon;
    private Image exitImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Font smallFont;
    private Font largeFont;
    private int backgroundColor = 0xFDFDFD;
    private int fillColor = 0x000000;
    private int labelColor = 0x02A2FE;
    private int linkColor = 0x0000FF;
    private OverlayManager overlay;
    private Command backCommand;
    private int state;
    private int previousState;
    private static int scrollStep = 10;
    /**
     * paint indexes these by field position, so positions 6 and 7 match the snippet and URL
     * elements used elsewhere, and jobDetails[0] may hold at most ten elements.
     */
    private String[] labels = {"JobTitle", "Company", "Location", "City", "State", "Country", "Snippet", "Url", "Job Type", "Posted"};
    private boolean scrolling;
    /**
     * Sum of scroll steps applied, always 0 or negative, so scrolling up stops at the starting
     * textY.
     */
    private int scrollOffset;
    private int urlY;
    private int textY;
    private int lineHeight;
    private int smallLineHeight;
    private int lineGap;
    private int scrollLimit;
    private Command itemCommand = new Command("", Command.ITEM, 1);
    private int arrowHeight;
    private boolean urlSelected;
    private int index;
    private int pointerY;
    private int contentBottom;

    /**
     * Wraps the snippet before fonts and images exist, because loadJobDetails only needs the
     * width, which is read first.
     */
    public JobDetailScreen(int index, int initialState) {
        setFullScreenMode(true);
        hasPointerEvents();
        width = getWidth();
        height = getHeight();
        this.index = index;
        state = initialState;
        loadJobDetails();
        overlay = OverlayManager.create(AppMidlet.md, width, height, this, this, AppMidlet.adsMarker);
        backButtonImage = loadImage(backButtonImage, "/res/main/back.png");
        backgroundImage = loadImage(backgroundImage, "/res/main/bg.png");
        aboutIcon = loadImage(aboutIcon, "/res/main/about.png");
        exitImage = loadImage(exitImage, "/res/main/exit.png");
        leftArrowImage = loadImage(leftArrowImage, "/res/main/left.png");
        rightArrowImage = loadImage(rightArrowImage, "/res/main/right.png");
        aboutImage = loadImage(aboutImage, "/res/main/aboutimage.png");
        // A 240x320 screen keeps the images at native size with large fonts. Other screens scale
        // them to fractions of the screen; for example, 360x640 gives a 72x70 back button and
        // 79x108 arrows. Below 240 px height the small fonts are used.
        if ((height == 320) && (width == 240)) {
            loadFonts(true);
        } else {
            backButtonImage = MainMenuCanvas.scaleImage(backButtonImage, width * 20 / 100, height * 11 / 100);
            backgroundImage = MainMenuCanvas.scaleImage(backgroundImage, width, height);
            leftArrowImage = MainMenuCanvas.scaleImage(leftArrowImage, width * 22 / 100, height * 17 / 100);
            rightArrowImage = MainMenuCanvas.scaleImage(rightArrowImage, width * 22 / 100, height * 17 / 100);
            if (height < 240) {
                loadFonts(false);
            } else {
                loadFonts(true);
            }
        }
        arrowHeight = leftArrowImage.getHeight();
        // Text starts 13% down the screen, and down-scrolling continues only while the last
        // painted content reaches past 80% of the height.
        textY = height * 13 / 100;
        lineHeight = largeFont.getHeight();
        smallLineHeight = smallFont.getHeight();
        lineGap = height / 100;
        scrollLimit = 80 * height / 100;
        if (AppMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        System.out.println("SW:" + width + ":SH:" + height);
    }

    private void loadFonts(boolean large) {
        if (large) {
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        } else {
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.drawImage(backgroundImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (state != 6) {
            if (state != 4) {
                int y = textY;
                // Fields are counted from job 0 but read from job index, so every job must have at
                // least as many elements as job 0.
                int length = JobParser.jobDetails[0].size();
                g.setFont(largeFont);
                int snippetLength = JobParser.jobSnippets[index].size();
                for (int i = 0; i < length; i++) {
                    g.setFont(largeFont);
                    g.setColor(labelColor);
                    g.drawString(labels[i], 5, y, 0);
                    g.setFont(smallFont);
                    g.setColor(0);
                    // The snippet field draws its pre-wrapped lines from jobSnippets instead of
                    // the raw details element.
                    if (labels[i].equalsIgnoreCase("snippet")) {
                        y += lineHeight;
                        for (int p = 0; p < snippetLength; p++) {
                            g.drawString(JobParser.jobSnippets[index].elementAt(p).toString(), 5, y, 0);
                            y += smallLineHeight + lineGap;
                        }
                    } else {
                        if (labels[i].equalsIgnoreCase("Url")) {
                            // The Url label's y, later used for the tap target and for
                            // urlSelected.
                            urlY = y;
                            if (urlSelected) {
                                g.setColor(255, 0, 0);
                            } else {
                                g.setColor(linkColor);
                            }
                        }
                        // The value is drawn one lineHeight plus lineGap below its label; with
                        // lineHeight 20 and lineGap 3, each field takes 43 px.
                        g.drawString(JobParser.jobDetails[index].elementAt(i).toString(), 5, y + lineHeight + lineGap, 0);
                        y += 2 * lineHeight + lineGap;
                    }
                }
                contentBottom = y;
                // Both arrows are bottom-anchored at height - arrowHeight, so they occupy the band
                // that pointerPressed tests for previous and next.
                g.drawImage(leftArrowImage, 0, height - arrowHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(rightArrowImage, width, height - arrowHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        boolean overlayShown = false;
        if (state == 6) {
            overlay.setFullScreen(true);
            // If the overlay draws nothing full screen, resetState drops back to state 0 so the
            // next paint shows the job text.
            overlayShown = overlay.drawFullScreen(g);
            if (!overlayShown) {
                resetState();
            }
        } else {
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);
            if (!AppMidlet.ASHA_501) {
                g.drawImage(backButtonImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Wraps the job's snippet, details[index] element 6, and the wrapped lines replace the
     * contents of snippets[index], so a second call gives the same lines.
     */
    private void loadJobDetails() {
        String separator = "u2022";
        String original = JobParser.jobDetails[index].elementAt(6).toString();
        System.out.println("original:" + original);
        String text = stripParentheses(original);
        text = replaceSeparator(text, " at ", ",at ");
        text = replaceSeparator(text, " - ", ",");
        Vector v = new Vector();
        for (int pos = text.indexOf(separator); pos >= 0; pos = text.indexOf(separator)) {
            v.addElement(text.substring(0, pos));
            text = text.substring(pos + separator.length());
        }
        v.addElement(text);
        String[] elementsArray = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                elementsArray[i] = (String) (v.elementAt(i));
                System.out.println(elementsArray[i]);
            }
        }
        System.out.println("msg:" + original);
        // The wrapped lines come from the unmodified snippet, measured in a medium proportional
        // font against the full screen width.
        String[] lines = wrapText(original, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), width);
        System.out.println("ss:" + lines.toString());
        JobParser.jobSnippets[index].removeAllElements();
        for (int i = 0; i < lines.length; i++) {
            JobParser.jobSnippets[index].addElement(lines[i]);
            System.out.println("ssss:" + lines[i]);
        }
    }

    protected final void keyPressed(int k) {
        // -3 and -4 step to the previous or next job, limited to indexes 0 to 9, and rewrap that
        // job's snippet. -1 and -2 scroll one step up or down and move the overlay focus.
        if (k == -3) {
            if (index > 0) {
                index--;
                loadJobDetails();
            }
        } else if (k == -4) {
            if (index < 9) {
                index++;
                loadJobDetails();
            }
        } else if (k == -1) {
            scrolling = true;
            updateScroll();
            overlay.setFocus(true, false);
        } else if (k == -2) {
            scrolling = false;
            updateScroll();
            if (!urlSelected) {
                overlay.setFocus(false, true);
            }
        }

        // -5 opens element 7 of the job only while urlSelected is set; -7 resets the index to 0
        // and returns to the result list.
        if (k == -5) {
            if (urlSelected) {
                AppMidlet.md.iOpenUrl(JobParser.jobDetails[index].elementAt(7).toString());
            }
        } else if (k == -7) {
            this.index = 0;
            AppMidlet.md.callResultForm();
        }
        overlay.handleKey(k);
        repaint();
    }

    private void updateScroll() {
        // Up-scroll moves the text down only while scrollOffset is negative. Down-scroll moves it
        // up only while the last painted contentBottom exceeds scrollLimit. Either way one key
        // moves at most scrollStep px.
        if (scrolling) {
            if (scrollOffset < 0) {
                textY += scrollStep;
                scrollOffset += scrollStep;
            }
        } else {
            if (contentBottom > scrollLimit) {
                textY -= scrollStep;
                scrollOffset -= scrollStep;
            }
        }

        // Recomputed on every scroll from the last painted urlY, compared with width -
        // 2*arrowHeight.
        if (urlY < width - 2 * arrowHeight) {
            urlSelected = true;
        } else {
            urlSelected = false;
        }

    }

    protected final void pointerPressed(int x, int y) {
        // The arrow band is one arrowHeight tall, just above the bottom strip; its left or right
        // arrowHeight-wide edge maps to previous or next.
        if (y > height - 2 * arrowHeight && y < height - arrowHeight) {
            if (x < arrowHeight) {
                keyPressed(-3);
            } else if (x > width - arrowHeight) {
                keyPressed(-4);
            }
        } else if (y > urlY && y < urlY + 2 * lineHeight) {
            AppMidlet.md.iOpenUrl(JobParser.jobDetails[index].elementAt(7).toString());
        }

        // The bottom-right hotspot sends -7 unless AppMidlet.ASHA_501 is set; in that case the
        // BACK command does the same.
        if (x > width - backButtonImage.getWidth() && y > height - backButtonImage.getHeight()) {
            if (!AppMidlet.ASHA_501) {
                keyPressed(-7);
            }
        }
        // Stored so that pointerDragged can measure drag distance from the press point.
        pointerY = y;
        overlay.handlePointer(x, y);
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
    }

    protected final void pointerDragged(int x, int y) {
        // Distance is measured from the press, not the previous drag event, so once a drag passes
        // 40 px every further drag event scrolls again. Example: a press at 200 dragged to 150
        // gives 50 and sends -2.
        if (pointerY - y > 40) {
            keyPressed(-2);
        } else if (pointerY - y < -40) {
            keyPressed(-1);
        }
        repaint();
    }

    /**
     * Returns the passed-in image unchanged when the resource cannot be read; the constructor
     * passes fields that are still null.
     */
    private static Image loadImage(Image image, String path) {
        try {
            image = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Replaces every non-overlapping occurrence of s with r, left to right. Example: "Dev - Lead
     * at X" becomes "Dev - Lead,at X" after " at ", then "Dev,Lead,at X" after " - ".
     */
    private static String replaceSeparator(String text, String s, String r) {
        StringBuffer buf = new StringBuffer();
        int pos = text.indexOf(s);
        int prevpos = 0;
        int len = s.length();
        while (pos != -1) {
            buf.append(text.substring(prevpos, pos)).append(r);
            prevpos = pos + len;
            pos = text.indexOf(s, prevpos);
        }
        buf.append(text.substring(prevpos, text.length()));
        return buf.toString();
    }

    /**
     * Removes only the '(' and ')' characters and keeps what they enclose: "(Remote) Dev" becomes
     * "Remote Dev".
     */
    private static String stripParentheses(String input) {
        StringBuffer output = new StringBuffer(input.length());
        char ch;
        for (int i = 0; i < input.length(); i++) {
            if ((ch = input.charAt(i)) == '(' || ch == ')') {
                continue;
            }
            output.append(ch);
        }
        return output.toString();
    }

    /**
     * Ends with state 0 and previousState -1, whatever previousState was.
     */
    public final void resetState() {
        if (previousState == 1) {
            state = 0;
        }
        previousState = -1;
        state = 0;
    }

    public final void refresh() {
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            keyPressed(-7);
        }
    }

    public final void commandAction(Command command, Item item) {
        if (command == itemCommand) {
            System.out.println("item-------------");
        }
    }

    // Splits text into lines that fit textWidth; a word followed by " #" ends its line.
    public static String[] wrapText(String text, Font f, int textWidth) {
		Vector lineVector = new Vector();
		String character = "";
		String breakMarker = "#";
		StringBuffer lineBuffer = new StringBuffer();
		int start = 0;

		// With no space, space is set to the end so the loop runs once with the whole text as one
		// word. An empty text produces no lines.
		int space = text.indexOf(' ');
		if (space == -1)
			space = text.length();

		int wordWidth = 0;
		int width = 0;
		int spaceWidth = f.stringWidth(" ");
		while (space != -1) {
			String word = text.substring(start, space);
			// Only looks ahead when at least three characters remain after the space; otherwise
			// there is no break marker.
			character = "";
			if (space < text.length() - 3) {
				character = text.substring(space + 1, space + 2);
			}
			character = character.trim();
			wordWidth = f.stringWidth(word);

			// width is the pixel width of the current line including this word, plus one space
			// before it when the line is not empty.
			width += wordWidth;
			if (lineBuffer.length() > 0)
				width += spaceWidth;

			// A word that overflows a non-empty line flushes that line and starts the next; a word
			// wider than textWidth on an empty line is kept whole. Example: with textWidth 100, 40
			// px words and a 5 px space, "aa bb cc" gives "aa bb" (85 px) and "cc".
			if (((lineBuffer.length() > 0) && (width > textWidth))
					|| (breakMarker.equalsIgnoreCase(character))) {
				if (breakMarker.equalsIgnoreCase(character)) {
					lineBuffer.append(word);
				}

				lineVector.addElement(lineBuffer.toString());
				lineBuffer.setLength(0);
				if (!breakMarker.equalsIgnoreCase(character)) {
					lineBuffer.append(word);
				}
				width = wordWidth;
			} else {
				if (lineBuffer.length() > 0) {
					lineBuffer.append(' ');
				}
				lineBuffer.append(word);
			}
			// space equals text.length() only for the last word, which ends the loop; the last
			// line is flushed after the loop.
			if (space == text.length()) {
				break;
			}
			// After a break marker, start skips the '#' as well as the space.
			if (breakMarker.equalsIgnoreCase(character)) {
				start = space + 2;
			} else {
				start = space + 1;
			}
			space = text.indexOf(' ', start);
			if (space == -1) {
				space = text.length();
			}
		}

		if (lineBuffer.length() > 0)
			lineVector.addElement(lineBuffer.toString());

		String[] strs = new String[lineVector.size()];
		lineVector.copyInto(strs);
		return strs;
	}
}
