/*
 * Lets code inspect a RecyclerView from either the AndroidX or the older support library without
 * compiling against either. The classes are looked up by name once at class load, forView picks
 * the family the given view belongs to, and createLayoutInfo wraps that view's layout manager in a
 * ReflectLayoutManagerHelper, exposed through LayoutManagerInfo. Each step returns null rather
 * than throwing when the view or its layout manager is not a recognised type, so callers must
 * null-check both results.
 */
package com.qq.e.comm.plugin.compat.recycler;

import android.view.View;

import java.lang.reflect.Method;

/**
 * 用于处理第三方支持库recycler中的类的工具类，采用反射处理
 */
public class RecyclerViewHelper {
    /**
     * Class references shared by all instances; a null value means that library family could not
     * be loaded.
     */
    private static Class androidxRecyclerViewClass = null;
    private static Class androidxLinearLayoutManagerClass = null;
    private static Class androidxGridLayoutManagerClass = null;
    private static Class androidxStaggeredGridLayoutManagerClass = null;
    private static Class supportRecyclerViewClass = null;
    private static Class supportLinearLayoutManagerClass = null;
    private static Class supportGridLayoutManagerClass = null;
    private static Class supportStaggeredGridLayoutManagerClass = null;
    private final View view;
    private final boolean androidXFlag;
    private Method layoutManagerMethod;

    static {
        // The four lookups for a family share one try, so one missing class nulls the whole
        // family, and the isInstance checks below are then skipped for it.
        try {
            androidxRecyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            androidxLinearLayoutManagerClass = Class.forName("androidx.recyclerview.widget.LinearLayoutManager");
            androidxGridLayoutManagerClass = Class.forName("androidx.recyclerview.widget.GridLayoutManager");
            androidxStaggeredGridLayoutManagerClass = Class.forName("androidx.recyclerview.widget.StaggeredGridLayoutManager");
        } catch (ClassNotFoundException e) {
            androidxRecyclerViewClass = null;
            androidxLinearLayoutManagerClass = null;
            androidxGridLayoutManagerClass = null;
            androidxStaggeredGridLayoutManagerClass = null;
        }
        try {
            supportRecyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            supportLinearLayoutManagerClass = Class.forName("android.support.v7.widget.LinearLayoutManager");
            supportGridLayoutManagerClass = Class.forName("android.support.v7.widget.GridLayoutManager");
            supportStaggeredGridLayoutManagerClass = Class.forName("android.support.v7.widget.StaggeredGridLayoutManager");
        } catch (ClassNotFoundException e) {
            supportRecyclerViewClass = null;
            supportLinearLayoutManagerClass = null;
            supportGridLayoutManagerClass = null;
            supportStaggeredGridLayoutManagerClass = null;
        }
    }

    /**
     * Private: instances come only from forView, which has already matched the view to a family;
     * androidX records which family's layout-manager classes createLayoutInfo should test.
     */
    private RecyclerViewHelper(View view, boolean androidX) {
        this.androidXFlag = androidX;
        this.view = view;
        try {
            // If getLayoutManager is not found, the field stays null, and the invoke in
            // createLayoutInfo then throws into its catch and yields null.
            this.layoutManagerMethod = this.view.getClass().getMethod("getLayoutManager");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static RecyclerViewHelper forView(View view) {
        RecyclerViewHelper helper = null;
        // AndroidX is tested first; a null view matches neither class, because isInstance is false
        // for null, so forView returns null.
        if (androidxRecyclerViewClass != null && androidxRecyclerViewClass.isInstance(view)) {
            helper = new RecyclerViewHelper(view, true);
        } else {
            if (supportRecyclerViewClass != null && supportRecyclerViewClass.isInstance(view)) {
                helper = new RecyclerViewHelper(view, false);
            }
        }
        return helper;
    }

    /**
     * Fetches the layout manager on every call, so a manager swapped in later is picked up.
     * Staggered grids are tested first because they need the array-based position methods, while
     * linear and grid managers share the single-position path. Any other manager type, a null
     * manager or any reflection failure gives null.
     */
    public LayoutManagerInfo createLayoutInfo() {
        try {
            Object layoutManager = this.layoutManagerMethod.invoke(view);
            if (androidXFlag) {
                if (androidxStaggeredGridLayoutManagerClass != null && androidxStaggeredGridLayoutManagerClass.isInstance(layoutManager)) {
                    return new ReflectLayoutManagerHelper(layoutManager, true);
                } else if ((androidxLinearLayoutManagerClass != null &&
                        androidxLinearLayoutManagerClass.isInstance(layoutManager)) ||
                        (androidxGridLayoutManagerClass != null &&
                                androidxGridLayoutManagerClass.isInstance(layoutManager))) {
                    return new ReflectLayoutManagerHelper(layoutManager, false);
                }
            } else {
                if (supportStaggeredGridLayoutManagerClass != null && supportStaggeredGridLayoutManagerClass.isInstance(layoutManager)) {
                    return new ReflectLayoutManagerHelper(layoutManager, true);
                } else if ((supportLinearLayoutManagerClass != null &&
                        supportLinearLayoutManagerClass.isInstance(layoutManager)) ||
                        (supportGridLayoutManagerClass != null &&
                                supportGridLayoutManagerClass.isInstance(layoutManager))) {
                    return new ReflectLayoutManagerHelper(layoutManager, false);
                }
            }
        } catch (final Exception e) {

        }
        return null;
    }

    public interface LayoutManagerInfo {
        int getFirstVisiblePosition();

        int[] getFirstVisiblePositions(int[] reuse);

        int getLastVisiblePosition();

        int[] getLastVisiblePositions(int[] reuse);

        int getOrientation();

        boolean isStaggered();
    }

}
