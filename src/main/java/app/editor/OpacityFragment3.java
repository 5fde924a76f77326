/*
 * Panel with one seek bar that edits a border model's radius as an inverted 0–100 brightness
 * percentage and reports each new radius to its callback. A static instance makes it a single
 * shared panel: both factories return that instance while it exists, and onDestroyView clears it.
 * The constructor taking OpacityCallback sets fromPicker, which moves reporting from every
 * progress change to the end of a drag. onCreateView creates a model through onBorderCreated when
 * none was given, then wires the bar. bindLayer can point a panel that is already showing at
 * another layer.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.adapter.ColorAdapter;
import app.binding.LayoutHolder;
import app.colorpick.EditorHost;
import app.model.effect.BorderModel;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

/**
 * Opacity (brightness) editor panel.
 */
public class OpacityFragment3 extends Fragment {

	/**
	 * Host hooks. onOpacityChanged receives the radius in 0–255, onBack is forwarded from the back
	 * button, and onBorderCreated receives a model the panel created because the layer had none.
	 */
	public interface OpacityCallback extends EditorHost {
		void onOpacityChanged(int value);
		void onOpacityPreview(int value);
		void onBack();
		void onBorderCreated(BorderModel spec);
	}

	/**
	 * Shared panel returned by both factories; it is null until the first factory call and again
	 * after onDestroyView.
	 */
	public static OpacityFragment3 instance = null;
	public Resources resources;
	public OpacityCallback callback;
	public BorderModel opacityState;
	public LayoutHolder binding;
	public SeekBar opacitySeekBar;
	public TextView statusText;
	/**
	 * True only through the OpacityCallback constructor; it selects which seek bar hook writes the
	 * radius.
	 */
	public boolean fromPicker;

	public OpacityFragment3(){

	}

	/**
	 * Leaves fromPicker false, so every progress change is written and reported at once.
	 */
	public OpacityFragment3(Resources r, BorderModel spec, StudioActivity.OpacityPanelListener cb) {
		this.callback = cb;
		this.opacityState = spec;
		this.resources = r;
	}

	/**
	 * Sets {@code fromPicker}, so changes are applied only when tracking stops.
	 */
	public OpacityFragment3(Resources r, BorderModel spec, OpacityCallback cb) {
		this.callback = cb;
		this.opacityState = spec;
		this.resources = r;
		this.fromPicker = true;
	}

	/**
	 * When a panel is live, it is returned unchanged and these arguments are ignored. A new one is
	 * built only after onDestroyView has cleared instance.
	 */
	public static synchronized OpacityFragment3 newInstance(Resources r, BorderModel spec, StudioActivity.OpacityPanelListener cb) {
		if (instance == null) {
			instance = new OpacityFragment3(r, spec, cb);
		}
		return instance;
	}

	/**
	 * Uses the same instance field as newInstance, so whichever factory runs first decides
	 * fromPicker until the view is destroyed.
	 */
	public static synchronized OpacityFragment3 newInstanceWithCallback(Resources r, BorderModel spec, OpacityCallback cb) {
		if (instance == null) {
			instance = new OpacityFragment3(r, spec, cb);
		}
		return instance;
	}

	/**
	 * Points the open panel at another layer's border model, seeding one the same way the view
	 * setup does when the layer has none, and moves the bar to it.
	 */
	public final void bindLayer(Layer layer) {
		opacityState = layer.getLayer().border;
		if (opacityState == null && callback != null) {
			opacityState = new BorderModel();
			callback.onBorderCreated(opacityState);
		}
		// Before onCreateView the views are null, so only the model is swapped and the bar reads
		// it when it is built. The progress listener ignores fromUser. This setProgress therefore
		// also writes the radius back and calls onOpacityChanged when fromPicker is false and the
		// progress actually changes.
		if (opacitySeekBar != null && statusText != null && opacityState != null) {
			// Radius 255 gives 0, radius 0 gives 100, and radius 128 gives 100 - round(50.2) = 50.
			opacitySeekBar.setProgress(100 - Math.round((((float) opacityState.radius) / 255) * 100));
			statusText.setText(String.valueOf(opacitySeekBar.getProgress()));
		}
	}

	/**
	 * Stores the color on the open color panel and passes it to its adapter.
	 */
	public final void setRecentValue(String color) {
		// When no color panel is live, instance is null and nothing happens.
		ColorFragment2 f = ColorFragment2.instance;
		if (f != null) {
			f.selectedColor = color;
			ColorAdapter adapter = f.adapter;
			if (adapter != null) {
				adapter.clearSelectionIfDifferent(color);
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroyView() {
		// Clearing instance lets the next factory call build a fresh panel. Nulling callback stops
		// the back and seek handlers from reporting after the view is gone, since both check it.
		if (binding != null) {
			binding.getLayout().removeAllViews();
			binding = null;
		}
		instance = null;
		callback = null;
		super.onDestroyView();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The whole inflated layout is checked before any of it is used. After each failed lookup,
		// missingId holds the id that was absent, and the exception at the end names it.
		View view = inflater.inflate(R.layout.fragment_overlay, container, false);
		// Every view the layout requires must be present.
		int missingId = R.id.btn_onBack;
		if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_onBack) != null) {
			missingId = R.id.btn_to_effect_bg;
			if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.btn_to_effect_bg) != null) {
				missingId = R.id.container_fragment;
				if ((FrameLayout) ViewFinder.findChildViewById(view, R.id.container_fragment) != null) {
					missingId = R.id.name_tool;
					if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.name_tool) != null) {
						missingId = R.id.scrollView;
						if ((ScrollView) ViewFinder.findChildViewById(view, R.id.scrollView) != null) {
							if ((SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_opacity) != null) {
								if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.status_opacity) != null) {
									missingId = R.id.tab_layout;
									if ((TabLayout) ViewFinder.findChildViewById(view, R.id.tab_layout) != null) {
										missingId = R.id.toolbar;
										if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.toolbar) != null) {
											if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_opacity) != null) {
												missingId = R.id.view;
												if (ViewFinder.findChildViewById(view, R.id.view) != null) {
													binding = new LayoutHolder((LinearLayout) view, 0);
													View root = binding.getLayout();
													// An instance made with the no-argument constructor
													// has no callback or resources, so it returns the
													// checked view with no listeners or label.
													if (callback == null) {
														return root;
													}
													if (resources == null) {
														return root;
													}
													root.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															if (callback != null) {
																callback.onBack();
															}
														}

													});

													// A missing border gets a new model, handed to the
													// host through onBorderCreated before the bar reads
													// its radius.
													if (opacityState == null) {
														opacityState = new BorderModel();
														callback.onBorderCreated(opacityState);
													}
													opacitySeekBar = root.findViewById(R.id.seekbar_opacity);
													opacitySeekBar.setMax(100);
													opacitySeekBar.setProgress(100 - Math.round((((float) opacityState.radius) / 255) * 100));
													Log.e("oapcity",""+(((float) opacityState.radius) / 255));

													// The listener is attached after the initial
													// setProgress, so opening the panel does not report
													// a change.
													opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
														@Override
														public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
															if (!fromPicker && callback != null) {
																// Inverse mapping: progress 50 gives round(0.5 *
																// 255) = 128, progress 100 gives 0 and progress 0
																// gives 255. The shared model is updated before the
																// host is told.
																int i = Math.round(((100 - seekBar.getProgress()) / 100f) * 255);
																opacityState.radius = i;
																statusText.setText(String.valueOf(seekBar.getProgress()));
																callback.onOpacityChanged(i);
															}
														}

														@Override
														public void onStartTrackingTouch(SeekBar seekBar) {
														}

														@Override
														public void onStopTrackingTouch(SeekBar seekBar) {
															// In picker mode only the value at the end of a drag
															// is written and reported, and the status text also
															// updates only then.
															if (fromPicker && callback != null) {
																int i = Math.round(((100 - seekBar.getProgress()) / 100f) * 255);
																opacityState.radius = i;
																statusText.setText(String.valueOf(seekBar.getProgress()));
																callback.onOpacityChanged(i);
															}
														}
													});
													// statusText is assigned after the listener is
													// attached, but no progress change happens in
													// between, so the listener does not meet it null.
													statusText = root.findViewById(R.id.status_opacity);
													statusText.setText(String.valueOf(opacitySeekBar.getProgress()));
													TextView tvOpacity = root.findViewById(R.id.tv_opacity);
													// The label comes from the Resources passed in, not
													// from the fragment's own context.
													tvOpacity.setText(resources.getString(R.string.brightness));

													return root;
												}
											} else {
												missingId = R.id.tv_opacity;
											}
										}
									}
								} else {
									missingId = R.id.status_opacity;
								}
							} else {
								missingId = R.id.seekbar_opacity;
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup failed; getResourceName turns the id into its resource name
		// for the message.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
