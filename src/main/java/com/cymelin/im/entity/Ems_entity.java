/*
 * Read-only pair of strings for one tracking step, its station text and its time, each null when
 * absent.
 */
package com.cymelin.im.entity;

/**
 * 快递轨迹（kd/gameExpress 的 Traces），字段名即接口的大写键名
 */
public class Ems_entity {

    private String AcceptStation;
    private String AcceptTime;

    public String getAcceptStation() {
        return AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }
}
