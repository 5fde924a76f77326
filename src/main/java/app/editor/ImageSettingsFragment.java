/*
 * Drives the settings panel for one selected layer on the editing canvas. It shows a tool tab
 * strip, a size readout and action buttons, and hosts one tool panel at a time as a child fragment
 * in container_edit_text. Picking a tab maps the tab's title to a tool fragment through
 * createToolFragment, and showTool swaps it in. setItem repoints the open panel at another layer
 * and rebuilds the tabs when the new layer needs a different set. The listener fields turn tool
 * events into EditorCallback calls. Some of them first rebuild the layer bitmap on a worker
 * thread, then refresh on the main thread. A static instance makes the panel a singleton until
 * onDestroyView clears it.
 */
package app.editor;

import zendenex.asaloun.quranvideoeditinh.EditorActionListener;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.binding.BackgroundBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.EditorHost;
import history.ChangeType;
import types.FillMode;
import app.model.effect.BorderModel;
import app.model.effect.EffectSettings;
import app.transition.TransitionFragment;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;

import java.util.Objects;

public class ImageSettingsFragment extends Fragment {
  /**
   * imageItem is the same object as selectedItem when that layer is a BitmapLayer, and null
   * otherwise. The bitmap-rebuilding listeners work on imageItem, not selectedItem. sizePercent is
   * the number shown in tv_size.
   */
  public BitmapLayer				       imageItem; public int sizePercent; public LinearLayout basicLayout;
  public TextView				       toolNameView; public float initialWidth; public float initialHeight;
  /**
   * Shared singleton returned by getInstance. It is cleared in onDestroyView, so the next
   * getInstance builds a new panel with new arguments.
   */
  public LinearLayout toolContainer; public static ImageSettingsFragment instance;
  public float minSize; public Resources r; public BackgroundBinding binding; public Layer selectedItem; public String toolName;
  /**
   * selectedTab is the position of the tab whose panel is open, and -1 when none is open. The tab
   * listener compares against it to skip reopening the current panel. edit holds the child panel
   * now shown.
   */
  public TabLayout tabLayout; public TextView size; public Fragment   edit; public int selectedTab =-1;
	/**
	 * Host that receives every refresh, loading, commit and layer action from the tool panels.
	 * Most listeners check it for null before use.
	 */
	public EditorCallback callback;
	 /**
	  * Fills the strip from empty. A BitmapLayer without a filter gets six tabs: move, brightness,
	  * round, stroke, opacity, layer. A BitmapLayer with a filter gets three: move, opacity,
	  * layer. Any other layer gets five, with no brightness tab.
	  */
	 public void addToolTabs(){
	boolean animate =false;
	// Layers whose layer data already carries a filter (effect settings) get the reduced tab set.
	if(imageItem != null && imageItem.getLayer().filter != null){
	  animate =true;
	}
	TabLayout.Tab move =tabLayout.newTab();
	android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.r, zendenex.asaloun.quranvideoeditinh.R.string.move, move,
		zendenex.asaloun.quranvideoeditinh.R.drawable.ic_move_tab);
	// addTab without a flag selects the tab only when the strip is empty, so move becomes the
	// selected tab. The tabs added with false, and the later ones, stay unselected.
	tabLayout.addTab(move);
	if(imageItem != null && !animate){
	  TabLayout.Tab brightness = tabLayout.newTab();
	  android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(r, zendenex.asaloun.quranvideoeditinh.R.string.brightness, brightness,
		  zendenex.asaloun.quranvideoeditinh.R.drawable.color_overlay);
	  tabLayout.addTab(brightness, false);
	}


	if(!animate) {
	  TabLayout.Tab partser = tabLayout.newTab();
	  android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(r, zendenex.asaloun.quranvideoeditinh.R.string.round, partser,
			  zendenex.asaloun.quranvideoeditinh.R.drawable.ic_rounded_corner);
	  tabLayout.addTab(partser, false);
	  TabLayout.Tab skethc = tabLayout.newTab();
	  android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(r, zendenex.asaloun.quranvideoeditinh.R.string.stroke, skethc,
			  zendenex.asaloun.quranvideoeditinh.R.drawable.tab_outline_shape_ic);
	  tabLayout.addTab(skethc);
	}
	// Opacity and layer are added for every kind of layer, after the optional tabs, so their
	// positions shift with the tab set: opacity is 4 or 3 without a filter, and 1 with one.
	TabLayout.Tab opacity =tabLayout.newTab();
	android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(r,zendenex.asaloun.quranvideoeditinh.R.string.opacity,opacity,
		zendenex.asaloun.quranvideoeditinh.R.drawable.ic_opacity_tab);
	tabLayout.addTab(opacity);


	TabLayout.Tab layer =tabLayout.newTab();
	android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(r,zendenex.asaloun.quranvideoeditinh.R.string.layer,layer,
		zendenex.asaloun.quranvideoeditinh.R.drawable.icone_layer);
	tabLayout.addTab(layer);

}
  /**
   * Reads the title of the selected tab. Returns null when no tab is selected or the strip does
   * not exist yet, because getTabAt(-1) gives null and the resulting exception is caught.
   */
  public String getSelectedToolName(){
	  try{
		  TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
		  return tab.getText().toString();
	  }
	  catch (Exception e){
		  return null;
	  }
  }
  /**
   * Points the panel at another layer. It works out whether the new layer needs a different tab
   * set, updates the size readout, and rebuilds the tabs if needed. If a tool panel is visible, it
   * then hands the layer to that panel's live instance, or reopens the first tab. A null item
   * leaves everything unchanged.
   */
  public void setItem(Layer item){
	if(item ==null){
	  return;
	}
	boolean reset =false;
	BitmapLayer target =null;
	if(item instanceof BitmapLayer) {
	  target =(BitmapLayer)item;
	}
	// Set before the tabs are compared, so a rebuild below already sees the new layer's type and
	// filter.
	this.imageItem =target;
	// binding exists only after onCreateView, so a call before the view is built never resets
	// tabs. It only stores the layer.
	if(this.binding !=null){
	  if(selectedItem instanceof BitmapSticker && item instanceof BitmapLayer){
		reset =true;
	  }
	  if(selectedItem instanceof BitmapLayer && item instanceof BitmapSticker){
		reset =true;
	  }
	  if(selectedItem instanceof BitmapLayer && item instanceof BitmapLayer){
		// tabs differ when only one of the two layers has an animation or uses a bitmap source
		if(selectedItem.getLayer().filter != null && item.getLayer().filter == null){
		  reset =true;
		}
		else if(selectedItem.getLayer().filter == null && item.getLayer().filter != null){
		  reset =true;
		}
		else {
		  BitmapLayer oBS = (BitmapLayer) selectedItem; 
		  BitmapLayer oBI = (BitmapLayer) item; 
		  // Two bitmap layers with the same filter presence still need new tabs when only one of
		  // them uses a bitmap source.
		  if(oBS.usesBitmapSource && !oBI.usesBitmapSource) {reset = true;} if(oBI.usesBitmapSource && !oBS.usesBitmapSource) {reset =true;}
		}
	  }
	}
	this.selectedItem   =item;
	if(this.size !=null) {
	  // The readout is the smaller side times 130, truncated. For example, width 0.5 and height
	  // 0.8 give 0.5 × 130 = 65.
	  minSize =Math.min(selectedItem.getLayer().width, selectedItem.getLayer().height);
	  sizePercent =(int)(minSize *130f);
	  this.size.setText(String.valueOf(sizePercent));
	}
	// Captured before any rebuild, so the dispatch below uses the tool that was open under the
	// previous layer.
	toolName =getSelectedToolName();
	// 0 is View.VISIBLE. Layers are only pushed into a tool panel while the tool container is
	// shown rather than the basic layout.
	boolean visible =toolContainer != null && toolContainer.getVisibility() == 0;
	// rebind tabs
	if(reset){
	  String item0 =this.getSelectedToolName();
	  // When the open tab is one of these tools, the current strip is kept even though reset is
	  // true. Any other selection drops all tabs and builds the set for the new layer.
	  if(item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.move)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.shadow)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.opacity)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.skew)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.rotate)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.border)) ||
			  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.stroke)) ||
			  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.edit)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.outer_shadow)) ||
		  item0.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.layer))){


	  }
	  else {
		// The tab listener is attached by now, so selecting move during the rebuild reaches
		// onTabSelected. That opens the move panel unless selectedTab is already 0.
		tabLayout.removeAllTabs();
		addToolTabs();
	  }
	}
	// Only the first matching branch runs. Each branch rebinds the live instance of the open tool,
	// if it exists, instead of creating a new panel.
	if(visible){
	  try {
		if(r !=null && toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.edit))){
		  if(ImageEditFragment.instance !=null){
			ImageEditFragment.instance.setLayer(selectedItem);
		  }
		}
		else
		if(ColorPickerFragment.instance != null && selectedItem instanceof BitmapLayer && !reset){
		  ColorPickerFragment.instance.updateLayer(selectedItem);
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.skew))){
		  if(SkewFragment.instance !=null){
			SkewFragment.instance.bindLayer(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.shadow))){
		  if(ShadowFragment.instance !=null){
			ShadowFragment.instance.bind(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.outer_shadow))){
		  if(OutlineFragment.instance !=null){
			OutlineFragment.instance.setEntity(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.opacity))){
		  if(OpacityFragment2.instance !=null){
			OpacityFragment2.instance.setItem(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.border))){
		  if(BorderImageFragment.instance !=null){
			BorderImageFragment.instance.setTarget(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.overlay))){
		  if(OpacityFragment3.instance !=null){
			OpacityFragment3.instance.bindLayer(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.stroke))) {
		  if(OutlineFragment3.current !=null){
			OutlineFragment3.current.setLayer(selectedItem);
		  }
		}
		else if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.gradient))){
		  if(OutlineGradientFragment.instance!=null){
			OutlineGradientFragment.instance.bindItem(selectedItem);
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.move))) {
		  if(TransformTextFragment.instance !=null){
			TransformTextFragment.instance.transform = selectedItem;
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.layer))) {
		  if(LayerSetupFragment.instance !=null){
			LayerSetupFragment.instance.layer = selectedItem;
		  }
		}else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.rotate))) {
		  if(RotateFragment.instance !=null){
			RotateFragment.instance.layer = selectedItem;
		  }
		}
		else
		if(r !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.color)) && !reset) {
		  if(GradientColorFragment.instance != null){
			GradientColorFragment.instance.bindLayer(selectedItem);
		  }
		}
		else
		if(reset){
		  selectedTab =0;
		  tabLayout.selectTab(tabLayout.getTabAt(0), true);
		  final FragmentTransaction tr =getChildFragmentManager().beginTransaction();
		  tr.replace(zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text, createToolFragment(
			  tabLayout.getTabAt(0).getText().toString()));
		  tr.commitAllowingStateLoss();
		}
	  }catch (Exception e){
		// Any failure above, including a null toolName when no tab was selected, falls back to
		// opening the first tab's panel in the same way.
		selectedTab =0;
		  if(tabLayout !=null) {
			tabLayout.selectTab(this.tabLayout.getTabAt(0), true);
			final FragmentTransaction tr = getChildFragmentManager().beginTransaction();
			tr.replace(zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text, createToolFragment(
				tabLayout.getTabAt(0).getText().toString()));
			tr.commitAllowingStateLoss();
		  }
	  }
	}

  }
  /**
   * Opens the panel for fragment.selectedTab. It builds the fragment from the tab's title, shows
   * that title, replaces the container content, and hides the basic layout behind the tool
   * container. selectedTab must already be set; a missing tab ends in the printed exception.
   */
  public static void showTool(ImageSettingsFragment fragment) {

	try {
	  TabLayout.Tab tab =fragment.tabLayout.getTabAt(fragment.selectedTab);
	  fragment.edit =fragment.createToolFragment(tab.getText().toString());
	  fragment.toolNameView.setText(tab.getText().toString());
	  final FragmentTransaction tr =fragment.getChildFragmentManager().beginTransaction();
	  tr.replace(zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text, fragment.edit);
	  // commitAllowingStateLoss lets the swap run even after the activity has saved its state, at
	  // the cost of the change not being restored with that state.
	  tr.commitAllowingStateLoss();
	  if(fragment.toolContainer.getVisibility() == View.GONE) {
		fragment.toolContainer.setVisibility(View.VISIBLE);
		fragment.basicLayout.setVisibility(View.GONE);
	  }
	}catch (Exception e){
	  e.printStackTrace();
	}
  }
  /**
   * Maps a tab title to a new tool panel by comparing it with localized strings in the order
   * shown. Most panels get the shared host, but several get one of this fragment's listener
   * fields. Titles with no branch of their own, such as round or edit, end at ImageEditFragment.
   */
  public Fragment createToolFragment(String tool){
	EditorCallback callback =this.callback;
	// The color tool depends on the layer type: ColorPickerFragment for a BitmapLayer,
	// GradientColorFragment for a BitmapSticker. A layer of neither type goes on through the other
	// checks and reaches the final branch.
	if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.color)) && selectedItem instanceof BitmapLayer){
	  return ColorPickerFragment.getInstance(this.r,callback, (BitmapLayer)selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.color)) && selectedItem instanceof BitmapSticker){
	  return GradientColorFragment.getInstance(this.r,callback,(BitmapSticker) selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.stroke))) {

		return OutlineFragment3.getInstance(r, callback, selectedItem);
	}else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.outer_shadow))) {

		return OutlineFragment.newInstance(r, outerShadowListener, selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.inner_shadow))) {

	  return OutlineFragment2.getInstance(r,callback,selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.brightness))) {
	  // The brightness panel edits the layer's border model through brightnessListener, which
	  // rebuilds the bitmap after each change.
	  return OpacityFragment3.newInstanceWithCallback(r,this.selectedItem.getLayer().border,brightnessListener);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.gradient))) {
	  return OutlineGradientFragment.getInstance(r,callback,imageItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.transition))) {
	  // The layer's current effect settings are passed as they stand, and may be null before any
	  // transition has been set.
	  EffectSettings model =this.selectedItem.getLayer().filter;
	  return  TransitionFragment.getInstance(model,r,transitionListener);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.border))) {
	  return BorderImageFragment.newInstance(r, callback,this.selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.opacity))) {
	  return OpacityFragment2.getInstance(r,selectedItem,opacityListener);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.shadow))) {
	  return ShadowFragment.getInstance(r,shadowListener,selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.layer))) {
	  return  LayerSetupFragment.newInstance(r,layerListener,this.selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.rotate))) {
	  return RotateFragment.newInstance(rotateListener,this.selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.skew))) {
	  return SkewFragment.getInstance(r,skewListener,this.selectedItem);
	}
	else if(tool.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.move))) {
	  return TransformTextFragment.getInstance(r,moveListener,this.selectedItem);
	}
	else{
	  return ImageEditFragment.getInstance(r,callback,selectedItem);
	}

  }
  /**
   * All three change callbacks follow the same order: mutate the border, turn loading on, rebuild
   * imageItem's bitmap on a new thread, then refresh and turn loading off on the main thread.
   */
  public OpacityFragment3.OpacityCallback brightnessListener =new OpacityFragment3.OpacityCallback() {
	@Override
	public void onOpacityChanged(final int radius) {
	 if(callback == null){
	   return;
	 }
	  if(selectedItem ==null || selectedItem.getLayer().border ==null){
		return;
	  }
	  // The value passed to onOpacityChanged is stored as the border radius. Nothing happens when
	  // the layer has no border yet.
	  selectedItem.getLayer().border.radius =radius;
	  callback.setLoading(true);
	  // The rebuild runs off the main thread so the UI stays responsive. A new thread is started
	  // for every change.
	  final Thread thread =new Thread(new Runnable() {
		@Override
		public void run() {
		  imageItem.rebuildBitmap();
		 // refreshItem and setLoading touch views, so they are posted to the main looper rather
		 // than called from the worker thread.
		 new Handler(Looper.getMainLooper()).post(new Runnable() {
		   @Override
		   public void run() {
			 callback.refreshItem(imageItem,null);
			 callback.setLoading(false);
		   }
		 });
		}
	  });
	  thread.start();
	}
	@Override
	public void onBorderCreated(BorderModel model){
	  if(callback == null){
		return;
	  }
	  if(selectedItem ==null ){
		return;
	  }
	  // Unlike the other two callbacks, this one installs a whole new border, so it needs no
	  // existing border.
	  selectedItem.getLayer().border =model;
	  callback.setLoading(true);
	  Thread thread =new Thread(new Runnable() {
		@Override
		public void run() {
		  imageItem.rebuildBitmap();
		  new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			  callback.refreshItem(imageItem,null);
			  callback.setLoading(false);
			}
		  });
		}
	  });
	  thread.start();
	}

	@Override
	public void onOpacityPreview(int color) {
	  if(callback == null){
		return;
	  }
	  if(selectedItem ==null || selectedItem.getLayer().border==null){
		return;
	  }
	  // The preview color becomes the border color and triggers the same full rebuild as a
	  // committed change.
	  selectedItem.getLayer().border.color =color;
	  callback.setLoading(true);
	  Thread thread =new Thread(new Runnable() {
		@Override
		public void run() {
		  imageItem.rebuildBitmap();
		  new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			  callback.refreshItem(imageItem,null);
			  callback.setLoading(false);
			}
		  });
		}
	  });
	  thread.start();
	}

	@Override
	public void onBack() {

	}
  };
  /**
   * The skew panel changes the layer itself; this listener only asks the host to redraw it.
   */
  public SkewFragment.SkewListener skewListener =new SkewFragment.SkewListener() {
	@Override
	public void onSkewChanged() {
	  if(callback !=null) {
		callback.refreshItem(selectedItem, null);
	  }
	}
  };

  public RotateFragment.RotateListener rotateListener =new RotateFragment.RotateListener() {
	@Override
	public void onRotationChanged () {
	  if(callback !=null){
        // The edit is committed before the refresh, and the refresh is tagged ROTATE, unlike the
        // untagged refreshes elsewhere.
        callback.commitEdit();
		callback.refreshItem(selectedItem, ChangeType.ROTATE);
	  }

	}
  };
  /**
   * Forwards each layer action to a differently named host method. Duplicate calls moveItem with
   * -1, -1; to-front calls onItemPressed; to-back calls onItemReleased; delete calls onItemMoved.
   */
  public LayerSetupFragment.LayerActionListener layerListener =new LayerSetupFragment.LayerActionListener() {
	@Override
	public void onDuplicate(Layer layer) {
	  if(callback !=null){
		callback.moveItem(layer,-1,-1);
	  }
	}

	@Override
	public void onMoveToFront(Layer layer) {
	  if(callback !=null){
		callback.onItemPressed(layer);
	  }
	}

	@Override
	public void onMoveToBack(Layer layer) {
	  if(callback !=null){
		callback.onItemReleased(layer);
	  }
	}

	@Override
	public void onDelete(Layer layer) {
	  if(callback !=null){
		callback.onItemMoved(layer);
	  }
	}
  };
  /**
   * The loading indicator stays on from the first opacity change until the panel closes. On close
   * the layer is refreshed, then loading is turned off.
   */
  public OpacityFragment2.Callback opacityListener =new OpacityFragment2.Callback() {
	@Override
	public void onOpacityChangeStart() {
	  if(callback !=null) {
		callback.setLoading(true);
	  }
	}

	@Override
	public void onClose() {
	  if(callback !=null) {
		callback.refreshItem(selectedItem,null);
		callback.setLoading(false);
	  }
	}
  };
  /**
   * Shadow changes show loading while the panel prepares. The layer is refreshed when it reports a
   * refresh, and the edit is committed separately on onCommitted.
   */
  public ShadowFragment.ShadowCallback shadowListener =new ShadowFragment.ShadowCallback() {
	@Override
	public void onPreparing() {
	  if(callback !=null){
		callback.setLoading(true);
	  }
	}

	@Override
	public void onRefreshed() {
	  if(callback!=null){
		callback.refreshItem(selectedItem,null);
		callback.setLoading(false);

	  }
	}

	@Override
	public void onCommitted() {
	  if(callback!=null){
		callback.commitEdit();
	  }
	}
	@Override
	public void onEditRequested(Layer layer) {
	  // Hands the layer to the host to apply the SHADOW fill mode; the outer shadow listener uses
	  // GLOW_SHADOW instead.
	  callback.applyEffect(layer,FillMode.SHADOW);
	}
  };
  /**
   * Every setter creates the layer's EffectSettings when it is missing. Once that happens,
   * addToolTabs and setItem treat the layer as one with a filter, which gives the three-tab set on
   * the next rebuild. Each setter ends by asking the transition panel to show its controls.
   */
  public TransitionFragment.TransitionCallback transitionListener =new TransitionFragment.TransitionCallback() {
	@Override
	public void setInEffect(String effectUID) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// Sets all three flags. The out and both variants below set only some flags and leave the
		// others as they were.
		selectedItem.getLayer().filter.looping =false;
		selectedItem.getLayer().filter.reversed =false;
		selectedItem.getLayer().filter.enabled =true;
		selectedItem.getLayer().filter.effectName =effectUID;
		selectedItem.prepareInTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void setOutEffect(String effectUID) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// Marks looping, disables the effect and prepares the out transition; reversed is left
		// unchanged.
		selectedItem.getLayer().filter.looping =true;
		selectedItem.getLayer().filter.effectName =effectUID;
		selectedItem.getLayer().filter.enabled =false;
		selectedItem.prepareOutTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void setBothEffect(String effectUID) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// Marks reversed and disables the effect, leaving looping as it was, then prepares both
		// transitions.
		selectedItem.getLayer().filter.reversed =true;
		selectedItem.getLayer().filter.effectName =effectUID;
		selectedItem.getLayer().filter.enabled =false;
		selectedItem.prepareBothTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void setInDuration(int duration) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// The in duration is stored in intensity and triggers prepareBothTransition.
		selectedItem.getLayer().filter.intensity =duration;
		selectedItem.prepareBothTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void setOutDuration(int duration) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// The out duration is stored in speed and triggers prepareOutTransition.
		selectedItem.getLayer().filter.speed =duration;
		selectedItem.prepareOutTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void setBothDuration(int duration) {
	  if(selectedItem !=null){
		if(selectedItem.getLayer().filter ==null){
		  selectedItem.getLayer().filter =new EffectSettings();
		}
		// The combined duration is stored in distance and triggers prepareInTransition.
		selectedItem.getLayer().filter.distance =duration;
		selectedItem.prepareInTransition();
		if(TransitionFragment.instance !=null){
		  TransitionFragment.instance.showControls();
		}
	  }
	}

	@Override
	public void remove() {
	  // Clears the effect to "none" but keeps the EffectSettings object, so the layer still counts
	  // as having a filter when tabs are built.
	  if(selectedItem !=null && selectedItem.getLayer().filter !=null){
		selectedItem.getLayer().filter.effectName ="none";
		selectedItem.getLayer().filter.reversed =false;
		selectedItem.getLayer().filter.looping =false;
		selectedItem.getLayer().filter.enabled =false;
		callback.refreshItem(selectedItem,null);
	  }
	}
  };

  /**
   * Both style and value changes rebuild imageItem's bitmap on a worker thread and refresh it
   * tagged SHADOW_IMAGE on the main thread. Nothing happens when the layer is not a bitmap layer.
   */
  public OutlineFragment.OutlineListener outerShadowListener =new OutlineFragment.OutlineListener(){


	@Override
	public void onStyleChanged() {
	  if(callback !=null && imageItem !=null ){
		callback.setLoading(true);
		Thread thread =new Thread(new Runnable() {
		  @Override
		  public void run() {
			imageItem.rebuildBitmap();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			  @Override
			  public void run() {
				callback.refreshItem(imageItem,ChangeType.SHADOW_IMAGE);
				callback.setLoading(false);
			  }
			});
		  }
		});
		thread.start();

	  }
	}

	@Override
	public void onUpdated() {
	  if(callback !=null && imageItem !=null ){
		callback.setLoading(true);
		Thread thread =new Thread(new Runnable() {
		  @Override
		  public void run() {
			imageItem.rebuildBitmap();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			  @Override
			  public void run() {
				callback.refreshItem(imageItem,ChangeType.SHADOW_IMAGE);
				callback.setLoading(false);
			  }
			});
		  }
		});
		thread.start();
	  }
	}

	@Override
	public void onEditRequested(Layer layer) {
	  if(callback !=null ){
		callback.applyEffect(layer,FillMode.GLOW_SHADOW);
	  }
	}
  };

  /**
   * Contract the host editor implements for this panel. Every tool event reaches the canvas
   * through it. setLoading(true) calls are paired with setLoading(false) after the matching
   * refresh.
   */
  public interface EditorCallback extends EditorHost{
	void onBrush(BitmapLayer layer);
	void onCrop(BitmapLayer b);
	/** The picture of the layer is replaced by one picked and cropped (crop mode 96). */
	void onChangeImage(BitmapLayer b);
	void clearSelection();
	void cancelEdit();
	void onClose();
	void onFinish();
	void setLoading(boolean sticker);
	void onBack();
	void moveItem(Layer layer,float x,float y);
	void refreshItem(Layer layer, ChangeType changeType);

    void onItemPressed(Layer layer);

	void commitEdit();
	void onItemReleased(Layer layer);

	void onGradient();

	void onItemMoved(Layer layer);

	void applyTool(Layer layer, String toolName);

	void applyEffect(Layer layer, FillMode fillMode);

  }
  /**
   * The move tool commits the pending edit when a move starts, refreshes on every mode change, and
   * ends the session through onFinish when the panel detaches.
   */
  public final TransformTextFragment.Callback moveListener = new TransformTextFragment.Callback() {
    @Override
    public void onMoveStart() {
      if(callback != null){
        callback.commitEdit();
      }
    }
    @Override
    public void setMode(ChangeType type) {
      if(callback != null){
        callback.refreshItem(selectedItem, null);
      }
    }
    @Override
    public void onDetach() {
      if(callback != null){
        callback.onFinish();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
  }

  /**
   * Keeps the resources, host and layer for onCreateView. imageItem is only set for bitmap layers,
   * so non-bitmap layers leave it null.
   */
  public ImageSettingsFragment(Resources r, EditorActionListener callback, Layer sticker) {
    this.selectedItem =sticker;
	this.callback =callback;
	this.r =r;
	if(this.selectedItem instanceof BitmapLayer){
	  this.imageItem =(BitmapLayer) this.selectedItem;
	}
  }
  public ImageSettingsFragment(String toolName,Resources r, Layer sticker,EditorActionListener callback) {
    this.selectedItem =sticker;
	this.callback =callback;
	this.r =r;
	this.toolName =toolName;
	if(this.selectedItem instanceof BitmapLayer){
	  this.imageItem =(BitmapLayer) this.selectedItem;
	}
  }
  /**
   * Fragments rebuilt by the framework use this constructor. With r, selectedItem and callback all
   * null, onCreateView inflates the layout but wires no tabs or buttons.
   */
  public ImageSettingsFragment(){

  }

  /**
   * Only the first call's arguments are used; later calls return the same panel until its view is
   * destroyed, and setItem points it at another layer.
   */
  public static synchronized ImageSettingsFragment getInstance(Resources r, EditorActionListener callback, Layer sticker) {
	if(instance ==null){
	  instance =new ImageSettingsFragment(r, callback, sticker);
	}
	return instance;
  }

  /**
   * Same singleton as the other overload, but the panel remembers toolName. Passing outer_shadow
   * opens that tool as soon as the view is built.
   */
  public static synchronized ImageSettingsFragment getInstance(String toolName, Resources r, Layer sticker, EditorActionListener callback) {
	if(instance ==null){
	  instance =new ImageSettingsFragment(toolName, r, sticker, callback);
	}
	return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every view in this chain must be present in fragment_image_settup. The first missing one in
    // the order listed is reported by its resource name as a NullPointerException.
    View v = inflater.inflate(zendenex.asaloun.quranvideoeditinh.R.layout.fragment_image_settup, container, false);
	// every view of the layout is required, the first missing one is reported
	int missingId =0;
	if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_delete) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_delete;
	}
	else if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_duplicate) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_duplicate;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_horizantal) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_horizantal;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_verical) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_verical;
	}
	else if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_moins_size) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_moins_size;
	}
	else if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack;
	}
	else if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack_child) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack_child;
	}
	else if((ImageButton) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.btn_plus_size) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.btn_plus_size;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.container) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.container;
	}
	else if((FrameLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.layout_basic) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.layout_basic;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.layout_basic_tool_text) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.layout_basic_tool_text;
	}
	else if((LinearLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.layout_flip) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.layout_flip;
	}
	else if((TextCustumFont) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.name_tool) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.name_tool;
	}
	else if((TabLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.tab_layout) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.tab_layout;
	}
	else if((RelativeLayout) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.toolbar) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.toolbar;
	}
	else if((TextCustumFont) ViewFinder.findChildViewById(v, zendenex.asaloun.quranvideoeditinh.R.id.tv_size) == null){
	  missingId =zendenex.asaloun.quranvideoeditinh.R.id.tv_size;
	}
	if(missingId !=0){
	  String resourceName =v.getResources().getResourceName(missingId);
	  throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	// The binding takes the inflated root as a LinearLayout, so the layout's root view must be
	// one.
	binding =new BackgroundBinding((LinearLayout) v);

	// Tabs, buttons and listeners are only wired when resources, layer and host were all supplied
	// through a constructor.
	if(this.r !=null && this.selectedItem !=null && this.callback !=null) {
	  this.tabLayout =(TabLayout)binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.tab_layout);
	  this.toolContainer =(LinearLayout)binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.container);
	  this.basicLayout =(LinearLayout)binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_basic);
		this.toolNameView =(TextView)binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.name_tool);
		if(this.selectedItem !=null) {
			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_duplicate)
					.setOnClickListener(new NudgeClickListener(this));
			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_delete)
					.setOnClickListener(new ApplyClickListener2(this));

			this.size =(TextView)binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.tv_size);
			  // The layer's size when the panel opened is recorded here. The readout uses the same
			  // min-side × 130 rule as setItem.
			  initialWidth   =this.selectedItem.getLayer().width;
			  initialHeight   =this.selectedItem.getLayer().height;
		    minSize =Math.min(selectedItem.getLayer().width, selectedItem.getLayer().height);
	 		sizePercent =(int)(minSize *130f);
            this.size.setText(String.valueOf(sizePercent));

			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_plus_size)
					.setOnClickListener(new SizeIncreaseListener(this));
			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_moins_size)
					.setOnClickListener(new SizeDecreaseListener(this));
			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_horizantal)
					.setOnClickListener(new LayerToggleListener(this));
			binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_flip_verical)
					.setOnClickListener(new LayerToggleListener2(this));

		}
		// The tabs are added before the selection listener is attached, so the initial selection
		// of move opens no panel, and selectedTab stays -1.
		addToolTabs();
	  if(toolName !=null){

		for(int i =0; i<this.tabLayout.getTabCount(); i++){
		  TabLayout.Tab tab =this.tabLayout.getTabAt(i);
		  if(toolName.equals(Objects.requireNonNull(Objects.requireNonNull(tab).getText()).toString())) {
			break;
		  }
		}
	  }
	  else {
		// With no requested tool, the move title is used as the current tool name.
		this.toolName =r.getString(zendenex.asaloun.quranvideoeditinh.R.string.move);
	  }
      this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      // The pro status is read once per view creation, so a purchase made while the panel is open
      // takes effect only after the view is rebuilt.
      boolean proUnlocked =BillingPreferences.isProUnlocked(requireContext());
	  this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		  // Reselecting a tab goes through the same gates as a new selection: gradient without
		  // pro, brush and crop. Then it reopens the panel with no same-position check.
		  if(tab.getText() ==null){
			return;
		  }
		  if(!proUnlocked) {
			try {
			  if (tabLayout.getTabAt(tab.getPosition()).getText().toString()
									  .equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.gradient))) {
				if (callback != null) {
				  callback.onGradient();
				}
				return;
			  }
			}catch (Exception e){
			  return;
			}
		  }
		  if(tab.getText().toString().equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.brush))) {
			if(callback !=null) {
			  callback.onBrush(imageItem);
			}
			return;
		  }
		  if(tab.getText().toString().equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.crop))) {
			if(callback !=null) {
			  callback.onCrop(imageItem);
			}
			return;
		  }
		  // Unlike onTabSelected, reselection skips the selectedTab check, so a closed panel can
		  // be opened again by tapping its tab.
		  selectedTab =tab.getPosition();
		  showTool(ImageSettingsFragment.this);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
		  try {
		  // A newly selected tab opens its tool, unless it is already the open panel; reselecting a tab
		  // reopens it even then.
		  if(selectedTab ==tab.getPosition()){
			return;
		  }
		  if(tab.getText() ==null){
			return;
		  }
		  // Without pro, the gradient tab calls onGradient on the host and opens no panel. Brush
		  // and crop are handed to the host with imageItem as well.
		  if(!proUnlocked) {
			  if (tabLayout.getTabAt(tab.getPosition()).getText().toString()
									.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.gradient))) {
				if (callback != null) {
				  callback.onGradient();
				}
				return;
			  }
		  }
		  if(tab.getText().toString().equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.brush))) {
			  if(callback !=null) {
				  callback.onBrush(imageItem);
			  }
				return;
		  }
		  if(tab.getText().toString().equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.crop))) {
			if(callback !=null) {
			  callback.onCrop(imageItem);
			}
			return;
		  }
            selectedTab =tab.getPosition();
			showTool(ImageSettingsFragment.this);
		  }catch (Exception e){
			e.printStackTrace();
		  }
		}
	  });
	  // The main back button only notifies the host; the panel's own state is left as it is.
	  binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  if(callback !=null){
		  	callback.onBack();
		  }
		}
	  });
	  binding.root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.btn_onBack_child).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  // Returns from a tool panel to the basic layout and removes the child panel.
		  if(toolContainer.getVisibility() == View.VISIBLE) {

			basicLayout.setVisibility(View.VISIBLE);
			toolContainer.setVisibility(View.GONE);

			}
		 if(edit != null){
		  final FragmentTransaction tr =getChildFragmentManager().beginTransaction();
		  tr.remove(edit);
		  tr.commitAllowingStateLoss();
		  // The removed panel's onDestroyView is also called directly, right after the removal is
		  // committed.
		  edit.onDestroyView();
		  edit =null;

		 }
		 // Reset so that picking any tab afterwards, including the one just closed, passes the
		 // same-position check and opens its panel.
		 selectedTab =-1;
		}
	  });

	  // When opened for the outer shadow tool, the panel goes straight to that tool instead of the
	  // basic layout. It reuses a live OutlineFragment when one exists. Any exception here is
	  // swallowed silently.
	  if(this.toolName !=null && this.toolName.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.outer_shadow))){
		final Layer sticker =selectedItem;

		  try {
			if (OutlineFragment.instance == null) {

			  if (sticker != null && r != null) {
				final String title = r.getString(zendenex.asaloun.quranvideoeditinh.R.string.outer_shadow);
				this.selectedItem = sticker;
				this.imageItem = null;
				if (this.selectedItem instanceof BitmapLayer) {
				  this.imageItem = (BitmapLayer) this.selectedItem;
				}
				// Gives 7 for a bitmap layer and 4 otherwise. The value is stored before
				// selectTab, so the listener's same-position check stops a second panel from
				// opening.
				this.selectedTab = this.imageItem != null ? 5 + 2 : 5 - 1;
				this.edit =OutlineFragment.newInstance(r, outerShadowListener, sticker);
				this.toolNameView.setText(title);
				final FragmentTransaction tr = getChildFragmentManager().beginTransaction();
				tr.replace(zendenex.asaloun.quranvideoeditinh.R.id.container_edit_text, edit);
				tr.commitAllowingStateLoss();
				if (toolContainer.getVisibility() == View.GONE) {
				  toolContainer.setVisibility(View.VISIBLE);
				  basicLayout.setVisibility(View.GONE);
				}
				tabLayout.selectTab(tabLayout.getTabAt(selectedTab), true);
			  }
			}
			else
			{
				// An outer shadow panel is already live, so it is only pointed at this layer.
				OutlineFragment.instance.setEntity(sticker);
			}
		  }catch (Exception e){
		  }
		}
	}
    return v;
  }

  /**
   * True only when the selected tab is move, shadow, opacity, skew, rotate or layer. False for any
   * other tool and when no tab is selected.
   */
  public boolean isAnimatable(){
  	String name =getSelectedToolName();
  	if(name==null){
  		return false;
	}
	if(name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.move)))
		return true;
	else if(name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.shadow)))
		return true;
	else if(name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.opacity)))
		return true;
	else if(name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.skew)))
		return true;
	else if(name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.rotate)))
		return true;
	else return name.equals(r.getString(zendenex.asaloun.quranvideoeditinh.R.string.layer));

  }

  @Override
  public void onDestroyView() {
	super.onDestroyView();
	// The host learns which tool was last selected; this runs before the views are detached below.
	if(callback !=null){
		callback.applyTool(selectedItem,this.getSelectedToolName());
	}
	this.outerShadowListener =null;
	this.brightnessListener =null;
	this.layerListener =null;
	this.rotateListener =null;
	this.transitionListener =null;
	// Clearing the singleton makes the next getInstance call build a new panel with new arguments.
	this.instance =null;
	this.opacityListener =null;
	this.skewListener =null;
  // The static instances of the move, edit and shadow panels are dropped along with this panel, so
  // setItem will not rebind them later.
  ImageEditFragment.instance =null;
  TransformTextFragment.instance =null;
	ShadowFragment.instance =null;
	this.shadowListener =null;
	if(this.binding !=null){
	  // The root's children are detached and the binding dropped. A later setItem before a new
	  // view exists therefore computes no reset.
	  this.binding.root.removeAllViews();
	  this.binding =null;
	}
  }
}
