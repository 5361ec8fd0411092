/*
 * Upload tests run against a local UploadBackend that serves the field-code check at
 * APIClient.BASE_URL and stores files under a temporary folder. Setup clears the records and
 * starts the backend with the accepted code "FIELD-42". It then points the client URL, Config.host
 * and Config.known_hosts at the backend and builds the dashboard afterwards. Pressing
 * server_transfer prepares Zenvus_Boundary copies and asks for a field code. The upload then runs
 * in the background, so results are awaited with Flows.idleUntil.
 */
package torvidex.com.smart_farm_boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static torvidex.com.smart_farm_boundary.Flows.idleUntil;
import static torvidex.com.smart_farm_boundary.Flows.read;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import torvidex.com.smart_farm_boundary.Activity.DashboardScreen;
import torvidex.com.smart_farm_boundary.WebApi.APIClient;
import torvidex.com.smart_farm_boundary.constant.Config;
import upload.UploadBackend;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The backend stores uploads under this folder's root, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private UploadBackend backend;
    private DashboardScreen dashboard;

    @Before
    public void startBackEnd() throws Exception {
        Flows.clearRecords();
        // Arguments are the storage root, host, login from Config, working directory, and the only
        // field code it accepts.
        backend = new UploadBackend(store.getRoot(), "127.0.0.1", Config.ftp_username, Config.ftp_password,
                Config.server_working_directory, "FIELD-42");
        APIClient.BASE_URL = backend.baseUrl();
        Config.host = "127.0.0.1";
        Config.known_hosts = backend.knownHosts();
        dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
    }

    @After
    public void stopBackEnd() throws Exception {
        backend.close();
    }

    /**
     * Each call opens the field-code dialog again, types the code, and submits; the dialog is read
     * as the latest shown.
     */
    private void submitFieldCode(String code) {
        dashboard.findViewById(R.id.server_transfer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.field_code)).setText(code);
        dialog.findViewById(R.id.submit_field_code).performClick();
    }

    @Test
    public void preparedRecordsAreUploadedIntoOwnerFolders() throws Exception {
        Flows.registerOwner("12345678901", 0);
        Flows.registerOwner("22345678902", 0);
        // This first press prepares the Zenvus_Boundary copies, so they can be read before
        // uploading removes them.
        dashboard.findViewById(R.id.server_transfer).performClick();
        File prepared = new File(dashboard.getFilesDir(), "Zenvus_Boundary");
        String first = read(new File(prepared, "12345678901_FarmerInfo.csv"));
        String second = read(new File(prepared, "22345678902_FarmerInfo.csv"));

        submitFieldCode("FIELD-42");
        File folder = new File(store.getRoot(), Config.server_working_directory);
        File firstUp = new File(folder, "12345678901/12345678901_FarmerInfo.csv");
        File secondUp = new File(folder, "22345678902/22345678902_FarmerInfo.csv");
        // The upload is finished once both the prepared and the encrypted folders are empty and a
        // dialog with confirm_no has appeared.
        idleUntil(() -> prepared.list().length == 0 && new File(Config.root_directory).list().length == 0
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_no) != null);
        // Each record must arrive unchanged in a folder named after its NIN.
        assertEquals(first, read(firstUp));
        assertEquals(second, read(secondUp));
    }

    @Test
    public void uploadRefusesWrongFieldCodeUnknownServerAndOffline() throws Exception {
        Flows.registerOwner("12345678901", 0);
        dashboard.findViewById(R.id.server_transfer).performClick();
        submitFieldCode("FIELD-41");
        idleUntil(() -> "field code does not match".equals(ShadowToast.getTextOfLatestToast()));
        // File.list gives null for a folder that does not exist, so a wrong code must not create
        // the working directory at all.
        assertNull(new File(store.getRoot(), Config.server_working_directory).list());
        assertEquals(1, new File(dashboard.getFilesDir(), "Zenvus_Boundary").list().length);

        // With known_hosts empty the server cannot be recognised, so the upload must stop. The
        // wait ends when the latest dialog is a ProgressDialog that has closed.
        Config.known_hosts = "";
        submitFieldCode("FIELD-42");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(store.getRoot(), Config.server_working_directory + "12345678901/12345678901_FarmerInfo.csv").exists());
        // A failed upload must leave the prepared record in place for a retry.
        assertEquals(1, new File(dashboard.getFilesDir(), "Zenvus_Boundary").list().length);

        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, pressing server_transfer shows an "Internet Issue" dialog instead of the
        // field-code dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        dashboard.findViewById(R.id.server_transfer).performClick();
        assertEquals("Internet Issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
