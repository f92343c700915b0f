/*
 * Callbacks for a two-button dialog: confirm with a flag, or cancel.
 */
package com.lannevo.wifiinfo;

public interface TwoButtonDialogListener {
    void onOk(boolean check);
    void onCancel();
}
