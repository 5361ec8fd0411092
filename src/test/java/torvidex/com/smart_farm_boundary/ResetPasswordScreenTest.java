package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.error;
import static torvidex.com.smart_farm_boundary.Flows.opened;
import static torvidex.com.smart_farm_boundary.Flows.type;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import torvidex.com.smart_farm_boundary.Activity.LoginScreen;
import torvidex.com.smart_farm_boundary.Activity.ResetPasswordScreen;
import torvidex.com.smart_farm_boundary.constant.Config;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordScreenTest {
    private GreenMail smtp;

    @Before
    public void startMailServer() {
        // A dynamic port avoids clashing with anything already bound to the fixed test port.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        Context app = RuntimeEnvironment.getApplication();
        String sender = app.getString(R.string.from_email);
        // The server's user uses the app's own from_email and from_password strings, so the app's
        // login to the server succeeds.
        smtp.setUser(sender, sender, app.getString(R.string.from_password));
        Config.mail_host = "127.0.0.1";
        // The port is kept as a String in Config, hence the concatenation.
        Config.mail_port = "" + smtp.getSmtp().getPort();
        Flows.signUp("ada@farm.ng", "secret1", "secret1");
    }

    @After
    public void stopMailServer() {
        smtp.stop();
    }

    private static ResetPasswordScreen submit(String address) {
        ResetPasswordScreen screen = Robolectric.buildActivity(ResetPasswordScreen.class).setup().get();
        type(screen, R.id.et_forgot_pass, address);
        opened(screen);
        screen.findViewById(R.id.forgot_pass_submit).performClick();
        return screen;
    }

    @Test
    public void registeredAddressGetsAccountDetailsByMail() throws Exception {
        // obi is also registered, but its request is made while offline. The later checks, which
        // see only ada's mail and no "secret2", show that the offline request sent nothing.
        Flows.signUp("obi@farm.ng", "secret2", "secret2");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("obi@farm.ng");
        shadowOf(cm).setActiveNetworkInfo(online);

        ResetPasswordScreen screen = submit("ada@farm.ng");
        // Waits up to 10 seconds for one message, since sending runs in the background.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("ada@farm.ng", mail.getAllRecipients()[0].toString());
        assertEquals(Config.subject, mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        // The mail carries the stored password itself; secret1 is ada's password.
        assertTrue(body, body.startsWith("Your Account details are as below:") && body.contains("ada@farm.ng") && body.contains("secret1")
                && !body.contains("secret2"));

        // The toast and the move to login appear only after a delay, so the main looper is
        // advanced by 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Please check your Mail and Login again", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginScreen.class.getName(), opened(screen));
    }

    @Test
    public void resetRefusesBadAddressesAndOffline() {
        // Checks run in this order: empty, then malformed (no "@"), then well-formed but not
        // registered.
        assertEquals("Empty Username is not allowed", error(submit(""), R.id.et_forgot_pass));
        assertEquals("Entered Email Id Does Not Valid", error(submit("ada-at-farm"), R.id.et_forgot_pass));
        assertEquals("Email Id Does Not  Exist", error(submit("obi@farm.ng"), R.id.et_forgot_pass));

        // This call is made only to get a screen from which to obtain the ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) submit("ada-at-farm").getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("ada@farm.ng");
        assertEquals("Internet Issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Three seconds of main-looper time pass, and still nothing reaches the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void loginButtonOpensLogin() {
        // forgot_pass_login returns to the login screen without submitting anything.
        ResetPasswordScreen screen = Robolectric.buildActivity(ResetPasswordScreen.class).setup().get();
        screen.findViewById(R.id.forgot_pass_login).performClick();
        assertEquals(LoginScreen.class.getName(), opened(screen));
    }
}
