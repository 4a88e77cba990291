// Stand-in for the Netease Yidun quick-login SDK (not served by any registry): clicks on the SDK login page's views.
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onClick(int viewType, int code);
}
