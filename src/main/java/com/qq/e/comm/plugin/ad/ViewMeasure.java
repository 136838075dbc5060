/*
 * Holds an immutable record of a clicked view's size, the size of its visible part, and a
 * free-text description. Its only output is toString, which ClickHandler logs.
 */
package com.qq.e.comm.plugin.ad;

/**
 * How much of a view was on screen when it was clicked. Sizes are in px.
 */
public class ViewMeasure {
    private final boolean visible;
    private final int viewWidth;
    private final int viewHeight;
    private final int visibleWidth;
    private final int visibleHeight;
    private final String description;

    public ViewMeasure(boolean visible, int viewWidth, int viewHeight, int visibleWidth, int visibleHeight,
            String description) {
        this.visible = visible;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.description = description;
    }

    @Override
    public String toString() {
        // For example, a 1080x600 view that is half scrolled off reads visible=true,
        // view=1080x600, visiblePart=1080x300, followed by the description.
        return "visible=" + visible + ", view=" + viewWidth + "x" + viewHeight + ", visiblePart="
                + visibleWidth + "x" + visibleHeight + ", " + description;
    }
}
