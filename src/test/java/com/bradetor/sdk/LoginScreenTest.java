/*
 * Drives the login screen that AppSDK.login opens and checks two paths. With Play Services
 * reporting success, the Google button stays hidden and inert, and a three-letter user name is
 * refused on the device with a toast before any request is made. With a status the person cannot
 * resolve, the screen neither closes nor starts another activity, and a typed login still
 * completes against the server.
 */
package com.bradetor.sdk;

import android.view.View;
import android.widget.EditText;

import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.joanzapata.iconify.widget.IconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends SdkTestCase {

    @Test
    public void loginOpensTheScreenAndRefusesAShortUserName() throws Exception {
        KullSDKActivity login = openLogin();
        assertNotNull(login.findViewById(R.id.mLogin));
        // startGame sets the Play Services status to SUCCESS before every test, so this button
        // being GONE is the state the screen shows when no connection has failed.
        assertEquals(View.GONE, login.findViewById(R.id.btn_sign_in).getVisibility());
        // its tap does nothing while no connection has failed
        login.findViewById(R.id.btn_sign_in).performClick();
        assertFalse(login.isFinishing());
        // Iconify turns "{fa-user}" into its FontAwesome glyph
        assertEquals("\uf007", ((IconTextView) login.findViewById(R.id.userNameIcon)).getText().toString());

        ((EditText) login.findViewById(R.id.mLogin_Username_input)).setText("abc");
        ((EditText) login.findViewById(R.id.mLogin_Password_input)).setText("secret12");
        login.findViewById(R.id.mLogin).performClick();

        // Both checks together show the refusal happens locally: the error toast appears and the
        // server counted zero user/login requests.
        assertEquals(login.getString(R.string.error_309), lastToast());
        assertEquals(0, server.count("user/login"));
    }

    @Test
    public void withoutPlayServicesTheScreenStaysForALogin() throws Exception {
        // This value lasts only for this test, because startGame resets statusHere to SUCCESS
        // before each one.
        GoogleApiAvailability.statusHere = 16;   // not one the person can fix
        server.addUser("player1", "secret12");
        KullSDKActivity login = openLogin();
        assertFalse(login.isFinishing());
        // A null next activity means the screen launched nothing in response to the bad status,
        // such as a resolution screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        submit(login, "player1", "secret12");
        // Reaching a non-null user is the pass condition here; await fails the test with "timed
        // out" after ten seconds.
        await(() -> Constants.getmUser() != null);
    }
}
