/*
 * Parses a JSON array string into WorkOrderDetail objects with Gson, turning each element into an
 * object and appending it to the list. Only an array payload produces entries. A top-level object
 * or malformed text ends with an empty list.
 */
package com.selrelia.foramobil.parser;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selrelia.foramobil.datamodel.WorkOrderDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderDetailParser {

    @SuppressLint("LongLogTag")
    public List<WorkOrderDetail> parseWorkOrderDetail(String list_data) {
        List<WorkOrderDetail> mObjectList = new ArrayList<>();
        try {
            try {
                // Round-trips the text through org.json only when it is an object. An array throws
                // JSONException here and is left untouched for the Gson parse below.
                JSONObject object = new JSONObject(list_data);
                list_data = object.toString();
            } catch (JSONException e) {
            }

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();

            try {
                JsonArray array = parser.parse(list_data).getAsJsonArray();
                Type type = new TypeToken<WorkOrderDetail>() {
                }.getType();
                // Elements are converted in order. If the third element fails, the first two stay
                // in the returned list and the rest are skipped.
                for (JsonElement obj: array) {
                    WorkOrderDetail woi = gson.fromJson(obj.toString(),type);
                    mObjectList.add(woi);
                }
            } catch (Exception e) {
                // A non-array payload, such as a single object, also ends here, so no fallback
                // fills the list.
                e.printStackTrace();
            }
        } catch (Exception ex) {
            Log.e("Hata:WorkOrderDetail Parse", ex.toString());
        }
        return mObjectList;
    }

}
