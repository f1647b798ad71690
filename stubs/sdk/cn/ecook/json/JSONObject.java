// Stand-in for the maker's JSON library: a JSON object that hands on to org.json. A bean or a map
// is turned into JSON by Gson, so the app's Gson readers read it back field by field.
package cn.ecook.json;

import com.google.gson.Gson;

public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONObject(Object bean) {
        this(new Gson().toJson(bean));
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
