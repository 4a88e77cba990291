// Stand-in for the Netease Yidun quick-login SDK (not served by any registry): the one-tap token callback the app implements.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String token, int code, String msg);

    void onCancelGetToken();
}
