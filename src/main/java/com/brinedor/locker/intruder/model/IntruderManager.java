package com.brinedor.locker.intruder.model;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stored break-in records, newest first. They are kept as JSON in the app's preferences, so
 * they outlive a restart. Adding one marks it new (Constants.IsNewIntruder) for the intruder
 * screen and counts it in Constants.BREAK_IN_COUNT.
 */
public class IntruderManager {

    private static final String KEY = "IntruderModels";

    private static IntruderManager sInstance;

    public static synchronized IntruderManager instance() {
        if (sInstance == null) {
            sInstance = new IntruderManager();
        }
        return sInstance;
    }

    /** All records, newest first, read afresh (a new list each call). */
    public synchronized ArrayList<IntruderModel> getAllIntruderModel() {
        return load();
    }

    /** Replaces all records, e.g. with an empty list once their photos are deleted. */
    public synchronized void setIntruderModels(ArrayList<IntruderModel> items) {
        save(items);
    }

    /** Stores a new record in front of the others. */
    public synchronized void addIntruderModel(IntruderModel model) {
        ArrayList<IntruderModel> models = load();
        models.add(0, model);
        save(models);
        SharedPreferencesUitl.setUserDefaultBool(Constants.IsNewIntruder, true);
        int count = SharedPreferencesUitl.getUserDefaultInteger(Constants.BREAK_IN_COUNT, Constants.INIT_BREAK_IN_COUNT);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.BREAK_IN_COUNT, count + 1);
    }

    private ArrayList<IntruderModel> load() {
        ArrayList<IntruderModel> models = new ArrayList<IntruderModel>();
        try {
            JSONArray array = new JSONArray(SharedPreferencesUitl.getUserDefaultString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                IntruderModel m = new IntruderModel();
                m.intruderLongTime = o.optString("longTime");
                m.intruderShortTime = o.optString("shortTime");
                m.intrudePackageName = o.optString("packageName");
                m.photoFilePath = o.optString("photo");
                models.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    private void save(ArrayList<IntruderModel> models) {
        JSONArray array = new JSONArray();
        try {
            for (IntruderModel m : models) {
                array.put(new JSONObject().put("longTime", m.intruderLongTime).put("shortTime", m.intruderShortTime)
                        .put("packageName", m.intrudePackageName).put("photo", m.photoFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesUitl.setUserDefaultString(KEY, array.toString());
    }
}
