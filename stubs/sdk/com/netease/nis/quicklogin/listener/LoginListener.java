// Stand-in for the Netease Yidun quick-login SDK (not served by any registry): asked when the login button is tapped
// with the privacy box unchecked.
package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

public interface LoginListener {
    boolean onDisagreePrivacy(TextView privacyView, Button loginButton);
}
