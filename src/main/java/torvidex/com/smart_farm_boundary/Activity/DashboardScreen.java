/*
 * Dashboard screen that starts a new farmer entry or pushes stored records to a server. An upload
 * starts in ServerTransfer, which calls showFieldDialog. If the private Zenvus_Boundary folder is
 * empty, copyToInternal fills it with decrypted CSV copies of the external record files, using
 * convertStreamToString. If the folder already has files, a code dialog appears instead. The
 * entered code is exchanged for a token. Each file is then reported with postFileName and sent by
 * its own UploadTask, which runs file_upload over SFTP. The monitor in file_upload deletes both
 * local copies when a transfer ends. The shared fields total_file, counter_file and list_filename
 * track a batch until the final confirm dialog resets them.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.util.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.WebApi.APIClient;
import torvidex.com.smart_farm_boundary.WebApi.ApiInterface;
import torvidex.com.smart_farm_boundary.constant.Config;
import torvidex.com.smart_farm_boundary.constant.SharedPreferencesZenvus;
import torvidex.com.smart_farm_boundary.security.AES_Helper;

public class DashboardScreen extends Activity {
    private ImageButton ib_beginfarm, IB_ServerTransfer;
    /**
     * Names of files queued for upload in the current batch; it is cleared only by the confirm
     * dialog's button, so each new batch started before that keeps appending to it.
     */
    private ArrayList<String> list_filename;
    private ConnectivityManager connectivity_manager;
    private boolean connected;
    private CopyStreamAdapter streamListener;
    /**
     * Number of files found in the internal folder at the last count. UploadTask.onPostExecute
     * compares it with counter_file to decide when the whole batch is done.
     */
    public int total_file = 0;
    private File mUpload_File;
    private SharedPreferences sharedpreferences;
    private static byte[] cipherData;

    /**
     * Incremented once per finished UploadTask, whether or not its transfer succeeded, and reset
     * to 0 together with total_file by the confirm dialog.
     */
    public int counter_file = 0;
    public static boolean check_button;
    /**
     * Name of the private SharedPreferences file; postFileName reads the stored "Farmer_Name" from
     * it.
     */
    String MyPREFERENCES = "NIN_Preference";
    private Button mButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_screen);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(" DASHBOARD");
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));
        // These two buttons are kept so the click handlers can play a fade-in animation on them.
        ib_beginfarm = findViewById(R.id.ib_beginfarm);
        IB_ServerTransfer = findViewById(R.id.server_transfer);
        list_filename = new ArrayList<String>();
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
    }

    /**
     * The View parameter gives the signature Android needs for a layout click handler. It plays a
     * one-second fade from 30% to full opacity on the button, then opens AddFarmerDetails without
     * finishing this screen.
     */
    public void BeginFarm(View view) {
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(1000);
        ib_beginfarm.startAnimation(anim);
        Intent intent = new Intent(DashboardScreen.this, AddFarmerDetails.class);
        startActivity(intent);
    }

    /**
     * Needs a live network first, otherwise it shows InternetDialog. The code dialog is built here
     * but shown only when the internal folder already holds files.
     */
    public void showFieldDialog() {
        if (checkInternet()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.field_code_dialog);
            Button submit = dialog.findViewById(R.id.submit_field_code);
            final EditText unique_code = dialog.findViewById(R.id.field_code);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Retrofit enqueue is asynchronous and delivers this callback on the main
                    // thread, so Toasts and dialogs can be used directly inside it.
                    APIClient.getServiceInterface().getToken(unique_code.getText().toString()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.d("JsonResponse", "token received: " + (response.body() != null));
                            String token = response.body();
                            // A null body, for example from a non-success HTTP status, is treated
                            // the same as an explicit "false" reply: the code is rejected and the
                            // dialog stays open for another try.
                            if (token == null || token.equalsIgnoreCase("false")) {
                                Toast.makeText(DashboardScreen.this, "field code does not match", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                Animation anim = new AlphaAnimation(0.3f, 1.0f);
                                anim.setDuration(1000);
                                IB_ServerTransfer.startAnimation(anim);

                                // Connectivity is checked again because the network may have
                                // dropped while the token request was in flight.
                                if (checkInternet()) {
                                    File rootFolder = getApplicationContext().getFilesDir();
                                    Log.e("rootFolder123", "" + rootFolder.getPath());
                                    File myDirectory = new File(rootFolder.getPath(), "Zenvus_Boundary");
                                    if (!myDirectory.exists()) {
                                        myDirectory.mkdir();
                                    }
                                    // The folder is counted again at this point, and total_file is
                                    // set to the size of this batch.
                                    total_file = myDirectory.listFiles().length;
                                    Log.e("FilePath", myDirectory.getAbsolutePath() + " totlafile " + total_file);
                                    if (total_file == 0) {
                                        Toast.makeText(DashboardScreen.this, "No Records are founded for uploading", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d("UT", "Toatl file=   " + total_file);
                                        if (myDirectory.exists()) {
                                            // For each file, two independent requests start.
                                            // postFileName reports the name to the web API, and a
                                            // fresh UploadTask sends the bytes. AsyncTask.execute
                                            // runs these tasks one after another on a shared
                                            // background executor.
                                            final File[] filelist = myDirectory.listFiles();
                                            for (File file : filelist) {
                                                list_filename.add(file.getName());
                                                mUpload_File = file;
                                                Log.e("file_name123", "" + file.getName());
                                                // The code is read from the EditText again rather
                                                // than captured once, so it reflects whatever the
                                                // field holds at this moment.
                                                postFileName(file, unique_code.getText().toString(), token);

                                                // mUpload_File is overwritten on every pass, but it
                                                // is handed to the task right away, so each task
                                                // receives its own file.
                                                new UploadTask().execute(mUpload_File);
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Internet Connectivity Not Available", Toast.LENGTH_SHORT).show();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardScreen.this);
                                    builder.setTitle("Internet Issue");
                                    builder.setMessage("Internet Connectivity Not Available...\n" + "Do You Want To Start Internet Connection?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.e("JsonResponse", t.toString());
                        }
                    });
                }

            });

            // The folder check here decides what the tap does. For example, with 0 internal files
            // and 3 external ones, copyToInternal writes 3 CSVs and no dialog appears. A second
            // tap then finds 3 files and shows the code dialog.
            File rootFolder = getApplicationContext().getFilesDir();
            Log.e("rootFolder123", "" + rootFolder.getPath());
            File myDirectory = new File(rootFolder.getPath(), "Zenvus_Boundary");
            if (!myDirectory.exists()) {
                myDirectory.mkdir();
            }
            total_file = myDirectory.listFiles().length;
            Log.e("FilePath", myDirectory.getAbsolutePath() + " totlafile " + total_file);
            if (total_file == 0) {

                copyToInternal();
            } else {
                dialog.show();
            }
        } else {
            InternetDialog();
        }

    }


    /**
     * Offers to open Wi-Fi settings. FLAG_ACTIVITY_NEW_TASK is required because the intent is
     * started from the application context, not from the activity.
     */
    public void InternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Internet Issue");
        builder.setMessage("Internet Connectivity Not Available...\n" + "Do You Want To Start Internet Connection?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public String getToken(String unique_code) {
        // A one-element array lets the anonymous callback write a value, since locals captured by
        // an inner class must be effectively final.
        final String[] token = new String[1];
        APIClient.getServiceInterface().getToken(unique_code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("JsonResponse", "token received: " + (response.body() != null));
                token[0] =response.body();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("JsonResponse", t.toString());
            }
        });
        return token[0];
    }


    /**
     * Click handler for the server-transfer button; all upload logic starts in showFieldDialog.
     */
    public void ServerTransfer(View view) {
        showFieldDialog();
    }


    public void postFileName(File file, String unique_code, String token) {


        class sendFile extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                try {

                    URL url = new URL("http://farm-upload.example/mobile_create_user");

                    //Structuring the request parameters
                    //We are using a UriBuilder to construct them
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("file", file.getName())
                            .appendQueryParameter("unique_code", unique_code);

                    String query = builder.build().getEncodedQuery();

                    Log.e("params", query);
                    //Creating a connection to the given url
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Authorization", "Bearer " + token);
                    con.setDoInput(true); //Read data from server
                    con.setDoOutput(true); //Write data to server

                    //We are using a output stream to write the request parameter to the server
                    OutputStream os = con.getOutputStream();

                    //Creating a writer to write the request parameters to the stream
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    //The request parameters need to be addeded to the stream
                    writer.write(query);
                    //This will write the parameters to the stream
                    writer.flush();
                    //Closing all the connections
                    writer.close();
                    os.close();

                    //This is how we will get a response from server about what happened
                    int status = con.getResponseCode();
                    //If the status is not okay we will return with false
                    if (status != HttpURLConnection.HTTP_OK) {
                        return "false : " + status;
                    }
                    //We will read data from the stream using a BufferedReader
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    //Reading the first line of the response
                    String line = br.readLine();
                    if (line != null) {
                        sb.append(line);
                    }

                    br.close();

                    return sb.toString();
                } catch (Exception e) {
                    return "Exception: " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                Log.d("AWSResponse", "" + result);
            }

            @Override
            protected void onPreExecute() {
            }
        }
        // Sends the file name, the field code, the stored farmer name (an empty string if none was
        // saved) and a Bearer authorization header. The reply is only logged and does not affect
        // the upload.
        ApiInterface service = APIClient.getServiceInterface();
        String newToken = "Bearer " + token;
        String value = sharedpreferences.getString("Farmer_Name", "");
        service.sendFileName(file.getName(), unique_code, value, newToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("JsonResponse", "file name" + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("JsonResponse", "Failure" + t.toString());
            }
        });

    }

    /**
     * Deletes a record and its companion file. The companion path is built by replacing ".csv"
     * with ".pdf" anywhere in the absolute path, so /dir/Ade_1.csv also removes /dir/Ade_1.pdf if
     * that exists. If the path contains no ".csv", both names are the same file; the first delete
     * removes it and the returned path.delete() is then false.
     */
    public static boolean deleteRecord(File path) {


        String oldName = path.getAbsolutePath();

        String newName = oldName.replace(".csv", ".pdf");
        Log.d("FileTrace", "sd card path of pdf" + newName);
        File dir = new File(newName);

        if (dir.exists()) {
            dir.delete();
            dir.deleteOnExit();
            Log.d("FileTrace", "delete file" + dir.delete());
        }

        // The return value reports only whether the given path itself was deleted; the result of
        // deleting the companion file is ignored.
        return path.delete();
    }

    /**
     * Runs on the UploadTask background thread and blocks until the transfer ends or fails. It
     * returns true only if the progress monitor's end() ran. Any JSch or SFTP error is printed and
     * yields false, and the session is always disconnected in finally.
     */
    private boolean file_upload(final File mActual_file, final ProgressDialog mprogressDialog) {
        final boolean[] check_upload = {false};
        Session session = null;
        try {
            JSch jSch = new JSch();
            // Host keys come from the known-hosts text in Config, and StrictHostKeyChecking "yes"
            // makes connect() fail for any host whose key is not listed there.
            jSch.setKnownHosts(new ByteArrayInputStream(Config.known_hosts.getBytes()));
            session = jSch.getSession(Config.ftp_username, Config.host);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "yes");
            session.setConfig(config);

            session.setPassword(Config.ftp_password);
            session.connect();

            Channel channel = session.openChannel("sftp");
            channel.connect();

            ChannelSftp sftpChannel = (ChannelSftp) channel;

            String file_name = mActual_file.getName();
            Log.d("NIN112233",""+file_name);
            // The remote folder is the text before the first underscore in the file name. For
            // example, "Ade_3.csv" gives "Ade". A name without an underscore uses the whole name.
            String farmer_name=file_name.split("_")[0];
            Log.d("NIN112233",""+farmer_name);
            // If that per-farmer directory does not exist on the server, cd throws SftpException
            // and the method returns false without sending anything.
            sftpChannel.cd(Config.server_working_directory + farmer_name);

            SftpProgressMonitor monitor = new SftpProgressMonitor() {

                // max is the total size JSch reports in init(); count is the running total of
                // bytes sent, used to compute the percentage.
                long max = 0, count = 0;

                int percent = 0;

                @Override
                public void init(int op, String src, String dest, long max) {
                    this.max = max;
                    Log.d("SFTP567", "" + max);
                }

                @Override
                public boolean count(long bytes) {
                    count = count + bytes;
                    // Integer percentage of bytes sent. For example, 500 of 2000 bytes gives 25,
                    // which is pushed straight into the progress bar.
                    long percentage = (count * 100) / max;
                    Log.d("SFTP568", "" + percentage);
                    mprogressDialog.setProgress((int) percentage);
                    if (percentage > percent) {
                        percent = (int) percentage;
                        Log.d("SFTP569", "" + percent);
                    }
                    return true;
                }

                @Override
                public void end() {
                    mprogressDialog.dismiss();
                    deleteRecord(mActual_file);
                    File counter_File = new File(Config.root_directory + mActual_file.getName());
                    Log.d("FileTrace","counter_File=   "+ counter_File.exists()+"   "+counter_File.getPath() );
                    deleteRecord(counter_File);
                    check_upload[0] = true;
                }
            };

            // The destination is the farmer directory itself, so the remote file keeps its local
            // name.
            sftpChannel.put(mActual_file.getAbsolutePath(), Config.server_working_directory + farmer_name, monitor);


            channel.disconnect();
        } catch (JSchException e) {
            System.out.println(e.getMessage().toString());
            e.printStackTrace();

        } catch (SftpException e) {
            System.out.println(e.getMessage().toString());
            e.printStackTrace();
        } finally {
            if (session != null) session.disconnect();
        }


        return check_upload[0];

    }

    /**
     * One task per file. It shows a non-cancelable horizontal progress dialog, runs file_upload
     * off the main thread, and checks on completion whether the whole batch is done.
     */
    public class UploadTask extends AsyncTask<File, String, Void> {

        private Dialog mDialog;
        private ProgressDialog progressDialog;
        private boolean upload_status = false;

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(DashboardScreen.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(Html.fromHtml("<font color='#339fc6'  ><big>Uploading ....</big></font>"));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //The code to be executed in a background thread.
        @Override
        protected Void doInBackground(File... params) {
            try {
                File mActual_file = params[0];
                Log.d("FileTrace","File_Path=   "+mActual_file.getAbsolutePath()+"      ");

                // The progress dialog is passed in so the SFTP monitor can update and dismiss it.
                upload_status = file_upload(mActual_file, progressDialog);
                Log.d("FileTrace", "check-------------" + upload_status);

                // The dismissal is posted to the main thread because dialogs belong to the UI
                // thread. It acts only when the upload reported success.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (upload_status && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            upload_status = false;
                        }
                    }

                });

                // Counts attempts rather than successes, so a failed file still moves the batch
                // toward total_file.
                counter_file++;
                Log.d("FileTrace","counter_File=   "+ counter_file);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            progressDialog.setProgress(Integer.parseInt("" + values));
        }

        @Override
        protected void onPostExecute(Void result) {
            if (upload_status && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                upload_status = false;
            }
            progressDialog.dismiss();
            check_button = false;


            if (total_file == counter_file && upload_status) {
                mDialog = new Dialog(DashboardScreen.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.confirm_dialog);
                mButton = mDialog.findViewById(R.id.confirm_no);
                mDialog.setCancelable(false);
                // The confirm button resets the batch counters and the name list, so the next
                // transfer starts from zero.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation anim = new AlphaAnimation(0.3f, 1.0f);
                        anim.setDuration(1000);
                        mButton.startAnimation(anim);

                        total_file = 0;
                        counter_file = 0;
                        list_filename.clear();
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            } else {

                Log.d("UploadTrace", "ELSE=   " + total_file + "    " + counter_file);
            }


        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh_gallery) {
            LoginScreen.check_login = true;
            SharedPreferencesZenvus.putBoolean("remember_pass", false);

            Log.d("UploadTrace", "Shared_Preferance=  " + SharedPreferencesZenvus.getBoolean("remember_pass", false));
            startActivity(new Intent(DashboardScreen.this, LoginScreen.class));
            finish();


        }
        if (id == R.id.dashboard_faq) {
            startActivity(new Intent(DashboardScreen.this, Faq.class));
            finish();
        }
        if (id == R.id.dashboard_about) {
            startActivity(new Intent(DashboardScreen.this, About.class));
            finish();
        }
        if (id == R.id.check_file) {
            copyToInternal();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the internal upload folder from the external record folder. It does this only when the
     * internal folder is empty and the external one has at least one file; otherwise it shows the
     * "no records" toast.
     */
    public void copyToInternal() {

        File rootFolder = getApplicationContext().getFilesDir();
        File myDirectory = new File(rootFolder.getPath(), "Zenvus_Boundary");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        // "file.csv" is only a starting value; the loop replaces myfile with a per-source path
        // before anything is written.
        File myfile = new File(myDirectory, "file.csv");
        int total_internal_file = myDirectory.listFiles().length;
        Log.e("FilePath", myDirectory.getAbsolutePath() + " totlafile " + total_internal_file);
        File sdcard_directory = new File(Config.root_directory);
        File[] filelist = sdcard_directory.listFiles();
        // listFiles returns null when the external folder is missing or unreadable, and that case
        // is counted as zero files.
        int total_external_file = filelist == null ? 0 : filelist.length;
        Log.e("FilePath", myDirectory.getAbsolutePath() + " totlafile " + total_internal_file + " external fils " + total_external_file);
        String file_name = "";
        File from = null;
        if (total_internal_file != 0 || total_external_file <= 0) {
            Toast.makeText(this, "No Records are founded for uploading", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < filelist.length; i++) {
                try {
                    // The internal copy takes the source name with ".pdf" changed to ".csv". For
                    // example, "Ade_1.pdf" becomes "Ade_1.csv". This name mapping is what lets
                    // file_upload find the external original later.
                    file_name = filelist[i].getName().replace(".pdf", ".csv");
                    Log.d("FileTrace1234", "filaname" + file_name);
                    myfile = new File(myDirectory, file_name);
                    myfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                from = filelist[i];

                String dest = myDirectory.getAbsolutePath() + "/";
                Log.d("FileTrace12", "destination  " + dest);
                String source = from.getAbsolutePath();
                Log.d("FileTrace12", "source " + source);

                try {
                    InputStream inputStream = new FileInputStream(from);
                    // The whole source file is read, decrypted field by field, and the plain text
                    // replaces the contents of the internal file. getBytes() here uses the
                    // platform default charset.
                    String cipher_data = convertStreamToString(inputStream);
                    Log.d("FileTrace12", "content" + cipher_data);

                    FileOutputStream fos = new FileOutputStream(myfile);
                    try {
                        fos.write(cipher_data.getBytes());
                    } finally {
                        fos.close();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    // Decrypts each comma-separated Base64 field and lays the values out in rows of four.
    public static String convertStreamToString(InputStream is) throws IOException {

        // Lines are joined with no separator, so line breaks in the source are dropped before the
        // split on commas. For example, "a,b\nc,d" becomes the fields a, bc and d.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        String data = sb.toString();
        String[] data_Array = data.split(",");

        StringBuilder stringBuilder = new StringBuilder();
        // Starting at 10 keeps the every-fourth check from firing before index 4. Index 4 forces
        // the first break, then every fourth field follows. Fields 0–3, 4–7 and 8–11 form rows,
        // each ending with a trailing comma before the newline.
        int count_data = 10;

        for (int i = 0; i < data_Array.length; i++) {
            try {
                // The key bytes come from Config.key as UTF-8 and are rebuilt on every field.
                byte[] input = Config.key.getBytes("UTF-8");
                if (i == 4) {
                    stringBuilder.append("\n");
                    count_data = 0;
                }
                if (count_data == 4) {
                    stringBuilder.append("\n");
                    count_data = 0;
                }

                count_data++;

                // Each field is Base64-decoded and then decrypted with the Config IV and key. If
                // decryption throws, that field's value and its comma are missing. The row counter
                // has already advanced, so the remaining fields stay in their places.
                stringBuilder.append(AES_Helper.decrypt(Config.ivBytes, input, Base64.decodeBase64(data_Array[i])));
                stringBuilder.append(",");
                Log.e("FileTrace", "cipher decoed" + " " + AES_Helper.decrypt(Config.ivBytes, input, Base64.decodeBase64(data_Array[i])));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }

        }
        return stringBuilder.toString();


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        DeviceScanScreen.selected_item = "";

    }

    /**
     * The result is stored in the connected field. If the lookup throws, the previous stored value
     * is returned, which is false until the first successful check.
     */
    private boolean checkInternet() {
        try {
            connectivity_manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivity_manager.getActiveNetworkInfo();
            // A null network means there is no active network. Otherwise the network must be both
            // connected and available to count as online.
            connected = networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();

        } catch (Exception e) {

            e.printStackTrace();

            Log.d("UploadTrace", "Exception=   " + e.toString());
        }
        return connected;
    }
}
