/* Stand-in for the MSA device-ID service (a part of the device, not served by any registry):
 * InitSdk answers later, on another thread, through the listener. By default the device is "not
 * supported" and reports no ids; only a test's own setIds call gives it ids to report. */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** The result code that says the answer comes later through the listener. */
    public static final int ANSWER_LATER = 1008614;

    private static volatile String[] ids;

    public interface IdListener {
        void onIds(boolean supported, String oaid, String vaid, String aaid);
    }

    public static void setIds(String oaid, String vaid, String aaid) {
        ids = oaid == null ? null : new String[] {oaid, vaid, aaid};
    }

    public static int InitSdk(Context context, boolean logOn, IdListener listener) {
        final String[] known = ids;
        new Thread(() -> {
            if (known == null) {
                listener.onIds(false, null, null, null);
            } else {
                listener.onIds(true, known[0], known[1], known[2]);
            }
        }).start();
        return ANSWER_LATER;
    }
}
