// Stand-in for the Cocos2d-x engine's activity (the engine is not built here): no GL surface and
// no GL thread, so runOnGLThread queues the runnable on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
