/*
 * Builds and sets up teste_list, clicks its mob1000 view and checks the latest toast's text,
 * trailing space included.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The test screen teste_list: tapping its image answers with a toast. */
@RunWith(RobolectricTestRunner.class)
public class TesteListTest {

    @Test
    public void tappingTheImageShowsTheToast() {
        teste_list screen = Robolectric.buildActivity(teste_list.class).setup().get();
        // performClick calls the listener at once, so the toast is recorded before the assertion
        // reads it.
        screen.findViewById(R.id.mob1000).performClick();
        assertEquals("it's work perfectly ", ShadowToast.getTextOfLatestToast());
    }
}
