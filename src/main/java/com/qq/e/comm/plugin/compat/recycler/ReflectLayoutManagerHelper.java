/*
 * Implements LayoutManagerInfo for a layout manager object by calling its position and orientation
 * methods through reflection. The staggered flag chosen by RecyclerViewHelper decides whether the
 * array-returning or the single-int methods are resolved, and which getters do real work. Every
 * getter falls back to a default instead of throwing: 0 for single positions and orientation, and
 * the caller's reuse array for the array forms.
 */
package com.qq.e.comm.plugin.compat.recycler;

import java.lang.reflect.Method;

class ReflectLayoutManagerHelper implements RecyclerViewHelper.LayoutManagerInfo {
    private final Object layoutManager;
    private final boolean staggered;
    private Method findFirstVisibleMethod;
    private Method findLastVisibleMethod;
    private Method getOrientationMethod;

    ReflectLayoutManagerHelper(Object layoutManager, boolean staggered) {
        this.layoutManager = layoutManager;
        this.staggered = staggered;
        final Class<?> targetClz = layoutManager.getClass();

        // Staggered managers report one position per span through an int[], while linear and grid
        // managers report a single int. A failed lookup returns early, which also leaves
        // getOrientationMethod null, so getOrientation then reports 0.
        if (staggered) {
            try {
                this.findFirstVisibleMethod = targetClz.getMethod("findFirstVisibleItemPositions", int[].class);
                this.findLastVisibleMethod = targetClz.getMethod("findLastVisibleItemPositions", int[].class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                this.findFirstVisibleMethod = targetClz.getMethod("findFirstVisibleItemPosition");
                this.findLastVisibleMethod = targetClz.getMethod("findLastVisibleItemPosition");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            this.getOrientationMethod = targetClz.getMethod("getOrientation");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // A staggered manager has no single first position, so this returns 0; callers should
        // check isStaggered and use getFirstVisiblePositions instead.
        if (staggered) {
            return 0;
        } else {

            try {
                return (Integer) findFirstVisibleMethod.invoke(layoutManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    @Override
    public int[] getFirstVisiblePositions(int[] reuse) {
        if (staggered) {
            try {
                // Returns whatever the library method gives back for reuse; on failure, and for
                // non-staggered managers, reuse comes back exactly as it was passed in.
                return (int[]) findFirstVisibleMethod.invoke(layoutManager, reuse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reuse;
    }

    @Override
    public int getLastVisiblePosition() {

        if (staggered) {
            return 0;
        } else {
            try {
                return (Integer) findLastVisibleMethod.invoke(layoutManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int[] getLastVisiblePositions(int[] reuse) {
        if (staggered) {
            try {
                return (int[]) findLastVisibleMethod.invoke(layoutManager, reuse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reuse;
    }

    @Override
    public int getOrientation() {
        int result = 0;
        try {
            // The fallback 0 is also the library's value for horizontal, so a failure reads as a
            // horizontal layout.
            result = (Integer) this.getOrientationMethod.invoke(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isStaggered() {
        return staggered;
    }

}
