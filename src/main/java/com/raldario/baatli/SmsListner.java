package com.raldario.baatli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enabled by CustomDialogSMS once the server accepted the phone number: takes the 5-digit
 * activation code out of the incoming SMS and puts it into the dialog's code field.
 */
public class SmsListner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
            return;
        // A long SMS arrives in several parts; the bodies are joined before matching, so a code
        // cut across parts is still found.
        String body = "";
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body += sms.getMessageBody();
        }
        Log.d("sms received", body);
        // The first run of exactly five digits with no digit on either side: "code 12345." gives
        // 12345, "123456" gives no match.
        Matcher m = Pattern.compile("(?<!\\d)\\d{5}(?!\\d)").matcher(body);
        // Nothing is filled in when no dialog has set smsCode.
        if (m.find() && CustomDialogSMS.smsCode != null) {
            CustomDialogSMS.smsCode.setText(m.group());
            if (CustomDialogSMS.pb != null)
                CustomDialogSMS.pb.setVisibility(View.GONE);
        }
    }
}
