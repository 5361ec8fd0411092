/*
 * Takes an email address, checks its format, looks it up in the user database, and mails that
 * account's stored email and password to it through SendMailTask. Sender credentials are read from
 * string resources in onCreate. Is_Valid_Email records the accepted address in valid_email as a
 * side effect, and forgot_pass_submit then uses that field for the database calls, so validation
 * must run before them. Without a network, a dialog offers the Wi-Fi settings instead.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import torvidex.com.smart_farm_boundary.Email.SendMailTask;
import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.constant.Config;
import torvidex.com.smart_farm_boundary.database.User_Database;
import torvidex.com.smart_farm_boundary.model.User_Model;

public class ResetPasswordScreen extends Activity {
    private EditText et_forgot_email;
    private String Forgot_Email;
    private User_Database user_db;

    private Button forgot_pass_login, forgot_pass_submit;
    /**
     * Sender address and password from string resources; they are the first two arguments given to
     * SendMailTask.
     */
    public String fromEmail, frompassword;

    private ConnectivityManager connectivity_manager;
    /**
     * Holds the last result of checkInternet; if that method throws before assigning it, the
     * previous value (initially false) is returned.
     */
    private boolean connected;
    /**
     * Set only by Is_Valid_Email: the input when it passes the pattern, null otherwise.
     */
    private String valid_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_screen);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(" RESET PASSWORD");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));

        user_db = new User_Database(ResetPasswordScreen.this);
        fromEmail = getResources().getString(R.string.from_email);
        frompassword = getResources().getString(R.string.from_password);

        widget_declare();

        et_forgot_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same behavior as the login fields: the error clears and the enabled background
                // shows while typing, and the disabled background returns once the field is empty.
                et_forgot_email.setBackgroundResource(R.drawable.z_edittext_enable);
                Forgot_Email = et_forgot_email.getText().toString();
                et_forgot_email.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(et_forgot_email.getText().toString().isEmpty()){
                    et_forgot_email.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
    }

    private void widget_declare() {
        et_forgot_email = findViewById(R.id.et_forgot_pass);
        forgot_pass_login = findViewById(R.id.forgot_pass_login);
        forgot_pass_submit = findViewById(R.id.forgot_pass_submit);

    }

    public void forgot_pass_login(View view) {
        Animation anim = new AlphaAnimation(0.30f, 1.0f);
        anim.setDuration(1000);//Set  duration
        forgot_pass_login.startAnimation(anim);

        // Goes back to the login screen and finishes this one.
        Intent in = new Intent(ResetPasswordScreen.this, LoginScreen.class);
        startActivity(in);
        finish();

    }

    /**
     * Order of checks: an empty field, then format, then existence in the database. Only when all
     * three pass is mail sent, and then only if a connection is present.
     */
    public void forgot_pass_submit(View view) {
        Forgot_Email = et_forgot_email.getText().toString();

        Animation anim = new AlphaAnimation(0.30f, 1.0f);
        anim.setDuration(1000);//Set  duration
        forgot_pass_submit.startAnimation(anim);

        if (Forgot_Email.isEmpty()) {
            et_forgot_email.setError("Empty Username is not allowed");
        } else {

            boolean validation_status = Is_Valid_Email(Forgot_Email);
            // Runs right after Is_Valid_Email, so a badly formed address is passed here as null.
            // Its result matters only when the format check has passed.
            boolean Exist_Status = user_db.CheckEmailExist(valid_email);

            if (!validation_status) {
                et_forgot_email.setError("Entered Email Id Does Not Valid");
            } else if (!Exist_Status) {
                et_forgot_email.setError("Email Id Does Not  Exist");
            } else {

                User_Model um = user_db.GetExistEmail(valid_email);
                Log.d("AppDebug", "Email_Id=   " + um.getEmailId());
                // The body is Config.messagebody followed by the account's email and password on
                // separate lines.
                String messagebody = Config.messagebody + "\nEmailId:      " + um.getEmailId() + "\nPassword:   " + um.getPassword();

                if (checkInternet() == true) {

                    // Arguments go in the order sender, sender password, recipient, subject, body.
                    new SendMailTask(ResetPasswordScreen.this).execute(fromEmail,
                            frompassword, "" + um.getEmailId(), Config.subject, messagebody);
                    et_forgot_email.setText("");


                    // 2 seconds becomes the 2000 ms delay below. The toasts and the return to
                    // login happen after that delay whatever the mail task's outcome, and this
                    // activity is not finished.
                    int secondsDelayed = 2;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(ResetPasswordScreen.this, "mail sent successfully", Toast.LENGTH_SHORT).show();
                            Toast.makeText(ResetPasswordScreen.this, "Please check your Mail and Login again", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ResetPasswordScreen.this, LoginScreen.class));

                        }
                    }, secondsDelayed * 1000);


                } else {
                    Toast.makeText(getApplicationContext(), "Internet Connectivity Not Available", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Internet Issue");
                    alertDialog.setMessage("Internet Connectivity Not Available...\nDo You Want To Start Internet Connection?");

                    alertDialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the settings screen
                                    // is started from the application context, not from an
                                    // activity.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            });

                    alertDialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.create().show();
                }


            }


        }
    }



    /**
     * Reports a connection only when an active network exists and is both connected and available.
     */
    private boolean checkInternet() {
        try {
            connectivity_manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo connection = connectivity_manager.getActiveNetworkInfo();
            if (connection != null && connection.isConnected() && connection.isAvailable())
                connected = true;
            else
                connected = false;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AppDebug", "Exception=   " + e.toString());
        }
        return connected;
    }

    /**
     * Returns false and clears valid_email for null or non-matching input. For input that passes,
     * it stores the input as valid_email and returns true.
     */
    public boolean Is_Valid_Email(String data) {
        boolean status = true;
        if (data == null) {
            valid_email = null;
            status = false;
        } else {
            if (!isEmailValid(data)) {
                valid_email = null;
                status = false;
            } else {
                valid_email = data;
            }
        }
        return status;
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onBackPressed() {

        // Finishes like the login screen and resets the shared DeviceScanScreen.selected_item to
        // an empty string.
        super.onBackPressed();
        finish();
        DeviceScanScreen.selected_item = "";
    }
}
