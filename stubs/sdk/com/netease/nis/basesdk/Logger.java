// Stand-in for the logger of the Netease Yidun base SDK (com.netease.nis.basesdk, not served by any registry): only
// the member the app calls. It writes to the Android log.
package com.netease.nis.basesdk;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void e(String message) {
        Log.e("NISLogger", String.valueOf(message));
    }
}
