/*
 * Declares an empty abstract type with no fields, methods or constructors of its own.
 */
package com.valrerio.ryzc2.agora.sample;

public abstract class SampleBase {
}
