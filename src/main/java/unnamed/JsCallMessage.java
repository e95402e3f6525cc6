/*
 * Parses a JSON call message from the page into its method name and, when the first declared type
 * is a string, its first argument; a parse failure leaves the message invalid. Equality, hashing
 * and toString all use the raw JSON text.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsCallMessage {
    private String firstArg;
    private boolean valid = false;
    private String rawJson;
    private String method;

    public JsCallMessage(String json) {
        parseJson(json);
    }

    private void setFirstArg(String firstArg) {
        this.firstArg = firstArg;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private void setMethod(String method) {
        this.method = method;
    }

    private void parseJson(String json) {
        // Kept even when null or unparsable, so equals and toString still reflect the input.
        this.rawJson = json;

        if(json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // types, args and method are all required; a missing one throws, the error is
                // printed, and valid stays false.
                JSONArray types = jsonObject.getJSONArray("types");
                JSONArray args = jsonObject.getJSONArray("args");
                setMethod(jsonObject.getString("method"));
                // Example: {"method":"webReady","types":["string"],"args":["abc"]} yields method
                // webReady and first argument abc; with types ["number"] the first argument stays
                // null.
                String t = types.length() > 0 ? types.getString(0) : null;
                if("string".equalsIgnoreCase(t)) {
                    if(args.length() > 0) {
                        setFirstArg(args.optString(0));
                    }
                }
                setValid(true);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    public String getFirstArg() {
        return firstArg;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        JsCallMessage that = (JsCallMessage) o;

        // Messages are equal only when their raw text matches exactly, so the same call with
        // different spacing compares unequal.
        return rawJson != null ? rawJson.equals(that.rawJson) : that.rawJson == null;

    }

    @Override
    public int hashCode() {
        return rawJson != null ? rawJson.hashCode() : 0;
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
