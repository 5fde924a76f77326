package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.PurchasesResponseListener;

/**
 * The subscription query callback that PurchaseRestoreListener starts; the listeners it hands on
 * reach the activity through flow.
 */
public abstract class PurchaseFlowListener implements PurchasesResponseListener {
    /**
     * The restore flow that started this query; it is final, so every listener handed on reaches
     * the same activity.
     */
    public final PurchaseRestoreListener flow;

    public PurchaseFlowListener(PurchaseRestoreListener flow) {
        this.flow = flow;
    }
}
