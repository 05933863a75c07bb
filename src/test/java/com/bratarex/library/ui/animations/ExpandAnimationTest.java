package com.bratarex.library.ui.animations;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandAnimationTest {

    @Test
    public void slidesAHiddenPanelDownToItsPlace() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(app);
        View panel = new View(app);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 80);
        params.topMargin = -80; // slid up out of sight
        parent.addView(panel, params);

        ExpandAnimation expand = new ExpandAnimation(panel, 300, true);
        expand.applyTransformation(0.5f, new Transformation());
        assertEquals(-40, params.topMargin);
        expand.applyTransformation(1f, new Transformation());
        assertEquals(0, params.topMargin);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
