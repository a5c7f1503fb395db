/*
 * Checks that ids from androidx.cardview.R compiled into the tests resolve, through the app's
 * resources, to the cardview resources of the same names.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The first commit's androidx.cardview.R keeps its numeric ids, and aapt's ids match them. */
public class BuildTest extends GolfTest {

    @Test
    public void cardviewIdsOfTheFirstCommitNameTheCardviewResources() {
        assertEquals("cardview_light_background", app().getResources().getResourceEntryName(androidx.cardview.R.color.cardview_light_background));
        assertEquals("cardview_default_radius", app().getResources().getResourceEntryName(androidx.cardview.R.dimen.cardview_default_radius));
        // Entry names keep the style's dot, CardView.Light, where the R field has an underscore.
        assertEquals("CardView.Light", app().getResources().getResourceEntryName(androidx.cardview.R.style.CardView_Light));
    }
}
