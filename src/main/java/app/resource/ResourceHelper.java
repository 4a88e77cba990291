/*
 * Loads app resources by name through a lazily created shared instance. That instance keeps the
 * application context and its Resources. The lookup methods use getIdentifier against the app's
 * package name. They return 0 or null when resources are missing, the name is null, or no resource
 * has that name.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.netease.nis.basesdk.Logger;

/**
 * 该类用于加载本地资源等等...
 */
public final class ResourceHelper {

    public volatile static ResourceHelper instance = null;
    public Context appContext = null;
    public Resources resources;

    public ResourceHelper(Context context) {
        if (context != null) {
            // Keeps the application context rather than the one passed in, and uses it only for
            // the package name in lookups.
            this.appContext = context.getApplicationContext();
        }
        if (context != null) {
            this.resources = context.getResources();
        }
        // Throws for a null context; getInstance logs the failure
        LayoutInflater.from(context);
    }

    public static ResourceHelper getInstance(Context context) {
        // Creation happens only while instance is null. If the constructor throws, instance stays
        // null, this returns null, and the next call tries again.
        if (instance == null) {
            try {
                instance = new ResourceHelper(context);
            } catch (Exception e) {
                // The failure is only logged, so callers must handle a null result.
                Logger.e(e.getMessage());
            }
        }
        return instance;
    }

    /**
     * 获取anim下的资源id
     */
    public final int getAnimId(String name) {
        int resId = 0;
        if (resources != null && name != null) {
            // appContext is non-null here whenever resources is, since both come from the same
            // non-null context.
            resId = resources.getIdentifier(name, "anim", appContext.getPackageName());
        }
        return resId;
    }

    /**
     * 获取drawable下的资源id
     */
    public final int getDrawableId(String name) {
        int resId = 0;
        if (resources != null && name != null) {
            resId = resources.getIdentifier(name, "drawable", appContext.getPackageName());
        }
        return resId;
    }

    /**
     * 获取drawable下的图片
     */
    public final Drawable getDrawable(String name) {
        Drawable drawable = null;
        if (resources != null && name != null) {
            int resId = resources.getIdentifier(name, "drawable", appContext.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so 0 skips the load and the
            // method returns null.
            if (resId != 0) {
                drawable = resources.getDrawable(resId);
            }
        }
        return drawable;
    }
}
