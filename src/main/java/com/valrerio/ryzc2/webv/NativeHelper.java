/*
 * Declares an empty public helper class with no fields or methods.
 */
package com.valrerio.ryzc2.webv;

public class NativeHelper  {

}
