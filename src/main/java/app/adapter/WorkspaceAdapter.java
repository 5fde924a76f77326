/*
 * Shows saved workspaces as rows with a square thumbnail, a name and a last-edit text, plus three
 * actions per row: open, delete and share. The list starts empty; callers fill items with
 * WorkspaceItem objects. Each action first checks that a listener is set and that the holder's
 * position is below the list size. It then casts the listener to
 * GetMediaActivity.WorkspaceClickListener and works on that listener's owning activity. Opening
 * starts StudioActivity with the workspace id, deleting shows a confirm dialog handled by
 * DeleteMediaClickListener and ClearDialogClickListener, and sharing sends the media file through
 * a chooser.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.fonts.FontUtils;
import app.colorpick.DeleteMediaClickListener;
import app.colorpick.ClearDialogClickListener;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.io.File;
import java.util.ArrayList;

public final class WorkspaceAdapter extends RecyclerView.Adapter {
    /**
     * Chooses the row layout: "ar" selects the Arabic layout, and any other value selects the
     * English one.
     */
    public String language;
    public WorkspaceListener listener;
    /**
     * Untyped list; every access casts its elements to WorkspaceItem, so any other element type
     * fails at bind or click time.
     */
    public ArrayList items;
    /**
     * Used on bind to compare each name against the unsaved-design string.
     */
    public Resources resources;
    /**
     * Side length in pixels for both the thumbnail view and the Glide decode size.
     */
    public final int thumbSize;

    public final class WorkspaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView lastEdit;
        public TextView nameLabel;

        public WorkspaceViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.image);
            this.lastEdit = (TextView) view.findViewById(R.id.last_edit);
            this.nameLabel = (TextView) view.findViewById(R.id.name);
            // Any exception while attaching the three listeners is swallowed, leaving the holder
            // with the listeners set before the failure.
            try {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        WorkspaceViewHolder workspaceViewHolder = WorkspaceViewHolder.this;
                        // Returns early when no listener is set or when the position is at or past
                        // the end of the list, so a stale position beyond the list never reaches
                        // items.get.
                        if (workspaceViewHolder.outerAdapter().listener == null || workspaceViewHolder.getAdapterPosition() >= WorkspaceAdapter.this.items.size()) {
                            return;
                        }
                        WorkspaceListener workspaceListener = workspaceViewHolder.outerAdapter().listener;
                        workspaceViewHolder.getAdapterPosition();
                        Uri uri = ((WorkspaceItem) workspaceViewHolder.outerAdapter().items.get(workspaceViewHolder.getAdapterPosition())).workspaceUri;
                        GetMediaActivity.WorkspaceClickListener clickListener = (GetMediaActivity.WorkspaceClickListener) workspaceListener;
                        GetMediaActivity getMediaActivity = clickListener.owner;
                        // canClick gates opening. When it is allowed, the workspace URI goes in
                        // the "id_workspace" extra as a string, and this activity finishes, so
                        // back does not return to this list.
                        if (getMediaActivity.canClick(getMediaActivity.resources)) {
                            Intent intent = new Intent(clickListener.owner.getApplicationContext(), StudioActivity.class);
                            intent.putExtra("id_workspace", uri.toString());
                            clickListener.owner.startActivity(intent);
                            clickListener.owner.finish();
                        }
                    }
                });
                ((ImageButton) view.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        WorkspaceViewHolder workspaceViewHolder = WorkspaceViewHolder.this;
                        if (workspaceViewHolder.outerAdapter().listener == null || workspaceViewHolder.getAdapterPosition() >= WorkspaceAdapter.this.items.size()) {
                            return;
                        }
                        WorkspaceItem workspaceItem = (WorkspaceItem) workspaceViewHolder.outerAdapter().items.get(workspaceViewHolder.getAdapterPosition());
                        WorkspaceListener workspaceListener = workspaceViewHolder.outerAdapter().listener;
                        // The position is captured here and handed to the delete listener together
                        // with the media URI and the workspace id string.
                        int e2 = workspaceViewHolder.getAdapterPosition();
                        Uri uri = workspaceItem.workspaceUri;
                        Uri uri2 = workspaceItem.mediaUri;
                        GetMediaActivity getMediaActivity = ((GetMediaActivity.WorkspaceClickListener) workspaceListener).owner;
                        Resources resources = getMediaActivity.resources;
                        String workspaceId = uri.toString();
                        // single-element arrays are shared with the dialog button listeners
                        final Dialog[] dialogs = new Dialog[1];
                        // The dialog has no title bar, a wrap-content size and a transparent
                        // window background, so only the inflated layout shows.
                        dialogs[0] = new Dialog(getMediaActivity, android.R.style.Theme_Dialog);
                        dialogs[0].requestWindowFeature(1);
                        dialogs[0].getWindow().setLayout(-2, -2);
                        dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        final View[] views = new View[1];
                        views[0] = LayoutInflater.from(getMediaActivity).inflate(R.layout.layout_dialog_delete, null);
                        dialogs[0].setContentView(views[0]);
                        AppCompatButton appCompatButton = (AppCompatButton) dialogs[0].findViewById(R.id.btn_yes);
                        AppCompatButton appCompatButton2 = (AppCompatButton) dialogs[0].findViewById(R.id.btn_no);
                        // Both buttons share one typeface, and every text comes from the Resources
                        // held by the activity rather than from its default context.
                        Typeface typeface = FontUtils.getTypeface(getMediaActivity, resources);
                        appCompatButton.setTypeface(typeface);
                        appCompatButton2.setTypeface(typeface);
                        appCompatButton.setText(resources.getString(R.string.delete));
                        appCompatButton2.setText(resources.getString(R.string.no));
                        ((TextView) dialogs[0].findViewById(R.id.tv_delete_img)).setText(resources.getString(R.string.delete_image));
                        ((TextView) dialogs[0].findViewById(R.id.tv_status_delete)).setText(resources.getString(R.string.are_you_sure_you_want_to_delete_this_image));
                        // The confirm button gets the media URI, the shared view and dialog
                        // arrays, the activity, the row position and the workspace id. The cancel
                        // button gets only the view and dialog arrays.
                        appCompatButton.setOnClickListener(new DeleteMediaClickListener(uri2, views, getMediaActivity, e2, workspaceId, dialogs));
                        appCompatButton2.setOnClickListener(new ClearDialogClickListener(views, dialogs));
                        dialogs[0].show();
                    }
                });
                ((ImageButton) view.findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        WorkspaceViewHolder workspaceViewHolder = WorkspaceViewHolder.this;
                        if (workspaceViewHolder.outerAdapter().listener == null || workspaceViewHolder.getAdapterPosition() >= WorkspaceAdapter.this.items.size()) {
                            return;
                        }
                        WorkspaceListener workspaceListener = workspaceViewHolder.outerAdapter().listener;
                        workspaceViewHolder.getAdapterPosition();
                        Uri uri = ((WorkspaceItem) workspaceViewHolder.outerAdapter().items.get(workspaceViewHolder.getAdapterPosition())).mediaUri;
                        GetMediaActivity.WorkspaceClickListener clickListener = (GetMediaActivity.WorkspaceClickListener) workspaceListener;
                        // Any failure, such as a path that FileProvider cannot map, is swallowed
                        // and the share does nothing.
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.putExtra("act", "ACT_SHARE");
                            intent.putExtra("android.intent.extra.TITLE", clickListener.owner.getResources().getString(R.string.send_to));
                            // The media URI's path is treated as a file path and wrapped by
                            // FileProvider under a fixed authority, so the receiving app gets a
                            // content URI instead of a file path.
                            File file = new File(uri.getPath());
                            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(clickListener.owner, "com.example.videoeditor.MyProvider", file));
                            // The MIME type is always video/mp4, whatever the file holds.
                            intent.setType("video/mp4");
                            GetMediaActivity getMediaActivity = clickListener.owner;
                            getMediaActivity.startActivity(Intent.createChooser(intent, getMediaActivity.getResources().getText(R.string.send_to)));
                        } catch (Exception unused) {
                        }
                    }
                });
            } catch (Exception unused) {
            }
        }

        final WorkspaceAdapter outerAdapter() {
            return WorkspaceAdapter.this;
        }
    }

    /**
     * One saved workspace. workspaceUri identifies it for opening and deleting, mediaUri points at
     * the media file used for the thumbnail and for sharing, and name and lastEdit are shown as
     * row text.
     */
    public static final class WorkspaceItem {

        public final Uri workspaceUri;

        public final Uri mediaUri;

        public String name;

        public String lastEdit;

        public WorkspaceItem(Uri uri, Uri uri2, String str, String str2) {
            this.workspaceUri = uri;
            this.mediaUri = uri2;
            this.name = str;
            this.lastEdit = str2;
        }
    }

    /**
     * Items start as an empty list; callers add WorkspaceItem objects and notify the adapter.
     */
    public WorkspaceAdapter(Resources resources, String str, int i2, WorkspaceListener workspaceListener) {
        this.thumbSize = i2;
        this.items = new ArrayList();
        this.listener = workspaceListener;
        this.language = str;
        this.resources = resources;
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        WorkspaceViewHolder workspaceViewHolder = (WorkspaceViewHolder) viewHolder;
        // The thumbnail view is forced to a thumbSize square, and Glide decodes at that same size.
        workspaceViewHolder.thumbnail.getLayoutParams().width = this.thumbSize;
        workspaceViewHolder.thumbnail.getLayoutParams().height = this.thumbSize;
        // The media URI's string form is used as a file path and turned back into a file URI, so
        // mediaUri is expected to hold a plain path.
        RequestBuilder<Bitmap> request = Glide.with(workspaceViewHolder.itemView).asBitmap().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).load(Uri.fromFile(new File(((WorkspaceItem) this.items.get(i2)).mediaUri.toString())));
        int size = this.thumbSize;
        request.override(size, size).placeholder(R.drawable.place_holder).into(workspaceViewHolder.thumbnail);
        // A name equal to the unsaved-design string gets a distinct color. Any other name,
        // including null, gets the normal color. The color is set on every bind, so a recycled row
        // never keeps the wrong one.
        if (((WorkspaceItem) this.items.get(i2)).name != null && ((WorkspaceItem) this.items.get(i2)).name.equals(this.resources.getString(R.string.desing_not_save))) {
            workspaceViewHolder.nameLabel.setTextColor(-16829);
        } else {
            workspaceViewHolder.nameLabel.setTextColor(-10132379);
        }
        workspaceViewHolder.nameLabel.setText(((WorkspaceItem) this.items.get(i2)).name);
        workspaceViewHolder.lastEdit.setText(((WorkspaceItem) this.items.get(i2)).lastEdit);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // equals is called on the language field, so it must be non-null before the first row is
        // created.
        if (this.language.equals("ar")) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_workspace, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_workspace_en, viewGroup, false);
        }
        return new WorkspaceViewHolder(view);
    }

    /**
     * Marker type with no methods; every click handler casts it to
     * GetMediaActivity.WorkspaceClickListener.
     */
    public interface WorkspaceListener {
    }
}
