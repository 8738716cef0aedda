package fcmcore.sdk.internal.logic.module.manager;

/**
 * What the game gives the anti-addiction module: its game id, the mail address for password
 * resets and the screen orientation (an ActivityInfo value). startTime and endTime ("HH:mm:ss")
 * are the night hours the mode screen's notice names, 21:00 and 20:00 when empty; the time lock
 * never takes its hours from here.
 */
public class FcmConfig {
    public String gameId;
    public String email;
    public int orientation;
    public String startTime;
    public String endTime;
}
