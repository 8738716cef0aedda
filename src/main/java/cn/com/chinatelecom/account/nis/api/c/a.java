/*
 * Builds, sends and reports one authentication request per session. The two public entry points
 * each create a session id. They then seed that session's report in e.f with carrier, type and
 * network details. a(...) passes null as the network into a d task handed to a new l's execute.
 * b(...) builds a fresh f from the stored context and gives it a callback object. The
 * JSONObject-returning a(...) encodes the body, posts it, post-processes the reply and records it
 * on the session. reportResult writes the final code and message, closes the session report and
 * passes the formatted string to the listener.
 */
package cn.com.chinatelecom.account.nis.api.c;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.nis.api.CtAuth;
import cn.com.chinatelecom.account.nis.api.CtSetting;
import cn.com.chinatelecom.account.nis.api.ResultListener;
import cn.com.chinatelecom.account.nis.api.b_2;

import org.json.JSONObject;

public final class a {

    // log tag
    private static final String TAG = "a";

    /**
     * Context read by both public entry points to fill the session report and to construct f.
     */
    Context c_3;

    String d_3;

    String e;

    f f_2;

    /**
     * Starts false and is switched to true only through access$6300.
     */
    boolean b_3 = false;

    public a(Context context, String m, String n) {
        this.c_3 = context;
        this.d_3 = m;
        this.e = n;
    }

    /**
     * Mode b_2.a selects the i.a() URL and body builder, and any other mode selects i.b(). The
     * body is JSON whose "p" field is posted as the payload and whose "k" field is handed with the
     * reply to e.a.a. Any Throwable is logged, recorded on the session with code 80102, and
     * replaced by the JSON from k.g(), so nothing propagates to the caller.
     */
    final JSONObject a(Context context, String m, String n, String o, CtSetting setting, Network network, String sessionId, String authType, int mode) {
        String fullUrl;
        String body;
        try {
            long currentTimeMillis = cn.com.chinatelecom.account.nis.api.e.a.a(context);
            if (mode == b_2.a) {
                fullUrl = cn.com.chinatelecom.account.nis.api.e.i.a();
                body = cn.com.chinatelecom.account.nis.api.e.i.a(context, m, n, o, currentTimeMillis, "");
            } else {
                fullUrl = cn.com.chinatelecom.account.nis.api.e.i.b();
                body = cn.com.chinatelecom.account.nis.api.e.i.b(context, m, n, o, currentTimeMillis, "");
            }
            // When h.a() is non-null, every occurrence of the string d.a(b.b) in the URL is
            // replaced by it; that same string is also given to the request builder below.
            if (cn.com.chinatelecom.account.nis.api.e.h.a() != null) {
                fullUrl = fullUrl.replace(cn.com.chinatelecom.account.nis.api.a.d.a(cn.com.chinatelecom.account.nis.api.e.b.b),
                        cn.com.chinatelecom.account.nis.api.e.h.a());
            }
            JSONObject jsonObject = new JSONObject(body);
            String p = jsonObject.optString("p");
            String k = jsonObject.optString("k");

            cn.com.chinatelecom.account.nis.api.d.j httpRequestBuilder = new cn.com.chinatelecom.account.nis.api.d.j();
            httpRequestBuilder.a(authType);
            httpRequestBuilder.a(false, cn.com.chinatelecom.account.nis.api.d.c.a(),
                    cn.com.chinatelecom.account.nis.api.a.d.a(cn.com.chinatelecom.account.nis.api.e.b.b));
            httpRequestBuilder.b(sessionId);
            httpRequestBuilder.a(network);
            // Both timeouts come from the caller's CtSetting, separately from the total timeout
            // used by the entry points.
            httpRequestBuilder.a(CtSetting.getConnTimeout(setting));
            httpRequestBuilder.b(CtSetting.getReadTimeout(setting));

            cn.com.chinatelecom.account.nis.api.d.i httpRequest = httpRequestBuilder.a();
            final cn.com.chinatelecom.account.nis.api.d.b httpClient = new cn.com.chinatelecom.account.nis.api.d.b(context);
            JSONObject resultJson = httpClient.a(fullUrl, p, 1, httpRequest);
            // The raw reply is replaced by what e.a.a returns, and that processed JSON is what
            // gets recorded and returned.
            resultJson = cn.com.chinatelecom.account.nis.api.e.a.a(context, resultJson, k, network, true, sessionId);

            // Stores the reply's "result" and "msg" on the session report; a non-zero result also
            // stores the sent payload p.
            cn.com.chinatelecom.account.nis.api.e.f.b(sessionId, resultJson, p);

            return resultJson;
        } catch (Throwable throwable) {
            final JSONObject errorJson = cn.com.chinatelecom.account.nis.api.e.k.g();
            cn.com.chinatelecom.account.nis.api.e.f.a(sessionId).g("gpm \uff1a" + throwable.getMessage()).a(80102)
                    .e(cn.com.chinatelecom.account.nis.api.a.d.a(cn.com.chinatelecom.account.nis.api.e.k.g));
            CtAuth.warn(TAG, "GPM Throwable", throwable);
            return errorJson;
        }
    }

    /**
     * Does nothing until b(...) has created an f; after that it calls a() on the most recent one.
     */
    static void access$6000(a auth) {
        f current = auth.f_2;
        if (current != null) {
            current.a();
        }
    }

    // records the result for the session, schedules the report upload and notifies the listener
    static void reportResult(a auth, int resultCode, String message, String sessionId, long costTime, String detail, ResultListener listener) {
        cn.com.chinatelecom.account.nis.api.e.f.a(sessionId).a(resultCode).e(message).a(costTime).g(detail);
        // Must follow the setters above, because f.c moves the report out of the live map into the
        // pending list and schedules its upload. A null listener still gets the report closed.
        cn.com.chinatelecom.account.nis.api.e.f.c(sessionId);
        String result = cn.com.chinatelecom.account.nis.api.e.k.a(resultCode, message, sessionId);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    final void a(String m, CtSetting setting, Network network, ResultListener listener, long totalTimeout, String sessionId, String authType, int mode) {
        new l().execute(new d(this, totalTimeout, m, setting, network, sessionId, authType, mode, listener));
    }

    /**
     * The argument is ignored; the flag is always set to true and true is returned.
     */
    static boolean access$6300(a auth, boolean value) {
        auth.b_3 = true;
        return true;
    }

    /**
     * Unlike b(...), which records the literal "BOTH", this path records h.d(c_3) in the report's
     * b field.
     */
    public final void a(String s, CtSetting setting, int mode, ResultListener listener) {
        int totalTimeout = CtSetting.getTotalTimeout(setting);
        String sessionId = cn.com.chinatelecom.account.nis.api.e.d.a();
        String appCarrier = cn.com.chinatelecom.account.nis.api.e.d.a(this.c_3);
        String authType = cn.com.chinatelecom.account.nis.api.e.a.a(mode);
        cn.com.chinatelecom.account.nis.api.e.f.a(sessionId).a(appCarrier).c(authType)
                .b(cn.com.chinatelecom.account.nis.api.e.h.d(this.c_3))
                .f(cn.com.chinatelecom.account.nis.api.e.h.h(this.c_3));

        // A null network is passed, so the d task receives no bound network.
        this.a(s, setting, null, listener, totalTimeout, sessionId, authType, mode);
    }

    public final void b(final String s, final CtSetting setting, final int mode, final ResultListener listener) {
        int totalTimeout = CtSetting.getTotalTimeout(setting);
        String sessionId = cn.com.chinatelecom.account.nis.api.e.d.a();
        String appCarrier = cn.com.chinatelecom.account.nis.api.e.d.a(this.c_3);
        String authType = cn.com.chinatelecom.account.nis.api.e.a.a(mode);

        cn.com.chinatelecom.account.nis.api.e.f.a(sessionId).a(appCarrier).c(authType).b("BOTH")
                .f(cn.com.chinatelecom.account.nis.api.e.h.h(this.c_3));
        // Below API 21 the callback c is also given the i.a() URL, with the same h.a()
        // substitution as the request method. On 21 and above f.a receives only a b callback. Both
        // branches overwrite f_2, so access$6000 reaches only the latest instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.f_2 = new f(this.c_3);
            String url = cn.com.chinatelecom.account.nis.api.e.i.a();
            if (cn.com.chinatelecom.account.nis.api.e.h.a() != null) {
                url = url.replace(cn.com.chinatelecom.account.nis.api.a.d.a(cn.com.chinatelecom.account.nis.api.e.b.b),
                        cn.com.chinatelecom.account.nis.api.e.h.a());
            }
            c fallbackCallback = new c(this, totalTimeout, s, setting, listener, sessionId, authType, mode);
            this.f_2.a(fallbackCallback, url);
            return;
        } else {
            this.f_2 = new f(this.c_3);
            b authCallback = new b(this, totalTimeout, s, setting, listener, sessionId, authType, mode);
            this.f_2.a(authCallback);
        }

    }


}
