// Stand-in for the Cocos2d-x Lua bridge: no Lua runs here, so a call to a Lua function is written
// as "lua <id> <- <value>" to the log (tag Cocos2dxLuaJavaBridge) and to standard output.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        String line = "lua " + luaFunctionId + " <- " + value;
        Log.i("Cocos2dxLuaJavaBridge", line);
        System.out.println(line);
        return 0;
    }
}
