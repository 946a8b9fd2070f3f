/*
 * Parses one currency pack from a store JSON object; a missing field throws JSONException, and a
 * currency naming no LiCurrency constant makes valueOf throw IllegalArgumentException.
 */
package com.renbedor.VirtualCurrency;

import org.json.JSONObject;
import renbedor.kit.IAP.IAP;

/** A currency pack sold for money; its key is its Google Play product id. */
public class VirtualCurrency {
    public String key, name;
    public IAP.LiCurrency currency;
    public int amount;

    public VirtualCurrency(JSONObject pJson) {
        key = pJson.getString("key");
        name = pJson.getString("name");
        currency = IAP.LiCurrency.valueOf(pJson.getString("currency"));
        amount = pJson.getInt("amount");
    }
}
