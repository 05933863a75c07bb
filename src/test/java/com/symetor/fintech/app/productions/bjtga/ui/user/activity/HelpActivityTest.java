package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Help topics open TextHelpActivity, which shows the text of the chosen topic. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class HelpActivityTest {

    /** Starts the screen with the app theme that 001_com's manifest gives it. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.AppTheme_Fintechapp);
        return controller.setup().get();
    }

    @Test
    public void passwordTopicOpensPasswordHelpText() {
        HelpActivity help = open(HelpActivity.class, null);

        help.findViewById(R.id.help_pwd).performClick();

        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(TextHelpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("type"));
        TextHelpActivity text = open(TextHelpActivity.class, started);
        assertEquals(help.getString(R.string.pwd_help),
                ((TextView) text.findViewById(R.id.txt_content)).getText().toString());
    }
}
