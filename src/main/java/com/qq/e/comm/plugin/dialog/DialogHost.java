/*
 * Declares only the close callback that a dialog gives its host.
 */
package com.qq.e.comm.plugin.dialog;

/**
 * What the plug-in's dialogs tell their host.
 */
public interface DialogHost {

    interface OnCloseListener {
        /** Called once when the dialog is dismissed. */
        void onClose();
    }
}
