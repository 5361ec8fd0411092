/*
 * Tests of how a registered owner's details are stored and later unpacked. registerOwner fills
 * every owner field with "<field>-<NIN>", or leaves the one given field blank. A plain CSV is
 * written under Agrofield_Boundary, an encrypted copy is written under Config.root_directory, and
 * a few values go to the NIN_Preference shared preferences. The dashboard's check_file item then
 * decrypts the pending records into Zenvus_Boundary. clearRecords runs before each test, so no
 * files from an earlier test remain.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.error;
import static torvidex.com.smart_farm_boundary.Flows.opened;
import static torvidex.com.smart_farm_boundary.Flows.read;
import static torvidex.com.smart_farm_boundary.Flows.registerOwner;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import torvidex.com.smart_farm_boundary.Activity.AddFarmerDetails;
import torvidex.com.smart_farm_boundary.Activity.DashboardScreen;
import torvidex.com.smart_farm_boundary.Activity.FusedApiDemo;
import torvidex.com.smart_farm_boundary.constant.Config;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * The app's private files directory, which holds both the Agrofield_Boundary and
     * Zenvus_Boundary folders.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void noRecords() {
        Flows.clearRecords();
    }

    @Test
    public void ownerIsSavedInPlainAndEncryptedForm() throws Exception {
        // Two NINs show that file names and values follow the NIN and that the second record sits
        // beside the first.
        for (String nin : new String[]{"12345678901", "22345678902"}) {
            // A blank-field argument of 0 names no field, so every field is filled and the save
            // goes through.
            AddFarmerDetails screen = registerOwner(nin, 0);
            assertEquals(FusedApiDemo.class.getName(), opened(screen));
            // A header row and a value row, each ending in ", \n"; for NIN 12345678901 the first
            // value is farmer_ward-12345678901.
            assertEquals("farmer_ward,farmer_lga,farmer_state,farm_ward,farm_lga,farm_state,farmer_bank_number, \n"
                            + "farmer_ward-" + nin + ",farmer_LGA-" + nin + ",farmer_State-" + nin + ",farm_ward-" + nin
                            + ",farm_LGA-" + nin + ",farm_State-" + nin + ",farmer_bank_number-" + nin + ", \n",
                    read(new File(files, "Agrofield_Boundary/" + nin + "_FarmerInfo.csv")));
            String encrypted = read(new File(Config.root_directory + nin + "_FarmerInfo" + Config.fileFormat));
            // The encrypted copy must not contain the plain header text, and it must be longer
            // than 336 characters.
            assertFalse(encrypted.contains("farmer_ward"));
            assertTrue(encrypted.length() > 14 * 24);
            SharedPreferences saved = screen.getSharedPreferences("NIN_Preference", Context.MODE_PRIVATE);
            assertEquals(nin, saved.getString("NIN", ""));
            assertEquals("farmer_ward-" + nin, saved.getString("Farmer_Ward", ""));
            assertEquals("farmer_name-" + nin, saved.getString("Farmer_Name", ""));
        }
    }

    @Test
    public void blankFieldsAreMarkedAndNothingIsSaved() {
        // Each pass leaves exactly one owner field blank, and no pass may reach FusedApiDemo.
        for (int blank : Flows.OWNER_FIELDS) {
            AddFarmerDetails screen = registerOwner("12345678901", blank);
            assertEquals("This field cannot be blank", error(screen, blank));
            assertNull(opened(screen));
        }
        // Checked after all passes: no refused attempt may leave either file behind.
        assertFalse(new File(files, "Agrofield_Boundary/12345678901_FarmerInfo.csv").exists());
        assertFalse(new File(Config.root_directory + "12345678901_FarmerInfo" + Config.fileFormat).exists());
    }

    @Test
    public void checkFileDecryptsRecordsForUpload() throws Exception {
        registerOwner("12345678901", 0);
        DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.check_file);
        // The decrypted upload copy has a different layout: its 14 values are written four per
        // line with a trailing comma each. Traced: header names 1 to 4 fill line one; names 5 to 7
        // plus the first value fill line two; values 2 to 5 fill line three; and the last two
        // values end the file with no newline.
        assertEquals("farmer_ward,farmer_lga,farmer_state,farm_ward,\n"
                        + "farm_lga,farm_state,farmer_bank_number,farmer_ward-12345678901,\n"
                        + "farmer_LGA-12345678901,farmer_State-12345678901,farm_ward-12345678901,farm_LGA-12345678901,\n"
                        + "farm_State-12345678901,farmer_bank_number-12345678901,",
                read(new File(files, "Zenvus_Boundary/12345678901_FarmerInfo.csv")));

        // A second check finds nothing, so the first check used up the encrypted record.
        shadowOf(dashboard).clickMenuItem(R.id.check_file);
        assertEquals("No Records are founded for uploading", ShadowToast.getTextOfLatestToast());
    }
}
