// Stand-in for the Netease Yidun quick-login SDK (com.netease.nis.quicklogin, not served by any registry): only the
// members the app calls. This host has no SIM and no carrier, so the stand-in answers as the SDK does on a phone whose
// SIM number is STAND_IN_NUMBER: prefetchMobileNumber gives it masked, onePass gives a token and an access code at once
// (as if the user tapped the SDK page's login button). The token carries the number, which the stand-in backend reads
// as the real backend reads it from Yidun's check of token + access code.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    /** The number of this host's (pretend) SIM card. */
    public static final String STAND_IN_NUMBER = "13912345678";

    private static final QuickLogin INSTANCE = new QuickLogin();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String businessId;
    private String ydToken;
    private boolean prefetched;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    public void setPrefetchNumberTimeout(int timeout) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void setPrivacyState(boolean checked) {
    }

    /** Answers on the main thread, as the SDK does. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        ydToken = UUID.randomUUID().toString().replace("-", "");
        main.post(() -> {
            if (businessId == null || businessId.isEmpty()) {
                listener.onGetMobileNumberError(ydToken, "businessId不能为空");
                return;
            }
            prefetched = true;
            listener.onGetMobileNumberSuccess(ydToken, STAND_IN_NUMBER.substring(0, 3) + "****" + STAND_IN_NUMBER.substring(7));
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        main.post(() -> {
            if (!prefetched) {
                listener.onGetTokenError(ydToken, -2, "请先预取号");
                return;
            }
            listener.onGetTokenSuccess("YD" + STAND_IN_NUMBER + "." + UUID.randomUUID(), UUID.randomUUID().toString());
        });
    }

    /** Closes the SDK's login page; the stand-in shows none. */
    public void quitActivity() {
    }
}
