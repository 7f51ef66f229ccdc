/*
 * Holds one public description string, with no accessors or checks.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class MyDescription {
    public String myDescription;
}
