package renvevex.ccb.llbt.walletlibrary.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet's face-agreement dialog: accepted once with the box ticked, later calls confirm without asking. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class WalletFaceToolsTest {

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void onceAcceptedWithTheBoxTickedLaterCallsOnlyConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        WalletFaceTools.OnListener listener = new WalletFaceTools.OnListener() {
            @Override
            public void ok() {
                calls.add("ok");
            }

            @Override
            public void on() {
                calls.add("cancel");
            }
        };
        WalletFaceTools.getInstance().switchingDialogWallet(activity, "人脸识别", "协议", listener);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, CheckBox.class, "同意并不再提示").performClick();
        find(dialog, TextView.class, "确定").performClick();
        assertEquals(Arrays.asList("ok"), calls);

        calls.clear();
        WalletFaceTools.getInstance().switchingDialogWallet(activity, "人脸识别", "协议", listener);
        assertEquals(Arrays.asList("ok"), calls);
    }
}
