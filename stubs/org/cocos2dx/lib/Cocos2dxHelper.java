// Stand-in for the cocos2d-x engine's helper: there is no GL thread here, so work meant
// for it runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
