/*
 * Wraps a given view in a transparent-background Dialog and can put it inside a RelativeLayout
 * container with a tappable close icon in the top-left corner. The constructor configures the
 * window: dimmed and modal when middle is true, otherwise undimmed and letting outside touches
 * through. It then detaches the view from any current parent and either sets the view directly as
 * content or builds the wrapped layout through setupLayout, which calls addCloseIcon. show
 * attaches a dismiss listener that forwards to the OnCloseListener before showing. dismiss,
 * reached from the icon or from callers, closes the dialog and drops it, so an instance can be
 * shown only once.
 */
package com.qq.e.comm.plugin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class CloseButtonDialog {

    /**
     * Set to null by dismiss, after which both show and dismiss do nothing.
     */
    private Dialog dialog;
    /**
     * Size in dp of the small icon, and also the dp added to the view's width and height for the
     * non-middle container.
     */
    private final int smallSize = 35;
    private final int largeSize = 40;
    private final String largeIconData =
        "iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAMAAAC5zwKfAAAAh1BMVEUAAAAAAAAJCQnu7u59fX38/Pw3NzfAwMDNzc0AAAAAAAAAAAAAAAAAAAAAAADNzc0AAAAAAAAAAAAAAAAAAAAAAAAAAAC/v78AAAAAAAAAAAAAAAAAAAAAAADFxcWBgYHp6eksLCwAAAAAAAD9/f36+vrR0dG0tLSoqKhvb29ubm4AAAD///8h+mlZAAAALHRSTlOAAILvqfyPzdV8EHkFV0DWX00zcQpiLcx1aVA3IyDQrOuMURv++9jGv6OjSRXYfLAAAAGxSURBVFjDzdZZTgMxEITh1LDanjGzJWRn3+f+54M0Ar9YKSPVA/8BPrXVluWZuPDvwUENrtRgqwYbNdipwagGF2pwpwa92AsQg3M12KnBjRp8EIOuFoMtcuDN6SxX9XJHwQhkvMeznFhdTrdU3GXA6mSavsSMN02vxAt1bsJzE3PeBX0MYSATk8fqDWRiuedGA4mYPFoLA6lYXZnH6w1kYrnnRgOZmDy+YwOJaN71rKTtN3hcvCn3BhDQxCl5rMhAE8u9MHKwej6Ap2XgByho99k2U5DzFDRvf1IorsFA8y7SfSwcEMSbFYodfiJeEgsHBPEKxYjfiFcmDnUCiVcmLpDiHhdb5MH8e8rF4IEU9bi4wXFwb15OfHrLfwnzYGp/8DLi7Ts7sIHlVXTDHOStoQVXtRZcekhBt4MW7KEFI7TgPbRgAy3Y1AQUeVB7EOxDAEZIQddDCi63kIIrDym4rqEEwwJQgnMPJRg2gBJsPZTgsACEoIs1hKDrPKAD3drjD0mn4+AQR0AGumYLQAW6th8BFRga0zSga+OuBqAAw7zbPBCMg8vlsJo3Xey3Hoo+AeR5Kbficw+aAAAAAElFTkSuQmCC";
    private final String smallIconData =
        "iVBORw0KGgoAAAANSUhEUgAAAEYAAABGCAMAAABG8BK2AAAAqFBMVEUzMzMAAAA5OTny8vJmZmb19fWrq6tfX1/KysozMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzPKysozMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzNgYGAzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzMzPW1tavr69JSUkzMzP5+fnp6enk5OS9vb2jo6ODg4NycnIzMzP///+LQFNuAAAAN3RSTlPMAM371/zn1fDBBsVjvJUwHO+0mwqfkIJ6KwzWa1tTRD8WD6+spXdJODSJ8+jRc/349+zl3dkpYJo1MgAAAiNJREFUWMOl2Nl2mzAUheGN7TaRGAvYYOJ5ttOmc3n/N6sSZ7AtwRbwP8C3lgQXOgdOdcu5lw1jH3D9zehpFkqnsipGzvM1bnIDL2rEjHMBc9tZasuEAWryvZUN8y8BSXiSMcUOFsWHeiaMYVee1jAerNtEVYzM0CA/NDNpgEa5CxOTDtG0vc7IAI1zjxqToUVifMNM0ap4dcWMXbRrdMkUMdo2vWBytM6N3pkxOjR6ZxJ06fjKHNGp5JUJ0K1QMeab+fY4gKnPX823o5idQflZfhqYlLI0OZFipA+tu36pHJNS3veg5SlmARCHKdgqJgdxqAIs4axBHK5gryAQhyvIMAdzuIINJmAOV1QncIcrGII7XMEa1PnFFfigjuoLUeCCON+V8kgUnrqXl/shuVSxcnyq3A/63NlQpYcH7gRcgYWTc8XGmdYpH//LXa0jEHKFOwmkSxXueHACqnAnhOMxhTtCwomg9/dN0Z0fPWidHDjOEHq/z4ru9B+gt3hmZjD0Rykmx6T48plJBbrlnV8UE3RKFGdmJdCliSJAJg6ev3pjZIz2zT5eoge0bnj5vN6hZSK6ZOQW7ZpfzwyRQJuebieY0G2hjPSxbIHGJanOOPvGH6kwjqyLZucK0ooBehzDvp2snMNXASwT89rlwlTApiQiq47lCTR/b7F4OSbkPJPCbg0UjlBZ7BX2S6nldAtDbnYgSymtaJatr86STA7Sqeg/Pbs2iH2QNXEAAAAASUVORK5CYII=";

    private RelativeLayout container;
    private DialogHost.OnCloseListener listener;
    DisplayMetrics displayMetrics;

    /**
     * Rounds to the nearest dp: at density 2.0, 75px gives 37.5 + 0.5 = 38.
     */
    private int pxToDp(DisplayMetrics displayMetrics, float px) {
        return (int) (px / displayMetrics.density + 0.5f);
    }

    public CloseButtonDialog(Context context, final View view, boolean wrapped, boolean middle, DialogHost.OnCloseListener listener) {
        this.listener = listener;
        dialog = new Dialog(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Touch-up events are reported against the hosted view
                if (MotionEvent.ACTION_UP == ev.getAction()) {
                    com.qq.e.comm.plugin.tracking.TouchTracker.getInstance().record(view, ev);
                }
                // Every event is still passed on, so recording never changes how the view reacts
                // to touches.
                return super.dispatchTouchEvent(ev);
            }
        };
        // In non-middle mode, FLAG_NOT_TOUCH_MODAL below lets outside touches reach the windows
        // behind instead of being swallowed.
        dialog.setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        displayMetrics = context.getResources().getDisplayMetrics();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView and setupLayout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so adding it again without this removal would throw
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (middle) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        if (wrapped) {
            setupLayout(context, view, middle);
        } else {
            // Reuses the view's own layout params, so the view must already carry params here.
            dialog.setContentView(view, new ViewGroup.LayoutParams(view.getLayoutParams()));
        }
    }

    private void setupLayout(Context context, View view, boolean middle) {
        container = new RelativeLayout(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width and height are used as pixel sizes in the arithmetic below, so the view is
        // expected to carry explicit sizes.
        final int viewHeight = params.height;
        final int viewWidth = params.width;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);

        int width, height;
        // Middle mode casts the context to Activity and centres the view in the visible frame: a
        // 1080px-wide frame with a 600px view gives a leftMargin of 240.
        if (middle) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            width = rect.width();
            height = rect.height();
            lp.topMargin = (height - viewHeight) / 2;
            lp.leftMargin = (width - viewWidth) / 2;
        } else {
            // The container is the view plus 35dp on each axis, with the view offset 17dp. At
            // density 2, a 600px view becomes 300dp + 35dp = 670px, offset by 34px. The 70px icon
            // then overlaps the view's corner by 36px.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pxToDp(displayMetrics, viewWidth) + smallSize, displayMetrics);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pxToDp(displayMetrics, viewHeight) + smallSize, displayMetrics);
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                17.0f, displayMetrics);
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                17.0f, displayMetrics);
        }
        container.addView(view, lp);

        // The icon is added after the view so that RelativeLayout draws it on top.
        addCloseIcon(context, middle);
        dialog.setContentView(container,
            new ViewGroup.LayoutParams(
                width, height
            ));
    }

    private void addCloseIcon(Context context, boolean middle) {
        ImageView image = new ImageView(context);
        byte[] data;
        // Middle mode uses the 40dp icon data and the other mode uses the 35dp data.
        if (middle) {
            data = Base64.decode(largeIconData, Base64.DEFAULT);
        } else {
            data = Base64.decode(smallIconData, Base64.DEFAULT);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        image.setImageBitmap(bitmap);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            middle ? largeSize : smallSize, displayMetrics);

        RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(
            size, size);

        // The icon is pinned to the container's corner. In middle mode the container spans the
        // visible frame, so the icon sits at the frame's corner, not at the view's corner.
        imagePara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imagePara.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container.addView(image, imagePara);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here fires the dismiss listener installed in show, so the close
                // callback runs.
                dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            // Because the listener hangs on dismissal, onClose runs for every dismissal, whether
            // it comes from the icon or from an external dismiss call.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // dialog.dismiss triggers onClose through the listener. Nulling the field makes a
            // second dismiss and any later show do nothing.
            dialog.dismiss();
            dialog = null;
        }
    }
}
