// Stand-in for the Netease Yidun quick-login SDK (not served by any registry): the look of the SDK's login page, with
// only the builder setters the app calls. The stand-in shows no page, so it keeps none of them.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.LoginListener;

public class UnifyUiConfig {
    private UnifyUiConfig() {
    }

    public static class Builder {
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarDarkColor(boolean dark) { return this; }
        public Builder setLogoIconDrawable(Drawable drawable) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoTopYOffset(int offset) { return this; }
        public Builder setMaskNumberColor(int color) { return this; }
        public Builder setMaskNumberSize(int size) { return this; }
        public Builder setMaskNumberTopYOffset(int offset) { return this; }
        public Builder setSloganSize(int size) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setSloganTopYOffset(int offset) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHeight(int height) { return this; }
        public Builder setLoginBtnBottomYOffset(int offset) { return this; }
        public Builder setHidePrivacyCheckBox(boolean hide) { return this; }
        public Builder setPrivacyTextStart(String text) { return this; }
        public Builder setProtocolText(String text) { return this; }
        public Builder setProtocol2Text(String text) { return this; }
        public Builder setPrivacyTextEnd(String text) { return this; }
        public Builder setPrivacyTextColor(int color) { return this; }
        public Builder setPrivacySize(int size) { return this; }
        public Builder setPrivacyBottomYOffset(int offset) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyMarginRight(int margin) { return this; }

        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setClickEventListener(ClickEventListener listener) { return this; }
        public Builder setLoginListener(LoginListener listener) { return this; }

        /** listener: the SDK's custom-view click callback; the app passes none. */
        public Builder addCustomView(View view, String viewId, int positionType, Object listener) { return this; }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
