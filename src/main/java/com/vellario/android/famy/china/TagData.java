/*
 * Mutable holder for a single int position, starting at zero.
 */
package com.vellario.android.famy.china;

class TagData{
	int position = 0;
}
