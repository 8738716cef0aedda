package fcmcore.sdk.internal.logic.module.manager;

/**
 * What the game gives the anti-addiction module: its game id, the mail address for password
 * resets and the screen orientation (an ActivityInfo value). startTime and endTime are only read
 * for emptiness by the night screen; the time lock never takes its hours from here.
 */
public class FcmConfig {
    public String gameId;
    public String email;
    public int orientation;
    public String startTime;
    public String endTime;
}
