// Stand-in for the Colorful theming library's org.polaric.colorful.Colorful: loads the saved theme choice
// (the library is not served by the registries).
package org.polaric.colorful;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the theme chosen in an earlier run: primary and accent colour names and the dark flag, kept in
 * the "colorful" preferences.
 */
public final class Colorful {
    private static String primaryColor;
    private static String accentColor;
    private static boolean darkTheme;

    private Colorful() {
    }

    /**
     * Loads the saved choice; with none saved, the colours are null and the theme is light.
     */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("colorful", Context.MODE_PRIVATE);
        primaryColor = preferences.getString("primary", null);
        accentColor = preferences.getString("accent", null);
        darkTheme = preferences.getBoolean("dark", false);
    }
}
