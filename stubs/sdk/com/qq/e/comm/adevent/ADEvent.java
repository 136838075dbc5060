/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.adevent;

/** An event posted to an ADListener: its type and its parameters. */
public class ADEvent {
    private final int type;
    private final Object[] paras;

    public ADEvent(int type, Object[] paras) {
        this.type = type;
        this.paras = paras;
    }

    public int getType() {
        return type;
    }

    public Object[] getParas() {
        return paras;
    }
}
