/*
 * A final class with no members, so it carries neither state nor behaviour.
 */
package com.vellario.android.famy.china;

public final class MessageComm
{
}
