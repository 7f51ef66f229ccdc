/*
 * Mutable string key/value pair with a no-arg constructor and setters.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class SimpleMap {

    private String value;
    private String key;

    public SimpleMap() {
    }

    /**
     * Value comes first: new SimpleMap("Civil", "3") has key "3".
     */
    public SimpleMap(String value, String key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
