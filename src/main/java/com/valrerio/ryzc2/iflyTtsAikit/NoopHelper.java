/*
 * Declares a static execute method whose body is empty, so calling it has no effect.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

public abstract class NoopHelper {
    public static void execute() {
    }
}
