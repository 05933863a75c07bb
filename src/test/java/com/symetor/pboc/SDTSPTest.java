package com.symetor.pboc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SD secure element: with no card reader (the SmartSDLib stand-in) power-up fails and an APDU gets no answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDTSPTest {

    @Test
    public void readmeExampleFindsNoCard() {
        SDTSP card = new SDTSP();
        boolean powered = card.initDevice();
        String answer = card.sendApdu("00A404000E315041592E5359532E4444463031");

        assertFalse(powered);
        assertNull(answer);
    }
}
