package com.symetor.fintech.app.productions.bjtga.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.annotation.Config;

/** A layout from the aapt-built resources inflates through a first-commit dialog, and its button closes it. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class OneBtnDialogTest {

    @Test
    public void showsItsLayoutAndTheButtonDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneBtnDialog dialog = new OneBtnDialog(activity);
        dialog.show();
        dialog.setMyContent("Saved");
        TextView content = dialog.findViewById(R.id.tv_dialog_hint_content);
        assertEquals("Saved", content.getText().toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_dialog_hint_sure).performClick();
        assertFalse(dialog.isShowing());
    }
}
