/*
 * Turns the offers JSON answer into OfferItems. parseOffers reads the offers array and builds one
 * item per entry. It calls parseOffer, which fills an Offer by reflection, matching each JSON key
 * to the declared field of the same name. The try surrounds the whole loop, so an error in one
 * entry stops the parsing but keeps the items already built.
 */
package com.fennora.sdk.sen;

import android.content.Context;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.utils.SenLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reads the ad server's offers answer. */
public class OfferFetcher {
    private static final String TAG = "OfferFetcher";

    /**
     * One OfferItem per offer of the answer {"offers":[...]}; each offer's keys are Offer's field names.
     * A bad or empty answer gives an empty list.
     */
    public static List<OfferItem> parseOffers(Context ctx, String json, String placementId) {
        ArrayList<OfferItem> items = new ArrayList<>();
        if (json == null) return items;
        try {
            JSONObject answer = new JSONObject(json);
            JSONArray offers = answer.optJSONArray("offers");
            // An explicit placementId wins; otherwise the answer's own placementId is used, and
            // the value can be null when neither is present.
            String pid = placementId != null ? placementId : answer.optString("placementId", null);
            for (int i = 0; offers != null && i < offers.length(); i++) {
                JSONObject o = offers.getJSONObject(i);
                // itemType defaults to 0 and pinned to false when the entry lacks them.
                items.add(new OfferItem(parseOffer(o), pid, o.optInt("itemType", 0), o.optBoolean("pinned", false)));
            }
        } catch (Exception e) {
            SenLogger.e(TAG, "bad offers answer: " + e);
        }
        return items;
    }

    static Offer parseOffer(JSONObject json) throws IllegalAccessException {
        Offer offer = new Offer();
        for (Field field : Offer.class.getDeclaredFields()) {
            // Static fields are skipped, and a field whose key is absent keeps its default value.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            String name = field.getName();
            if (type == int.class) {
                field.setInt(offer, json.optInt(name));
            } else if (type == boolean.class) {
                field.setBoolean(offer, json.optBoolean(name));
            } else if (type == String.class) {
                field.set(offer, json.optString(name));
            } else {
                // Other field types receive the value's text, or null for JSON null. A field that
                // cannot hold a String makes field.set throw, which parseOffers catches.
                field.set(offer, json.opt(name) == JSONObject.NULL ? null : json.opt(name).toString());
            }
        }
        return offer;
    }
}
