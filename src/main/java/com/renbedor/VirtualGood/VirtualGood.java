/*
 * Parses one good from a store JSON object, reading its category key from the "category" field;
 * quantity is not in the store data, so it starts at 0 until set elsewhere.
 */
package com.renbedor.VirtualGood;

import org.json.JSONObject;

/** A good sold for virtual currency, and the quantity held. */
public class VirtualGood {
    public String key, name, categoryKey;
    public int mainPrice, secondaryPrice;
    public int quantity;

    public VirtualGood(JSONObject pJson) {
        key = pJson.getString("key");
        name = pJson.getString("name");
        categoryKey = pJson.getString("category");
        mainPrice = pJson.getInt("mainPrice");
        secondaryPrice = pJson.getInt("secondaryPrice");
    }
}
