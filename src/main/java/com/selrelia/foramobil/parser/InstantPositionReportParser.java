/*
 * Converts a JSON string into InstantPositionReport objects with Gson, using the text directly
 * with no Results unwrapping. A top-level array becomes the returned list. Any other text is read
 * as one object and returned as a single-element list.
 */
package com.selrelia.foramobil.parser;

import android.annotation.SuppressLint;

import com.selrelia.foramobil.datamodel.InstantPositionReport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InstantPositionReportParser {

    @SuppressLint("LongLogTag")
    public List<InstantPositionReport> parseInstantPositionReport(String list_data) {
        List<InstantPositionReport> mObjectList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();

            try {
                // getAsJsonArray throws IllegalStateException for a non-array element, which sends
                // control to the single-object branch below.
                JsonArray array = parser.parse(list_data).getAsJsonArray();
                Type type = new TypeToken<List<InstantPositionReport>>() {
                }.getType();
                mObjectList = gson.fromJson(array.toString(), type);
            } catch (Exception e) {
                JsonObject object = parser.parse(list_data).getAsJsonObject();
                Type type = new TypeToken<InstantPositionReport>() {
                }.getType();
                mObjectList.add(gson.fromJson(object.toString(), type));
            }

        } catch (Exception ex) {
            // Text that is neither an array nor an object fails in both branches and ends here, so
            // the caller gets the empty list created above.
            android.util.Log.e("Hata:InstantPositionReport", ex.toString());
        }
        return mObjectList;
    }
}
