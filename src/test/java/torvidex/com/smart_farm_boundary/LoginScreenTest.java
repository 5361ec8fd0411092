/*
 * Robolectric tests of the login screen: which activity the launcher resolves to, its labels and
 * menu, accepted and refused logins, and the remember-me preference. Each test builds LoginScreen
 * and types into its fields through Flows. Before any click it calls Flows.opened once and
 * discards the result, so the later opened call reports only the activity that the click started,
 * or null when nothing started. Accounts are created with Flows.signUp before any login is
 * expected to succeed.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.error;
import static torvidex.com.smart_farm_boundary.Flows.opened;
import static torvidex.com.smart_farm_boundary.Flows.type;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import torvidex.com.smart_farm_boundary.Activity.DashboardScreen;
import torvidex.com.smart_farm_boundary.Activity.LoginScreen;
import torvidex.com.smart_farm_boundary.Activity.SignUpScreen;
import torvidex.com.smart_farm_boundary.constant.SharedPreferencesZenvus;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * check_login is static and so outlives the activity; resetting it after each test keeps a
     * value left by one test from changing the next.
     */
    @After
    public void forgetLogout() {
        LoginScreen.check_login = false;
    }

    /**
     * The opened call before the click discards anything the setup started, so callers can
     * assertNull(opened(...)) on a refused login.
     */
    private static LoginScreen logIn(String username, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        opened(login);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void launcherOpensLoginScreen() {
        // Limiting the query to the app's own package keeps launcher activities from other
        // packages out of the result, so get(0) is this app's entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginScreen.class.getName(), found.get(0).activityInfo.name);

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // The title carries a leading space, so the comparison keeps it.
        assertEquals(" LOG IN", login.getActionBar().getTitle());
        assertEquals("LOG IN", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("RESET PASSWORD", ((Button) login.findViewById(R.id.btn_resetpass)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_me)).isChecked());
        // Startup must already have asked for coarse location, before any user action.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(login).clickMenuItem(R.id.menu_signup);
        assertEquals(SignUpScreen.class.getName(), opened(login));
    }

    @Test
    public void registeredUserLogsInToDashboard() {
        // Without a prior sign-up there is no account and the login below would be refused.
        Flows.signUp("ada@farm.ng", "secret1", "secret1");
        LoginScreen login = logIn("ada@farm.ng", "secret1");
        assertEquals("Login Sucess", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardScreen.class.getName(), opened(login));
        // Login finishes itself after success, so going back from the dashboard does not return to
        // it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBlankAndWrongCredentials() {
        LoginScreen login = logIn("", "secret1");
        assertEquals("This field cannot be blank", error(login, R.id.et_username));
        login = logIn("ada@farm.ng", "");
        assertEquals("This field cannot be blank", error(login, R.id.et_password));

        // A real account is needed here so that the failure below comes from the password and not
        // from an unknown user.
        Flows.signUp("ada@farm.ng", "secret1", "secret1");
        login = logIn("ada@farm.ng", "secret2");
        assertEquals("wrong password or username", ShadowToast.getTextOfLatestToast());
        // A wrong password also empties the username field.
        assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertNull(opened(login));
        // Swapping the two values must also be refused.
        login = logIn("secret1", "ada@farm.ng");
        assertNull(opened(login));
    }

    @Test
    public void rememberMeIsStoredAndLogoutUnticksIt() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // Simply opening the screen writes remember_pass as true, matching the box ticked by
        // default.
        assertTrue(SharedPreferencesZenvus.getBoolean("remember_pass", false));
        ((CheckBox) login.findViewById(R.id.cb_remember_me)).setChecked(false);
        assertFalse(SharedPreferencesZenvus.getBoolean("remember_pass", true));
        ((CheckBox) login.findViewById(R.id.cb_remember_me)).setChecked(true);
        assertTrue(SharedPreferencesZenvus.getBoolean("remember_pass", false));

        // The refresh_gallery menu item acts as logout: it opens LoginScreen, finishes the
        // dashboard, and leaves remember-me unticked for the next login.
        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.refresh_gallery);
        assertEquals(LoginScreen.class.getName(), opened(dashboard));
        assertTrue(dashboard.isFinishing());
        login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertFalse(((CheckBox) login.findViewById(R.id.cb_remember_me)).isChecked());
        assertFalse(SharedPreferencesZenvus.getBoolean("remember_pass", true));
    }
}
