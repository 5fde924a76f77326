/*
 * Hosts the border setup screen: onCreateView inflates a BorderBinding and returns its root, and
 * onDestroyView releases it. A pending flag serializes the color dialogs. The click handlers built
 * in the constructor do nothing while it is true and set it before going on, and the two selection
 * listeners clear it on cancel. callbackA goes with the first click handler and callbackB with the
 * second; both are dropped when the view is destroyed.
 */
package app.studio.color;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.binding.BorderBinding;
import app.colorpick.ColorDialogs;

public class SetupFragment extends Fragment {
    public static final int initialProgress = 0;
    public BorderBinding binding;
    /**
     * Only onCancel changes state: it clears pending so a later click can proceed. onColorSelected
     * does nothing and leaves pending as it is.
     */
    public ColorDialogs.SolidSelectionListener callbackA = new ColorDialogs.SolidSelectionListener() {
            @Override
            public void onColorSelected(String color) {
            }

            @Override
            public void onCancel() {
                pending = false;
            }
    };
    public ColorDialogs.SolidSelectionListener callbackB = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String color) {
        }

        @Override
        public void onCancel() {
            pending = false;
        }
    };
    /**
     * True from an accepted click until a cancel; while it is true, both click handlers return
     * without acting.
     */
    public boolean pending = false;

    public SetupFragment() {
        // these listeners are created but never attached to any view
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click handlers run on the main thread, so the check and the set cannot
                // interleave; a double tap finds pending already true and is ignored.
                if (!SetupFragment.this.pending) {
                    SetupFragment.this.pending = true;
                    SetupFragment.this.getActivity();
                    ColorDialogs.SolidSelectionListener listener = SetupFragment.this.callbackA;
                    // always fails with a NullPointerException
                    throw null;
                }
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the first handler, but it picks up callbackB.
                if (!SetupFragment.this.pending) {
                    SetupFragment.this.pending = true;
                    SetupFragment.this.getActivity();
                    ColorDialogs.SolidSelectionListener listener = SetupFragment.this.callbackB;
                    // always fails with a NullPointerException
                    throw null;
                }
            }
        };
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    @Override
    public final void onDestroyView() {
        // In this class only the field initializers set these callbacks, so they stay null
        // afterwards, even if the view is created again.
        this.callbackA = null;
        this.callbackB = null;
        BorderBinding borderLightingBinding = this.binding;
        if (borderLightingBinding != null) {
            // Removes the inflated children before the binding is dropped.
            borderLightingBinding.root.removeAllViews();
            this.binding = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Kept in a field so onDestroyView can release it.
        this.binding = BorderBinding.inflateBorder(layoutInflater, viewGroup);
        return this.binding.root;
    }
}
