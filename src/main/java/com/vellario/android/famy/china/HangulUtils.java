package com.vellario.android.famy.china;

/**
 * Has no members. The initial-sound lookups on this screen come from SearchUtils.
 */
public class HangulUtils {
}
