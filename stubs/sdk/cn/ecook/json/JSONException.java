// Stand-in for the maker's JSON library: an unchecked error for text that is not the JSON asked for.
package cn.ecook.json;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }
}
