/*
 * Serializable pair of one main case category and its list of sub categories, both held as
 * SubSimpleMap values. Java serialization of an instance also serializes these fields, so it fails
 * at runtime unless SubSimpleMap and the list are serializable too. The list is stored as given,
 * not copied, so later changes to the caller's list show here. toString prints both parts for
 * logging.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.io.Serializable;
import java.util.List;

public class LawyerFindCaseType implements Serializable {

    /**
     * 主分类
     */
    private SubSimpleMap mainType;

    /**
     * 微分类
     */
    private List<SubSimpleMap> subSimpleMapList;

    public LawyerFindCaseType(SubSimpleMap mainType, List<SubSimpleMap> subSimpleMapList) {
        this.mainType = mainType;
        this.subSimpleMapList = subSimpleMapList;
    }

    public SubSimpleMap getMainType() {
        return mainType;
    }

    public void setMainType(SubSimpleMap mainType) {
        this.mainType = mainType;
    }

    public List<SubSimpleMap> getSubSimpleMapList() {
        return subSimpleMapList;
    }

    public void setSubSimpleMapList(List<SubSimpleMap> subSimpleMapList) {
        this.subSimpleMapList = subSimpleMapList;
    }

    @Override
    public String toString() {
        return "LawyerFindCaseType{" +
                "mainType=" + mainType +
                ", subSimpleMapList=" + subSimpleMapList +
                '}';
    }
}
