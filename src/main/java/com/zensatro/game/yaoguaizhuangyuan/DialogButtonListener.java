/*
 * Receives clicks from DialogUtil's two buttons; the dialog is dismissed after each call returns.
 */
package com.zensatro.game.yaoguaizhuangyuan;

public interface DialogButtonListener {
    void sure();
    void cancel();
}
