// Stand-in for the agreement page of the Netease quick-login SDK (com.netease.nis.quicklogin), which no registry
// serves. It holds only what the app's code touches: the page's WebView, field `c` (app/ui/webclient loads the
// URLs of a page's new windows into it).
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ProtocolDetailActivity extends Activity {
    public WebView c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = new WebView(this);
        setContentView(c);
    }
}
