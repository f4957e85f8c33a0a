/*
 * Reads a JSON response into a list of WorkOrder objects with Gson, without looking for a Results
 * wrapper. An array becomes the list directly, and any single JSON object becomes a list holding
 * that one work order.
 */
package com.selrelia.foramobil.parser;

import com.selrelia.foramobil.datamodel.WorkOrder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderParser
{
    public List<WorkOrder> parseWorkOrder(String list_data)
    {
        List<WorkOrder> mObjectList = new ArrayList<>();
        try
        {
            try
            {
                JSONObject object=new JSONObject(list_data);
                // For object input this only re-serializes the same object. Array input throws
                // JSONException and keeps its original text.
                list_data=object.toString();
            }catch (JSONException e){}

            Gson gson = new Gson();
            JsonParser parser=new JsonParser();
            try
            {
                JsonArray array=parser.parse(list_data).getAsJsonArray();
                Type type = new TypeToken<List<WorkOrder>>(){}.getType();
                mObjectList = gson.fromJson(array.toString(), type);
            }catch (Exception e){
                // Taken when the text is not an array, so a lone object such as {} yields a
                // one-element list. Malformed text fails again and falls to the outer catch.
                JsonObject object=parser.parse(list_data).getAsJsonObject();
                Type type = new TypeToken<WorkOrder>(){}.getType();
                mObjectList.add(gson.fromJson(object.toString(), type));
            }

        }catch (Exception ex){android.util.Log.e("Hata:WorkOrder Parse",ex.toString());}
        // Empty if neither parse succeeded.
        return mObjectList;
    }
}
