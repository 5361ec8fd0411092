/*
 * Gives the Robolectric tests shared helpers that act like a user: typing into fields, clicking
 * through sign-up and farmer registration, reading which screen was opened and what error a field
 * shows, and clearing or reading record files. idleUntil lets tests wait for background work by
 * pumping the main looper.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import torvidex.com.smart_farm_boundary.Activity.AddFarmerDetails;
import torvidex.com.smart_farm_boundary.Activity.SignUpScreen;
import torvidex.com.smart_farm_boundary.constant.Config;

/** What a user does on several screens, as the tests' shared steps. */
final class Flows {
    /**
     * registerOwner fills every id in this list, so a field added here gets filled in every test
     * that registers an owner.
     */
    static final int[] OWNER_FIELDS = {R.id.farmer_name, R.id.farmer_national_id, R.id.farmer_ward, R.id.farmer_LGA,
            R.id.farmer_State, R.id.farmer_bank_number, R.id.farm_ward, R.id.farm_LGA, R.id.farm_State};

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen opened last, past permission requests (null for none); forgets all that were opened. */
    static String opened(Activity screen) {
        String last = null;
        // Robolectric hands back started intents newest first, so the first non-permission
        // component found is the screen opened last; the loop keeps draining so the next call
        // starts empty.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            // Intents without a component, such as a settings action, are skipped.
            if (last == null && i.getComponent() != null && !i.getComponent().getClassName().contains("permission")) {
                last = i.getComponent().getClassName();
            }
        }
        return last;
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static SignUpScreen signUp(String email, String password, String confirm) {
        // setup() runs the activity through create, start and resume before the fields are filled.
        SignUpScreen screen = Robolectric.buildActivity(SignUpScreen.class).setup().get();
        type(screen, R.id.et_fname, "Ada");
        type(screen, R.id.et_lname, "Obi");
        type(screen, R.id.et_emailid, email);
        type(screen, R.id.et_pass, password);
        type(screen, R.id.et_con_pass, confirm);
        screen.findViewById(R.id.btn_register).performClick();
        return screen;
    }

    /** Fills the nine owner fields with values made from the NIN; blank leaves the one with that id empty. */
    static AddFarmerDetails registerOwner(String nin, int blank) {
        AddFarmerDetails screen = Robolectric.buildActivity(AddFarmerDetails.class).setup().get();
        for (int id : OWNER_FIELDS) {
            if (id != blank) {
                // For NIN 12345678901 the national-id field gets the NIN and the others get their
                // resource name plus the NIN, e.g. farmer_name-12345678901; a blank of 0 matches
                // no resource id, so all nine are filled.
                type(screen, id, id == R.id.farmer_national_id ? nin : screen.getResources().getResourceEntryName(id) + "-" + nin);
            }
        }
        screen.findViewById(R.id.add_farm_submit_button).performClick();
        return screen;
    }

    static void clearRecords() {
        File[] files = new File(Config.root_directory).listFiles();
        // listFiles returns null when the folder doesn't exist yet, which leaves nothing to
        // delete.
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before the assertion fails the test
        // instead of letting it hang.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
