// Stand-in for pjsua2's ContainerNode: a named container inside a JSON document.
package org.pjsip.pjsua2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an org.json object; missing numbers and strings give the default, where pjsua2 throws.
 */
public class ContainerNode {
    final JSONObject json;

    ContainerNode(JSONObject json) {
        this.json = json;
    }

    public ContainerNode readContainer(String name) throws Exception {
        JSONObject child = json.optJSONObject(name);
        if (child == null) {
            throw new Exception("Container not found: " + name);
        }
        return new ContainerNode(child);
    }

    public ContainerNode writeNewContainer(String name) throws Exception {
        JSONObject child = new JSONObject();
        json.put(name, child);
        return new ContainerNode(child);
    }

    long readNumber(String name, long defaultValue) {
        return json.optLong(name, defaultValue);
    }

    String readString(String name, String defaultValue) {
        return json.optString(name, defaultValue);
    }

    void write(String name, Object value) throws JSONException {
        json.put(name, value);
    }
}
