/*
 * A pre-draw listener whose work is chosen by type. Type 0 calls s(0) on a coordinator layout.
 * Type 1 delivers a view's target size to waiting image-request callbacks and then unregisters
 * itself. Any other type compares a view's rotation with the last value seen. Every path returns
 * true, so the draw always proceeds.
 */
package app.coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.button.RotationController;
import app.request.ImageRequest;
import app.target.SizeCallback;
import app.target.ViewSizeResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int type;
    public final Object target;

    public PreDrawListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    public PreDrawListener(ViewSizeResolver resolver) {
        this.type = 1;
        // The resolver is held weakly so the registered listener does not keep it alive; once it
        // is collected, the callback does nothing.
        this.target = new WeakReference(resolver);
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((CoordinatorLayout) obj).s(0);
                return true;
            case 1:
                ViewSizeResolver resolver = (ViewSizeResolver) ((WeakReference) obj).get();
                if (resolver != null) {
                    ArrayList arrayList = resolver.callbacks;
                    if (!arrayList.isEmpty()) {
                        int width = resolver.getTargetWidth();
                        int height = resolver.getTargetHeight();
                        // Positive sizes and Integer.MIN_VALUE are accepted.
                        boolean widthValid = width > 0 || width == Integer.MIN_VALUE;
                        boolean heightValid = height > 0 || height == Integer.MIN_VALUE;
                        // If either size is still zero or negative, apart from MIN_VALUE, nothing
                        // happens and the listener stays registered to try again at the next
                        // pre-draw.
                        if (widthValid && heightValid) {
                            // Iterates a copy so callbacks can change the list while sizes are
                            // delivered.
                            for (Object item : new ArrayList(arrayList)) {
                                SizeCallback callback = (SizeCallback) item;
                                ((ImageRequest) callback).onSizeReady(width, height);
                            }
                            ViewTreeObserver viewTreeObserver = resolver.view.getViewTreeObserver();
                            // Removing from a dead observer throws, hence the isAlive check; the
                            // listener field is nulled and the list cleared so sizes aren't
                            // delivered twice.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(resolver.preDrawListener);
                            }
                            resolver.preDrawListener = null;
                            arrayList.clear();
                            return true;
                        }
                        return true;
                    }
                }
                return true;
            default:
                RotationController controller = (RotationController) obj;
                float rotation = controller.view.getRotation();
                // Only a changed rotation updates the stored value and fires onRotationChanged.
                if (controller.rotation != rotation) {
                    controller.rotation = rotation;
                    controller.onRotationChanged();
                    return true;
                }
                return true;
        }
    }
}
