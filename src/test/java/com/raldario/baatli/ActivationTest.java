package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * J5: phone number check and activation by SMS code in CustomDialogSMS, reached through the account check (J4)
 * for the seeded not-yet-activated account NOUVEAU/4321; and SmsListner filling the code from the SMS.
 * The host is "http://127.0.0.1" as the configuration dialog keeps it (slip S2: the dialog's socket probe
 * could not connect to a host written with its scheme, so nothing here reached the server).
 */
public class ActivationTest extends AppTestBase {

    /**
     * Kept so that tests can wait for the activity this screen starts after activation.
     */
    private LoginActivity login;

    /** Reaches CustomDialogSMS for NOUVEAU and sends the phone number; the server makes and prints a code. */
    private Dialog sendPhoneNumber() {
        login = configure();
        Dialog sms = SignUpTest.checkAccount(login, "NOUVEAU", "4321");
        ((EditText) sms.findViewById(R.id.tel)).setText("0661234567");
        sms.findViewById(R.id.SendPhoneNumber).performClick();
        TextView result = sms.findViewById(R.id.result);
        // The result text changes only once the server has accepted the number, so
        // lastActivationCode is set by then.
        waitFor("the number to be accepted", () -> result.getText().toString().startsWith("Numéro emis"));
        assertNotNull(server.lastActivationCode());
        return sms;
    }

    private static void sendCode(Dialog sms, String code) {
        ((EditText) sms.findViewById(R.id.sms)).setText(code);
        // Asserted here, so every test that sends a code also checks that the send button is
        // shown.
        assertEquals(View.VISIBLE, sms.findViewById(R.id.SendSmsCode).getVisibility());
        sms.findViewById(R.id.SendSmsCode).performClick();
    }

    /** Drawn with real text measuring: issue 13 item 3, the spinner shown then left the code field 0 px high. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smsCodeActivatesTheAccount() {
        Dialog sms = sendPhoneNumber();
        // Lets layout run before the heights are read.
        ShadowLooper.idleMainLooper();
        EditText code = sms.findViewById(R.id.sms);
        // Needs NATIVE graphics mode, since only real text measuring gives the field a height to
        // compare with its line height.
        assertTrue(code.getHeight() > code.getLineHeight());
        sendCode(sms, server.lastActivationCode());
        // A successful activation returns to a new LoginActivity, and the account then logs in
        // there.
        LoginActivity again = awaitStarted(login, LoginActivity.class);
        waitFor("the SMS dialog to close", () -> !sms.isShowing());
        signIn(again, "NOUVEAU", "4321");
        waitFor("the activated account to log in", again::isFinishing);
    }

    @Test
    public void wrongActivationCodeIsRefused() {
        Dialog sms = sendPhoneNumber();
        // Adding 1 modulo 100000 always gives a different five-digit code: 99999 becomes 00000.
        sendCode(sms, String.format("%05d", (Integer.parseInt(server.lastActivationCode()) + 1) % 100000));
        waitFor("the refusal", () -> "Le code d'activation est erroné".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the dialog stays open for another try.
        assertTrue(sms.isShowing());
    }

    @Test
    public void incomingSmsFillsTheCode() {
        Dialog sms = sendPhoneNumber();
        String code = server.lastActivationCode();
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The code sits inside ordinary text, so the receiver has to pick it out of the message
        // body.
        received.putExtra("pdus", new Object[] { deliverPdu("0555000000", "b3atli: votre code d'activation est " + code) });
        received.putExtra("format", "3gpp");
        // The broadcast goes through the application, and idling the looper delivers it to the
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(received);
        ShadowLooper.idleMainLooper();
        assertEquals(code, ((EditText) sms.findViewById(R.id.sms)).getText().toString());
        assertEquals(View.VISIBLE, sms.findViewById(R.id.SendSmsCode).getVisibility());
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) from the given number, text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                      // no SMSC address
        pdu.write(0x04);                      // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);                      // national number
        // Digits are stored in swapped pairs, and an odd count is padded with F: "0555000000"
        // becomes 50 55 00 00 00.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0x00);                      // protocol identifier
        pdu.write(0x08);                      // UCS-2
        // Any 7 bytes fill the timestamp field, and nothing here reads it.
        pdu.writeBytes(new byte[] { 0x52, 0x10, 0x31, 0x21, 0x43, 0x00, 0x00 }); // timestamp
        // UTF-16BE is the same as UCS-2 for the characters used here.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length is counted in bytes and written as one octet, so the text must stay
        // within 140 bytes (70 characters).
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
