/*
 * Collects a property owner's identity, home and farm location, and bank number from a form. When
 * every field is filled, it saves the location and bank fields as comma-separated rows and moves
 * on to FusedApiDemo. onCreate binds the views through widget_declaration and gives each input a
 * TextWatcher that tracks whether the field is active or has an error. Add_Farm_Submit reads all
 * fields, writes a plain copy to app-private storage and an AES-encrypted, Base64 copy under
 * Config.root_directory, and continues only if the encrypted write succeeds. Both file names come
 * from the national ID text.
 */
package torvidex.com.smart_farm_boundary.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import torvidex.com.smart_farm_boundary.R;
import torvidex.com.smart_farm_boundary.constant.Config;
import torvidex.com.smart_farm_boundary.security.AES_Helper;

/**
 * Add_Farm_Submit has the public void (View) signature Android needs for a layout onClick handler,
 * and no click listener is set for it anywhere in this class.
 */
public class AddFarmerDetails extends Activity {

    /**
     * Bound in widget_declaration. Both write methods read these views directly rather than the
     * String snapshots below, so their text must still be present when the writes run.
     */
    private EditText farmer_name, farmer_national_id, farmer_ward, farmer_LGA, farm_ward, farm_LGA, farm_state,
            farmer_state, farmer_bank_num;
    /**
     * Snapshots filled only at the start of Add_Farm_Submit. They survive clear_widget, which is
     * why the shared-preference step after clearing can still use them.
     */
    private String Farmer_Name, Farmer_National_Id, Farmer_Ward, Farmer_LGA, Farm_Ward, Farm_LGA, Farm_State,
            Farmer_State, Farmer_Bank_Number;
    private Button Add_Farm_Submit;
    TextView farmer_info_txt, land_info_txt;
    private SharedPreferences sharedpreferences;
    /**
     * Preference file that receives the NIN, Farmer_Ward and Farmer_Name keys after a successful
     * save.
     */
    String MyPREFERENCES = "NIN_Preference" ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_framer_details);
        ActionBar actionBar = getActionBar();
        Drawable background =  new ColorDrawable(Color.parseColor("#0d9d57"));
        actionBar.setTitle(" Property Owner Registration");
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setBackgroundDrawable(background);
        // Must run before the typeface and watcher setup below, because those steps dereference
        // the view fields it assigns.
        widget_declaration();

        Typeface custom_font_header = Typeface.createFromAsset(getAssets(),  "ROBOTO_MIDIUM.TTF");
        farmer_info_txt.setTypeface(custom_font_header);
        land_info_txt.setTypeface(custom_font_header);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        // Unlike the other watchers, this one never switches to the disabled background when the
        // field is emptied; it only resets state as typing begins.
        farmer_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // beforeTextChanged fires on every edit, before the change is applied, so any
                // keystroke clears a blank-field error set by the submit validation and restores
                // the enabled look.
                farmer_name.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_name.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        farmer_national_id.addTextChangedListener(new TextWatcher() {
            // afterTextChanged sees the text after the edit, so deleting the last character leaves
            // the field showing the disabled background until typing starts again.
            public void afterTextChanged(Editable s) {
                String NIN = farmer_national_id.getText().toString();
                if (NIN.isEmpty()) {
                    farmer_national_id.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farmer_national_id.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_national_id.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        // This and the following watchers repeat the national ID pattern: enabled background and
        // cleared error on any edit, disabled background once the field becomes empty.
        farmer_ward.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farmer_ward.getText().toString();
                if (st.isEmpty()) {
                    farmer_ward.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farmer_ward.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_ward.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        farmer_LGA.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farmer_LGA.getText().toString();
                if (st.isEmpty()) {
                    farmer_LGA.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farmer_LGA.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_LGA.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        farm_ward.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farm_ward.getText().toString();
                if (st.isEmpty()) {
                    farm_ward.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farm_ward.setBackgroundResource(R.drawable.z_edittext_enable);
                farm_ward.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        farm_LGA.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farm_LGA.getText().toString();
                if (st.isEmpty()) {
                    farm_LGA.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farm_LGA.setBackgroundResource(R.drawable.z_edittext_enable);
                farm_LGA.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        farm_state.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farm_state.getText().toString();
                if (st.isEmpty()) {
                    farm_state.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farm_state.setBackgroundResource(R.drawable.z_edittext_enable);
                farm_state.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        farmer_state.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farmer_state.getText().toString();
                if (st.isEmpty()) {
                    farmer_state.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farmer_state.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_state.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        // Bank number watcher, same pattern. Its empty check reads the view's text again rather
        // than the Editable passed in, which holds the same content.
        farmer_bank_num.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String st = farmer_bank_num.getText().toString();
                if (st.isEmpty()) {
                    farmer_bank_num.setBackgroundResource(R.drawable.z_edittext_disable);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                farmer_bank_num.setBackgroundResource(R.drawable.z_edittext_enable);
                farmer_bank_num.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });



    }


    private void widget_declaration() {
        farmer_name = findViewById(R.id.farmer_name);
        farmer_national_id = findViewById(R.id.farmer_national_id);
        farmer_ward = findViewById(R.id.farmer_ward);
        farmer_LGA = findViewById(R.id.farmer_LGA);
        farm_ward = findViewById(R.id.farm_ward);
        farm_LGA = findViewById(R.id.farm_LGA);
        farm_state = findViewById(R.id.farm_State);
        farmer_state = findViewById(R.id.farmer_State);
        farmer_bank_num = findViewById(R.id.farmer_bank_number);
        farmer_info_txt = findViewById(R.id.farmer_info_txt);
        land_info_txt = findViewById(R.id.land_info_txt);
        Add_Farm_Submit = findViewById(R.id.add_farm_submit_button);
        // requestFocus returns true only if the field actually took focus. In that case the first
        // field starts with the enabled background, while the others keep their layout default.
        if(farmer_name.requestFocus()){
            farmer_name.setBackgroundResource(R.drawable.z_edittext_enable);
        }


    }

    public void Add_Farm_Submit(View view) {
        // Snapshot every field once, so validation and the shared-preference step all see the same
        // values.
        Farmer_Name = farmer_name.getText().toString();
        Farmer_National_Id = farmer_national_id.getText().toString();
        Farmer_Ward = farmer_ward.getText().toString();
        Farmer_LGA = farmer_LGA.getText().toString();
        Farm_Ward = farm_ward.getText().toString();
        Farm_LGA = farm_LGA.getText().toString();
        Farm_State = farm_state.getText().toString();
        Farmer_State = farmer_state.getText().toString();
        Farmer_Bank_Number = farmer_bank_num.getText().toString();

        /** ANIMATION **/
        Animation alpha_animation = new AlphaAnimation(0.3F, 1.0F);
        // Fades the button from 30% to full opacity over 1000 ms as tap feedback. It runs on every
        // press, whether or not validation passes.
        alpha_animation.setDuration(1000);
        Add_Farm_Submit.startAnimation(alpha_animation);


            // All nine fields must be non-empty. isEmpty checks length only, so a field holding
            // just spaces counts as filled.
            if (!Farmer_Name.isEmpty()&&!Farmer_National_Id.isEmpty()&&!Farmer_Ward.isEmpty()&&!Farmer_LGA.isEmpty()&&
                    !Farm_Ward.isEmpty()&&!Farm_LGA.isEmpty()&&!Farm_State.isEmpty()&&
                    !Farmer_State.isEmpty()&&!Farmer_Bank_Number.isEmpty()){


                // The plain internal copy is written first and its outcome is not checked. Only
                // the encrypted write decides whether the save continues, so a failed encrypted
                // write can leave the internal file already on disk.
                writeFarmInfoInternal();
                if (!writeFarmInfoEncrypted()) {
                    Toast.makeText(AddFarmerDetails.this, "Record is not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing must come after both writes, because they read the EditTexts directly;
                // clearing earlier would write empty values. Each setText("") also fires that
                // field's watcher.
                clear_widget();

                // adding shared-prefernce key [sharedpreferences] for holding farmers details
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Stored from the snapshot Strings, because the views were just cleared.
                editor.putString("NIN", Farmer_National_Id +"");
                editor.putString("Farmer_Ward", Farmer_Ward+"");
                editor.putString("Farmer_Name", Farmer_Name+"");
                // commit writes synchronously on the calling thread, so the values are persisted
                // before the next activity starts.
                editor.commit();


            // redirect to FusedApiDemo activity
                Intent i = new Intent(AddFarmerDetails.this, FusedApiDemo.class);
                startActivity(i);
                // finish removes this screen from the back stack, so going back from FusedApiDemo
                // does not return to the emptied form.
                finish();

        }else {

                // Each check is independent, so every blank field gets its own error in one pass
                // instead of stopping at the first.
                if (Farmer_Name.isEmpty()) {
                    farmer_name.setError("This field cannot be blank");
                }

                if (Farmer_National_Id.isEmpty()) {
                    farmer_national_id.setError("This field cannot be blank");
                }
                if (Farmer_Ward.isEmpty()){
                    farmer_ward.setError("This field cannot be blank");
                }
                if (Farmer_LGA.isEmpty()){
                    farmer_LGA.setError("This field cannot be blank");
                }
                if (Farm_Ward.isEmpty()){
                    farm_ward.setError("This field cannot be blank");
                }
                if (Farm_LGA.isEmpty()) {
                    farm_LGA.setError("This field cannot be blank");
                }
                if (Farm_State.isEmpty()) {
                    farm_state.setError("This field cannot be blank");
                }
                if (Farmer_State.isEmpty()) {
                    farmer_state.setError("This field cannot be blank");
                }
                if (Farmer_Bank_Number.isEmpty()){
                    farmer_bank_num.setError("This field cannot be blank");
                }
            }



    }



    /* write farmer info in the file */

    public boolean writeFarmInfoEncrypted() {

        // Stays false unless both rows are written and the writer closed without an IOException.
        // The header row of column names goes through the same encryption as the data row.
        boolean isFileWritten = false;
        try {
            // Column order here must match the order of values in dataRow, since both go through
            // the same positional parameters.
            StringBuilder hdr = getEncryptString("farmer_ward", "farmer_lga", "farmer_state", "farm_ward", "farm_lga", "farm_state", "farmer_bank_number");

            StringBuilder dataRow = getEncryptString(farmer_ward.getText().toString(), farmer_LGA.getText().toString(), farmer_state.getText().toString(),
                    farm_ward.getText().toString(), farm_LGA.getText().toString(), farm_state.getText().toString(), farmer_bank_num.getText().toString());

            File file = new File(Config.root_directory);

            if (!file.exists()) {
                // The mkdirs result is not checked. If the directory still does not exist,
                // createNewFile below throws an IOException, which the catch turns into a false
                // return.
                file.mkdirs();
            }
            // For a national ID of 12345 this gives "12345_FarmerInfo" followed by
            // Config.fileFormat. The directory string is concatenated directly, with no separator
            // added.
            String file_name = farmer_national_id.getText().toString() + "_FarmerInfo" + Config.fileFormat;
            // Config.FILEPATH is static and overwritten on every save, so any other reader of it
            // sees the most recently saved file.
            Config.FILEPATH = Config.root_directory + file_name;
            file = new File(Config.FILEPATH);


            // createNewFile returns false when the file already exists, and the FileWriter opens
            // in append mode. Saving the same national ID again adds another header and data row
            // to the existing file.
            file.createNewFile();
            FileWriter fw = new FileWriter(file, true);
            try {
                fw.write(hdr.toString());
                fw.write(dataRow.toString());
                fw.flush();
            } finally {
                // Closing in finally releases the handle even if a write throws. That exception
                // then reaches the outer catch and the method returns false.
                fw.close();
            }

            isFileWritten = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return isFileWritten;
    }

    /**
     * Writes to the Agrofield_Boundary folder inside the app's private files directory, as
     * "<ID>_FarmerInfo.csv". FileOutputStream opens without append, so a repeat save for the same
     * ID replaces the file instead of adding rows. Any exception is printed and swallowed, so the
     * caller gets no signal of failure.
     */
    public void writeFarmInfoInternal(){

        String file_name = farmer_national_id.getText().toString() + "_FarmerInfo.csv";

        // Wrapping the application context yields the same private files directory the activity
        // itself would return.
        ContextWrapper contextWrapper = new ContextWrapper(this.getApplicationContext());
        File directory = contextWrapper.getFilesDir();
        File file = new File(directory.getPath(),"Agrofield_Boundary");
        if (!file.exists()){
            file.mkdirs();
        }
        file = new File(file,file_name);
        try {
            file.createNewFile();
            StringBuilder hdr = getStringInternal("farmer_ward", "farmer_lga", "farmer_state", "farm_ward",
                    "farm_lga", "farm_state", "farmer_bank_number");

            StringBuilder dataRow = getStringInternal(farmer_ward.getText().toString(), farmer_LGA.getText().toString(),
                    farmer_state.getText().toString(), farm_ward.getText().toString(), farm_LGA.getText().toString(),
                    farm_state.getText().toString(), farmer_bank_num.getText().toString());

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // getBytes with no argument uses the platform default charset.
                fileOutputStream.write(hdr.toString().getBytes());
                fileOutputStream.write(dataRow.toString().getBytes());
            } finally {
                fileOutputStream.close();
            }
        }catch (Exception e){e.printStackTrace();}


    }

    /**
     * Joins seven values with a comma after each, including the last, then a space and newline.
     * For example, "a","b","c","d","e","f","g" becomes "a,b,c,d,e,f,g, \n". Values are not quoted,
     * so a comma typed inside a field shifts the later columns.
     */
    public StringBuilder getStringInternal(String farmer_ward, String farmer_lga, String farmer_state, String farm_ward
            , String farm_lga, String farm_state, String farmer_bank_number){

        return new StringBuilder()
                .append(farmer_ward).append(",")
                .append(farmer_lga).append(",")
                .append(farmer_state).append(",")
                .append(farm_ward).append(",")
                .append(farm_lga).append(",")
                .append(farm_state).append(",")
                .append(farmer_bank_number).append(",")
                .append(" \n");
    }

    /**
     * Encrypts each value separately with AES_Helper, using the key bytes and Config.ivBytes, then
     * Base64-encodes it. The results are joined with commas and end with a trailing comma and
     * newline. It returns null if any of the caught crypto or encoding exceptions occurs.
     */
    public StringBuilder getEncryptString(String farmer_ward, String farmer_lga, String farmer_state, String farm_ward, String farm_lga,
                                          String farm_state, String farmer_bank_number) {

        StringBuilder row = null;
        try {
            // The key comes from the UTF-8 bytes of Config.key, and each plaintext is also
            // converted with UTF-8.
            byte[] raw = Config.key.getBytes("UTF-8");
                        byte[] enc_farmer_ward = AES_Helper.encrypt(Config.ivBytes, raw, farmer_ward.getBytes("UTF-8"));
            byte[] enc_farmer_lga = AES_Helper.encrypt(Config.ivBytes, raw, farmer_lga.getBytes("UTF-8"));
            byte[] enc_farmer_state = AES_Helper.encrypt(Config.ivBytes, raw, farmer_state.getBytes("UTF-8"));
            byte[] enc_farm_ward = AES_Helper.encrypt(Config.ivBytes, raw, farm_ward.getBytes("UTF-8"));
            byte[] enc_farm_lga = AES_Helper.encrypt(Config.ivBytes, raw, farm_lga.getBytes("UTF-8"));
            byte[] enc_farm_state = AES_Helper.encrypt(Config.ivBytes, raw, farm_state.getBytes("UTF-8"));
            byte[] enc_farmer_bank_number = AES_Helper.encrypt(Config.ivBytes, raw, farmer_bank_number.getBytes("UTF-8"));

            // Base64.DEFAULT wraps long output and ends each encoded value with a line terminator.
            // Each field in the row therefore carries its own newline before its comma, so one
            // logical row spans several physical lines.
            String enc_farmer_ward64 = Base64.encodeToString(enc_farmer_ward, Base64.DEFAULT);
            String enc_farmer_lga64 = Base64.encodeToString(enc_farmer_lga, Base64.DEFAULT);
            String enc_farmer_state64 = Base64.encodeToString(enc_farmer_state, Base64.DEFAULT);
            String enc_farm_ward64 = Base64.encodeToString(enc_farm_ward, Base64.DEFAULT);
            String enc_farm_lga64 = Base64.encodeToString(enc_farm_lga, Base64.DEFAULT);
            String enc_farm_state64 = Base64.encodeToString(enc_farm_state, Base64.DEFAULT);
            String enc_farmer_bank_number64 = Base64.encodeToString(enc_farmer_bank_number, Base64.DEFAULT);


            // The field order matches getStringInternal, so the plain and encrypted files share
            // the same column layout.
            row = new StringBuilder()
                    .append(enc_farmer_ward64)
                    .append(",")
                    .append(enc_farmer_lga64)
                    .append(",")
                    .append(enc_farmer_state64)
                    .append(",")
                    .append(enc_farm_ward64)
                    .append(",")
                    .append(enc_farm_lga64)
                    .append(",")
                    .append(enc_farm_state64)
                    .append(",")
                    .append(enc_farmer_bank_number64)
                    .append(",");
                    row.append("\n");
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

        // Still null here if an exception was caught above, because row is only assigned after all
        // seven encryptions succeed.
        return row;
    }


    /**
     * Clearing each field fires its watcher: the enabled background is set before the change, then
     * the disabled one afterward for every field except farmer_name.
     */
    private void clear_widget(){
        farmer_name.setText("");
        farmer_national_id.setText("");
        farmer_ward.setText("");
        farmer_LGA.setText("");
        farm_ward.setText("");
        farm_LGA.setText("");
        farmer_state.setText("");
        farm_state.setText("");
        farmer_bank_num.setText("");

    }

  @Override
  public void onBackPressed() {
        // super.onBackPressed already finishes the activity by default. The lines after it reset
        // the static DeviceScanScreen.selected_item, which is state shared with that other screen.
        super.onBackPressed();
      finish();
      DeviceScanScreen.selected_item ="";
    }
}
