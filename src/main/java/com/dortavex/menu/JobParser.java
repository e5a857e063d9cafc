package com.dortavex.menu;

import java.util.Vector;

import unnamed.JsonArray;
import unnamed.JsonException;
import unnamed.JsonObject;

/**
 * Results live in shared static arrays capped at 10 jobs. Slots beyond a new result count keep
 * earlier data.
 */
public final class JobParser {

    public static String totalResults;
    /**
     * Each entry holds ten strings in this order: jobtitle, company, formattedLocation, city,
     * state, country, snippet, url, jt, formattedRelativeTime.
     */
    public static Vector[] jobDetails = new Vector[10];
    public static Vector[] jobSnippets = new Vector[10];

    /**
     * Any exception, parse errors included, is only logged. The arrays keep whatever was filled
     * before it.
     */
    public JobParser(String url, boolean isBooking) {
        try {
            String strn = AdsClient.getInstance().httpGet(url);
            System.out.println("Strn:" + strn);
            parseResults(strn);
        } catch (Exception e) {
            System.out.println("ex:" + e.getMessage());
        }
    }

    private void parseResults(String jsonString) throws JsonException {

        JsonObject mainObj = new JsonObject(jsonString);
        String x = getField("results", mainObj);

        totalResults = getField("totalResults", mainObj);
        JsonArray jSONArray = new JsonArray(x);

        int jSONArray_size = jSONArray.elements.size();
        System.out.println("jSONArray_size:" + jSONArray_size);
        // Stops at 10 even if the server returns more.
        for (int i = 0; i < jSONArray_size && i < jobDetails.length && i < jobSnippets.length; i++) {
            Object json_data = jSONArray.get(i);
            if (json_data instanceof JsonObject) {
                JsonObject _jsonObject = (JsonObject) json_data;
                jobDetails[i] = new Vector();
                jobSnippets[i] = new Vector();


                jobDetails[i].addElement(getField("jobtitle", _jsonObject));
                jobDetails[i].addElement(getField("company", _jsonObject));
                jobDetails[i].addElement(getField("formattedLocation", _jsonObject));
                jobDetails[i].addElement(getField("city", _jsonObject));
                jobDetails[i].addElement(getField("state", _jsonObject));
                jobDetails[i].addElement(getField("country", _jsonObject));
                jobDetails[i].addElement(getField("snippet", _jsonObject));
                jobDetails[i].addElement(getField("url", _jsonObject));
                jobDetails[i].addElement(getField("jt", _jsonObject));
                jobDetails[i].addElement(getField("formattedRelativeTime", _jsonObject));
                System.out.println("--------------" + jobDetails[i].elementAt(0).toString());
                jobSnippets[i].addElement(getField("snippet", _jsonObject));
            } else {
                // A non-object element ends parsing. Entries already filled remain.
                throw new JsonException("JSONArray[" + i + "] is not a JSONObject.");
            }
        }

    }

    /**
     * Returns the value stored under the key, or an empty string when it cannot be read.
     */
    private static String getField(String fieldName, JsonObject jsonObj) {
        String field = "";
        try {
            field = jsonObj.getString(fieldName);
        } catch (Exception e) {
        }

        return field;
    }
}
