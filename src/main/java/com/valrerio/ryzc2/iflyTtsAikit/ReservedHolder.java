/*
 * Declares an abstract class with no members or behaviour.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

public abstract class ReservedHolder {
}
