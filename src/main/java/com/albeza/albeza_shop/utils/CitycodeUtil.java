/*
 * Turns region lists into parallel lists of names for display and ids for lookup. Each
 * getProvince, getCity or getCouny call builds a new name list and refills the matching id list,
 * so index i in the names matches index i in the ids. One shared singleton holds the three id
 * lists, so callers read the ids after the matching name call.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Turns province/city/county lists into name lists and remembers the ids of the last list built. */
public class CitycodeUtil {

    private static CitycodeUtil singleton;

    /**
     * These lists are cleared and refilled on each matching call. The getters hand out these same
     * lists, so a caller's reference changes with the next call.
     */
    private final ArrayList<String> province_list_code = new ArrayList<>();
    private final ArrayList<String> city_list_code = new ArrayList<>();
    private final ArrayList<String> couny_list_code = new ArrayList<>();

    public static synchronized CitycodeUtil getSingleton() {
        if (singleton == null) {
            singleton = new CitycodeUtil();
        }
        return singleton;
    }

    public ArrayList<String> getProvince(List<Cityinfo> provinces) {
        return names(provinces, province_list_code);
    }

    public ArrayList<String> getCity(HashMap<String, List<Cityinfo>> cityMap, String provinceId) {
        // A null map or an id with no entry gives an empty name list and also clears the city ids.
        return names(cityMap == null ? null : cityMap.get(provinceId), city_list_code);
    }

    public ArrayList<String> getCouny(HashMap<String, List<Cityinfo>> counyMap, String cityId) {
        return names(counyMap == null ? null : counyMap.get(cityId), couny_list_code);
    }

    public ArrayList<String> getProvince_list_code() {
        return province_list_code;
    }

    public ArrayList<String> getCity_list_code() {
        return city_list_code;
    }

    public ArrayList<String> getCouny_list_code() {
        return couny_list_code;
    }

    private static ArrayList<String> names(List<Cityinfo> list, ArrayList<String> codes) {
        // The id list is cleared first, even when the new list is null, so stale ids never line up
        // with new names.
        codes.clear();
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (Cityinfo info : list) {
                names.add(info.getCity_name());
                codes.add(info.getId());
            }
        }
        return names;
    }
}
