/*
 * Collects a new user's first name, last name, email and a password typed twice, checks them when
 * the register view is tapped, and saves them through User_Database before opening LoginScreen.
 * onCreate sets up the action bar, opens the database and binds the views through widget_declare,
 * then attaches text watchers that only restyle fields and clear errors while typing. btn_register
 * reads every field again itself, so values cached by the watchers are replaced before any check
 * runs. Is_Valid_Email writes valid_email, which btn_register then uses both for the duplicate
 * lookup and for the saved record.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.database.User_Database;
import torvidex.com.smart_farm_boundary.model.User_Model;

public class SignUpScreen extends Activity {

    /**
     * Bound by widget_declare; null until onCreate has called it.
     */
    private EditText et_fname, et_lname, et_emailid, et_pass, et_con_pass;
    /**
     * Latest text of each field; btn_register reloads all five from the views before using them.
     */
    private String f_name, l_name, email_id, password, con_password;
    /**
     * Set by Is_Valid_Email to the accepted address, or to null when the last checked address
     * failed; btn_register reads it for the lookup and the stored email.
     */
    private String valid_email;
    private User_Database user_db;
    /**
     * tv_signup holds the view bound from R.id.btn_register, which is animated on every register
     * tap.
     */
    private TextView tv_signin,tv_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_screen);
        ActionBar bar = getActionBar();
        bar.setTitle(" SIGN UP");
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0d9d57")));
        // One helper serves both the email lookup and the insert in btn_register.
        user_db = new User_Database(SignUpScreen.this);
        // Must run before the listeners below, because they use the fields this binds.
        widget_declare();

        et_fname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // beforeTextChanged fires before each edit, so the enabled background and cleared
                // error show as soon as typing starts; the text cached here is the value from
                // before the edit.
                et_fname.setBackgroundResource(R.drawable.z_edittext_enable);
                f_name = et_fname.getText().toString();
                et_fname.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_lname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_lname.setBackgroundResource(R.drawable.z_edittext_enable);
                l_name = et_lname.getText().toString();
                et_lname.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Switches back to the disabled background once the field is emptied; the
                // first-name watcher has no such step.
                if (et_lname.getText().toString().isEmpty()) {
                    et_lname.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
        et_emailid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_emailid.setBackgroundResource(R.drawable.z_edittext_enable);
                email_id = et_emailid.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_emailid.getText().toString().isEmpty()) {
                    et_emailid.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
        et_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_pass.setBackgroundResource(R.drawable.z_edittext_enable);
                password = et_pass.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_pass.getText().toString().isEmpty()) {
                    et_pass.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
        et_con_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_con_pass.setBackgroundResource(R.drawable.z_edittext_enable);
                con_password = et_con_pass.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_con_pass.getText().toString().isEmpty()) {
                    et_con_pass.setBackgroundResource(R.drawable.z_edittext_disable);
                }
            }
        });
    }

    private void widget_declare() {
        et_fname = findViewById(R.id.et_fname);
        et_lname = findViewById(R.id.et_lname);
        et_emailid = findViewById(R.id.et_emailid);
        et_pass = findViewById(R.id.et_pass);
        et_con_pass = findViewById(R.id.et_con_pass);
        tv_signup = findViewById(R.id.btn_register);
        // The password variation masks the typed characters in both password fields.
        et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_con_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Click handler for the register view: clears old errors and focus and reloads all fields. It
     * then either flags blank fields, or runs the checks in a fixed order and stops at the first
     * failure: email format, existing email, matching passwords, length.
     */
    public void btn_register(View view) {
        et_fname.setError(null);
        et_fname.clearFocus();
        et_lname.setError(null);
        et_lname.clearFocus();
        et_emailid.setError(null);
        et_emailid.clearFocus();
        et_pass.setError(null);
        et_pass.clearFocus();
        et_con_pass.setError(null);
        et_con_pass.clearFocus();
        f_name = et_fname.getText().toString();
        l_name = et_lname.getText().toString();
        email_id = et_emailid.getText().toString();
        password = et_pass.getText().toString();
        con_password = et_con_pass.getText().toString();
        final Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        tv_signup.startAnimation(alphaAnimation);
        // Each blank field gets its own error in the same pass, so three empty fields show three
        // errors; no other check runs until all are filled.
        if (f_name.isEmpty() || l_name.isEmpty() || email_id.isEmpty() || password.isEmpty() || con_password.isEmpty()) {
            if (f_name.isEmpty()) {
                et_fname.setError("This field cannot be blank");
            }
            if (l_name.isEmpty()) {
                et_lname.setError("This field cannot be blank");
            }
            if (email_id.isEmpty()) {
                et_emailid.setError("This field cannot be blank");
            }
            if (password.isEmpty()) {
                et_pass.setError("This field cannot be blank");
            }
            if (con_password.isEmpty()) {
                et_con_pass.setError("This field cannot be blank");
            }
        } else {
            // Must be called before the lookup, since it sets this.valid_email, which is null for
            // a malformed address; the local boolean shadows that field, hence the explicit this.
            boolean valid_email = Is_Valid_Email(email_id);
            boolean email_exists = user_db.CheckEmailExist(this.valid_email);
            if (valid_email == false) {
                et_emailid.setError("Please Enter valid EmailId");
                // Only the offending field is cleared; the names and passwords stay filled.
                et_emailid.setText("");
            } else if (email_exists == true) {
                et_emailid.setError("The EmailId is already registered.");
                et_emailid.setText("");
            } else if (!password.equals(con_password)) {
                et_pass.setError("Password doesn't match to Confirm Password");
                et_con_pass.setError("Password doesn't match to Confirm Password");
                et_pass.setText("");
                et_con_pass.setText("");
            } else if (password.length() < 6 && con_password.length() < 6) {
                et_pass.setError("Password must be at least 6 characters");
                et_con_pass.setError("Password must be at least 6 characters");
                et_pass.setText("");
                et_con_pass.setText("");
            } else {
                User_Model signup_model = new User_Model();
                signup_model.setF_name(f_name);
                signup_model.setL_name(l_name);
                // The stored email is the address accepted by Is_Valid_Email, equal here to
                // email_id.
                signup_model.setEmailId(this.valid_email);
                signup_model.setPassword(password);
                user_db.insertdata(signup_model);
                Toast.makeText(SignUpScreen.this, "Registration Success", Toast.LENGTH_SHORT).show();
                Intent login_intent = new Intent(SignUpScreen.this, LoginScreen.class);
                startActivity(login_intent);
                // finish() only schedules this screen's destruction, so the fields can still be
                // cleared right after.
                finish();
                CleanUp_RegisterPage();
            }
        }
    }

    private void CleanUp_RegisterPage() {
        et_fname.setText("");
        et_lname.setText("");
        et_emailid.setText("");
        et_pass.setText("");
        et_con_pass.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.signup_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The login item opens LoginScreen but keeps this screen on the back stack, unlike a
        // successful registration.
        if (id == R.id.menu_login) {
            Intent intent = new Intent(SignUpScreen.this, LoginScreen.class);
            startActivity(intent);
        }
        return true;
    }

    public boolean Is_Valid_Email(String email1) {
        boolean email = false;
        if (email1 == null) {
            valid_email = null;
        } else if (isEmailValid(email1) == false) {
            valid_email = null;
        } else {
            valid_email = email1;
            email = true;
        }
        return email;
    }

    boolean isEmailValid(CharSequence email) {
        // matches() needs the whole string to fit the pattern, so leading or trailing spaces make
        // it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Clears the shared static selection in DeviceScanScreen when this screen is left with
        // Back.
        DeviceScanScreen.selected_item = "";
    }
}
