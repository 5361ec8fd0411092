/*
 * Tests of the sign-up screen: a valid sign-up stores the user and opens login, and each kind of
 * bad input is marked on its field and stores nothing. Flows.signUp builds the screen, fills it
 * with the given email and password pair, and submits. User_Database is then read directly to see
 * what was stored.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.error;
import static torvidex.com.smart_farm_boundary.Flows.opened;
import static torvidex.com.smart_farm_boundary.Flows.signUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import torvidex.com.smart_farm_boundary.Activity.LoginScreen;
import torvidex.com.smart_farm_boundary.Activity.SignUpScreen;
import torvidex.com.smart_farm_boundary.database.User_Database;

@RunWith(RobolectricTestRunner.class)
public class SignUpScreenTest {

    @Test
    public void signUpStoresUserAndOpensLogin() {
        // A valid sign-up must give the success toast and start LoginScreen.
        SignUpScreen screen = signUp("ada@farm.ng", "secret1", "secret1");
        assertEquals("Registration Success", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginScreen.class.getName(), opened(screen));
        User_Database db = new User_Database(RuntimeEnvironment.getApplication());
        assertTrue(db.userlogin("ada@farm.ng", "secret1"));
        // The first name is not passed in here, so "Ada" comes from what Flows.signUp types.
        assertEquals("Ada", db.GetExistEmail("ada@farm.ng").getF_name());

        // The login menu item also opens LoginScreen without submitting the form.
        shadowOf(screen).clickMenuItem(R.id.menu_login);
        assertEquals(LoginScreen.class.getName(), opened(screen));
    }

    @Test
    public void signUpRefusesBadInput() {
        // With everything blank, only email, password and confirm are flagged; the first name gets
        // no error.
        SignUpScreen screen = signUp("", "", "");
        for (int id : new int[]{R.id.et_emailid, R.id.et_pass, R.id.et_con_pass}) {
            assertEquals("This field cannot be blank", error(screen, id));
        }
        assertNull(error(screen, R.id.et_fname));

        assertEquals("Please Enter valid EmailId", error(signUp("ada-at-farm", "secret1", "secret1"), R.id.et_emailid));
        screen = signUp("ada@farm.ng", "secret1", "secret2");
        assertEquals("Password doesn't match to Confirm Password", error(screen, R.id.et_con_pass));
        // "abc" is 3 characters, under the minimum of 6.
        screen = signUp("ada@farm.ng", "abc", "abc");
        assertEquals("Password must be at least 6 characters", error(screen, R.id.et_pass));
        // None of the three refused attempts above may have stored the address.
        assertFalse(new User_Database(screen).CheckEmailExist("ada@farm.ng"));

        signUp("ada@farm.ng", "secret1", "secret1");
        // A second sign-up with an existing address is refused and must not replace the stored
        // password.
        screen = signUp("ada@farm.ng", "other12", "other12");
        assertEquals("The EmailId is already registered.", error(screen, R.id.et_emailid));
        assertFalse(new User_Database(screen).userlogin("ada@farm.ng", "other12"));
    }
}
