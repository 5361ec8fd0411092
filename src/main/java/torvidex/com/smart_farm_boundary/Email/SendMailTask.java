/*
 * Sends one plain-text mail in the background while a non-cancelable progress dialog covers the
 * screen. The caller passes five strings in order: sender address, sender password, recipient,
 * subject and body. onPreExecute shows the dialog on the main thread, doInBackground connects to
 * Config's SMTP host with STARTTLS and authenticates as the sender, and onPostExecute dismisses
 * the dialog.
 */
package torvidex.com.smart_farm_boundary.Email;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import torvidex.com.smart_farm_boundary.constant.Config;

// Sends (from e-mail, from password, to e-mail, subject, body) over SMTP as the sender account.
public class SendMailTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Tied to the activity passed in; it is shown before the send and dismissed after it.
     */
    private final ProgressDialog statusDialog;

    public SendMailTask(Activity activity) {
        statusDialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        statusDialog.setMessage("Sending mail...");
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Fewer than five arguments throw ArrayIndexOutOfBoundsException on the background thread.
        final String fromEmail = args[0];
        final String fromPassword = args[1];
        Properties props = new Properties();
        props.put("mail.smtp.host", Config.mail_host);
        props.put("mail.smtp.port", Config.mail_port);
        // With auth on, the session asks the Authenticator below for the sender's credentials.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(fromEmail, fromPassword);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmail));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(args[2]));
            message.setSubject(args[3]);
            message.setText(args[4]);
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e("AppDebug", "Mail not sent: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // The dialog closes whether sent is true or false; no result is shown to the user here.
        statusDialog.dismiss();
    }
}
