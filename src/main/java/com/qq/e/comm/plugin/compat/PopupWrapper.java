/*
 * Wraps any object that has public setShowHideAnimationEnabled(boolean), isShowing(), show() and
 * hide() methods. The constructor looks the methods up once by reflection, and each wrapper method
 * later invokes them on the wrapped object. All four wrapper methods print and swallow any failure
 * instead of throwing to the caller.
 */
package com.qq.e.comm.plugin.compat;

import java.lang.reflect.Method;

public class PopupWrapper {

    private final Object target;
    private Method setShowHideAnimationEnabledMethod;
    private Method isShowingMethod;
    private Method showMethod;
    private Method hideMethod;

    PopupWrapper(Object target) {
        this.target = target;
        Class<?> targetClz = target.getClass();
        // The four lookups share one try block, so one missing name leaves that field and every
        // later field null; calls through a null field end in the caught exception.
        try {
            setShowHideAnimationEnabledMethod = targetClz.getMethod("setShowHideAnimationEnabled", boolean.class);
            isShowingMethod = targetClz.getMethod("isShowing");
            showMethod = targetClz.getMethod("show");
            hideMethod = targetClz.getMethod("hide");
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void setShowHideAnimationEnabled(boolean value) {
        try {
            setShowHideAnimationEnabledMethod.invoke(target, value);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        boolean showing = false;
        try {
            // Stays false when the lookup or the invocation fails.
            showing = (boolean) isShowingMethod.invoke(target);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return showing;
    }

    public void show() {
        try {
            showMethod.invoke(target);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            hideMethod.invoke(target);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
