/*
 * Draws one search-result row as three text lines, taken from elements 0-2 of
 * JobParser.jobDetails[itemIndex], and opens the job detail for its index when activated. On
 * devices that DeviceInfo does not report as touch, an OK command routed through ItemCommandRelay
 * is added. Any key press opens the detail, and a touch opens it only on a press and release with
 * no drag between.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ResultItem extends CustomItem implements CommandListener {

    int itemIndex;

    private int itemWidth;

    private int itemHeight;

    private int lineHeight;

    private boolean pointerDown;

    private int textColor = 0x0002A2FE;

    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
	    Font.SIZE_SMALL);

    private Font bodyFont = Font.getDefaultFont();

    private JobSearchForm owner;

    public ResultItem(int itemIndex, int itemWidth, int itemHeight,
	    int fontHeight, JobSearchForm owner) {
	super("");
	this.itemIndex = itemIndex;
	this.itemWidth = itemWidth;
	this.itemHeight = itemHeight;
	// Vertical step between lines is the font height plus 3 pixels.
	this.lineHeight = 3 + fontHeight;
	this.owner = owner;
	if (!smapps.DeviceInfo.isTouchDevice()) {
	    addCommand(new Command("OK", Command.OK, 1));
	    setItemCommandListener(new ItemCommandRelay(this, owner));
	}
    }

    public void commandAction(Command command, Displayable displayable) {

    }

    /**
     * Paints at the size given at construction, not the width and height passed in. The row's
     * vector must hold at least three elements when painted, or elementAt throws.
     */
    public void paint(Graphics graphics, int width, int height) {
	graphics.setColor(0x00FFFFFF);
	graphics.fillRect(0, 0, this.itemWidth, this.itemHeight);
	// With a 14-pixel font the lines start at y 2, 19 and 36.
	int yPos = 2;
	graphics.setColor(0);
	for (int i = 0; i < 3; i++) {
	    if (i == 0) {
		graphics.setFont(titleFont);
		// Only the first line, the title, uses the blue colour and bold font.
		graphics.setColor(textColor);
	    } else {
		graphics.setColor(0);
		graphics.setFont(bodyFont);
	    }
	    graphics.drawString(com.dortavex.menu.JobParser.jobDetails[itemIndex]
		    .elementAt(i).toString(), 10, yPos, 0);
	    yPos += lineHeight;
	}
    }

    protected int getPrefContentHeight(int width) {
	return itemHeight;
    }

    protected int getPrefContentWidth(int height) {
	return itemWidth;
    }

    protected int getMinContentHeight() {
	return 50;
    }

    protected int getMinContentWidth() {
	return 50;
    }

    /**
     * Every key code opens the detail, not only the select key.
     */
    protected void keyPressed(int keyCode) {

	JobSearchForm.openCanvas(itemIndex);
	System.out.println("no_keyP" + itemIndex);
    }

    protected void pointerPressed(int x, int y) {
	this.pointerDown = true;
    }

    /**
     * A drag after the press cancels the tap, so scrolling over a row does not open it.
     */
    protected void pointerDragged(int x, int y) {
	this.pointerDown = false;
    }

    protected void pointerReleased(int x, int y) {
	if (this.pointerDown == true) {
	    JobSearchForm.openCanvas(itemIndex);
	}
    }

}
