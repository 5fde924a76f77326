/*
 * Lists editor tools, each with an icon and a title. A tap forwards the tool id to the studio
 * activity and closes the tool bottom sheet. The click casts the listener to ToolSelectListener
 * and asks its activity whether a click is allowed. It then runs beforeToolClick and clickToolBtn
 * with the id, and dismisses the sheet held in ToolListBottomSheet.instance if one exists. Rows
 * for tool id 20 are drawn in a different style from the rest.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.editor.ToolListBottomSheet;
import app.model.effect.ToolItem;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.ToolSelectListener;

import java.util.List;

public final class ToolListAdapter extends RecyclerView.Adapter {
    /**
     * Set to true on any tap while a listener is set, even when the activity then refuses the
     * click. Nothing in this adapter clears it.
     */
    public boolean itemClicked;
    public List<ToolItem> items;
    public final ToolListener listener;

    public final class ToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public View badge;

        public ToolViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.image);
            this.title = (TextView) view.findViewById(R.id.text);
            this.badge = (View) view.findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ToolViewHolder holder = ToolViewHolder.this;
                    ToolListAdapter outerAdapter = holder.outerAdapter();
                    ToolListener toolListener = outerAdapter.listener;
                    if (toolListener != null) {
                        // Set before the activity check, so it records a tap, not a completed tool
                        // action.
                        outerAdapter.itemClicked = true;
                        int i2 = outerAdapter.items.get(holder.getAdapterPosition()).id;
                        ToolSelectListener selectListener = (ToolSelectListener) toolListener;
                        StudioActivity activity = selectListener.owner;
                        // When canClick returns false, nothing else happens and the sheet stays
                        // open.
                        if (activity.canClick(activity.resources)) {
                            // On every accepted tap, beforeToolClick runs before clickToolBtn.
                            selectListener.owner.beforeToolClick();
                            selectListener.owner.clickToolBtn(i2);
                            DialogFragment sheet = ToolListBottomSheet.instance;
                            if (sheet != null) {
                                Dialog dialog = sheet.getDialog();
                                if (dialog instanceof BottomSheetDialog) {
                                    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                                    // creates the sheet's behavior if it does not exist yet
                                    boolean behaviorFlag = bottomSheetDialog.getBehavior().isHideable();
                                }
                                // The sheet is dismissed after the tool action whether or not its
                                // dialog is a BottomSheetDialog.
                                sheet.dismiss();
                            }
                        }
                    }
                }
            });
        }

        final ToolListAdapter outerAdapter() {
            return ToolListAdapter.this;
        }
    }

    public ToolListAdapter(List<ToolItem> list, ToolListener toolListener) {
        this.items = list;
        this.listener = toolListener;
    }

    @Override
    public final int getItemCount() {
        List<ToolItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) viewHolder;
        // Id 20 shows the badge view and removes the row background. Every other id gets the menu
        // button background and a hidden badge. Both branches set both values, so a recycled row
        // never keeps the other style.
        if (this.items.get(i2).id == 20) {
            toolViewHolder.badge.setVisibility(View.VISIBLE);
            toolViewHolder.itemView.setBackground(null);
        } else {
            toolViewHolder.itemView.setBackgroundResource(R.drawable.btn_menu);
            toolViewHolder.badge.setVisibility(8);
        }
        ToolItem toolItem = this.items.get(i2);
        toolViewHolder.title.setText(toolItem.title);
        toolViewHolder.icon.setImageResource(toolItem.icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ToolViewHolder(android.support.v4.media.ExtractedHelpers.inflate(viewGroup, R.layout.row_item_tool_list, viewGroup, false));
    }

    /**
     * Marker type with no methods; the click code casts it to ToolSelectListener.
     */
    public interface ToolListener {
    }
}
