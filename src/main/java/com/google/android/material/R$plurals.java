/*
 * Maps one plurals resource name to its fixed integer Android resource ID.
 */
package com.google.android.material;

public final class R$plurals {

    public static final int mtrl_badge_content_description = 2131755014;
}
