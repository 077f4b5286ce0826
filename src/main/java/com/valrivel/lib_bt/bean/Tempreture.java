/*
 * A bean filled through setters only; with no getters, its values leave the object by field name,
 * matching the JSON keys.
 */
package com.valrivel.lib_bt.bean;

/**
 * One reading of the temperature upload; the field names are the JSON keys.
 */
public class Tempreture {
    private String createUser;
    private long measureTime;
    private String username;
    /**
     * A float like TemData's tem, so a stored reading's value carries over without conversion.
     */
    private float temperature;
    private String usertype;

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
