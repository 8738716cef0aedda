package fcmcore.sdk.internal.logic.module.manager;

import java.time.Clock;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time lock the screens state: teen mode plays only on Friday, Saturday and Sunday from 20:00
 * to 21:00. The hours are fixed here and nothing configures them. Statutory holidays need a
 * calendar the code does not give, so only the weekend rule applies.
 */
public class FcmTimeUtils {

    public static class Holder {
        public static final FcmTimeUtils INSTANCE = new FcmTimeUtils();
    }

    static final int OPEN_HOUR = 20;

    /** The device's real clock. Only a test swaps it (by reflection); nothing else sets it. */
    Clock clock = Clock.systemDefaultZone();

    /** "21:00:00" gives "21", the hour for the screens' "%s时" texts. */
    public String formatTime(String time) {
        return String.valueOf(Integer.parseInt(time.substring(0, time.indexOf(':'))));
    }

    /** Seconds left until 21:00 inside the open hour of a play day, else 0. */
    public long getRemainingTime() {
        Calendar now = now();
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean playDay = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        if (!playDay || now.get(Calendar.HOUR_OF_DAY) != OPEN_HOUR) {
            return 0L;
        }
        return 3600L - now.get(Calendar.MINUTE) * 60L - now.get(Calendar.SECOND);
    }

    public boolean isPlayTime() {
        return getRemainingTime() > 0L;
    }

    /** From 21:00 to 20:00 the next day, the night the mode screen's text names by default. */
    public boolean isNightTime() {
        return now().get(Calendar.HOUR_OF_DAY) != OPEN_HOUR;
    }

    private Calendar now() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(clock.getZone()));
        now.setTimeInMillis(clock.millis());
        return now;
    }
}
