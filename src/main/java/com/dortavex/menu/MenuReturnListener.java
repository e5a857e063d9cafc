/*
 * Listens on the info alert: any command on it returns the display to a new main menu.
 */
package com.dortavex.menu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class MenuReturnListener implements CommandListener {

    public final void commandAction(Command c, Displayable d) {
        AppMidlet.md.callMainMenu();
    }
}
