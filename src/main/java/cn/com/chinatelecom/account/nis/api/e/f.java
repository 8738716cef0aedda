/*
 * Keeps one report object of type e per session id in a map, creating it on first lookup. A
 * session is closed in one of two ways. b(String) calls b() on the report and keeps it as the
 * single last report d. c(String) calls b() and appends it to the pending list c, then schedules a
 * g task on a new Timer 8000 ms later unless one is already scheduled. uploadReports drains d and
 * c and passes their toString() forms to nis.a.b.a. Every read or write of the static map, list,
 * last report and flag happens while holding the f.class monitor.
 */
package cn.com.chinatelecom.account.nis.api.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class f {

    /**
     * Live reports, one per open session; an entry leaves through b(String) or c(String).
     */
    private static Map<String, e> reportsBySession = new HashMap<>();
    /**
     * Closed reports waiting for upload, emptied by uploadReports.
     */
    static List<e> c = new ArrayList<>();
    /**
     * Report most recently closed by b(String); each later close overwrites it, so at most one is
     * held.
     */
    static e d = null;
    // 1 while an upload is scheduled
    static int a;

    /**
     * Lookup is create-on-miss, so any session id, even an unseen one, yields a report that stays
     * mapped until closed. If the map access throws, a detached new report is returned and
     * anything set on it is not kept.
     */
    public static synchronized e a(String sessionId) {
        try {
            e report = reportsBySession.containsKey(sessionId) ? reportsBySession.get(sessionId) : null;
            if (report == null) {
                report = new e(sessionId);
                reportsBySession.put(sessionId, report);
            }
            return report;
        } catch (Throwable t) {
            t.printStackTrace();
            return new e(sessionId);
        }
    }

    // collects the last released and all cached reports and uploads them
    static void uploadReports(Context context) {
        if (context == null) {
            return;
        }
        try {
            List<String> reports = new ArrayList<>();
            // Snapshots are taken under the lock and nis.a.b.a runs after it is released.
            // Resetting a here lets the next c(String) schedule a new upload.
            synchronized (f.class) {
                e last = f.d;
                if (last != null) {
                    reports.add(last.toString());
                    f.d = null;
                }
                for (e report : c) {
                    reports.add(report.toString());
                }
                a = 0;
                c.clear();
            }
            if (reports.isEmpty()) {
                return;
            }
            cn.com.chinatelecom.account.nis.a.b.a(context, reports);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Hands the string to nis.a.b.a directly, bypassing the session map and pending list.
     */
    public static void a(Context context, String json) {
        cn.com.chinatelecom.account.nis.a.b.a(context, json);
    }

    /**
     * A live session gets only response appended through g. A closed session found in the pending
     * list gets the reply without its "data" key, then response, and a null json skips it.
     * remove("data") changes the caller's JSONObject. A session in neither place gets nothing.
     */
    public static synchronized void a(String sessionId, JSONObject json, String response) {
        try {
            if (reportsBySession.containsKey(sessionId)) {
                reportsBySession.get(sessionId).g(response);
            } else if (c.isEmpty() || c.size() <= 0) {
            } else {
                for (e report : c) {
                    if (report.a() == null) {
                    } else if (report.a().equals(sessionId)) {
                        if (json == null) {
                        } else {
                            json.remove("data");
                            report.g(json.toString());
                            report.g(response);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Closing this way overwrites d instead of appending to c and schedules no upload.
     */
    public synchronized static void b(String sessionId) {
        try {
            if (reportsBySession.containsKey(sessionId)) {
                d = reportsBySession.get(sessionId);
                d.b();
                reportsBySession.remove(sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * optInt and optString give 0 and "" for missing keys. For example, {"result":-1,"msg":"x"}
     * stores -1, "x" and response, while {"result":0} stores 0 and "". A null json throws and is
     * caught.
     */
    public static void b(String sessionId, JSONObject json, String response) {
        try {
            int gpmResult = json.optInt("result");
            String gpmMsg = json.optString("msg");
            if (gpmResult != 0) {
                a(sessionId).a(gpmResult).e(gpmMsg).d(response);
            } else {
                a(sessionId).a(gpmResult).e(gpmMsg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The flag is tested and set under the same lock as the list update, so concurrent closes
     * schedule one timer until uploadReports resets it. An unknown session id still triggers
     * scheduling if earlier reports are pending.
     */
    public static void c(String sessionId) {
        try {
            synchronized (f.class) {
                if (reportsBySession.containsKey(sessionId)) {
                    e report = reportsBySession.get(sessionId);
                    report.b();
                    c.add(report);
                    reportsBySession.remove(sessionId);
                }

                if (f.a == 1 || c.isEmpty()) {
                    return;
                } else {
                    f.a = 1;
                }
            }
            g flushTask = new g();
            // Each scheduling creates a new java.util.Timer with its own background thread.
            new Timer().schedule(flushTask, 8000L);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
