/*
 * Builds a restyled one-tap login screen on top of the carrier's authorization activity, styling
 * its own views and hiding or taking over the carrier's widgets. onCreate reads the UI config, the
 * token listener and the phone number from the KeyBuilder singleton. It then calls initViews,
 * which styles the navigation bar, logo, slogan, masked number, login button, privacy row,
 * backgrounds and custom views, mostly only where the config holds a non-zero or non-empty value.
 * initViews also scans the content view tree to copy the masked number into this screen's field
 * and to hide the carrier's checkbox and button container. The lifecycle overrides forward to
 * config callbacks and drive the optional background video, and finish applies exit animations and
 * clears the shared static listener.
 */
package com.netease.nis.quicklogin.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.t_2;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.view.FastClickButton;
import com.netease.nis.quicklogin.view.GifView;
import com.netease.nis.quicklogin.view.PlayerView;
import com.seltalix.app.R;

import app.ui.webclient.CheckChangeListener;
import app.ui.webclient.CustomViewClickListener;
import app.ui.webclient.LoginLayoutHelper;
import app.ui.webclient.ViewClickListener;

import app.resource.CustomViewHolder;
import app.resource.ErrorReport;
import app.resource.KeyBuilder;
import app.resource.PrivacyTextHelper;
import app.resource.ReportManager;
import app.resource.ResourceHelper;

import storage.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * initViews runs after super.onCreate and looks up both this screen's ids and the carrier's
 * widgets inside the content view, so it relies on the layout already being set by the superclass
 * call.
 */
public class CmccLoginActivity extends GenLoginAuthActivity {
    public RelativeLayout rootLayout;
    public RelativeLayout navigationLayout;
    public RelativeLayout bodyLayout;
    public EditText phoneNumberView;
    public TextView sloganTextView;
    public TextView privacyTextView;
    public FastClickButton loginButton;
    public CheckBox privacyCheckBox;
    /**
     * Weak reference to the carrier's privacy checkbox found by the view scan; it stays null when
     * none is found, and if several are found the last one wins.
     */
    public WeakReference weakCheckBox;
    /**
     * Either the config-supplied loading view, added to the root and hidden, or the layout's own
     * loading view.
     */
    public ViewGroup loadingView;
    /**
     * Set only when a video background is configured; every lifecycle method null-checks it, and
     * onDestroy sets it back to null.
     */
    public PlayerView videoPlayer;
    public UnifyUiConfig uiConfig;
    public ResourceHelper resourceResolver;
    /**
     * Static, so it is shared by all instances and lives on after the activity until finish sets
     * it to null; anything that reports through it must do so before finish runs.
     */
    public static QuickLoginTokenListener loginListener;
    /**
     * Number read from KeyBuilder and passed to the listener when the layout fails; the scan loop
     * in initViews declares a local of the same name and does not change this field.
     */
    public String phoneNumber;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values come from the KeyBuilder singleton; a null config makes initViews close
        // the activity.
        uiConfig = (UnifyUiConfig) KeyBuilder.getInstance().uiConfig;
        loginListener = (QuickLoginTokenListener) KeyBuilder.getInstance().tokenListener;
        phoneNumber = (String) KeyBuilder.getInstance().phoneNumber;
        // Any exception from the callback or from initViews is printed and swallowed, so a failure
        // midway leaves a partly styled screen instead of a crash.
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                // The config's onCreate callback runs before any styling, so it sees the views in
                // their layout defaults.
                uiConfig.getActivityLifecycleCallbacks().onCreate(this);
            }
            // The resolver must be set before initViews, which uses it to turn the config's
            // resource names into ids and drawables.
            resourceResolver = ResourceHelper.getInstance(getApplicationContext());
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        this.rootLayout = findViewById(R.id.yd_rl_root);
        this.navigationLayout = findViewById(R.id.yd_rl_navigation);
        this.bodyLayout = findViewById(R.id.yd_rl_body);
        // Becomes false only when the root layout is missing; in that case the method returns
        // right after the error report and finish.
        boolean isSuccess = true;
        // Without a config nothing can be styled, so the activity closes after only the three
        // container lookups.
        if (uiConfig == null) {
            finish();
            return;
        }
        if (uiConfig.isVirtualButtonHidden()) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The flags go through the window attributes' systemUiVisibility; combined with
            // IMMERSIVE, the navigation bar stays hidden until the user swipes it back.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
        if (rootLayout == null) {
            isSuccess = false;
            // The listener is called before finish because finish sets this static listener to
            // null.
            if (loginListener != null) {
                loginListener.onGetMobileNumberError(phoneNumber, "移动接口添加易盾布局文件失败");
            }
            // The shared error report is filled with the device model, OS version, a type string
            // and the detail fields, then sent through ReportManager before the activity closes.
            ErrorReport report = ReportManager.getInstance().errorReport;
            report.sdkVersion = "3.4.3";
            report.timestamp = String.valueOf(System.currentTimeMillis());
            report.model = Build.MODEL;
            report.osVersion = Build.VERSION.RELEASE;
            report.type = "userErr";
            t_2 detail = (t_2) report.detail;
            detail.b = -3;
            detail.e_4 = "移动添加易盾布局文件失败";
            detail.c = "";
            detail.d = "";
            detail.f = "";
            detail.g = "";
            ReportManager.getInstance().report();
            finish();
        } else {
            // A config-supplied loading view replaces the layout's own. It is added to the root,
            // and an addView failure (for example a view that still has a parent) is only printed;
            // the view starts GONE.
            if (uiConfig != null && uiConfig.getLoadingView() != null) {
                this.loadingView = uiConfig.getLoadingView();
                loadingView.bringToFront();
                try {
                    rootLayout.addView(loadingView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingView.setVisibility(View.GONE);
            } else {
                this.loadingView = findViewById(R.id.yd_rl_loading);
            }
        }
        if (!isSuccess) {
            return;
        }
        this.phoneNumberView = findViewById(R.id.yd_et_number);
        this.sloganTextView = findViewById(R.id.yd_tv_brand);
        this.privacyTextView = findViewById(R.id.yd_tv_privacy);
        this.loginButton = findViewById(R.id.yd_btn_oauth);
        this.privacyCheckBox = findViewById(R.id.yd_cb_privacy);

        // The helper gets this screen's checkbox and its three containers and is stored on the
        // KeyBuilder singleton, where code outside this class can reach it.
        KeyBuilder.getInstance().layoutHelper = new LoginLayoutHelper(this,
                privacyCheckBox,
                rootLayout,
                navigationLayout,
                bodyLayout);

        // Dialog mode passes size, position and the bottom flag to setDialogTheme and requests no
        // orientation; otherwise the orientation depends on isLandscape.
        if (uiConfig.isDialogMode()) {
            utils.UserMapper.setDialogTheme(this,
                    uiConfig.getDialogWidth(),
                    uiConfig.getDialogHeight(),
                    uiConfig.getDialogX(),
                    uiConfig.getDialogY(),
                    uiConfig.isBottomDialog());
        } else {
            boolean isLandscape = uiConfig.isLandscape();
            // On API 26 a portrait config requests nothing and landscape uses
            // SCREEN_ORIENTATION_BEHIND, which follows the activity underneath; every other level
            // locks to landscape or portrait.
            if (Build.VERSION.SDK_INT == 26) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        String mBackgroundImage = uiConfig.getBackgroundImage();
        Drawable mBackgroundImageDrawable = uiConfig.getBackgroundImageDrawable();
        String mBackgroundGif = uiConfig.getBackgroundGif();
        Drawable mBackgroundGifDrawable = uiConfig.getBackgroundGifDrawable();

        // A static image is used only when an image is set and no gif name or drawable is. The
        // root turns transparent and the image goes on the root's parent so it shows through; a
        // drawable wins over a resource name.
        if ((!TextUtils.isEmpty(mBackgroundImage) || mBackgroundImageDrawable != null) && TextUtils.isEmpty(mBackgroundGif) && mBackgroundGifDrawable == null) {
            View view = findViewById(R.id.yd_rl_root);
            view.setBackgroundColor(Color.TRANSPARENT);
            View parent = (View) view.getParent();
            if (mBackgroundImageDrawable != null) {
                parent.setBackground(mBackgroundImageDrawable);
            } else {
                int bgImg = resourceResolver.getDrawableId(mBackgroundImage);
                parent.setBackgroundResource(bgImg);
            }
        }
        String mBackgroundVideo = uiConfig.getBackgroundVideo();
        String mBackgroundVideoImage = uiConfig.getBackgroundVideoImage();
        Drawable mBackgroundVideoImageDrawable = uiConfig.getBackgroundVideoImageDrawable();
        // A gif wins over video, and video needs both a URI string and a placeholder image.
        // Example: no gif, video "v.mp4", but placeholder name empty and drawable null, so no
        // background view is added. A background view that is added goes in at index 0, behind the
        // existing children.
        if (!TextUtils.isEmpty(mBackgroundGif) || mBackgroundGifDrawable != null) {
            // Turning off fitsSystemWindows lets the background extend under the status bar.
            rootLayout.setFitsSystemWindows(false);
            GifView gifView = new GifView(this);
            if (mBackgroundGifDrawable != null) {
                gifView.setGifDrawable(mBackgroundGifDrawable);
            } else {
                int gifInt = resourceResolver.getDrawableId(mBackgroundGif);
                gifView.setGifResId(gifInt);
            }
            RelativeLayout.LayoutParams gvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            gifView.setLayoutParams(gvLayoutParams);
            rootLayout.addView(gifView, 0);
        } else if (!TextUtils.isEmpty(mBackgroundVideo) && (!TextUtils.isEmpty(mBackgroundVideoImage) || mBackgroundVideoImageDrawable != null)) {
            rootLayout.setFitsSystemWindows(false);
            videoPlayer = new PlayerView(this);
            videoPlayer.setVideoURI(Uri.parse(mBackgroundVideo));
            if (uiConfig.getBackgroundVideoImageDrawable() != null) {
                videoPlayer.setLoadingImageResId(mBackgroundVideoImageDrawable);
            } else {
                int videoImage = resourceResolver.getDrawableId(mBackgroundVideoImage);
                videoPlayer.setLoadingImageResId(videoImage);
            }
            RelativeLayout.LayoutParams vdoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoPlayer.setLayoutParams(vdoLayoutParams);
            // Playback starts here; onStart and onResume restart it later if it is not playing,
            // and onPause and onStop halt it.
            videoPlayer.startPlayback();
            rootLayout.addView(videoPlayer, 0);
        }
        utils.UserMapper.setStatusBarColor(this, uiConfig.getStatusBarColor());
        utils.UserMapper.setStatusBarDarkMode(this, uiConfig.isStatusBarDarkColor());
        // viewGroup, the first child of the content view, is the tree the scan walks and the
        // container indexed below for the carrier's button.
        ViewGroup contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) contentView.getChildAt(0);
        String mBackgroundGif2 = uiConfig.getBackgroundGif();
        Drawable mBackgroundGifDrawable2 = uiConfig.getBackgroundGifDrawable();
        String mBackgroundVideo2 = uiConfig.getBackgroundVideo();

        // The content child also stops fitting system windows when a gif is set or when a video
        // string is set, even when no video view was added for lack of a placeholder image.
        if (!TextUtils.isEmpty(mBackgroundGif2) || mBackgroundGifDrawable2 != null || !TextUtils.isEmpty(mBackgroundVideo2)) {
            viewGroup.setFitsSystemWindows(false);
        }

        if (navigationLayout != null) {
            // A colour of 0 is treated as unset here and in each colour check below.
            if (uiConfig.getNavBackgroundColor() != 0) {
                navigationLayout.setBackgroundColor(uiConfig.getNavBackgroundColor());
            }
            if (uiConfig.isHideNav()) {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                navigationLayout.setVisibility(View.INVISIBLE);
            }
            RelativeLayout.LayoutParams navigationLayoutParams = (RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            // The height is set every time from getNavHeight through dip2px, with no zero check.
            navigationLayoutParams.height = utils.UserMapper.dip2px(this, uiConfig.getNavHeight());
            navigationLayout.setLayoutParams(navigationLayoutParams);
        }

        ImageView backIcon = findViewById(R.id.yd_iv_navigation);
        if (backIcon != null) {
            if (uiConfig.isHideBackIcon()) {
                backIcon.setVisibility(View.INVISIBLE);
            }
            if (uiConfig.getNavBackIconDrawable() != null) {
                backIcon.setImageDrawable(uiConfig.getNavBackIconDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getNavBackIcon())) {
                int backIconId = resourceResolver.getDrawableId(uiConfig.getNavBackIcon());
                backIcon.setImageResource(backIconId);
            }
            RelativeLayout.LayoutParams backIconLayoutParams = (RelativeLayout.LayoutParams) backIcon.getLayoutParams();
            backIconLayoutParams.width = utils.UserMapper.dip2px(this, uiConfig.getNavBackIconWidth());
            backIconLayoutParams.height = utils.UserMapper.dip2px(this, uiConfig.getNavBackIconHeight());
            // Gravity 0 in dialog mode aligns the icon right. Otherwise only Gravity.RIGHT aligns
            // right, and any other value, including 0 outside dialog mode, aligns left.
            if (uiConfig.getNavBackIconGravity() == 0 && uiConfig.isDialogMode()) {
                backIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                backIconLayoutParams.addRule((uiConfig.getNavBackIconGravity() == Gravity.RIGHT) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // Only the left margin is set, whichever side the icon is aligned to.
            if (uiConfig.getNavBackIconMargin() != 0) {
                backIconLayoutParams.setMargins(utils.UserMapper.dip2px(this, uiConfig.getNavBackIconMargin()), 0, 0, 0);
            }
            backIcon.setLayoutParams(backIconLayoutParams);
            backIcon.setOnClickListener(new ViewClickListener(this,0));
        }

        TextView headerView = findViewById(R.id.yd_tv_navigation);
        if (headerView != null) {
            if (!TextUtils.isEmpty(uiConfig.getNavTitle())) {
                headerView.setText(uiConfig.getNavTitle());
            }
            if (uiConfig.getNavTitleColor() != 0) {
                headerView.setTextColor(uiConfig.getNavTitleColor());
            }
            // The sp size wins over the dp size, because setTextSize(float) uses scaled pixels.
            // For example, size 18 with dp size 16 gives 18sp and the dp value is ignored. The
            // slogan, number, button and privacy text follow the same order.
            if (uiConfig.getNavTitleSize() != 0) {
                headerView.setTextSize(uiConfig.getNavTitleSize());
            } else if (uiConfig.getNavTitleDpSize() != 0) {
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getNavTitleDpSize());
            }
            if (uiConfig.isNavTitleBold()) {
                Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
                headerView.setTypeface(font);
            }
            if (uiConfig.getNavTitleDrawable() != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so the config's
                // drawable needs its bounds set before it arrives here or it shows at zero size.
                headerView.setCompoundDrawables(uiConfig.getNavTitleDrawable(),
                        null, null, null);
                if (uiConfig.getNavTitleDrawablePadding() != 0) {
                    headerView.setCompoundDrawablePadding(uiConfig.getNavTitleDrawablePadding());
                }
            }
        }

        ImageView logoView = findViewById(R.id.yd_iv_logo);
        if (logoView != null) {
            RelativeLayout.LayoutParams logoLayoutParams;
            int logoWidth = uiConfig.getLogoWidth();
            int logoHeight = uiConfig.getLogoHeight();
            // When both sizes are 0 the layout params are left alone. When only one is 0, that
            // side defaults to 70. Example: width 0, height 40 gives 70 by 40, each passed through
            // dip2px.
            if (!(logoWidth == 0 && logoHeight == 0)) {
                if (logoWidth == 0) {
                    logoLayoutParams = new RelativeLayout.LayoutParams(utils.UserMapper.dip2px(this, 70)
                            , utils.UserMapper.dip2px(this, logoHeight));
                } else {
                    if (logoHeight == 0) {
                        logoLayoutParams = new RelativeLayout.LayoutParams(utils.UserMapper.dip2px(this, logoWidth)
                                , utils.UserMapper.dip2px(this, 70));
                    } else {
                        logoLayoutParams = new RelativeLayout.LayoutParams(utils.UserMapper.dip2px(this, logoWidth)
                                , utils.UserMapper.dip2px(this, logoHeight));
                    }
                }
                logoView.setLayoutParams(logoLayoutParams);
            }

            // Each offset is applied only when non-zero; an x offset of 0 centres the view
            // horizontally instead. The slogan, number and button use the same pattern.
            if (uiConfig.getLogoTopYOffset() != 0) {
                utils.UserMapper.setTopOffset(uiConfig.getLogoTopYOffset(), logoView);
            }
            if (uiConfig.getLogoBottomYOffset() != 0) {
                utils.UserMapper.setBottomOffset(uiConfig.getLogoBottomYOffset(), logoView);
            }
            if (uiConfig.getLogoXOffset() != 0) {
                utils.UserMapper.setXOffset(uiConfig.getLogoXOffset(), logoView);
            } else {
                utils.UserMapper.centerHorizontal(logoView);
            }
            if (uiConfig.getLogoIconDrawable() != null) {
                logoView.setImageDrawable(uiConfig.getLogoIconDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getLogoIconName())) {
                int logoIcon = resourceResolver.getDrawableId(uiConfig.getLogoIconName());
                logoView.setImageResource(logoIcon);
            }
            // Hiding comes after styling and uses INVISIBLE, so the logo still takes up its space.
            if (uiConfig.isHideLogo()) {
                logoView.setVisibility(View.INVISIBLE);
            }
        }
        if (sloganTextView != null) {
            sloganTextView.setText(com.bumptech.glide.e_2.d);
            if (uiConfig.getSloganSize() != 0) {
                sloganTextView.setTextSize(uiConfig.getSloganSize());
            } else if (uiConfig.getSloganDpSize() != 0) {
                sloganTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getSloganDpSize());
            }
            if (uiConfig.getSloganColor() != 0) {
                sloganTextView.setTextColor(uiConfig.getSloganColor());
            }
            // The slogan text is set before the offsets, so the offsets apply to the view as it
            // will show.
            if (uiConfig.getSloganTopYOffset() != 0) {
                utils.UserMapper.setTopOffset(uiConfig.getSloganTopYOffset(), sloganTextView);
            }
            if (uiConfig.getSloganBottomYOffset() != 0) {
                utils.UserMapper.setBottomOffset(uiConfig.getSloganBottomYOffset(), sloganTextView);
            }
            if (uiConfig.getSloganXOffset() != 0) {
                utils.UserMapper.setXOffset(uiConfig.getSloganXOffset(), sloganTextView);
            } else {
                utils.UserMapper.centerHorizontal(sloganTextView);
            }
        }
        // Move the masked number out of the carrier's own views and hide the carrier's privacy checkbox
        ArrayList<View> array = utils.UserMapper.getAllChildViews(viewGroup);
        // Walks every view under the content child. A TextView whose text contains "****" is taken
        // as the carrier's masked number: it is copied into this screen's number field and saved
        // under "phone", and the carrier view's parent is hidden.
        int size = array.size();
        for (int i = 0; i < size; i++) {
            View view = array.get(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String phoneNumber = textView.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("****")) {
                    // The id check skips this screen's own field, which after the copy also
                    // contains "****" and would otherwise hide its own parent.
                    if (view.getId() != R.id.yd_et_number && findViewById(R.id.yd_et_number) != null) {
                        ((EditText) findViewById(R.id.yd_et_number)).setText(phoneNumber);
                        PreferenceStore.putString(this, "phone", phoneNumber);
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Any checkbox other than this screen's is taken as the carrier's. Its grandparent is
            // hidden, and a weak reference is kept so the privacy block can tick it.
            if (view instanceof CheckBox && view.getId() != R.id.yd_cb_privacy) {
                CheckBox checkBox = (CheckBox) view;
                ViewGroup group = (ViewGroup) checkBox.getParent().getParent();
                if (group != null) {
                    group.setVisibility(View.GONE);
                }

                weakCheckBox = new WeakReference(checkBox);
            }

        }
        // This styling runs after the scan, so the field already holds the copied number.
        if (phoneNumberView != null) {
            if (uiConfig.getMaskNumberSize() != 0) {
                phoneNumberView.setTextSize(uiConfig.getMaskNumberSize());
            } else if (uiConfig.getMaskNumberDpSize() != 0) {
                phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getMaskNumberDpSize());
            }
            if (uiConfig.getMaskNumberColor() != 0) {
                phoneNumberView.setTextColor(uiConfig.getMaskNumberColor());
            }
            if (uiConfig.getMaskNumberTypeface() != null) {
                phoneNumberView.setTypeface(uiConfig.getMaskNumberTypeface());
            }
            if (uiConfig.getMaskNumberTopYOffset() != 0) {
                utils.UserMapper.setTopOffset(uiConfig.getMaskNumberTopYOffset(), phoneNumberView);
            }
            if (uiConfig.getMaskNumberBottomYOffset() != 0) {
                utils.UserMapper.setBottomOffset(uiConfig.getMaskNumberBottomYOffset(), phoneNumberView);
            }
            // The number background comes only from a resource name; there is no drawable variant
            // here.
            if (!TextUtils.isEmpty(uiConfig.getMaskNumberBackgroundRes())) {
                Drawable maskNumberBg = resourceResolver.getDrawable(uiConfig.getMaskNumberBackgroundRes());
                phoneNumberView.setBackground(maskNumberBg);
            }
            if (uiConfig.getMaskNumberXOffset() != 0) {
                utils.UserMapper.setXOffset(uiConfig.getMaskNumberXOffset(), phoneNumberView);
            } else {
                utils.UserMapper.centerHorizontal(phoneNumberView);
            }
            // The listener gets the field and its current text, which is the copied number when
            // the scan found one. Its exceptions are only printed.
            if (uiConfig.getMaskNumberListener() != null) {
                try {
                    uiConfig.getMaskNumberListener().onGetMaskNumber(phoneNumberView, phoneNumberView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The carrier's own login button container
        ViewGroup root;
        // The third child of the content child, if it is a ViewGroup, is taken as the carrier's
        // button container; with fewer than three children, root stays null.
        if (viewGroup.getChildCount() >= 3 && viewGroup.getChildAt(2) instanceof ViewGroup) {
            root = (ViewGroup) viewGroup.getChildAt(2);
        } else {
            root = null;
        }

        // Only a RelativeLayout with exactly one child is hidden and replaced. Otherwise the
        // carrier container stays visible, and this screen's button gets neither styling nor a
        // click listener here.
        if (root instanceof RelativeLayout) {
            if (root.getChildCount() == 1) {
                root.setVisibility(View.GONE);
                if (loginButton != null) {
                    // Without setAllCaps(false) the button would upper-case the configured text.
                    loginButton.setAllCaps(false);
                    if (uiConfig.getLoginBtnWidth() != 0) {
                        loginButton.getLayoutParams().width = utils.UserMapper.dip2px(this, uiConfig.getLoginBtnWidth());
                    }
                    if (uiConfig.getLoginBtnHeight() != 0) {
                        loginButton.getLayoutParams().height = utils.UserMapper.dip2px(this, uiConfig.getLoginBtnHeight());
                    }
                    if (uiConfig.getLoginBtnMarginLeft() != 0) {
                        utils.UserMapper.setMarginLeft(uiConfig.getLoginBtnMarginLeft(), loginButton);
                    }
                    if (uiConfig.getLoginBtnMarginRight() != 0) {
                        utils.UserMapper.setMarginRight(uiConfig.getLoginBtnMarginRight(), loginButton);
                    }

                    if (!TextUtils.isEmpty(uiConfig.getLoginBtnText())) {
                        loginButton.setText(uiConfig.getLoginBtnText());
                    }

                    if (uiConfig.getLoginBtnTextColor() != 0) {
                        loginButton.setTextColor(uiConfig.getLoginBtnTextColor());
                    }

                    if (uiConfig.getLoginBtnTextSize() != 0) {
                        loginButton.setTextSize(uiConfig.getLoginBtnTextSize());
                    } else if (uiConfig.getLoginBtnTextDpSize() != 0) {
                        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getLoginBtnTextDpSize());
                    }
                    if (uiConfig.getLoginBtnTopYOffset() != 0) {
                        utils.UserMapper.setTopOffset(uiConfig.getLoginBtnTopYOffset(), loginButton);
                    }
                    if (uiConfig.getLoginBtnBottomYOffset() != 0) {
                        utils.UserMapper.setBottomOffset(uiConfig.getLoginBtnBottomYOffset(), loginButton);
                    }
                    if (uiConfig.getLoginBtnXOffset() != 0) {
                        utils.UserMapper.setXOffset(uiConfig.getLoginBtnXOffset(), loginButton);
                    } else {
                        utils.UserMapper.centerHorizontal(loginButton);
                    }

                    if (uiConfig.getLoginBtnBackgroundDrawable() != null) {
                        loginButton.setBackground(uiConfig.getLoginBtnBackgroundDrawable());
                    } else if (!TextUtils.isEmpty(uiConfig.getLoginBtnBackgroundRes())) {
                        Drawable btnBg = resourceResolver.getDrawable(uiConfig.getLoginBtnBackgroundRes());
                        loginButton.setBackground(btnBg);
                    }
                }
                if (loginButton != null) {
                    // The listener is given the activity and the hidden carrier container.
                    loginButton.setOnClickListener(new androidx.appcompat.widget.c_2(this,root,2));
                }
            }
        }

        LinearLayout mPrivacyLayout = findViewById(R.id.yd_ll_protocol);

        if (mPrivacyLayout != null) {
            if (uiConfig.getPrivacyWidth() != 0) {
                mPrivacyLayout.getLayoutParams().width = utils.UserMapper.dip2px(this, uiConfig.getPrivacyWidth());
            }
            RelativeLayout mRlPrivacy = mPrivacyLayout.findViewById(R.id.yd_rl_privacy);
            if (uiConfig.isHidePrivacyCheckBox()) {
                if (mRlPrivacy != null) {
                    mRlPrivacy.setVisibility(View.GONE);
                }
            } else {
                // A gravity of 0 keeps the layout's own gravity for the checkbox row.
                if (uiConfig.getCheckBoxGravity() != 0) {
                    LinearLayout.LayoutParams mRlPrivacyParams = (LinearLayout.LayoutParams) mRlPrivacy.getLayoutParams();
                    mRlPrivacyParams.gravity = uiConfig.getCheckBoxGravity();
                    mRlPrivacy.setLayoutParams(mRlPrivacyParams);
                }
            }
            if (uiConfig.getPrivacyCheckBoxWidth() != 0) {
                privacyCheckBox.getLayoutParams().width = utils.UserMapper.dip2px(this, uiConfig.getPrivacyCheckBoxWidth());
            }

            if (uiConfig.getPrivacyCheckBoxHeight() != 0) {
                privacyCheckBox.getLayoutParams().height = utils.UserMapper.dip2px(this, uiConfig.getPrivacyCheckBoxHeight());
            }

            // The carrier's hidden checkbox is ticked whenever it still exists, whatever the state
            // of this screen's checkbox.
            boolean hasMobileProtocolCheckBox= weakCheckBox != null && weakCheckBox.get() != null;
            if (hasMobileProtocolCheckBox) {
                ((CheckBox)weakCheckBox.get()).setChecked(true);
            }
            // The initial state picks its matching background: a drawable wins over a name, and
            // with neither, the background is left alone.
            if (uiConfig.isPrivacyState()) {
                privacyCheckBox.setChecked(true);
                if (uiConfig.getCheckedImageDrawable() != null) {
                    privacyCheckBox.setBackground(uiConfig.getCheckedImageDrawable());
                } else if (!TextUtils.isEmpty(uiConfig.getCheckedImageName())) {
                    int cheked = resourceResolver.getDrawableId(uiConfig.getCheckedImageName());
                    privacyCheckBox.setBackgroundResource(cheked);
                }
            } else {
                privacyCheckBox.setChecked(false);
                if (uiConfig.getUnCheckedImageNameDrawable() != null) {
                    privacyCheckBox.setBackground(uiConfig.getUnCheckedImageNameDrawable());
                } else if (!TextUtils.isEmpty(uiConfig.getUnCheckedImageName())) {
                    int uncheked = resourceResolver.getDrawableId(uiConfig.getUnCheckedImageName());
                    privacyCheckBox.setBackgroundResource(uncheked);
                }
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // fire it.
            privacyCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this,0));

            if (privacyTextView != null) {
                privacyTextView.setOnClickListener(new ViewClickListener(this,1));
                // A multiplier of 0 or below falls back to 1. Example: add 4, multiplier 0 gives
                // extra spacing dip2px(4) with multiplier 1.
                if (uiConfig.getPrivacyLineSpacingAdd() != 0) {
                    privacyTextView.setLineSpacing(utils.UserMapper.dip2px(this, uiConfig.getPrivacyLineSpacingAdd()),
                            uiConfig.getPrivacyLineSpacingMul() > 0 ? uiConfig.getPrivacyLineSpacingMul() : 1);
                }
                // A failure while building the privacy text is printed, and sizing and placement
                // still go ahead.
                try {
                    PrivacyTextHelper.setPrivacyText(0, uiConfig, privacyTextView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uiConfig.getPrivacySize() != 0) {
                    privacyTextView.setTextSize(uiConfig.getPrivacySize());
                } else if (uiConfig.getPrivacyDpSize() != 0) {
                    privacyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getPrivacyDpSize());
                }
                if (uiConfig.getPrivacyTextMarginLeft() != 0) {
                    utils.UserMapper.setMarginLeft(uiConfig.getPrivacyTextMarginLeft(), privacyTextView);
                }
                // The top offset applies only when no bottom offset is set, and the top inset from
                // getTopInset is added to it. Example: top 100, bottom 0 gives setTopOffset(100 +
                // inset); top 100, bottom 50 applies only the bottom 50.
                if (uiConfig.getPrivacyTopYOffset() != 0 && uiConfig.getPrivacyBottomYOffset() == 0) {
                    int privacyTopPadding = utils.UserMapper.getTopInset(this);
                    utils.UserMapper.setTopOffset(uiConfig.getPrivacyTopYOffset()+privacyTopPadding, mPrivacyLayout);
                }
                if (uiConfig.getPrivacyBottomYOffset() != 0) {
                    utils.UserMapper.setBottomOffset(uiConfig.getPrivacyBottomYOffset(), mPrivacyLayout);
                }
                // getPrivacyMarginLeft moves the whole privacy layout as an x offset, and 0
                // centres it. The text's own left margin is set separately above.
                if (uiConfig.getPrivacyMarginLeft() != 0) {
                    utils.UserMapper.setXOffset(uiConfig.getPrivacyMarginLeft(), mPrivacyLayout);
                } else {
                    utils.UserMapper.centerLayoutHorizontal(mPrivacyLayout);
                }

                // The right margin is applied even when it is 0.
                utils.UserMapper.setMarginRight(uiConfig.getPrivacyMarginRight(), privacyTextView);
                if (uiConfig.isPrivacyTextGravityCenter()) {
                    privacyTextView.setGravity(Gravity.CENTER);
                }
                if (uiConfig.getPrivacyTextLayoutGravity() != 0) {
                    LinearLayout.LayoutParams privacyLp = (LinearLayout.LayoutParams) privacyTextView.getLayoutParams();
                    privacyLp.gravity = uiConfig.getPrivacyTextLayoutGravity();
                    privacyTextView.setLayoutParams(privacyLp);
                }
            }
        }
        // The shadow goes in at index 1, just above the video at index 0, and only when a video
        // player exists; a gif background gets no shadow.
        if (uiConfig.getBackgroundShadow() != null && videoPlayer != null) {
            rootLayout.addView(uiConfig.getBackgroundShadow(), 1);
        }
        ArrayList<CustomViewHolder> customViewHolders = uiConfig.getCustomViewHolders();
        if (customViewHolders != null) {
            for (CustomViewHolder holder : customViewHolders) {
                if (holder.view != null) {
                    // Each view is detached from any earlier parent first, because addView throws
                    // for a child that already has one.
                    if (holder.view.getParent() != null) {
                        if (holder.view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) holder.view.getParent()).removeView(holder.view);
                        }
                    }
                    // type: 1 = navigation bar, 0 = body, 2 = root
                    if (holder.type == 1) {
                        this.navigationLayout.addView(holder.view);
                    } else if (holder.type == 0) {
                        this.bodyLayout.addView(holder.view);
                    } else if (holder.type == 2) {
                        this.rootLayout.addView(holder.view);
                    }
                    // The click listener is attached even when the type is none of 0, 1 or 2, in
                    // which case the view stays detached.
                    if (holder.view != null) {
                        holder.view.setOnClickListener(new CustomViewClickListener(this, holder));
                    }
                }
            }
        }
    }

    /**
     * Static, taking the activity as an argument. With a null config or no click listener it does
     * nothing, and listener exceptions are printed and swallowed.
     */
    public static void dispatchClickEvent(CmccLoginActivity activity, int viewType, int code) {
        try {
            if (activity.uiConfig != null &&
                    activity.uiConfig.getClickEventListener() != null) {
                activity.uiConfig.getClickEventListener().onClick(viewType, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Logs the time the screen becomes interactive.
        Logger.d("onePass [timeEnd]" + System.currentTimeMillis());
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                uiConfig.getActivityLifecycleCallbacks().onResume(this);
            }
            // Resumes the video with start() when it is not already playing.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                uiConfig.getActivityLifecycleCallbacks().onPause(this);
            }
            // Pauses only a playing video, so onResume can continue it with start().
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                uiConfig.getActivityLifecycleCallbacks().onStart(this);
            }
            // Uses startPlayback rather than start, because onStop fully stops playback.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                uiConfig.getActivityLifecycleCallbacks().onStop(this);
            }
            if (videoPlayer != null) {
                // Stops playback fully; onStart restarts it if the screen comes back.
                videoPlayer.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                uiConfig.getActivityLifecycleCallbacks().onDestroy(this);
            }
            // Clears all three containers, which also detaches the background and custom views
            // added in initViews.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (navigationLayout != null) {
                navigationLayout.removeAllViews();
            }
            if (bodyLayout != null) {
                bodyLayout.removeAllViews();
            }
            if (videoPlayer != null) {
                // The player is suspended and its listeners are cleared, then the field is nulled
                // so that later null checks skip it.
                videoPlayer.suspend();
                videoPlayer.setOnErrorListener(null);
                videoPlayer.setOnPreparedListener(null);
                videoPlayer.setOnCompletionListener(null);
                videoPlayer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void finish() {
        // overridePendingTransition after super.finish applies to this closing transition. It runs
        // when either animation name is non-empty, and each name is resolved to an id by
        // getAnimId.
        super.finish();
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.getActivityEnterAnimation()) || !TextUtils.isEmpty(uiConfig.getActivityExitAnimation())) {
                ResourceHelper helper = ResourceHelper.getInstance(getApplicationContext());
                overridePendingTransition(helper.getAnimId(uiConfig.getActivityEnterAnimation())
                        , helper.getAnimId(uiConfig.getActivityExitAnimation()));
            }
        }
        // Clears the static listener that all instances share; the shown callers null-check it, so
        // later reports through it are skipped.
        if (loginListener != null) {
            loginListener = null;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key's release when the config disables back; other keys, or back when
        // allowed, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uiConfig != null) {
                if (!uiConfig.getBackPressedAvailable()) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (uiConfig != null && uiConfig.getActivityResultCallbacks() != null) {
                // Forwards every activity result to the config's callback, and its exceptions are
                // only printed.
                uiConfig.getActivityResultCallbacks().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
