/*
 * Forwards any item command to JobSearchForm.openCanvas with the holder's itemIndex, ignoring
 * which command and item fired.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ItemCommandRelay implements ItemCommandListener {

    private final ResultItem holder;
    private final JobSearchForm jobSearchForm;

    ItemCommandRelay(ResultItem holder, JobSearchForm jobSearchForm) {
        this.holder = holder;
        this.jobSearchForm = jobSearchForm;
    }

    public final void commandAction(Command c, Item i) {
        JobSearchForm.openCanvas(holder.itemIndex);
    }
}
