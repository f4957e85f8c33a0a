/*
 * Converts a temperature monitoring response into a list of TemperatureMonitoringReportList
 * objects with Gson. The Results value of an outer object is unwrapped first when present. An
 * array payload fills the list in one call, while a lone object becomes a one-element list. Errors
 * are logged under the tag Hata:Vehicle Parse, the same tag VehicleListParser uses.
 */
package com.selrelia.foramobil.parser;

import com.selrelia.foramobil.datamodel.TemperatureMonitoringReportList;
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

public class TemperatureMonitoringReportListParser
{
    public List<TemperatureMonitoringReportList> parseTemperatureMonitoringReportList(String list_data)
    {
        List<TemperatureMonitoringReportList> mObjectList = new ArrayList<>();
        try
        {
            try
            {
                JSONObject object=new JSONObject(list_data);
                // A missing Results key or non-object text raises JSONException, which is ignored,
                // so the original string is parsed below.
                list_data=object.getString("Results");
            }catch (JSONException e){}

            Gson gson = new Gson();
            JsonParser parser=new JsonParser();
            try
            {
                JsonArray array=parser.parse(list_data).getAsJsonArray();
                Type type = new TypeToken<List<TemperatureMonitoringReportList>>(){}.getType();
                mObjectList = gson.fromJson(array.toString(), type);
            }catch (Exception e){
                // Runs after getAsJsonArray throws for a non-array payload. The object is
                // deserialized and added to the empty list created at the start.
                JsonObject object=parser.parse(list_data).getAsJsonObject();
                Type type = new TypeToken<TemperatureMonitoringReportList>(){}.getType();
                mObjectList.add(gson.fromJson(object.toString(), type));
            }

        }catch (Exception ex){android.util.Log.e("Hata:Vehicle Parse",ex.toString());}
        return mObjectList;
    }
}
