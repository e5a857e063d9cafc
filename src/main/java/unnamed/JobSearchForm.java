/*
 * Builds a job search form of text fields plus a job-type popup, copies the entries into values
 * when OK is pressed and starts a SearchThread, which receives this form. The result form shows
 * ten ResultItem rows for the current window resultStart to resultEnd. Its Next and Prev buttons
 * shift that window by ten and search again, and totalCount bounds how far Next can go. The static
 * accessors at the end expose the paging state and let totalCount be set.
 */
package unnamed;

import com.dortavex.menu.AppMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class JobSearchForm implements CommandListener,
	ItemCommandListener {

    public Form form = new Form(null);

    private String[] labels = { "Job Tittle", "Country", "State/City/Pin code",
	    "Job type", "No of day Back" };

    /**
     * Matched to labels by index.
     */
    private String[] defaultValues = { "IT", "India", "any", "Delhi", "100" };

    private int fieldCount = labels.length;
    /**
     * fields[3] stays null because that slot is filled by jobTypeGroup, so any loop over fields
     * must skip index 3.
     */
    private TextField fields[] = new TextField[fieldCount];
    String values[] = new String[fieldCount];
    String adsNetworkId;
    private ChoiceGroup jobTypeGroup = new ChoiceGroup("Job Type",
	    ChoiceGroup.POPUP,
	    com.dortavex.menu.AppTexts.jobTypes, null);

    private Form resultForm;
    private Command okCommand = new Command("ok", Command.OK, 0);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    /**
     * Paging window, one-based and ten wide: 1-10 at first, 11-20 after one Next.
     */
    private int resultEnd = 10;
    private int resultStart = 1;
    private StringItem nextItem;
    private StringItem prevItem;
    private Command itemOkCommand;
    private int totalCount;

    public JobSearchForm() {
	addFields();
	form.addCommand(okCommand);
	form.addCommand(backCommand);
	form.setCommandListener(this);
    }

    private void addFields() {
	for (int element = 0; element < fieldCount; element++) {
	    // the fourth entry is chosen from a list instead of typed
	    if (element == 3) {
		form.append(jobTypeGroup);
	    } else {
		this.fields[element] = new TextField(labels[element],
			defaultValues[element], 100, TextField.ANY);
		form.append(fields[element]);
	    }
	}
    }

    private void startSearch() {
	new SearchThread(this).start();
    }

    /**
     * Builds a new form on each call, so nextItem and prevItem are replaced each time; the Prev
     * button appears only past the first page, for example when resultStart is 11.
     */
    public Form createResultForm() {
	resultForm = new Form(null);
	nextItem = new StringItem("", "Next Page", Item.BUTTON);
	prevItem = new StringItem("", "Prev Page", Item.BUTTON);
	itemOkCommand = new Command("OK", Command.OK, 1);
	nextItem.setDefaultCommand(itemOkCommand);
	nextItem.setItemCommandListener(this);

	prevItem.setDefaultCommand(itemOkCommand);
	prevItem.setItemCommandListener(this);
	resultForm.append("Result :" + resultStart + "-" + resultEnd);

	Font font = Font.getDefaultFont();
	for (int i = 0; i < 10; i++) {
	    // Each row gets its on-page index 0-9 and is sized for three lines of text plus 10 pixels.
	    CustomItem row = new ResultItem(i, resultForm.getWidth(),
		    10 + 3 * font.getHeight(), font.getHeight(), this);
	    resultForm.append(row);
	}
	resultForm.append(nextItem);
	if (resultStart > 10) {
	    resultForm.append(prevItem);
	}
	resultForm.addCommand(backCommand);
	resultForm.setCommandListener(this);
	return resultForm;
    }

    /**
     * Receives the row's on-page position 0-9, as passed by ResultItem.
     */
    public static void openCanvas(int customItmIndex) {
	System.out.println("customItmIndex" + customItmIndex);
	AppMidlet.md.callJobDetail(customItmIndex);
    }

    public void commandAction(Command c, Displayable d) {

	if (c == okCommand) {

	    for (int element = 0; element < fieldCount; element++) {
		if (element == 3) {
		    values[element] = jobTypeGroup.getString(jobTypeGroup
			    .getSelectedIndex());
		} else {
		    String text = fields[element].getString();

		    // An empty field only raises an alert; its value is still copied and the search still
		    // starts.
		    if (text == null || text.length() == 0) {
			AppMidlet.showAlert("ss");
		    }
		    values[element] = fields[element].getString();
		}
	    }
	    startSearch();
	} else if (c == backCommand) {

	    AppMidlet.md.callMainMenu();
	}
	System.out.println("cmd,d");
    }

    public void commandAction(Command c, Item item) {
	if (item == nextItem) {
	    // With totalCount 25, Next moves the window from 1-10 up to 31-40 and then stops, since 40
	    // is not below 35.
	    if (resultEnd < totalCount + 10) {
		resultStart = resultStart + 10;
		resultEnd = resultEnd + 10;
		startSearch();
	    }
	} else if (item == prevItem && resultStart > 10) {
	    resultStart = resultStart - 10;
	    resultEnd = resultEnd - 10;
	    startSearch();
	}
	System.out.println("sssssss" + 0);
	System.out.println("item.getLabel()" + item.toString());
	System.out.println("c.getLabel()" + c.getLabel());
	System.out.println("c.type" + c.getCommandType());
	System.out.println("clonglb" + c.getLongLabel());

    }

    // static accessors for the paging state
    static int getResultEnd(JobSearchForm searchForm) {
	return searchForm.resultEnd;
    }

    static int getResultStart(JobSearchForm searchForm) {
	return searchForm.resultStart;
    }

    /**
     * Returns the value it stores.
     */
    static int setTotalCount(JobSearchForm searchForm, int totalCount) {
	searchForm.totalCount = totalCount;
	return totalCount;
    }

    static int getTotalCount(JobSearchForm searchForm) {
	return searchForm.totalCount;
    }

}
