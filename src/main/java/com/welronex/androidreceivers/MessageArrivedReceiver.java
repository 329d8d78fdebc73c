package com.welronex.androidreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered for SMS_RECEIVED while the code validation screen waits; hands the first six-digit
 * verification code found in an arriving SMS to onCodeReceived.
 */
public abstract class MessageArrivedReceiver extends BroadcastReceiver {

    private static final Pattern CODE_PATTERN = Pattern.compile("\\d{6}");

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = CODE_PATTERN.matcher(smsMessage.getMessageBody());
            if (matcher.find()) {
                onCodeReceived(matcher.group());
                return;
            }
        }
    }

    protected abstract void onCodeReceived(String code);
}
