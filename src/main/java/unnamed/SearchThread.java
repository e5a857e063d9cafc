package unnamed;

import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.JobParser;

import java.io.UnsupportedEncodingException;

/**
 * Runs one search for the form's values and its paging window, behind the spinner, then shows the
 * results form.
 */
final class SearchThread extends Thread {

    private String searchUrl = "http://www.appvendor.example/jobsearch";
    private final JobSearchForm searchForm;

    SearchThread(JobSearchForm searchForm) {
        this.searchForm = searchForm;
    }

    public final void run() {
        AppMidlet.md.callProccessBar();
        int start = JobSearchForm.getResultStart(searchForm);
        // values holds q, country, location, job type and days in that order. With start 11 and
        // end 20 the query ends "&start=10&limit=10".
        String[] values = searchForm.values;
        // start is the 0-based offset of the window's first result
        String url = searchUrl + "?q=" + encode(values[0]) + "&country=" + encode(values[1])
                + "&location=" + encode(values[2]) + "&jobtype=" + encode(values[3])
                + "&days=" + encode(values[4]) + "&start=" + (start - 1)
                + "&limit=" + (JobSearchForm.getResultEnd(searchForm) - start + 1);
        // Cleared so that a count left by an earlier search is never taken as this one's. If no
        // count arrives, parseInt(null) throws and the catch below runs.
        JobParser.totalResults = null;
        AppMidlet.md.searchJobs(url);
        try {
            JobSearchForm.setTotalCount(searchForm, Integer.parseInt(JobParser.totalResults));
        } catch (Exception e) {
            // No answer: the spinner keeps going until its own timeout alert.
            return;
        }
        // The spinner stops only once a count has parsed, just before the results form is shown.
        AppMidlet.md.spinner.running = false;
        AppMidlet.md.callResultForm();
    }

    /**
     * Percent-encodes all but letters, digits and "-_.", byte by byte of the UTF-8 text.
     */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking makes the byte 0-255, so c >> 4 and c & 15 each index the 16 hex digits.
                // For example, "é" becomes "%C3%A9" and a space becomes "%20".
                int c = bytes[i] & 0xFF;
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == '-' || c == '_' || c == '.') {
                    out.append((char) c);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(c >> 4))
                            .append("0123456789ABCDEF".charAt(c & 15));
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
        return out.toString();
    }
}
