// Stand-in for the cocos2d-x engine's activity: the engine (GL view, renderer, C++ game)
// is not here, so this is a plain Activity that AppActivity can extend.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
