/*
 * Turns a layout resource id and its root view into the matching data-binding class. A static
 * table maps each of the two known layouts to a small code, and b() checks the root view's tag
 * before it builds the binding for that code. collectDependencies() names the androidx base
 * adapters mapper as its only dependency.
 */
package com.seltalix.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityLoginBinding;
import databinding.ActivityOauthBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout ids to local codes 1 and 2. SparseIntArray.get returns 0 for an id that is
     * missing, which is why b() treats only positive codes as known.
     */
    public static final SparseIntArray LAYOUT_CODES = new SparseIntArray(2);

    static {
        LAYOUT_CODES.put(R.layout.activity_login, 1);
        LAYOUT_CODES.put(R.layout.activity_oauth, 2);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        // An unknown layout id gives 0 here, so the method skips every check and returns null.
        int localizedLayoutId = LAYOUT_CODES.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view has no tag is an error, not a null result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case 1: {
                    // The tag has to equal this exact string. Any other tag throws an exception
                    // whose message includes the tag it received.
                    if("layout/activity_login_0".equals(tag)) {
                        return new ActivityLoginBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case 2: {
                    if("layout/activity_oauth_0".equals(tag)) {
                        return new ActivityOauthBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_oauth is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }
}
