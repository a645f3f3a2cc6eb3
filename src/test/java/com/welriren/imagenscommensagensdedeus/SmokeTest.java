package com.welriren.imagenscommensagensdedeus;

import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.welriren.imagenscommensagensdedeus.models.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUser u = Backend.signUp("Ana");
        assertTrue(AppUser.isLoggedIn());
        Backend.photo(u);
    }
    @Test
    public void startsAgain() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppUser.isLoggedIn());
        AppUser u = Backend.signUp("Bo");
    }
}
