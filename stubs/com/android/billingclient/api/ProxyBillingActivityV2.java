// Stand-in for the Play Billing library's ProxyBillingActivityV2: it shows the external offer
// dialog handed over in its intent and passes the dialog's outcome to the result receiver that
// came with it (app.billing.ViewHost is the result callback).
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.billing.ViewHost;

public class ProxyBillingActivityV2 extends ComponentActivity {
    public ResultReceiver externalPaymentReceiver;
    private ActivityResultLauncher<IntentSenderRequest> externalPaymentLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        externalPaymentLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ViewHost(this));
        if (savedInstanceState != null) {
            externalPaymentReceiver = savedInstanceState.getParcelable("external_payment_dialog_result_receiver");
            return;
        }
        PendingIntent pendingIntent = getIntent().getParcelableExtra("external_payment_dialog_pending_intent");
        externalPaymentReceiver = getIntent().getParcelableExtra("external_payment_dialog_result_receiver");
        if (pendingIntent == null) {
            finish();
            return;
        }
        externalPaymentLauncher.launch(new IntentSenderRequest.Builder(pendingIntent).build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (externalPaymentReceiver != null) {
            outState.putParcelable("external_payment_dialog_result_receiver", externalPaymentReceiver);
        }
    }
}
