package com.velvonex.sdk.iapi;

import android.content.Context;

public interface IAction {
    /** The game's activity, from which the SDK screens are opened. */
    Context getGameContext();

    /** The request code of the SDK's login screens. */
    int getActionRequestCode();
}
