/*
 * A photo-cutting screen that reads a saved project by workspace id and lets the user erase parts
 * of either the project background (isForBg) or one pending sticker (currentItem). Its main output
 * path runs renderCutout, which builds or loads the source bitmap. For the background it may pass
 * through ProcessTemplateTask first. MaskTask then replays the cut view's action stack onto the
 * bitmap, and a BitmapSaveTask is started with the result. onCropComplete stores a given uri in
 * the project and writes it, and releaseAndReturn frees the cut view's bitmaps and stacks and
 * reopens StudioActivity. onPause stores the current cut lists and saves on a thread unless the
 * screen is closing through the back key.
 */
package app.ui.events;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;

import app.colorpick.AppHolder;
import app.colorpick.BitmapLoader;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;
import app.drawing.CheckerboardDrawable;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.TextStyleModel;
import app.model.effect.Transform;
import base.BaseActivity;
import app.editor.BrushCutFragment;
import filters.ImageFilters;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;
import geometry.CutGeometry;
import sticker.AddButtonLayer;
import com.alexvasilkov.gestures.Settings;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class CutOutActivity extends BaseActivity {
	public ProjectState project;
	public GestureFrameLayout gestureLayout;
	public CutView cutView;
	public String workspaceId;
	public Resources resources;
	public ImageButton undoButton;
	public ImageButton redoButton;
	public RelativeLayout rootLayout;
	public LinearLayout menuLayout;
	/**
	 * The sticker being cut when isForBg is false, taken from project.pending by the "index"
	 * extra; it stays null in background mode, and the shown code checks for that before using it.
	 */
	public WidgetBuilder.RemoteImageItem currentItem;

	public boolean isForBg;
	public LinearLayout progressLayout;
	public TextView progressText;
	/**
	 * Cleared by onBackPressed so that the onPause that follows leaving the screen does not save
	 * the workspace again.
	 */
	public boolean running = true;
	/**
	 * Kept so onDestroy can cancel the save that MaskTask starts.
	 */
	public BitmapSaveTask saveTask;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_out);

		// When isScreenOn reports false, nothing below runs, so project stays null and onPause
		// skips its save.
		if (StudioUtils.isScreenOn(getApplicationContext()))
		{
			initWindow();

			Context context = getApplicationContext();
			resources = AppHolder.getLocalizedContext(context).getResources();

			redoButton = (ImageButton) findViewById(R.id.btn_redo);
			undoButton = (ImageButton) findViewById(R.id.btn_undo);

			cutView = findViewById(R.id.studio_motion_view);
			cutView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			// The screen starts in manual erasing; cutCallback also switches back to this mode
			// after a zoom.
			cutView.setAction(CutView.ActionType.MANUEL_CLEAR);

			progressText = (TextView) findViewById(R.id.details_progress);
			gestureLayout = (GestureFrameLayout) findViewById(R.id.studio_motion_view_layout);
			progressLayout = (LinearLayout) findViewById(R.id.mprogress);

			cutView.setiCutViewCallback(cutCallback);
			cutView.setLoadingModal(progressLayout);

			redoButton.setOnClickListener(new UndoClickListener(this));
			undoButton.setOnClickListener(new CutUndoClickListener(this));
			cutView.redoButton = redoButton;
			cutView.undoButton = undoButton;

			// The checkerboard sits behind the cut view, so erased areas show as a pattern.
			CheckerboardDrawable.Options options = new CheckerboardDrawable.Options();
			options.size = 10;
			findViewById(R.id.studio_motion_view_layout).setBackground(new CheckerboardDrawable(options));

			rootLayout = (RelativeLayout) findViewById(R.id.root_studio);
			menuLayout = (LinearLayout) findViewById(R.id.container_menu_studio);
			// The menu panel is moved by dragListener; disableGestures keeps the gesture frame
			// from panning, zooming or rotating while the user cuts.
			menuLayout.setOnTouchListener(dragListener);
			disableGestures();

			findViewById(R.id.btn_recet).setOnClickListener(new ResetClickListener2(this));
			findViewById(R.id.btn_export).setOnClickListener(new CutDoneListener(this));
			findViewById(R.id.btn_cancel).setOnClickListener(new ResetClickListener3(this));

			if (getIntent() != null)
			{
				Intent intent = getIntent();
				// A missing "isForBg" extra means background mode, and a missing "index" means the
				// first pending item.
				isForBg = intent.getBooleanExtra("isForBg", true);
				int stickerIndex = intent.getIntExtra("index", DEFAULT_INDEX);
				workspaceId = intent.getStringExtra("id_workspace");
				// With no "id_workspace" extra the id is "current_work"; otherwise the part
				// StudioUtils returns after a dash is used, falling back to "change_bg" when that
				// is null.
				if (workspaceId == null)
					workspaceId = "current_work";
				else
				{
					workspaceId = StudioUtils.getSuffixAfterDash(workspaceId);
					if (workspaceId == null) workspaceId = "change_bg";
				}

				Context context1 = getApplicationContext();
				// readObject can give null; then no template is set and the screen has nothing to
				// cut.
				project = (ProjectState) ObjectFileStore.readObject(context1, workspaceId);

				if (project != null)
				{
					// In sticker mode the index must be within project.pending.
					if (!isForBg)
						currentItem = (WidgetBuilder.RemoteImageItem) project.pending.get(stickerIndex);

					EditorState templateRequest = new EditorState();
					// Filter settings come from project.shadow for the background or from the
					// sticker's own style; the sticker slot gets project.textStyle in both modes.
					templateRequest.filterSettings = isForBg ? project.shadow : currentItem.style;
					templateRequest.sticker = project.textStyle;
					cutView.setTemplate(templateRequest);

					// Posted to the cut view's queue, so the resize runs on the UI thread after
					// onCreate has returned.
					cutView.post(new TemplateResizer(this));
				}
			}
		}
	}

	@Override
	public final void onPause()
	{
		// In background mode the project's extras are replaced only by a non-null cut list. In
		// sticker mode both the action list and the cut list are copied into the item, then the
		// workspace is saved on a new thread under the same id.
		if (project != null && running)
		{
			if (isForBg)
			{
				List<Transform> list1 = cutView.getItemCutList();
				if (list1 != null)
					project.extras = list1;
			}
			else if (currentItem != null)
			{
				currentItem.effects = cutView.getActionList();
				currentItem.shapes = cutView.getItemCutList();
			}

			Thread thread = new Thread(new SaveWorkspaceTask2(this, workspaceId));
			thread.start();
		}

		super.onPause();
	}

	@Override
	public final void onCropComplete(Uri uri, int imgWidth, int imgHeight)
	{
		// A null uri changes nothing in the project, but the project is still written and the
		// screen is still closed below.
		if (uri != null)
		{
			if (isForBg)
			{
				String string1 = project.styleName;
				if (string1 != null)
				{
					// The previous output file is deleted only when it differs from shapeName,
					// which renderCutout uses as the source image, so the source file is never
					// removed here.
					if (!string1.equals(project.shapeName))
					{
						BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(project.styleName).getPath()));
					}
				}

				project.styleName = uri.toString();

				// The text-style asset is swapped for one with the new size and uri only when the
				// project already has one.
				if (project.textStyle != null)
				{
					project.setTextStyle(new StickerAsset(imgWidth, imgHeight, uri.toString()));
				}
			}
			else if (currentItem != null)
			{
				// Same rule as the background case: the old remoteUrl file is deleted only when a
				// placeholderUrl (the source that renderCutout loads) exists and differs from it.
				String string2 = currentItem.placeholderUrl;

				if (string2 != null)
				{
					String string3 = currentItem.remoteUrl;
					if (string3 != null)
					{
						if (!string3.equals(string2))
						{
							BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(currentItem.remoteUrl).getPath()));
						}
					}
				}

				currentItem.remoteUrl = uri.toString();
			}
		}

		ObjectFileStore.writeObject(getApplicationContext(), project, workspaceId);

		releaseAndReturn();
	}

	/**
	 * Called from both onCropComplete and onBackPressed. It drops both callbacks, cancels the cut
	 * view's template task and releases its two layer objects. It then recycles bitmaps held by
	 * the undo and redo cut lists, empties every stack and returns to StudioActivity.
	 */
	public final void releaseAndReturn()
	{
		progressListener = null;
		cutCallback = null;

		if (cutView != null)
		{
			AsyncTask task = cutView.templateTask;
			if (task != null)
			{
				task.cancel(true);
				cutView.templateTask = null;
			}
			AddButtonLayer imageObject = cutView.pickerColorEntity;
			if (imageObject != null)
			{
				imageObject.release();
				cutView.pickerColorEntity = null;
			}
			CutGeometry sliceableObject = cutView.pointRedEntity;
			if (sliceableObject != null)
			{
				sliceableObject.release();
				cutView.pointRedEntity = null;
			}
			// Each entry in cuts and redoCuts is a Pair whose first element is a Pair holding a
			// Bitmap as its second; bitmaps already recycled are skipped.
			Iterator iter = cutView.cuts.iterator();
			while (iter.hasNext())
			{
				Pair o = (Pair) iter.next();
				if (o.first != null && ((Pair) o.first).second != null && !((Bitmap) ((Pair) o.first).second).isRecycled())
				{
					((Bitmap) ((Pair) o.first).second).recycle();
				}
			}
			iter = cutView.redoCuts.iterator();
			while (iter.hasNext())
			{
				Pair o = (Pair) iter.next();
				if (o.first != null && ((Pair) o.first).second != null && !((Bitmap) ((Pair) o.first).second).isRecycled())
				{
					((Bitmap) ((Pair) o.first).second).recycle();
				}
			}
			// The lists are emptied after recycling so nothing in the cut view still points at
			// recycled bitmaps.
			cutView.cuts.clear();
			cutView.actionStack.clear();
			cutView.redoActionStack.clear();
			cutView.itemCutList.clear();
			cutView.redoCuts.clear();
			cutView.activeLayer = null;
		}

		Context ctx = getApplicationContext();
		// The workspace id is passed on so StudioActivity reopens the project just written.
		Intent i = new Intent(ctx, StudioActivity.class);
		i.putExtra("id_workspace", workspaceId);
		startActivity(i);
		finish();
	}

	public final void startMasking(Bitmap bitmap)
	{
		// The task is stored so onDestroy can cancel it.
		MaskTask task = new MaskTask();
		maskTask = task;
		task.execute(bitmap);
	}

	@Override
	public final void onBackPressed()
	{
		// the first back press is ignored
		if (++backPressCount < 2)
		{
			// backPressCount only grows, so each press after the first closes the screen.
			return;
		}

		releaseAndReturn();
		// Set after releaseAndReturn so the pause that follows finish() sees false and does not
		// save again.
		running = false;
		super.onBackPressed();
	}

	@Override
	public final void onDestroy()
	{
		resources = null;

		if (saveTask != null)
		{
			saveTask.cancel(true);
			saveTask = null;
		}

		if (maskTask != null)
		{
			maskTask.cancel(true);
			maskTask = null;
		}

		dragListener = null;
		// Glide's memory cache is cleared here on the UI thread, while clearing its disk cache
		// must run off the main thread, hence the new thread.
		Glide.get(getApplicationContext()).clearMemory();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Glide.get(getApplicationContext()).clearDiskCache();
			}
		}).start();
		super.onDestroy();
	}

	/** The brush panel's callback; it reaches this screen through `owner`. */
	public abstract static class CutEditorCallback implements BrushCutFragment.CutCallback
	{
		public final CutOutActivity owner;

		public CutEditorCallback(CutOutActivity owner)
		{
			this.owner = owner;
		}

		/**
		 * Called when a drag of the brush point starts and ends.
		 */
		public abstract void onMoveStart();

		public abstract void onMoveEnd();
	}

	/** The cut view's callback; it reaches this screen through `activity`. */
	public abstract static class CutOutCallback implements CutView.CutViewCallback
	{
		public final CutOutActivity activity;

		public CutOutCallback(CutOutActivity activity)
		{
			this.activity = activity;
		}

		public abstract void onSinglePointer();
	}

	/**
	 * While the red point is dragged, the menu is hidden and the magnifier follows the point's
	 * centre; on release the magnifier is hidden and the menu returns.
	 */
	public CutEditorCallback progressListener = new CutEditorCallback(this)
	{
		public final void onMoveStart()
		{
			menuLayout.setVisibility(View.GONE);
			PointF rp = cutView.getPointRedEntity().getCenter();
			cutView.showMagnifier(rp.x, rp.y);
		}

		public final void onMoveEnd()
		{
			CutView cutView = CutOutActivity.this.cutView;
			cutView.hideMagnifier();
			CutOutActivity.this.menuLayout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * A single-pointer touch during ZOOM switches back to manual clearing, locks the gesture frame
	 * again and hides the pause_fragment view; in other modes it does nothing.
	 */
	public CutOutCallback cutCallback = new CutOutCallback(this)
	{
		public final void onSinglePointer()
		{
			if (CutOutActivity.this.cutView.getmCurrentAction() == CutView.ActionType.ZOOM)
			{
				CutOutActivity.this.cutView.setAction(CutView.ActionType.MANUEL_CLEAR);
				CutOutActivity.this.disableGestures();
				CutOutActivity.this.findViewById(R.id.pause_fragment).setVisibility(View.INVISIBLE);
			}
		}
	};
	public int backPressCount = 0;
	public MaskTask maskTask;

	/**
	 * Distance from the finger to the panel's top-left margins, captured on touch down and reused
	 * on each move.
	 */
	public int touchOffsetX;
	public int touchOffsetY;
	public int outputWidth;
	public int outputHeight;
	/**
	 * Action codes 0 and 2 are ACTION_DOWN and ACTION_MOVE after masking with 0xff. For example, a
	 * down at raw x 300 with leftMargin 100 stores offset 200, and a move to 350 sets leftMargin
	 * 150, so the panel follows the finger. Returning true takes every event.
	 */
	public View.OnTouchListener dragListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			switch (event.getAction() & 0xff)
			{
				default:
					break;
				case 0:
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
					touchOffsetX = rawX - layoutParams.leftMargin;
					touchOffsetY = rawY - layoutParams.topMargin;
					break;
				case 2:
					RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
					layoutParams2.leftMargin = rawX - touchOffsetX;
					layoutParams2.topMargin = rawY - touchOffsetY;
					// Right and bottom margins are zeroed so only the left and top margins place
					// the panel.
					layoutParams2.rightMargin = 0;
					layoutParams2.bottomMargin = 0;
					view.setLayoutParams(layoutParams2);
					break;
			}

			rootLayout.invalidate();
			return true;
		}
	};
	public static final int DEFAULT_INDEX = 0;

	// Output size in pixels for the project's canvas ratio
	public static Point computeCanvasSize(CutOutActivity activity)
	{
		// Start values; branches that set only one side keep the other. Code 9 gives 1920x1080, 19
		// gives 1024x500, 21 gives 1500x500 and 22 gives 1920x480, while unlisted codes give
		// 1080x1920.
		int w = 1920;
		int h = 500;
		ProjectState project = activity.project;
		int opacity = project.opacity;

		if (opacity == 3)
		{
			w = 1080;
			h = 1080;
		}
		else if (opacity == 4)
		{
			w = 750;
			h = 1334;
		}
		else if (opacity == 9)
		{
			h = 1080;
		}
		else if (opacity == 19)
		{
			w = 1024;
		}
		else if (opacity == 12)
		{
			w = 1280;
			h = 720;
		}
		else if (opacity == 13)
		{
			w = 1200;
			h = 675;
		}
		else if (opacity == 20)
		{
			w = 1640;
			h = 624;
		}
		else if (opacity == 22)
		{
			h = 480;
		}
		else if (opacity == 11)
		{
			w = 1200;
			h = 675;
		}
		else if (opacity == 21)
		{
			w = 1500;
		}
		else if (opacity == 14)
		{
			w = 1200;
			h = 630;
		}
		else if (opacity == 17)
		{
			w = 1600;
			h = 1200;
		}
		else if (opacity == 10)
		{
			w = 2560;
			h = 1440;
		}
		else if (opacity == 6)
		{
			w = 1080;
			h = 1350;
		}
		else if (opacity == 15)
		{
			w = 1080;
			h = 566;
		}
		else if (opacity == 8)
		{
			w = 735;
			h = 1102;
		}
		else if (opacity == 16)
		{
			w = 1200;
			h = 628;
		}
		else if (opacity == 0)
		{
			// Code 0 uses the text-style asset's size, shrunk through fitWithin with 1080 whenever
			// either side exceeds 1080.
			StickerAsset asset = project.textStyle;
			w = asset.width;
			h = asset.height;
			if (w > 1080 || h > 1080)
			{
				Point scaled = BitmapUtils.fitWithin(1080.0F, w, h);
				w = scaled.x;
				h = scaled.y;
			}
		}
		else if (opacity == 23)
		{
			// Code 23 takes "w" and "h" from the intent, each defaulting to 1.
			w = activity.getIntent().getIntExtra("w", 1);
			h = activity.getIntent().getIntExtra("h", 1);
		}
		else
		{
			w = 1080;
			h = 1920;
		}

		return new Point(w, h);
	}

	/**
	 * Prepares the source for masking. In background mode with no shapeName it paints a new
	 * canvas-sized bitmap and hands it straight to the filter or mask task. Otherwise it loads the
	 * background or sticker image asynchronously at the requested size, and the callback chosen by
	 * effectType continues the work. In sticker mode a missing item or placeholderUrl ends the
	 * call with no output.
	 */
	public static void renderCutout(CutOutActivity activity, Point size)
	{
		String uriString;

		int outputWidth;
		int outputHeight;
		Uri imageUri;
		byte effectType;

		if (activity.isForBg)
		{
			ProjectState state = activity.project;
			uriString = state.shapeName;

			if (uriString != null)
			{
				imageUri = Uri.parse(uriString);
			}
			else
			{
				imageUri = null;
			}

			if (imageUri == null)
			{
				CutView cutView = activity.cutView;
				Bitmap canvasBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(canvasBitmap);

				float width = (float) size.x;
				// The brush is a tenth of the canvas width and its radius half of that: for a
				// 1080-wide canvas, stroke 108 and radius 54.
				float targetWidth = width * 0.1f;
				cutView.stroke = targetWidth;
				cutView.pathPaint.setStrokeWidth(targetWidth);

				float half = 0.5f * cutView.pathPaint.getStrokeWidth();
				cutView.brushRadius = half;

				GradientSpec fill = activity.project.gradient;

				if (fill != null)
				{
					GradientDrawable d = new GradientDrawable();

					int start = Color.parseColor(fill.getStartColor());
					int end = Color.parseColor(fill.getEndColor());
					d.setColors(new int[]{start, end});

					int gradientType = fill.shape;
					d.setGradientType(gradientType);

					if (gradientType == GradientDrawable.RADIAL_GRADIENT)
					{
						// A radial gradient's radius is centerOffset times the shorter side:
						// 1080x1920 with centerOffset 0.5 gives 540.
						float heightCenter = (float) Math.min(
								canvasBitmap.getHeight(),
								canvasBitmap.getWidth()
						);
						float scaledSize = fill.centerOffset * heightCenter;
						d.setGradientRadius(scaledSize);
					}

					d.setOrientation(fill.getOrientation());
					d.setBounds(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());

					d.draw(canvas);
				}
				else
				{
					// With no gradient the canvas is filled with the colour held in
					// project.rotation.
					canvas.drawColor(activity.project.rotation);
				}

				// The filter task runs first only when the cut view reports effects; both paths
				// end in startMasking.
				if (activity.cutView.hasEffects())
				{
					ProcessTemplateTask task = activity.new ProcessTemplateTask();
					task.execute(canvasBitmap);
				}
				else
				{
					activity.startMasking(canvasBitmap);
				}

				return;
			}

			outputWidth = size.x;
			outputHeight = size.y;
			effectType = 2;
		}
		else
		{
			WidgetBuilder.RemoteImageItem asset = activity.currentItem;
			if (asset == null) return;
			uriString = asset.placeholderUrl;

			if (uriString != null)
			{
				imageUri = Uri.parse(uriString);
			}
			else
			{
				imageUri = null;
			}

			if (imageUri == null) return;

			// The sticker is loaded at the canvas size times its scale: 1080x1920 with scale 0.5
			// loads at 540x960.
			outputWidth = (int) ((float) size.x * activity.currentItem.scale);
			outputHeight = (int) ((float) size.y * activity.currentItem.scale);
			effectType = 1;
		}

		BitmapLoader.BitmapCallback callback = (effectType == 2)
				? new BitmapReadyCallback2(activity)
				: new BitmapLoadedCallback(activity);

		BitmapLoader.loadUriAsync(outputWidth, outputHeight, activity, imageUri, callback);
	}

	/**
	 * Called from onCreate and when leaving zoom mode, so the frame does not move while cutting.
	 */
	public final void disableGestures()
	{
		Settings settings = gestureLayout.getController().getSettings();

		settings.setPanEnabled(false);
		settings.setZoomEnabled(false);
		settings.setRotationEnabled(false);
	}

	/**
	 * Applies the selected template's filter settings to the painted background, one adjustment
	 * after another in a fixed order, then starts masking on the UI thread. With no settings, the
	 * input bitmap is returned unchanged.
	 */
	public final class ProcessTemplateTask extends AsyncTask<Bitmap, Void, Bitmap>
	{
		@Override
		public final Bitmap doInBackground(Bitmap... input)
		{
			Bitmap bitmap = input[0];

			EditorState template = CutOutActivity.this.cutView.getSelectedTemplate();

			TextStyleModel settings = template.filterSettings;
			if (settings != null)
			{
				int v;

				// Each step runs only when its value differs from the neutral value this code
				// checks: 0 for brightness, contrast, saturation and blur, 3 for colour depth and
				// 100 for intensity.
				if ((v = settings.paddingLeft) != 0)
				{
					bitmap = ImageFilters.adjustBrightness(bitmap, v);
				}
				if ((v = settings.paddingTop) != 0)
				{
					bitmap = ImageFilters.adjustContrast(bitmap, v);
				}
				if ((v = settings.paddingRight) != 0)
				{
					bitmap = ImageFilters.adjustSaturation(bitmap, v);
				}
				if ((v = settings.paddingBottom) != 3)
				{
					// The level count is 2 to the power 7 - v: v = 5 gives 4 levels and v = 0
					// gives 128.
					bitmap = ImageFilters.reduceColorDepth(bitmap, (int) Math.pow(2.0, (7 - v)));
				}
				if ((v = settings.maxLength) != 100)
				{
					bitmap = ImageFilters.adjustIntensity(bitmap, v);
				}
				if (settings.spacing != 0)
				{
					// Blur and vignette change the bitmap in place, so their result is not
					// reassigned.
					ImageFilters.blurInPlace(CutOutActivity.this.getApplicationContext(), bitmap, settings.spacing);
				}

				// Gamma is skipped when any channel equals 2.5, colour balance runs only when no
				// channel equals 100, and colour shift is skipped when any channel is 0.
				if (!(2.5 == settings.fillColor.getGreen() || 2.5 == settings.fillColor.getBlue() || 2.5 == settings.fillColor.getRed()))
				{
					bitmap = ImageFilters.adjustGamma(bitmap, settings.fillColor.getRed(),
							settings.fillColor.getGreen(),
							settings.fillColor.getBlue());
				}
				if (100 != settings.strokeColor.green
						&& 100 != settings.strokeColor.blue
						&& 100 != settings.strokeColor.red)
				{
					bitmap = ImageFilters.applyColorBalance(bitmap,
							settings.strokeColor.red,
							settings.strokeColor.green,
							settings.strokeColor.blue);
				}
				if (!(0 == settings.shadowColor.getGreen() || 0 == settings.shadowColor.getBlue() || 0 == settings.shadowColor.getRed()))
				{
					bitmap = ImageFilters.applyColorShift(bitmap, settings.shadowColor.getRed(),
							settings.shadowColor.getGreen(),
							settings.shadowColor.getBlue());
				}
				if (null != settings.opacityOverride)
				{
					bitmap = ImageFilters.applyTint(bitmap, settings.opacityOverride);
				}
				if (settings.fontName != null)
				{
					String filter = settings.fontName;
					int method;
					// The filter name is first mapped to a number, then the number picks the call;
					// an unknown name maps to -1 and applies nothing.
					switch (filter)
					{
						case "gaussian":
							method = 0;
							break;
						case "emboss":
							method = 1;
							break;
						case "invert":
							method = 2;
							break;
						case "grayscale":
							method = 3;
							break;
						case "sketch":
							method = 4;
							break;
						case "noise":
							method = 5;
							break;
						case "sepia":
							method = 6;
							break;
						case "vignette":
							method = 7;
							break;
						case "sharpen":
							method = 8;
							break;
						default:
							method = -1;
							break;
					}

					switch (method)
					{
						case 0:
							bitmap = ImageFilters.gaussianBlur(bitmap);
							break;
						case 1:
							bitmap = ImageFilters.emboss(bitmap);
							break;
						case 2:
							bitmap = ImageFilters.invert(bitmap);
							break;
						case 3:
							bitmap = ImageFilters.grayscale(bitmap);
							break;
						case 4:
							// Sketch runs on a grayscale copy of the bitmap.
							bitmap = ImageFilters.grayscale(bitmap);
							bitmap = ImageFilters.sketch(bitmap);
							break;
						case 5:
							bitmap = ImageFilters.addNoise(bitmap);
							break;
						case 6:
							bitmap = ImageFilters.sepia(bitmap);
							break;
						case 7:
							ImageFilters.vignette(bitmap);
							break;
						case 8:
							bitmap = ImageFilters.sharpen(bitmap);
							break;
						default:
							break;
					}
				}
			}

			return bitmap;
		}

		@Override
		public final void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			CutOutActivity.this.startMasking(result);
		}

		@Override
		public final void onPreExecute()
		{
			super.onPreExecute();
			CutOutActivity.this.progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replays the cut view's action stack onto the source bitmap in order, drawing stored erase
	 * strokes and replacing picked colours. It then hands the result to a new BitmapSaveTask.
	 */
	public final class MaskTask extends AsyncTask<Bitmap, Integer, Bitmap>
	{
		public final CutOutActivity outer = CutOutActivity.this;

		@Override
		public final Bitmap doInBackground(Bitmap... input)
		{
			Bitmap bitmap = input[0];

			// Marks the bitmap as having alpha, so pixels cleared by the masking below can be
			// transparent.
			bitmap.setHasAlpha(true);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Colour-pick clearing compares against this copy of the pixels, which is refreshed
			// before each colour-pick clear so that earlier path drawing is kept.
			int[] pixelBuffer = new int[width * height];
			bitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);

			Canvas canvas = new Canvas(bitmap);

			// Stroke points are read from the project extras for the background or from the
			// sticker's shapes.
			List<Transform> shapes = (CutOutActivity.this).isForBg
					? CutOutActivity.this.project.extras
					: CutOutActivity.this.currentItem.shapes;

			Path path = null;
			Paint paint = null;
			// This counter is shared across all manual entries, and each entry's first.second
			// value is the end index into shapes. Ends 4 then 9 draw points 0–3, then 4–8.
			int priorActions = 0;
			for (Pair<CutView.ActionType, Pair<Integer, Point>> action : (CutOutActivity.this.cutView.getActionStack()))
			{
				Pair<CutView.ActionType, Pair<Integer, Point>> item = action;

				if (item.first == CutView.ActionType.MANUEL_CLEAR)
				{
					int endIndex = item.second.first;

					paint = (CutOutActivity.this.cutView).getPathPaint();
					path = (CutOutActivity.this.cutView).getLivePath();
					// Each entry starts a new path with the cut view's paint, so earlier strokes
					// stay only as pixels already drawn.
					path.reset();

					float strokeScale = 0.0f;
					for (; priorActions < endIndex; priorActions++)
					{
						Transform shape = shapes.get(priorActions);
						if (strokeScale == 0.0f)
						{
							// Stroke width is set once per entry from the first point's rotation
							// times the bitmap width; points store coordinates as fractions of
							// width and height.
							strokeScale = shape.rotation * width;
							paint.setStrokeWidth(strokeScale);
						}
						// Type 0 starts a subpath, 2 draws a line, and 1 draws a quadratic curve
						// with x, y as the control point and scaleX, scaleY as the end point.
						if (shape.type == 0)
						{
							path.moveTo(shape.x * (float) width, shape.y * (float) height);
						}
						if (shape.type == 2)
						{
							path.lineTo(shape.x * (float) width, shape.y * (float) height);
						}
						if (shape.type == 1)
						{
							path.quadTo(shape.x * (float) width,
									shape.y * (float) height,
									(float) width * shape.scaleX,
									(float) height * shape.scaleY);
						}

						// The growing path is drawn after every point, and the UI thread is told
						// the current point index and the list.
						canvas.drawPath(path, paint);
						CutOutActivity.this.runOnUiThread(new PageCountUpdater(this, priorActions, shapes));
					}
				}
				if (item.first == CutView.ActionType.AUTO_CLEAR)
				{
					Pair pair2 = item.second;
					bitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);
					// In a colour-pick entry, the point's y holds the picked colour and its x
					// holds the replacement colour.
					int colorPick = ((Point) pair2.second).y;
					int colorFill = ((Point) pair2.second).x;

					int targetAlpha = Color.alpha(colorPick);
					int targetRed = Color.red(colorPick);
					int targetGreen = Color.green(colorPick);
					int targetBlue = Color.blue(colorPick);

					// replace every pixel whose channels all lie within 25 of the picked color
					for (int y = 0; y < height; y++)
					{
						for (int x = 0; x < width; x++)
						{
							int index = y * width + x;
							int color = pixelBuffer[index];
							int aInt = Color.alpha(color);
							int rInt = Color.red(color);
							int gInt = Color.green(color);
							int bInt = Color.blue(color);
							// The bounds are strict: for a picked red of 200, reds 176 to 224
							// match.
							if (targetAlpha - 25 < aInt && aInt < targetAlpha + 25
									&& targetRed - 25 < rInt && rInt < targetRed + 25
									&& targetGreen - 25 < gInt && gInt < targetGreen + 25
									&& targetBlue - 25 < bInt && bInt < targetBlue + 25)
							{
								pixelBuffer[index] = colorFill;
							}
						}
					}

					// The whole buffer is written back; it was read after any path drawing done
					// on the canvas before this action, so that drawing is kept.
					bitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
				}
			}

			boolean forBg = (CutOutActivity.this).isForBg;

			return bitmap;
		}

		@Override
		public final void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			CutOutActivity activity = CutOutActivity.this;
			// The save task is stored on the activity so onDestroy can cancel it.
			activity.saveTask = new BitmapSaveTask(activity, result);
			activity.saveTask.execute();
		}

		@Override
		public final void onPreExecute()
		{
			super.onPreExecute();
			CutOutActivity.this.progressLayout.setVisibility(View.VISIBLE);
		}
	}
}
