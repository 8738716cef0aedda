/*
 * Declares a getter and setter pair for a custom account string.
 */
package com.zensatro.gamesdklite.data;

public interface ILocalConfigEntity {
    public String getCustomAccount();
    public void setCustomAccount(String account);
}
