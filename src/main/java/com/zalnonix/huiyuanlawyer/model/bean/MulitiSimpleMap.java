/*
 * A parent key and value with a list of SimpleMap entries under it, all fixed at construction.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class MulitiSimpleMap {

    private String key;
    private String value;
    private List<SimpleMap> simpleMaps;

    /**
     * Key comes before value here, unlike SimpleMap; the list reference is stored as passed.
     */
    public MulitiSimpleMap(String key, String value, List<SimpleMap> simpleMaps) {
        this.key = key;
        this.value = value;
        this.simpleMaps = simpleMaps;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<SimpleMap> getSimpleMaps() {
        return simpleMaps;
    }
}
