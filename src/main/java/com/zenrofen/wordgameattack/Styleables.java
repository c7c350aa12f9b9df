/*
 * Attribute id arrays for reading styled attributes; the order of each array fixes every
 * attribute's index in the result.
 */
package com.zenrofen.wordgameattack;

/** Attribute sets read by the custom views. */
final class Styleables {

	static final class OutlineText {
		/** Outline color, then outline width; declared in res/values/attrs.xml. */
		static final int[] ATTRS = { R.attr.outlineColor, R.attr.outlineWidth };
	}
}
