/*
 * Builds one User from a JSON response with Gson, first unwrapping an outer object's Results value
 * when there is one. The result starts as a default-constructed User and is replaced only when the
 * payload parses as a JSON object.
 */
package com.selrelia.foramobil.parser;

import com.selrelia.foramobil.datamodel.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser
{
    public User parseUser(String list_data)
    {
        User user = new User();
        try
        {
            try
            {
                JSONObject object=new JSONObject(list_data);
                // Non-object text, or an object without Results, throws JSONException here and is
                // left as is.
                list_data=object.getString("Results");
            }catch (JSONException e){}

            Gson gson = new Gson();
            JsonParser parser=new JsonParser();
            try
            {
                // An array or malformed payload throws here. The stack trace is printed, and the
                // default User from above is returned instead.
                JsonObject object=parser.parse(list_data).getAsJsonObject();
                Type type = new TypeToken<User>(){}.getType();
                user=gson.fromJson(object.toString(), type);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception ex){android.util.Log.e("Hata:LoginResult Parse",ex.toString());}
        return user;
    }
}
