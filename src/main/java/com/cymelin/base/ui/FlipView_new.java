/*
 * An empty class in the ui package; it declares no members.
 */
package com.cymelin.base.ui;

public class FlipView_new {
}
