/*
 * Fetches a job search response with AdsClient.httpGet, parses it as JSON and stores up to ten
 * results in static arrays. jobDetails[i] holds ten strings in a fixed order, from jobtitle at 0
 * to formattedRelativeTime at 9, and jobSnippets[i] holds the snippet alone. A new search
 * overwrites only the indices it fills, so slots past a shorter result list keep older entries.
 */
package com.dortavex.menu;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobParser {

    /**
     * Kept as the text the response gave, or "" when absent.
     */
    public static String totalResults;
    public static Vector[] jobDetails = new Vector[10];
    public static Vector[] jobSnippets = new Vector[10];

    /**
     * All parsing runs inside the constructor, and any failure, including malformed JSON, is only
     * logged.
     */
    public JobParser(String url, boolean isBooking) {
        try {
            String response = AdsClient.getInstance().httpGet(url);
            System.out.println("Strn:" + response);
            parseResults(response);
        } catch (Exception e) {
            System.out.println("ex:" + e.getMessage());
        }
    }

    /**
     * results is read as text and parsed again as an array, so a missing results key yields "" and
     * the JSONArray constructor throws. Example: 25 results fill indices 0 to 9 and the rest are
     * skipped.
     */
    private void parseResults(String jsonString) throws JSONException {

        JSONObject mainObj = new JSONObject(jsonString);
        String resultsText = getField("results", mainObj);

        totalResults = getField("totalResults", mainObj);
        JSONArray results = new JSONArray(resultsText);

        int resultCount = results.length();
        System.out.println("jSONArray_size:" + resultCount);
        for (int i = 0; i < resultCount && i < jobDetails.length && i < jobSnippets.length; i++) {
            Object item = results.get(i);
            if (item instanceof JSONObject) {
                JSONObject job = (JSONObject) item;
                jobDetails[i] = new Vector();
                jobSnippets[i] = new Vector();


                jobDetails[i].addElement(getField("jobtitle", job));
                jobDetails[i].addElement(getField("company", job));
                jobDetails[i].addElement(getField("formattedLocation", job));
                jobDetails[i].addElement(getField("city", job));
                jobDetails[i].addElement(getField("state", job));
                jobDetails[i].addElement(getField("country", job));
                jobDetails[i].addElement(getField("snippet", job));
                jobDetails[i].addElement(getField("url", job));
                jobDetails[i].addElement(getField("jt", job));
                jobDetails[i].addElement(getField("formattedRelativeTime", job));
                System.out.println("--------------" + jobDetails[i].elementAt(0).toString());
                jobSnippets[i].addElement(getField("snippet", job));
            } else {
                // A non-object item ends parsing, but the indices filled before it stay filled.
                throw new JSONException("JSONArray[" + i + "] is not a JSONObject.");
            }
        }

    }

    /**
     * Returns the text of the value stored under the key, whatever its type (an array or number
     * as its JSON text), or an empty string when it cannot be read.
     */
    private static String getField(String fieldName, JSONObject jsonObj) {
        String field = "";
        try {
            field = jsonObj.get(fieldName).toString();
        } catch (Exception e) {
        }

        return field;
    }
}
