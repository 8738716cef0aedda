package fcmcore.sdk.internal.logic.module.manager;

/** The game's side of the anti-addiction module. */
public interface FcmListener {

    /** Init refused, e.g. 10001 for an empty game id. */
    void onFailed(int code, String message);

    /** The player chose exit game on a teen-mode screen: the game ends. */
    void onExit();
}
