/*
 * Builds the editor panel that switches a border on or off for the selected image or text layer
 * and edits its colour, type and opacity value. onCreateView checks the inflated views, copies the
 * layer's current border into outlineStyle and wires the checkbox, colour swatch, type list and
 * seek bar. Each listener writes into the target's border object and then calls refreshImage or
 * refreshText, which rebuild bitmaps on a worker thread and report back through EditorCallback on
 * the main thread. newInstance hands out one shared instance until onDestroyView clears it, and
 * setTarget only switches layers once the view exists.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BorderImageAdapter;
import app.binding.LinearWrapper;
import app.colorpick.ColorDialogs;
import app.model.effect.BorderTypeItem;
import app.model.effect.GradientLayer;
import app.model.effect.GradientSpec;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.editor.ImageSettingsFragment.EditorCallback;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;
import history.ChangeType;
import types.FillMode;
import app.util.ViewFinder;

import java.util.ArrayList;

/**
 * At most one of borderImageItem and borderTextItem is expected to be set; every handler below
 * checks both, so each one acts on whichever target is present.
 */
public class BorderImageFragment extends Fragment {
   public RoundRectView colorHintView;
   public CheckBox checkBox;
   public SeekBar sizeSeekBar;
   public RecyclerView typeRecyclerView;
   public BorderImageAdapter typeAdapter;
   public LinearWrapper layoutHolder;
   /**
    * Shared instance returned by newInstance; cleared in onDestroyView so the next call builds a
    * fresh fragment.
    */
   public static BorderImageFragment instance;
   public EditorCallback editorListener;
   public BitmapLayer borderImageItem;
   public BitmapSticker borderTextItem;
   /**
    * Border style object shared with the current target. Unchecking the box detaches it from the
    * layer but keeps it here, so checking again reattaches the same object with its earlier
    * colour, type and value.
    */
   public GradientLayer outlineStyle;
   public Resources resources;
   /**
    * Guards against opening a second colour dialog while one is showing; set in openPickerListener
    * and cleared by the dialog callbacks.
    */
   public boolean pickingColor;
   /**
    * Holds the id of the last type picked in the list; used as the constructor argument when a new
    * GradientLayer has to be created.
    */
   public int defaultWidth = 1;

   /**
    * Hands the current target to the editor with FillMode.BORDER_IMAGE, so the editor applies the
    * effect; nothing in the border style is changed here.
    */
   public View.OnClickListener pickerClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         FillMode mode = FillMode.BORDER_IMAGE;
         if (editorListener != null) {
            if (borderImageItem != null) {
               editorListener.applyEffect(borderImageItem, mode);
            }

            if (borderTextItem != null) {
               editorListener.applyEffect(borderTextItem, mode);
            }
         }

      }
   };
   /**
    * Called when a border type is tapped. The list position is saved to preferences so the list
    * reopens on it, and the type id goes to colorIndex. Example: tapping the third entry saves 2
    * and sets defaultWidth and colorIndex to 7.
    */
   public BorderImageAdapter.OnBorderSelectListener typeListener = new BorderImageAdapter.OnBorderSelectListener() {
      @Override
      public void onBorderSelect(int id, int selectedIndex) {
         requireContext().getSharedPreferences("border_img_rv", 0).edit().putInt("border_img_rv", selectedIndex).apply();
         defaultWidth = id;
         if (editorListener != null) {
            // The null checks on border and borderConfig skip the redraw while the border is
            // switched off, so a type picked then only updates defaultWidth and the saved
            // position.
            if (borderImageItem != null && borderImageItem.border != null) {
               borderImageItem.border.colorIndex = id;
               refreshImage();
            }

            if (borderTextItem != null && borderTextItem.borderConfig != null) {
               borderTextItem.borderConfig.colorIndex = id;
               refreshText();
            }
         }
      }
   };
   /**
    * Receives the result of the colour dialog opened by openPickerListener and stores it in the
    * target's border before redrawing.
    */
   public ColorDialogs.ColorSelectionListener colorPickerCallback = new ColorDialogs.ColorSelectionListener() {
      @Override
      public void onColorSelected(String color) {
         if (editorListener != null) {
            if (borderImageItem != null) {
               // A single colour is stored as a gradient whose start and end are the same colour,
               // so rendering only has to handle GradientSpec.
               borderImageItem.border.gradient = new GradientSpec(color, color);
               refreshImage();
            }

            if (borderTextItem != null) {
               borderTextItem.borderConfig.gradient = new GradientSpec(color, color);
               refreshText();
            }

            colorHintView.setColor(color);
            // pickingColor is reset only inside the editorListener check, so with no listener the
            // flag stays set and the swatch stops opening the dialog.
            pickingColor = false;
         }
      }

      @Override
      public void onGradientSelected(GradientSpec gradient) {
         if (editorListener != null) {
            if (borderImageItem != null) {
               borderImageItem.border.gradient = gradient;
               refreshImage();
            }

            if (borderTextItem != null) {
               borderTextItem.borderConfig.gradient = gradient;
               refreshText();
            }

            colorHintView.setColor(gradient);
            pickingColor = false;
         }
      }

      @Override
      public void onCancel() {
         pickingColor = false;
      }
   };
   public View.OnClickListener openPickerListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         if (!pickingColor) {
            pickingColor = true;
            if (borderImageItem != null) {
               // The dialog starts from the border's current gradient. This dereferences border,
               // so it expects the border to be on; the swatch is only visible then.
               ColorDialogs.showColorDialog(resources, requireActivity(), colorPickerCallback, borderImageItem.border.gradient);
            }

            if (borderTextItem != null) {
               ColorDialogs.showColorDialog(resources, requireActivity(), colorPickerCallback, borderTextItem.borderConfig.gradient);
            }

         }
      }
   };
   /**
    * Passes update=true so toggling actually attaches or detaches the border and redraws, unlike
    * the initial setup calls that pass false.
    */
   public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
         setBorderVisible(layoutHolder.getRoot(), isChecked, true);
      }
   };
   public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      // Only the release of the thumb is handled, so dragging triggers a single redraw rather than
      // one per step.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
         // Progress is divided by 100 and stored as opacity. With the maximum of 13 set in
         // onCreateView, the stored value ranges from 0.00 to 0.13; progress 5 gives 0.05.
         float value = (float)seekBar.getProgress() / 100.0F;
         if (editorListener != null) {
            if (borderImageItem != null) {
               // Returning when the value is unchanged skips the redraw. It returns from the whole
               // method, so the text branch below is not reached either.
               if (borderImageItem.border.opacity == value) {
                  return;
               }

               setSizeText(layoutHolder.getRoot(), seekBar.getProgress());
               borderImageItem.border.opacity = value;
               refreshImage();
            }

            if (borderTextItem != null) {
               if (borderTextItem.borderConfig.opacity == value) {
                  return;
               }

               setSizeText(layoutHolder.getRoot(), seekBar.getProgress());
               borderTextItem.borderConfig.opacity = value;
               refreshText();
            }

         }
      }
   };

   /**
    * Shows or hides the three border option rows and, when update is true, attaches or removes the
    * border on the target. With update false only the rows and the colour swatch change, which is
    * how onCreateView and setTarget mirror an existing state without redrawing.
    */
   public final void setBorderVisible(LinearLayout root, boolean enabled, boolean update) {
      if (enabled) {
         ((View)root.findViewById(R.id.layout_color_bg_outline_text)).setVisibility(0);
         root.findViewById(R.id.layout_width_bg_outline_text).setVisibility(0);
         root.findViewById(R.id.layout_type_border).setVisibility(0);
         if (this.borderImageItem != null) {
            if (update) {
               // A new style is created only when neither the layer nor this fragment has one, so
               // re-enabling reuses the style kept from an earlier uncheck.
               if (this.borderImageItem.border == null && this.outlineStyle == null) {
                  this.outlineStyle = new GradientLayer(this.defaultWidth);
               }

               this.borderImageItem.border = this.outlineStyle;
               // Moves the seek bar and its label to the value of the style just attached.
               this.updateSizeFromStyle();
               this.refreshImage();
            }

            // Shows the gradient's start colour on the swatch; this needs a border to be set, so
            // it runs after the attach above.
            this.colorHintView.setColor(this.borderImageItem.border.gradient.getStartColor());
         }

         if (this.borderTextItem != null) {
            if (update) {
               if (this.borderTextItem.borderConfig == null && this.outlineStyle == null) {
                  this.outlineStyle = new GradientLayer(this.defaultWidth);
               }

               this.borderTextItem.borderConfig = this.outlineStyle;
               this.updateSizeFromStyle();
               this.refreshText();
            }

            this.colorHintView.setColor(this.borderTextItem.borderConfig.gradient.getStartColor());
         }
      } else {
         // Removing the border needs both a remembered style and a listener; outlineStyle is left
         // set here so the style can be restored.
         if (this.outlineStyle != null && this.editorListener != null) {
            if (this.borderImageItem != null) {
               this.borderImageItem.border = null;
               this.refreshImage();
            }

            if (this.borderTextItem != null) {
               this.borderTextItem.borderConfig = null;
               this.refreshText();
            }
         }

         ((View)root.findViewById(R.id.layout_color_bg_outline_text)).setVisibility(8);
         root.findViewById(R.id.layout_width_bg_outline_text).setVisibility(8);
         root.findViewById(R.id.layout_type_border).setVisibility(8);
      }

   }

   /**
    * Redraws the image layer after a border change. The layer and callback are copied into finals
    * before the thread starts, so the worker still uses them after onDestroyView nulls the fields.
    */
   public final void refreshImage() {
      if (this.editorListener != null) {
         if (this.borderImageItem.shadow != null) {
            // The loading indicator is raised only when the layer has a shadow, but it is always
            // lowered after the redraw.
            this.editorListener.setLoading(true);
         }

         final BitmapLayer item = this.borderImageItem;
         final EditorCallback listener = this.editorListener;
         (new Thread(new Runnable() {
            @Override
            public void run() {
               // Rebuilding runs off the main thread; refreshItem and setLoading are then posted
               // to the main looper because they touch views.
               item.rebuildBitmap();
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                     // Reports the change as ChangeType.COLOR_OUTLINE_IMG, the same type that
                     // refreshText uses.
                     listener.refreshItem(item, ChangeType.COLOR_OUTLINE_IMG);
                     listener.setLoading(false);
                  }
               });
            }
         })).start();
      }
   }

   /**
    * Text counterpart of refreshImage: rebuilds the sticker's bitmaps on a worker thread and posts
    * the refresh to the main thread. Loading is raised only when glowConfig is set.
    */
   public final void refreshText() {
      if (this.editorListener != null) {
         if (this.borderTextItem.glowConfig != null) {
            this.editorListener.setLoading(true);
         }

         final BitmapSticker item = this.borderTextItem;
         final EditorCallback listener = this.editorListener;
         (new Thread(new Runnable() {
            @Override
            public void run() {
               if (item != null) {
                  item.rebuildBitmaps();
               }

               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                     // With no item, only the loading indicator is lowered.
                     if (item != null) {
                        listener.refreshItem(item, ChangeType.COLOR_OUTLINE_IMG);
                     }

                     listener.setLoading(false);
                  }
               });
            }
         })).start();
      }
   }

   /**
    * Writes the raw progress value, not the 0.00 to 0.13 opacity, into the size label.
    */
   public final void setSizeText(LinearLayout root, int size) {
      ((TextView)root.findViewById(R.id.status_size_outline)).setText(String.valueOf(size));
   }

   /**
    * Inverse of the seek bar mapping: opacity 0.13 becomes progress 13. The cast truncates toward
    * zero. Requires outlineStyle, sizeSeekBar and layoutHolder to be set.
    */
   public final void updateSizeFromStyle() {
      int progress = (int)(this.outlineStyle.opacity * 100.0F);
      this.sizeSeekBar.setProgress(progress);
      this.setSizeText(this.layoutHolder.getRoot(), progress);
   }

   /**
    * No-argument form for the framework to recreate the fragment. It leaves resources and both
    * targets null, so onCreateView then returns the layout without wiring any listeners.
    */
   public BorderImageFragment() {
   }

   /**
    * Stores the layer in whichever of the two target fields matches its type; a layer of neither
    * type leaves both null.
    */
   public BorderImageFragment(Resources resources, EditorCallback callback, Layer layer) {
      this.editorListener = callback;
      if (layer instanceof BitmapLayer) {
         this.borderImageItem = (BitmapLayer)layer;
      }

      if (layer instanceof BitmapSticker) {
         this.borderTextItem = (BitmapSticker)layer;
      }

      this.resources = resources;
   }

   /**
    * Arguments are used only when no instance exists; later calls return the existing fragment
    * with its old target, so setTarget is the way to point it at a new layer.
    */
   public static synchronized BorderImageFragment newInstance(Resources resources, EditorCallback callback, Layer layer) {
      if (instance == null) {
         instance = new BorderImageFragment(resources, callback, layer);
      }

      return instance;
   }

   /**
    * Does nothing before onCreateView has set layoutHolder, since the views it updates do not
    * exist yet.
    */
   public final void setTarget(Layer layer) {
      if (this.layoutHolder != null) {
         // Both targets are cleared first so that a layer of the other kind does not leave the
         // previous target in place.
         this.borderImageItem = null;
         this.borderTextItem = null;
         if (layer instanceof BitmapLayer) {
            this.borderImageItem = (BitmapLayer)layer;
         }

         if (layer instanceof BitmapSticker) {
            this.borderTextItem = (BitmapSticker)layer;
         }

         if (this.borderImageItem != null) {
            this.outlineStyle = this.borderImageItem.border;
         }

         if (this.borderTextItem != null) {
            this.outlineStyle = this.borderTextItem.borderConfig;
         }

         boolean enabled;
         // The border counts as on only when a style exists and its opacity is above zero; a style
         // with opacity 0 shows the box unchecked.
         if (this.outlineStyle != null && this.outlineStyle.opacity > 0.0F) {
            enabled = true;
         } else {
            enabled = false;
         }

         // setChecked fires checkChangeListener, which calls setBorderVisible with update true;
         // the following call with false then sets the rows again without a redraw.
         this.checkBox.setChecked(enabled);
         this.setBorderVisible(this.layoutHolder.getRoot(), enabled, false);
         if (this.outlineStyle != null) {
            this.updateSizeFromStyle();
         }

      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_border_image, container, false);
      // Each required child is checked in turn; the id of the first missing one is reported.
      int missingId = R.id.checkbox;
      CheckBox checkBoxView = (CheckBox)ViewFinder.findChildView(view, R.id.checkbox);
      if (checkBoxView == null) {
         missingId = R.id.checkbox;
      } else {
         missingId = R.id.hint_color_outline;
         RoundRectView hintView = (RoundRectView)ViewFinder.findChildView(view, R.id.hint_color_outline);
         if (hintView == null) {
            missingId = R.id.hint_color_outline;
         } else {
            missingId = R.id.layout_color_bg_outline_text;
            LinearLayout colorLayout = (LinearLayout)ViewFinder.findChildView(view, R.id.layout_color_bg_outline_text);
            if (colorLayout == null) {
               missingId = R.id.layout_color_bg_outline_text;
            } else {
               missingId = R.id.layout_type_border;
               LinearLayout typeLayout = (LinearLayout)ViewFinder.findChildView(view, R.id.layout_type_border);
               if (typeLayout == null) {
                  missingId = R.id.layout_type_border;
               } else {
                  missingId = R.id.layout_width_bg_outline_text;
                  LinearLayout widthLayout = (LinearLayout)ViewFinder.findChildView(view, R.id.layout_width_bg_outline_text);
                  if (widthLayout == null) {
                     missingId = R.id.layout_width_bg_outline_text;
                  } else {
                     missingId = R.id.picker_color_outline;
                     ImageButton pickerButton = (ImageButton)ViewFinder.findChildView(view, R.id.picker_color_outline);
                     if (pickerButton == null) {
                        missingId = R.id.picker_color_outline;
                     } else {
                        missingId = R.id.rv_type_border;
                        RecyclerView typeList = (RecyclerView)ViewFinder.findChildView(view, R.id.rv_type_border);
                        if (typeList == null) {
                           missingId = R.id.rv_type_border;
                        } else {
                           missingId = R.id.size_outline;
                           SeekBar sizeBar = (SeekBar)ViewFinder.findChildView(view, R.id.size_outline);
                           if (sizeBar == null) {
                              missingId = R.id.size_outline;
                           } else {
                              missingId = R.id.status_size_outline;
                              TextCustumFont sizeStatus = (TextCustumFont)ViewFinder.findChildView(view, R.id.status_size_outline);
                              if (sizeStatus == null) {
                                 missingId = R.id.status_size_outline;
                              } else {
                                 missingId = R.id.tv_color_outline;
                                 TextCustumFont colorLabel = (TextCustumFont)ViewFinder.findChildView(view, R.id.tv_color_outline);
                                 if (colorLabel == null) {
                                    missingId = R.id.tv_color_outline;
                                 } else {
                                    missingId = R.id.tv_status_color_outline;
                                    TextView statusLabel = (TextView)ViewFinder.findChildView(view, R.id.tv_status_color_outline);
                                    if (statusLabel == null) {
                                       missingId = R.id.tv_status_color_outline;
                                    } else {
                                       missingId = R.id.tv_type_outline;
                                       TextView typeLabel = (TextView)ViewFinder.findChildView(view, R.id.tv_type_outline);
                                       if (typeLabel == null) {
                                          missingId = R.id.tv_type_outline;
                                       } else {
                                          // The last check in the chain; past it every required
                                          // child has been found, so the lookups below by id can
                                          // be used without null checks.
                                          missingId = R.id.tv_width;
                                          TextView widthLabel = (TextView)ViewFinder.findChildView(view, R.id.tv_width);
                                          if (widthLabel == null) {
                                             missingId = R.id.tv_width;
                                          } else {
                                             LinearLayout rootView = (LinearLayout)view;
                                             // The wrapper is kept in layoutHolder because
                                             // setTarget, the listeners and onDestroyView all
                                             // reach the root through it.
                                             LinearLayout layout = (this.layoutHolder = new LinearWrapper(rootView)).getRoot();
                                             // Without resources or a target, none of the labels,
                                             // listeners or list are set up and the plain layout
                                             // is returned.
                                             if (this.resources != null && (this.borderTextItem != null || this.borderImageItem != null)) {
                                                TextView label = (TextView)layout.findViewById(R.id.tv_status_color_outline);
                                                Resources res = this.resources;
                                                label.setText(res.getString(R.string.outline_img));
                                                label = (TextView)layout.findViewById(R.id.tv_color_outline);
                                                res = this.resources;
                                                label.setText(res.getString(R.string.color));
                                                label = (TextView)layout.findViewById(R.id.tv_width);
                                                res = this.resources;
                                                label.setText(res.getString(R.string.width));
                                                label = (TextView)layout.findViewById(R.id.tv_type_outline);
                                                res = this.resources;
                                                label.setText(res.getString(R.string.type_border_img));
                                                this.colorHintView = (RoundRectView)layout.findViewById(R.id.hint_color_outline);
                                                this.colorHintView.setOnClickListener(this.openPickerListener);
                                                if (this.borderImageItem != null) {
                                                   this.outlineStyle = this.borderImageItem.border;
                                                }

                                                if (this.borderTextItem != null) {
                                                   this.outlineStyle = this.borderTextItem.borderConfig;
                                                }

                                                this.sizeSeekBar = (SeekBar)layout.findViewById(R.id.size_outline);
                                                this.typeRecyclerView = (RecyclerView)layout.findViewById(R.id.rv_type_border);
                                                this.typeRecyclerView.setHasFixedSize(true);
                                                RecyclerView recyclerView = this.typeRecyclerView;
                                                Context context = requireContext();
                                                // Orientation 0 is horizontal, so the border types
                                                // scroll sideways in one row.
                                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
                                                recyclerView.setLayoutManager(layoutManager);
                                                this.typeRecyclerView.setItemViewCacheSize(20);
                                                this.typeRecyclerView.setDrawingCacheEnabled(true);
                                                this.typeRecyclerView.setItemAnimator(null);
                                                this.typeRecyclerView.setDrawingCacheQuality(1048576);
                                                // Posted so it runs after layout, when the root's
                                                // width is known and can size the list items.
                                                layout.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                      // Each item gets a tenth of the panel width; a 1080
                                                      // px wide panel gives 108 px items.
                                                      int itemWidth = (int)((float)((View)layout).getWidth() * 0.1F);
                                                      int selected;
                                                      // An existing border restores the saved position;
                                                      // otherwise position 2 is selected, the third item
                                                      // with id 7.
                                                      if (outlineStyle != null) {
                                                         selected = requireContext().getSharedPreferences("border_img_rv", 0).getInt("border_img_rv", 0);
                                                      } else {
                                                         selected = 2;
                                                      }

                                                      BorderImageAdapter.OnBorderSelectListener selectListener = typeListener;
                                                      // Positions 0 to 3 map to ids 1, 2, 7 and 8; the
                                                      // saved preference holds the position and colorIndex
                                                      // holds the id.
                                                      ArrayList items = new ArrayList();
                                                      items.add(new BorderTypeItem(1, R.drawable.border_img_type1));
                                                      items.add(new BorderTypeItem(2, R.drawable.border_img_type2));
                                                      items.add(new BorderTypeItem(7, R.drawable.border_img_type4));
                                                      items.add(new BorderTypeItem(8, R.drawable.border_imh_type8));
                                                      typeAdapter = new BorderImageAdapter(itemWidth, selectListener, items, selected);
                                                      typeRecyclerView.setAdapter(typeAdapter);
                                                      typeRecyclerView.scrollToPosition(selected);
                                                   }
                                                });
                                                this.checkBox = (CheckBox)layout.findViewById(R.id.checkbox);
                                                boolean enabled;
                                                // Same rule as in setTarget: the border is on only
                                                // for a style with opacity above zero.
                                                if (this.outlineStyle != null && this.outlineStyle.opacity > 0.0F) {
                                                   enabled = true;
                                                } else {
                                                   enabled = false;
                                                }

                                                // Checked before the listener is attached, so this
                                                // initial state does not trigger the attach and
                                                // redraw path.
                                                this.checkBox.setChecked(enabled);
                                                this.checkBox.setText(this.resources.getString(R.string.border));
                                                this.checkBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
                                                // update is false, so opening the panel only shows
                                                // the matching rows and never rebuilds the layer.
                                                this.setBorderVisible(layout, enabled, false);
                                                this.checkBox.setOnCheckedChangeListener(this.checkChangeListener);
                                                if (this.outlineStyle != null) {
                                                   this.updateSizeFromStyle();
                                                }

                                                // Caps the seek bar at 13, which limits the stored
                                                // opacity to 0.13.
                                                this.sizeSeekBar.setMax(13);
                                                this.sizeSeekBar.setOnSeekBarChangeListener(this.sizeChangeListener);
                                                layout.findViewById(R.id.picker_color_outline).setOnClickListener(this.pickerClickListener);
                                             }

                                             return layout;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only through the null checks above; the exception names the resource of the first
      // absent child.
      String resourceName = view.getResources().getResourceName(missingId);
      String message = "Missing required view with ID: ";
      throw new NullPointerException(message.concat(resourceName));
   }

   @Override
   public void onDestroyView() {
      // Clears the shared instance and drops every listener and target reference so none of them
      // outlive the view. A redraw already running keeps its own copies and still completes.
      super.onDestroyView();
      this.typeListener = null;
      instance = null;
      this.editorListener = null;
      this.borderImageItem = null;
      this.borderTextItem = null;
      this.openPickerListener = null;
      this.checkChangeListener = null;
      this.sizeChangeListener = null;
      this.colorPickerCallback = null;
      this.pickerClickListener = null;
      LinearWrapper holder = this.layoutHolder;
      if (holder != null) {
         // Child views are removed before the wrapper is released; setTarget then does nothing
         // until a new view is created.
         holder.getRoot().removeAllViews();
         this.layoutHolder = null;
      }

   }
}
