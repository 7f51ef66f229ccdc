/*
 * Serializable key/value pair with a mutable checked flag; equality and hashing rest on key alone.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.io.Serializable;

public class SubSimpleMap implements Serializable {

    private String value;
    private String key;
    private boolean checked;

    public SubSimpleMap(String value, String key, boolean checked) {
        this.value = value;
        this.key = key;
        this.checked = checked;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Equal by key, so a copied entry can be removed from a selection list.
     */
    @Override
    public boolean equals(Object o) {
        // Only key is compared: new SubSimpleMap("A", "1", true) equals new SubSimpleMap("B", "1",
        // false).
        return o instanceof SubSimpleMap && key != null && key.equals(((SubSimpleMap) o).key);
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, so equal entries share a hash; a null key
        // gives 0.
        return key == null ? 0 : key.hashCode();
    }
}
