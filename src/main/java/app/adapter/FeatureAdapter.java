/*
 * Lists feature entries, each with its text and a done or undone circle icon, in either an Arabic
 * or an English row style. isEnglish is read when each view holder is created. allChecked is read
 * on every bind and makes every row show the done icon.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.effect.FlagEntry;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public final class FeatureAdapter extends RecyclerView.Adapter {

    public final List<FlagEntry> features;

    /**
     * Read only in the view holder constructor, so holders created before a change keep their
     * earlier style.
     */
    public boolean isEnglish;

    /**
     * When true, every row shows the done icon whatever its entry's enabled flag. Rows already
     * bound pick up a change only after the adapter is notified.
     */
    public boolean allChecked;

    public final class FeatureViewHolder extends RecyclerView.ViewHolder {

        public TextView featureText;

        public ImageView arabicIcon;

        public ImageView englishIcon;

        public FeatureViewHolder(View view) {
            super(view);
            this.featureText = (TextView) view.findViewById(R.id.tv_feauture);
            this.arabicIcon = (ImageView) view.findViewById(R.id.image_ar);
            this.englishIcon = (ImageView) view.findViewById(R.id.image_en);
            // For English, the text gets a new gravity, the English icon is shown and the Arabic
            // one is hidden. Otherwise the inflated layout's defaults stay.
            if (FeatureAdapter.this.isEnglish) {
                this.featureText.setGravity(8388611);
                this.englishIcon.setVisibility(0);
                this.arabicIcon.setVisibility(8);
            }
        }
    }

    public FeatureAdapter(List arrayList, boolean z) {
        this.isEnglish = z;
        this.features = arrayList;
    }

    @Override
    public final int getItemCount() {
        List<FlagEntry> list = this.features;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        FeatureViewHolder featureViewHolder = (FeatureViewHolder) viewHolder;
        featureViewHolder.featureText.setText(this.features.get(i2).key);
        // Both icons get the same image, so whichever one is visible shows the state. The early
        // return keeps the undone images from replacing the done ones.
        if (this.allChecked || this.features.get(i2).enabled) {
            featureViewHolder.arabicIcon.setImageResource(R.drawable.done_circle);
            featureViewHolder.englishIcon.setImageResource(R.drawable.done_circle);
            return;
        }
        featureViewHolder.arabicIcon.setImageResource(R.drawable.undone_circle);
        featureViewHolder.englishIcon.setImageResource(R.drawable.undone_circle);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FeatureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_feature, viewGroup, false));
    }
}
