/*
 * Snapshot returned by LocalConfig.initConfig; the constructor sets each field to false, empty or
 * zero, so none starts null.
 */
package com.zensatro.gamesdklite.data;

public class LocalConfigEntity {
    public Boolean isAgree;
    public String customAccount;

    public String customPwd;
    public String lastWay;

    public Integer loginTimes;

    public LocalConfigEntity(){
        this.isAgree = false;
        this.customAccount = "";
        this.customPwd = "";
        this.lastWay = "";
        this.loginTimes = 0;
    }
}
