/*
 * Holds ad settings and consent helpers as static state shared across the app. A static
 * initializer loads native-lib and fills the full-screen ad, banner and publisher id strings from
 * its native methods, so any first use of the class needs that library. The consent dialog passes
 * the user's choice to a TwoButtonDialogListener, while setnpa copies the stored consent status
 * into npaflag. storetime resets a count kept in AppPref when the day changes, and isOnline
 * reports network state from the connectivity service.
 */
package com.lannevo.wifiinfo.utility;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.lannevo.wifiinfo.Activity.DisclosurActivity;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.TwoButtonDialogListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Ad_Global {

    public static int showcount = 6;

    public static AdView adView;
    public static boolean npaflag;
    public static String AD_Full,  AD_Banner;
    public static String[] publisherIds;
    static boolean stopDownloading;

    // Ad unit and publisher ids come from the native library
    static {
        // The library must load first, or the native calls below fail with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        AD_Full=StrADFULL();
        AD_Banner=StrADBANNER();
        publisherIds=new String[]{StrPUBLISHERID()};
    }

    public static native String StrADFULL();
    public static native String StrADBANNER();
    public static native String StrPUBLISHERID();
    public static void storetime(Context context){
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Log.d("Date", today);
            // Day strings are compared in yyyy-MM-dd form. Several calls on one day leave the
            // count alone, while the first call on a later day stores the new date and zeroes the
            // count.
            if (!(AppPref.getdate(context).equalsIgnoreCase(today))) {
                AppPref.setStoreDate(context, today);
                AppPref.setCount(context, 0);
            }
    }
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting. With no active
        // network, the null check stops the second call.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Builds a non-cancelable consent dialog, so only Cancel or OK closes it. When isFirstTime is
     * false, the radios are pre-set from the current consent status.
     */
    public static void showPersonalizeDialog(boolean isFirstTime, Context context, String message, String p1, String p2, String p3, final TwoButtonDialogListener twoButtonDialogListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_addmob);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDesc1 = dialog.findViewById(R.id.txtDesc1);
        TextView txtDesc2 = dialog.findViewById(R.id.txtDesc2);
        TextView txtDesc3 = dialog.findViewById(R.id.txtDesc3);

        TextView txtprivacy = dialog.findViewById(R.id.txtprivacy);
        // Tapping this line opens DisclosurActivity.strPrivacyUri through privacyuriparse.
        txtprivacy.setText("Learn how " + context.getResources().getString(R.string.app_name) + " and our partners collect and use data.");

        txtprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad_Global.privacyuriparse(DisclosurActivity.strPrivacyUri, context);
            }
        });

        RadioButton radioPersonalized = dialog.findViewById(R.id.radioPersonalized);
        RadioButton radioNonPersonalized = dialog.findViewById(R.id.radioNonPersonalized);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final Button btnOk = dialog.findViewById(R.id.btnOk);


        txtTitle.setText(message);
        txtDesc1.setText(p1);
        txtDesc2.setText(p2);
        txtDesc3.setText(p3);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling onCancel, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                twoButtonDialogListener.onCancel();
            }
        });

        if (!isFirstTime) {
            Log.d(" consentStatus setti", "" + ConsentInformation.getInstance(context).getConsentStatus());
            // For any status other than the two checked here, neither radio is set.
            radioNonPersonalized.setChecked(ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED);
            radioPersonalized.setChecked(ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED);

        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Any selection other than the personalized radio, including no selection, is
                    // reported as onOk(false).
                    if (radioGroup.getCheckedRadioButtonId() == R.id.radioPersonalized) {
                        twoButtonDialogListener.onOk(true);
                    } else {

                        twoButtonDialogListener.onOk(false);

                    }
                    // Reached only if the listener returns normally; if it throws, the exception
                    // is printed and the dialog stays open.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        try {

            // Any exception from show is printed instead of reaching the caller.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the page in its own task with no history. The fallback ignores the argument and the
     * flags and opens DisclosurActivity.strPrivacyUri. If that fails too, the failure is printed.
     */
    public static void privacyuriparse(String strPrivacyUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strPrivacyUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DisclosurActivity.strPrivacyUri)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Reads the consent status three times. Personalized clears npaflag and non-personalized sets
     * it. Any other status, such as unknown, leaves its earlier value, which is false if it was
     * never set.
     */
    public static void setnpa(Context context) {
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED) {
            npaflag = false;
        }
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            npaflag = true;
        }
        Log.d("consentStatus setting", "" + ConsentInformation.getInstance(context).getConsentStatus());

    }
}
