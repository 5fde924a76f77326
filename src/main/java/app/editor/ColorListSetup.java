/*
 * Runnable that wires the owner's two solid-color buttons and builds its horizontal color list. It
 * fills owner.colorList from FontUtils.getSolidColors, wraps it in a ColorAdapter that reports
 * picks to owner.colorChangeListener, and attaches that adapter to rv_color. The owner's handlers
 * and listener must be set before it runs.
 */
package app.editor;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.R;

public final class ColorListSetup implements Runnable {
	public final TachkilColorFragment2 owner;
	public final View view;

	public ColorListSetup(TachkilColorFragment2 f, View v) {
		this.owner = f;
		this.view = v;
	}

	@Override
	public final void run() {
		view.findViewById(R.id.add_color_solid).setOnClickListener(owner.pickerOpenHandler);
		view.findViewById(R.id.picker_color_solid).setOnClickListener(owner.tachkilClickHandler);
		owner.colorRecycler = view.findViewById(R.id.rv_color);
		owner.colorRecycler.setHasFixedSize(true);
		owner.colorRecycler.setLayoutManager(new LinearLayoutManager(owner.getContext(), RecyclerView.HORIZONTAL, false));
		owner.colorRecycler.setItemViewCacheSize(30);
		owner.colorRecycler.setDrawingCacheEnabled(true);
		owner.colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		owner.colorList = FontUtils.getSolidColors();
		owner.colorAdapter = new ColorAdapter(owner.colorList, owner.colorChangeListener);
		// With a null item animator, adapter updates redraw rows without RecyclerView's default
		// change animations.
		owner.colorRecycler.setItemAnimator(null);
		owner.colorRecycler.setAdapter(owner.colorAdapter);
	}
}
