/*
 * Shows a message, given as text or as a string resource id, and hides it again.
 */
package com.velvonex.sdk.iapi.common;

public interface IDialog {
    void showMyDialog(String message);

    void showMyDialog(int strRsId);

    void hideMyDialog();
}
