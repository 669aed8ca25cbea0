// Stand-in for the game engine's script bridge (the engine is not in this project): prints each script call it gets.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        // Only prints the script here, whereas the real cocos2d-x bridge runs it as JavaScript.
        System.out.println("------ScriptBridge---evalString: " + script);
    }
}
