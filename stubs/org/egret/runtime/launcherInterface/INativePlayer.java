// Stand-in for the Egret Native runtime's player interface: only the callback type that the game
// registers for messages its JavaScript sends to Java.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
