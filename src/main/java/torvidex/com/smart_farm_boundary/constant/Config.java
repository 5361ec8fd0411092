/*
 * Keeps app-wide settings in static fields: the AES key and IV for record files, the records
 * folder and extension, the account-mail text and SMTP server, and the SFTP upload settings.
 */
package torvidex.com.smart_farm_boundary.constant;

import android.os.Environment;

public class Config {
    // AES-128 key and IV of the encrypted records
    public static final String key = "Zenvus#Boundary1";
    /**
     * Sixteen bytes, the AES block size that CBC requires for its IV.
     */
    public static final byte[] ivBytes = {0x5a, 0x65, 0x6e, 0x76, 0x75, 0x73, 0x2d, 0x46,
            0x61, 0x72, 0x6d, 0x2d, 0x49, 0x56, 0x30, 0x31};

    // encrypted records waiting for upload
    public static String root_directory = Environment.getExternalStorageDirectory().getPath() + "/Agrofield_Boundary/";
    public static String fileFormat = ".pdf";
    public static String FILEPATH = "";

    // password mail
    public static String subject = "Smart Farm Boundary: your account details";
    public static String messagebody = "Your Account details are as below:\n";
    public static String mail_host = "smtp.example.com";
    /**
     * Kept as a string, the form in which the mail Properties receive it.
     */
    public static String mail_port = "587";

    // SFTP store of the upload back end
    public static String host = "farm-upload.example";
    public static String ftp_username = "farmupload";
    public static String ftp_password = "changeme";
    public static String server_working_directory = "/farm_boundary/";
    // known_hosts lines with the SFTP server's host key: an upload to a server whose key is not here is refused
    public static String known_hosts = "";
}
