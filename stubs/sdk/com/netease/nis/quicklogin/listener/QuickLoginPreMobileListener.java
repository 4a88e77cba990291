// Stand-in for the Netease Yidun quick-login SDK (not served by any registry): the prefetch callback the app implements.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
