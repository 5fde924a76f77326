/*
 * Hosts an image crop screen: onCreate works out the source image, a request mode and whether the
 * launch came through a "Type" extra, loads the image into cropView, and wires the aspect list,
 * flip, rotate, cancel and export buttons. Export runs through SaveClickListener, SaveThread and
 * SaveUiRunnable, which read this activity's public fields directly, and a saved result can come
 * back to onCropComplete. requestMode chooses what happens after saving: several modes edit a
 * ProjectState stored through ObjectFileStore under the "id_workspace" key and reopen
 * StudioActivity, while the default returns the URI and size as this activity's result. The saving
 * flag blocks a second export until a save comes back without a URI.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AspectRatioAdapter;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;
import app.drawing.Layer;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.TaggedRange;
import app.model.effect.TextStyleModel;
import app.sprite.Sprite;

import base.BaseActivity;

public class CropActivity extends BaseActivity {

    /**
     * SaveUiRunnable and CropOverlayMoveListener read this view directly, and onDestroy sets it to
     * null after clearing its image, so nothing may use it after destruction.
     */
    public CropImageView cropView;
    /**
     * Set by SaveUiRunnable when it hands the cropped bitmap to BitmapSaveTask; kept here so
     * onDestroy can cancel a save that is still running.
     */
    public BitmapSaveTask saveTask;
    /**
     * Set only in mode 24: the pending item at the "index" extra, whose rotation, flips and clip
     * SaveUiRunnable rewrites before the workspace is written back.
     */
    public WidgetBuilder.RemoteImageItem editedItem;
    public Uri sourceUri;
    public int lastX;
    /**
     * Toggled on every 90-degree turn in either direction, so it is true after an odd number of
     * turns; a left turn followed by a right turn leaves it false.
     */
    public boolean rotated;
    /**
     * Handed to BitmapSaveTask; it comes from the "Type" extra, from the shared stream's
     * extension, or from the "mimeType" extra, depending on how the screen was opened.
     */
    public String mimeType;
    public RecyclerView aspectRecycler;
    public AspectRatioAdapter aspectAdapter;
    public LinearLayoutManager layoutManager;
    public AspectRatioAdapter.AspectRatioListener aspectChangeListener = new AspectListener(this);
    /**
     * Chooses the cancel path and what onCropComplete and SaveUiRunnable do after cropping; forced
     * to 97 for "Type" launches and ACTION_SEND shares, otherwise read from the "id" extra with 0
     * as default.
     */
    public int requestMode;
    /**
     * True only when the launch carried a "Type" extra; cancel then just finishes, and export
     * opens StudioActivity as a fresh task.
     */
    public boolean fromExtra;
    public FrameLayout progressLayout;
    /**
     * Set by SaveClickListener to block a second export while one runs; onCropComplete clears it
     * again when no URI comes back.
     */
    public boolean saving;
    public int lastY;
    /**
     * Loaded only in mode 24; SaveUiRunnable changes editedItem, which is one of its pending
     * entries, and then writes this object back.
     */
    public ProjectState workspace;
    /**
     * Added to the back dispatcher in onCreate, so the back key does nothing on this screen.
     */
    public BackPressCallback backPressCallback = new BackPressCallback();
    public TextView statusDimension;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_crop);

        // All setup below, including the back callback and every listener, runs only when
        // StudioUtils.isScreenOn returns true; otherwise the layout is shown with nothing wired to
        // it.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            // Both animation ids are 0, so the screen appears without a transition.
            overridePendingTransition(0, 0);
            setupWindow();

            getOnBackPressedDispatcher().addCallback(CropActivity.this, backPressCallback);

            progressLayout = findViewById(R.id.progress);
            if (getIntent() != null) {
                String action = getIntent().getAction();
                String type = getIntent().getType();
                // Three launch sources are checked in order: a "Type" extra, an ACTION_SEND share
                // that has a type, or a plain launch carrying "mimeType", data and "id".
                if (getIntent().getStringExtra("Type") != null) {
                    fromExtra = true;
                    sourceUri = getIntent().getData();
                    mimeType = getIntent().getStringExtra("Type");
                    requestMode = 97;
                } else {
                    if (Intent.ACTION_SEND.equals(action) && type != null) {
                        // A shared image arrives as EXTRA_STREAM rather than as intent data, so
                        // its MIME value has to be derived from that URI.
                        sourceUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                        requestMode = 97;
                        getIntent().getStringExtra("act");
                        mimeType = StudioUtils.getImageExtension(getApplicationContext(), sourceUri);
                    } else {
                        mimeType = getIntent().getStringExtra("mimeType");
                        sourceUri = getIntent().getData();
                        // A missing "id" extra gives mode 0, which matches none of the special
                        // cases and so returns the crop to the caller as a result.
                        requestMode = getIntent().getIntExtra("id", 0);
                    }
                }
                String workspaceId = getIntent().getStringExtra("id_workspace");
                cropView = findViewById(R.id.cropImageView);

                cropView.setShowProgressBar(false);
                // Loading is asynchronous; the size label is filled only once the completion
                // listener set below fires.
                cropView.setImageUriAsync(sourceUri);
                // Mode 24 edits an existing pending item, so the workspace is read now and
                // SaveUiRunnable can change it in place and write it back.
                if (requestMode == 24) {
                    workspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);
                    int editPosition = getIntent().getIntExtra("index", 0);
                    // The item is taken only when the workspace loaded and the index is below the
                    // pending count; otherwise editedItem stays null and SaveUiRunnable skips the
                    // edit but still reopens StudioActivity.
                    if (workspace != null && editPosition < workspace.pending.size() && workspace.pending.size() > 0)
                        editedItem = (WidgetBuilder.RemoteImageItem) workspace.pending.get(editPosition);
                }

                aspectRecycler = findViewById(R.id.rv_aspect);

                // Orientation picks the factor for the item width handed to AspectRatioAdapter:
                // 0.07 in landscape and 0.1 otherwise.
                final int orientation = getApplicationContext().getResources().getConfiguration().orientation;
                final boolean landscapeMode = orientation == Configuration.ORIENTATION_LANDSCAPE;
                int width;
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                aspectRecycler.setHasFixedSize(true);
                aspectRecycler.setLayoutManager(layoutManager);
                aspectRecycler.setItemAnimator(null);
                if (landscapeMode) {
                    width = StudioUtils.getScreenWidthFraction(CropActivity.this, 0.07F);
                } else {
                    width = StudioUtils.getScreenWidthFraction(CropActivity.this, 0.1F);
                }

                // Each entry pairs a label with a number and a width and height pair; the last two
                // numbers match the label, as 16 and 9 for "16:9", and the unlabeled first entry
                // uses 1 and 1.
                List<TaggedRange> items = new ArrayList<>();
                items.add(new TaggedRange("", 2, 1, 1));
                items.add(new TaggedRange("1:1", 4, 1, 1));
                items.add(new TaggedRange("4:5", 7, 4, 5));
                items.add(new TaggedRange("16:9", 13, 16, 9));
                items.add(new TaggedRange("9:16", 6, 9, 16));
                items.add(new TaggedRange("2:3", 9, 2, 3));
                items.add(new TaggedRange("3:1", 22, 3, 1));
                aspectAdapter = new AspectRatioAdapter(width, items, aspectChangeListener);
                aspectRecycler.setAdapter(aspectAdapter);
                // The crop window starts with no fixed ratio.
                cropView.setFixedAspectRatio(false);

                statusDimension = findViewById(R.id.status_dimension);


                // On a load error the user sees a toast and the screen closes; on success the
                // label shows the crop window's width and height followed by the image's width and
                // height, in that order for the crop_status format.
                cropView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
                    @Override
                    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception e) {

                        if (e != null) {
                            Toast.makeText(CropActivity.this, R.string.load_error, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            int imageWidth = cropView.getImageWidth();
                            int imageHeight = cropView.getImageHeight();

                            Rect croppingRect = cropView.getCroppingRect();

                            if (croppingRect != null) {
                                @SuppressLint("DefaultLocale") String statusText = String.format(getString(R.string.crop_status), croppingRect.width(), croppingRect.height(), imageWidth, imageHeight);
                                statusDimension.setText(statusText);
                            }
                        }
                    }
                });
                // Keeps the size label current while the crop window is dragged.
                cropView.setOnSetCropOverlayMovedListener(new CropOverlayMoveListener(this));
                // The workspace id is passed along so SaveUiRunnable can write to and reopen the
                // same workspace.
                findViewById(R.id.btn_export).setOnClickListener(new SaveClickListener(this, workspaceId));
                findViewById(R.id.crop_image_menu_flip_horizontally).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // applyImageMatrix is called with the view's current size so the toggled
                        // flag is applied to the displayed image.
                        cropView.flipHorizontally = !cropView.flipHorizontally;
                        cropView.applyImageMatrix(cropView.getWidth(), cropView.getHeight(), true, false);
                    }
                });
                findViewById(R.id.crop_image_menu_flip_vertically).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Same as the horizontal flip, on the other axis.
                        cropView.flipVertically = !cropView.flipVertically;
                        cropView.applyImageMatrix(cropView.getWidth(), cropView.getHeight(), true, false);
                    }
                });
                findViewById(R.id.crop_image_menu_rotate_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        rotated = !rotated;
                        // Negative degrees turn left; both rotate buttons toggle rotated, so one
                        // left and one right turn cancel out in that flag.
                        cropView.rotateImage(-90);
                    }
                });

                findViewById(R.id.crop_image_menu_rotate_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        rotated = !rotated;
                        cropView.rotateImage(90);
                    }
                });
                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "Type" launch simply closes with no result.
                        if (fromExtra) {
                            finish();
                        } else {

                            // For these workspace modes, cancel reopens StudioActivity with the
                            // same workspace id instead of returning a result.
                            if (requestMode == 95 || requestMode == 70 || requestMode == 98 || requestMode == 96 || requestMode == 24) {
                                Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                                intent.putExtra("id_workspace", workspaceId);
                                startActivity(intent);
                            } else {

                                // Other modes report RESULT_OK with null data, so a caller has to
                                // check the URI to tell a cancel from a finished crop.
                                Intent intent = new Intent();
                                intent.setData(null);
                                setResult(RESULT_OK, intent);
                            }
                            // Both branches reach this, so the crop screen closes either way.
                            finish();
                        }
                    }
                });


            }

        }
    }





    /**
     * 裁剪或保存完成之后的回调
     */
    @Override
    public void onCropComplete(Uri uri, int w, int h) {

        // SaveUiRunnable calls this directly in mode 95 with the saved file and its size; any
        // exception is printed and swallowed, which leaves the activity open without finishing.
        try {
            if (uri != null) {
                String workspace_id = null;
                // Mode 95 swaps the workspace's base image: it deletes the previous file when
                // styleName contains "_external", clears extras, unlocks, resets the shadow,
                // points styleName, shapeName and fillPaint at the new URI, stores width in
                // outline and height in padding, sets a new StickerAsset and sets opacity to 0
                // before writing back.
                if (requestMode == 95) {
                    if (getIntent() != null) {
                        workspace_id = getIntent().getStringExtra("id_workspace");
                        ProjectState mWorkspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspace_id);
                        if (mWorkspace != null) {
                            if (mWorkspace.styleName != null && mWorkspace.styleName.contains("_external")) {

                                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(mWorkspace.styleName).getPath()));
                            }
                            if (mWorkspace.extras != null) {
                                mWorkspace.extras.clear();
                            }

                            mWorkspace.locked = false;
                            if (mWorkspace.shadow != null) {
                                mWorkspace.shadow.reset();
                            }
                            mWorkspace.styleName = uri.toString();
                            mWorkspace.shapeName = uri.toString();
                            mWorkspace.outline = w;
                            mWorkspace.padding = h;
                            if (mWorkspace.fillPaint != null) {
                                mWorkspace.fillPaint.name = uri.toString();

                            } else {
                                mWorkspace.fillPaint = new Sprite(uri.toString());

                            }
                            mWorkspace.setTextStyle(new StickerAsset(w, h, uri.toString()));
                            mWorkspace.opacity = 0;
                            ObjectFileStore.writeObject(getApplicationContext(), mWorkspace, workspace_id);
                        }
                    }
                    // StudioActivity is reopened with this id even if the workspace could not be
                    // read; the id is null when there was no intent.
                    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                    intent.putExtra("id_workspace", workspace_id);
                    startActivity(intent);
                } else if (requestMode == 98) {
                    if (getIntent() != null) {
                        workspace_id = getIntent().getStringExtra("id_workspace");
                        if (workspace_id != null) {
                            ProjectState mWorkspace = null;
                            // The literal id "change_bg" is read as given; any other id is read
                            // under the key StudioUtils.getSuffixAfterDash returns for it, yet the
                            // result is written back under the full id in both cases.
                            if (workspace_id.equals("change_bg")) {
                                mWorkspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspace_id);
                            } else {
                                mWorkspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), StudioUtils.getSuffixAfterDash(workspace_id));
                            }
                            if (mWorkspace != null) {

                                Layer madeViewSupports = new Layer();
                                madeViewSupports.translationX = 0.1f;
                                madeViewSupports.translationY = 0.1f;
                                madeViewSupports.scaleY = 0.4f;
                                madeViewSupports.scaleX = 0.4f;
                                madeViewSupports.left = 0f;
                                madeViewSupports.top = 0f;
                                mWorkspace.addItem(new WidgetBuilder.RemoteImageItem(new TextStyleModel(), null, null, uri + "", null, madeViewSupports, null, null, 1f));
                                ObjectFileStore.writeObject(getApplicationContext(), mWorkspace, workspace_id);

                            }
                        }
                    }

                    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                    intent.putExtra("id_workspace", workspace_id);
                    startActivity(intent);
                } else if (requestMode == 96) {
                    if (getIntent() != null) {
                        workspace_id = getIntent().getStringExtra("id_workspace");
                        ProjectState mWorkspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspace_id);
                        int editPosition = getIntent().getIntExtra("index", 0);
                        if (mWorkspace != null) {
                            if (mWorkspace.pending.size() > 0) {
                                WidgetBuilder.RemoteImageItem editedItem = (WidgetBuilder.RemoteImageItem) mWorkspace.pending.get(editPosition);
                                if (editedItem.placeholderUrl != null) {
                                    if (editedItem.remoteUrl != null) {
                                        BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(editedItem.remoteUrl).getPath()));
                                    }
                                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(editedItem.placeholderUrl).getPath()));
                                }
                                editedItem.placeholderUrl = uri.toString();
                                ObjectFileStore.writeObject(getApplicationContext(), mWorkspace, workspace_id);
                            }
                        }
                    }
                    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                    intent.putExtra("id_workspace", workspace_id);
                    startActivity(intent);
                } else if (requestMode == 70) {
                    if (getIntent() != null) {
                        workspace_id = getIntent().getStringExtra("id_workspace");
                        ProjectState mWorkspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspace_id);
                        int editPosition = getIntent().getIntExtra("index", 0);
                        if (mWorkspace != null) {
                            if (mWorkspace.pending.size() > 0) {
                                WidgetBuilder.ImageViewItem imageViewItem = (WidgetBuilder.ImageViewItem) mWorkspace.pending.get(editPosition);
                                if (imageViewItem.view.fontName != null) {
                                    if (!imageViewItem.view.fontName.equals(imageViewItem.view.tintColor)) {
                                        BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(imageViewItem.view.fontName).getPath()));
                                    }
                                }
                                imageViewItem.view.fontName = uri.toString();
                                imageViewItem.view.tintColor = null;
                                ObjectFileStore.writeObject(getApplicationContext(), mWorkspace, workspace_id);
                            }
                        }
                    }

                    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                    intent.putExtra("id_workspace", workspace_id);
                    startActivity(intent);
                } else if (requestMode == 97) {
                    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("img", new StickerAsset(w, h, uri.toString()));

                    startActivity(intent);
                    ObjectFileStore.writeObject(getApplicationContext(), null, "current_work");
                } else {
                    // Any other mode returns the URI as data with "w", "h" and the mode in "id",
                    // so the caller can tell which request finished.
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.putExtra("w", w);
                    intent.putExtra("h", h);
                    intent.putExtra("id", requestMode);
                    setResult(RESULT_OK, intent);
                }


                // Every mode that got a URI closes the screen here.
                finish();
            } else {
                // A null URI means nothing was saved: the saving flag is cleared and the overlay
                // shown again so export can be pressed once more.
                saving = false;
                cropView.setShowCropOverlay(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The aspect list's listener: AspectRatioAdapter reaches this screen's crop view and size
     * label through it.
     */
    public static final class AspectListener implements AspectRatioAdapter.AspectRatioListener {
        public final CropActivity activity;

        public AspectListener(CropActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped and the aspect list emptied before super.onDestroy, so the
        // adapter, recycler and any running save task no longer hold this screen; the crop window
        // rect is reset before cropView is nulled, and Glide's memory cache is cleared at the end.
        backPressCallback = null;
        if (cropView != null) {
            cropView.clearImage();
            cropView.cropOverlayView.setInitialCropWindowRect(null);
            cropView = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        layoutManager = null;
        aspectChangeListener = null;
        if (aspectAdapter != null) {
            if (aspectAdapter.items != null) {
                aspectAdapter.items.clear();
                aspectAdapter.items = null;
            }
            aspectAdapter.listener = null;
        }
        if (aspectRecycler != null) {
            aspectRecycler.setAdapter(null);
            aspectRecycler = null;
        }
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }


}
