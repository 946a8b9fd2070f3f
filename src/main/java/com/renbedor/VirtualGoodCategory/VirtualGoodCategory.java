/*
 * Parses a category's key and name from a store JSON object; goods point to it by that key.
 */
package com.renbedor.VirtualGoodCategory;

import org.json.JSONObject;

/** A category of virtual goods. */
public class VirtualGoodCategory {
    public String key, name;

    public VirtualGoodCategory(JSONObject pJson) {
        key = pJson.getString("key");
        name = pJson.getString("name");
    }
}
