/*
 * Per-child layout parameters for a coordinator layout: margins plus gravity, anchor, keyline,
 * inset-edge and dodge settings, and an optional Behavior. The XML constructor reads these from
 * styled attributes. When a behavior attribute is present, it resolves the class name, loads and
 * caches a two-argument constructor, and invokes it with the context and attributes. The copying
 * constructors take only the base margin values. setBehavior swaps behaviors while pairing the
 * detach and attach callbacks.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.res.Styleable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class LayoutParams extends ViewGroup.MarginLayoutParams {
    public Behavior behavior;
    /**
     * True once a behavior attribute was present in XML, even with an empty value, or after any
     * setBehavior call that changed the behavior.
     */
    public boolean behaviorSet;
    /**
     * Defaults to -1 in every constructor, and stays -1 when the attribute is absent.
     */
    public int keyline;
    public View anchorView;
    public int anchorId;
    public int anchorGravity;
    public int gravity;
    public boolean isAnchorLeft;
    public boolean isAnchorRight;
    public int insetEdge;
    public int dodgeInsetEdges;
    public final Rect insetRect;
    public View dodgeView;
    public int insetLeft;
    public int insetTop;
    public boolean didBlockInteraction;
    public boolean isInsetSet;

    public LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.behaviorSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
        // Indices 0 to 6 read from the CoordinatorLayout_Layout styleable array; the array must
        // not be used after the recycle call below.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CoordinatorLayout_Layout);
        this.gravity = array.getInteger(0, 0);
        this.anchorId = array.getResourceId(1, -1);
        this.anchorGravity = array.getInteger(2, 0);
        this.keyline = array.getInteger(6, -1);
        this.insetEdge = array.getInt(5, 0);
        this.dodgeInsetEdges = array.getInt(4, 0);
        // An empty behavior string still sets behaviorSet to true but leaves behavior null.
        boolean hasValue = array.hasValue(3);
        this.behaviorSet = hasValue;
        if (hasValue) {
            String name = array.getString(3);
            Behavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // Relative names resolve against the app package, bare names against the widget package.
                if (name.startsWith(".")) {
                    // For example ".MyBehavior" in app package "a.b" becomes "a.b.MyBehavior".
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // A bare name gets t and a dot as prefix only when t is non-empty; otherwise
                    // it is looked up unchanged.
                    String widgetPackage = CoordinatorLayout.t;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread by resolved class name, so each class is
                    // found by reflection at most once per thread.
                    ThreadLocal constructors = CoordinatorLayout.v;
                    Map map = (Map) constructors.get();
                    if (map == null) {
                        map = new HashMap<>();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null) {
                        // With initialize set to false the class is loaded without running static
                        // initializers; they run at the first newInstance.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.u);
                        constructor.setAccessible(true);
                        map.put(name, constructor);
                    }
                    parsed = (Behavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any reflection failure, such as a missing class or constructor, surfaces as
                    // a RuntimeException with the original as its cause.
                    throw new RuntimeException(kotlin.collections.a.s("Could not inflate Behavior subclass ", name), e);
                }
            }
            this.behavior = parsed;
        }
        array.recycle();
        Behavior behavior = this.behavior;
        if (behavior != null) {
            // Called after every field is filled in, so any settings the behavior reads are
            // already final.
            behavior.onAttachedToLayoutParams(this);
        }
    }

    /**
     * Copies only size and margins; behavior, anchor, keyline and inset settings start at their
     * defaults rather than coming from the source.
     */
    public LayoutParams(LayoutParams layoutParams) {
        super(layoutParams);
        this.behaviorSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public LayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.behaviorSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public LayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
        this.behaviorSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    public LayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.behaviorSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.insetRect = new Rect();
    }

    /**
     * Edge 0 reports isAnchorLeft, edge 1 reports isAnchorRight, and any other value returns
     * false.
     */
    public final boolean isEdgeSet(int edge) {
        if (edge != 0) {
            if (edge != 1) {
                return false;
            }
            return this.isAnchorRight;
        }
        return this.isAnchorLeft;
    }

    /**
     * Assigning the same instance does nothing, so callbacks don't repeat. Otherwise the old
     * behavior is detached before the new one attaches. Passing null clears the behavior but still
     * marks behaviorSet.
     */
    public final void setBehavior(Behavior behavior) {
        Behavior behavior2 = this.behavior;
        if (behavior2 != behavior) {
            if (behavior2 != null) {
                behavior2.onDetachedFromLayoutParams();
            }
            this.behavior = behavior;
            this.behaviorSet = true;
            if (behavior != null) {
                behavior.onAttachedToLayoutParams(this);
            }
        }
    }
}
