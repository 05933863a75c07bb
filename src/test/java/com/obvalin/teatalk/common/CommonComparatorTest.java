package com.obvalin.teatalk.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonComparatorTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void nameStartingWithIStaysAmongLetterNamesOnATurkishPhone() {
        Locale.setDefault(new Locale("tr", "TR"));

        assertTrue(CommonComparator.englishComparator.compare("ivan", "1234") < 0);
    }
}
