package com.bratarex.library.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.AddressBookFragment;
import com.bratarex.library.ui.fragments.FoundFragment;
import com.bratarex.library.ui.fragments.IFragment;
import com.bratarex.library.ui.fragments.SessionListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IM tab host: opens on the chats tab, switches tabs (each shows its page), and closes on the sign-out event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ImSdk.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void opensOnChatsAndSwitchesToContacts() {
        ImSdk.signIn(100001, "张三").getRcsUser().setPhoneNumber("13800000001"); // a full card: Me shows it, asks no server
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment chats = fm.findFragmentByTag("session");
        assertTrue(chats instanceof SessionListFragment);
        assertTrue(chats.isVisible());
        assertTrue(host.findViewById(R.id.main_tab_session).isSelected());

        host.findViewById(R.id.main_tab_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment contacts = fm.findFragmentByTag("contacts");
        assertTrue(contacts instanceof AddressBookFragment);
        assertTrue(contacts.isVisible());
        assertFalse(chats.isVisible());
        assertTrue(host.findViewById(R.id.main_tab_contacts).isSelected());
        assertFalse(host.findViewById(R.id.main_tab_session).isSelected());
        assertEquals("通讯录", ((TextView) contacts.getView().findViewById(R.id.tv_title)).getText().toString());

        host.findViewById(R.id.main_tab_found).performClick(); // Discover's and Me's rows are laid out
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("found") instanceof FoundFragment);
        assertTrue(host.findViewById(R.id.rl_my_friend_circle).getHeight() > 0);
        host.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("me") instanceof IFragment);
        assertTrue(host.findViewById(R.id.rl_my_setting).getHeight() > 0);
        assertEquals("张三", ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString()); // the signed-in user
    }

    @Test
    public void signOutEventClosesTheHost() {
        Intent logoff = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_EVENT, "event.logoff");
        MainActivity host = Robolectric.buildActivity(MainActivity.class, logoff).create().get();
        assertTrue(host.isFinishing());
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
