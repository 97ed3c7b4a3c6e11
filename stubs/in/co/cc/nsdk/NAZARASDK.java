// Stand-in for the maker's SDK, which is not served here. It has no server: apiInit answers at
// once, sessions are counted on the device, and events are written to android.util.Log under the
// tag NAZARASDK, where a run reads them.
package in.co.cc.nsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.co.cc.nsdk.network.observers.InitApiObserver;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

public class NAZARASDK {

    private static String sessionId;
    private static int lifeTimeSession;

    /** Starts a session: the lifetime count goes up by one and the next session id is new. */
    public static synchronized void initializeNSDK(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("NSDK_SESSION_PREFS", Context.MODE_PRIVATE);
        lifeTimeSession = preferences.getInt("LIFETIME_SESSION", 0) + 1;
        preferences.edit().putInt("LIFETIME_SESSION", lifeTimeSession).apply();
        sessionId = null;
    }

    public static class Api {
        /** With no server to ask, the observer hears on the main thread that no answer came. */
        public static void apiInit(final InitApiObserver observer) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onApiInit(false, "no_server");
                }
            });
        }
    }

    public static class Util {
        public static synchronized String getSessionID() {
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString();
            }
            return sessionId;
        }

        public static synchronized int getLifeTimeSessionNumber() {
            return lifeTimeSession;
        }
    }

    public static class Analytics {
        public static void TDLogEvent(String eventName) {
            Log.i("NAZARASDK", eventName);
        }

        public static void TDLogEvent(String eventName, HashMap<String, String> eventProperties) {
            Log.i("NAZARASDK", eventName + " " + (eventProperties == null ? "{}" : new TreeMap<>(eventProperties)));
        }
    }
}
