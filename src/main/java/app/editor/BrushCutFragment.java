/*
 * Drives a manual cut-out brush from a panel of controls: four hold-to-move buttons, a button that
 * cycles the brush side, and a seek bar for stroke width. All of them act on the CutView reached
 * by casting the callback to CutEditorCallback. Holding a move button sets a direction flag on the
 * shared CutGeometry, sets running and starts a worker thread on moveRunnable; each step shifts
 * the layer and posts a UI update that adds a stroke point at the brush centre. Releasing clears
 * running, joins the worker, reports the end and only then clears the flag. onDestroyView stops
 * any worker in the same way and drops the listeners.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.binding.BackgroundBinding;
import app.ui.events.CutOutActivity.CutEditorCallback;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;
import geometry.CutGeometry;
import sticker.Layer;
import app.util.ViewFinder;

public class BrushCutFragment extends Fragment {


    /**
     * Declares no methods; every use here casts it to CutEditorCallback, so a callback of any
     * other type fails with ClassCastException the first time it is used.
     */
    public interface CutCallback {

    }
    /**
     * Index into brushPositions of the side now applied; the rotate button advances it and wraps
     * it back to 0.
     */
    public int brushIndex = 0;
    public Resources resources;
    public CutGeometry layer;
    public static BrushCutFragment instance;
    public CutCallback callback;
    /**
     * Order the rotate button walks through: TOP, RIGHT, BOTTOM, LEFT and back to TOP.
     */
    public CutGeometry.Side[] brushPositions = {
            CutGeometry.Side.TOP,
            CutGeometry.Side.RIGHT,
            CutGeometry.Side.BOTTOM,
            CutGeometry.Side.LEFT
    };
    /**
     * Written on the UI thread and polled by the worker loop; it is volatile so that the worker
     * sees the cleared flag and leaves its loop.
     */
    public volatile boolean running;
    /**
     * Thread running moveRunnable for the current press; it is replaced on each down event and
     * joined on release and in onDestroyView.
     */
    public Thread worker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each required child is looked up in turn, and id is advanced before each lookup, so when
        // one is missing the exception at the end names that view's resource.
        View view = inflater.inflate(R.layout.fragment_brush_cut_out, container, false);
        int id = R.id.move_bottom;
        ImageButton moveBottom = (ImageButton) ViewFinder.findChildView(view, R.id.move_bottom);
        if (moveBottom != null) {
            id = R.id.move_left;
            ImageButton moveLeft = (ImageButton) ViewFinder.findChildView(view, R.id.move_left);
            if (moveLeft != null) {
                id = R.id.move_right;
                ImageButton moveRight = (ImageButton) ViewFinder.findChildView(view, R.id.move_right);
                if (moveRight != null) {
                    id = R.id.move_top;
                    ImageButton moveTop = (ImageButton) ViewFinder.findChildView(view, R.id.move_top);
                    if (moveTop != null) {
                        id = R.id.rotate_right;
                        ImageButton rotateRight = (ImageButton) ViewFinder.findChildView(view, R.id.rotate_right);
                        if (rotateRight != null) {
                            id = R.id.seekbar_opacity;
                            SeekBar seekbarOpacity = (SeekBar) ViewFinder.findChildView(view, R.id.seekbar_opacity);
                            if (seekbarOpacity != null) {
                                LinearLayout rootView = (LinearLayout) view;
                                BackgroundBinding binding = new BackgroundBinding(rootView);
                                this.binding = binding;
                                // Without resources or geometry, as when the fragment is rebuilt
                                // through the empty constructor, the bare layout is returned with
                                // no listeners attached.
                                if (resources == null) {
                                    return rootView;
                                }
                                if (layer == null) {
                                    return rootView;
                                }
                                // Puts the cut view into manual clearing and shows only
                                // pointRedEntity, hiding pickerColorEntity, so the brush marker is
                                // what appears when this panel opens.
                                if (callback != null) {
                                    CutCallback cutCallback = callback;
                                    CutEditorCallback ed = (CutEditorCallback) cutCallback;
                                    ed.owner.cutView.setAction(CutView.ActionType.MANUEL_CLEAR);
                                    CutView cutView = ed.owner.cutView;
                                    Layer backLayer = cutView.pickerColorEntity;
                                    if (backLayer != null) {
                                        backLayer.active = false;
                                        cutView.invalidate();
                                    }
                                    Layer frontLayer = cutView.pointRedEntity;
                                    if (frontLayer != null) {
                                        frontLayer.active = true;
                                        cutView.invalidate();
                                    }
                                }
                                rootView.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Worked step: with brushIndex 3 the increment gives 4,
                                        // which equals the array length, so it wraps to 0 and TOP
                                        // is applied. The index still advances when there is no
                                        // callback.
                                        brushIndex = brushIndex + 1;
                                        if (brushIndex >= brushPositions.length) {
                                            brushIndex = 0;
                                        }
                                        if (callback != null) {
                                            CutGeometry.Side pos = brushPositions[brushIndex];
                                            CutEditorCallback ed = (CutEditorCallback) callback;
                                            ed.owner.cutView.setBrusPos(pos);
                                        }
                                    }
                                });
                                rootView.findViewById(R.id.move_left).setOnTouchListener(leftTouchListener);
                                rootView.findViewById(R.id.move_right).setOnTouchListener(rightTouchListener);
                                rootView.findViewById(R.id.move_bottom).setOnTouchListener(bottomTouchListener);
                                rootView.findViewById(R.id.move_top).setOnTouchListener(topTouchListener);
                                opacitySeekBar = rootView.findViewById(R.id.seekbar_opacity);
                                // Progress 0 to 50 is divided by 100 below, giving a stroke width
                                // from 0.0 to 0.5, and the starting progress 10 stands for 0.1.
                                // Because it is set before the listener is attached, it does not
                                // push a width to the cut view.
                                opacitySeekBar.setMax(50);
                                opacitySeekBar.setProgress(10);
                                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        if (callback != null) {
                                            // For example, progress 25 gives a stroke width of
                                            // 0.25.
                                            float p = (float) progress / 100.0f;
                                            CutEditorCallback ed = (CutEditorCallback) callback;
                                            // If the cut view is zoomed, a width change first
                                            // returns it to manual clearing, turns off gestures
                                            // and restores the brush marker, so the new width
                                            // shows on the brush.
                                            if (ed.owner.cutView.getmCurrentAction() == CutView.ActionType.ZOOM) {
                                                ed.owner.cutView.setAction(CutView.ActionType.MANUEL_CLEAR);
                                                ed.owner.disableGestures();
                                                CutView cutView = ed.owner.cutView;
                                                Layer backLayer = cutView.pickerColorEntity;
                                                if (backLayer != null) {
                                                    backLayer.active = false;
                                                    cutView.invalidate();
                                                }
                                                Layer frontLayer = cutView.pointRedEntity;
                                                if (frontLayer != null) {
                                                    frontLayer.active = true;
                                                    cutView.invalidate();
                                                }
                                            }
                                            ed.owner.cutView.setStrokeWidth(p);
                                            ed.owner.cutView.invalidate();
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                    }
                                });
                                return rootView;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; id then holds the identifier of the
        // first missing view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public BackgroundBinding binding;

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        // Stopping follows the same order as a release: clear running, then join, so no worker
        // keeps translating the layer or posting updates after the view is gone. The join can
        // block this thread for up to one 17 ms sleep.
        running = false;
        Thread thread = worker;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Nulling these drops this fragment's references to the callback and to the anonymous
        // listeners and runnable, each of which holds the enclosing fragment.
        instance = null;
        callback = null;
        worker = null;
        moveRunnable = null;
        leftTouchListener = null;
        rightTouchListener = null;
        topTouchListener = null;
        bottomTouchListener = null;

        super.onDestroyView();
    }

    public SeekBar opacitySeekBar;

    public BrushCutFragment() {
    }

    /**
     * The only constructor that supplies geometry, resources and callback; onCreateView attaches
     * controls only when the first two are non-null.
     */
    public BrushCutFragment(CutGeometry geometry, Resources resources, CutCallback callback) {
        this.callback = callback;
        this.resources = resources;
        this.layer = geometry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Nudges the layer every 17 ms while a move button is held down.
    public Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass reads all four direction flags of the current layer, so two flags set at
            // once move the layer diagonally.
            while (running) {
                CutGeometry l = layer;
                if (l.movingDown) {
                    // Each step moves 0.003 in layer units; with the 17 ms sleep that is about 59
                    // steps, or roughly 0.18, per second of holding.
                    l.layer.translate(0.0f, 0.003f);
                }
                if (l.movingRight) {
                    l.layer.translate(0.003f, 0.0f);
                }
                if (l.movingLeft) {
                    l.layer.translate(-0.003f, 0.0f);
                }
                if (l.movingUp) {
                    l.layer.translate(0.0f, -0.003f);
                }
                // Translation happens on the worker thread, while brush geometry, the stroke point
                // and the redraw are handed to the UI thread. Each tick adds one stroke point at
                // the brush centre, so holding a button draws a line along the path.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            CutCallback cutCallback = callback;
                            CutEditorCallback cb = (CutEditorCallback) cutCallback;
                            cb.owner.cutView.updateBrushGeometry();
                            cb.owner.cutView.addStrokePoint(
                                    cb.owner.cutView.getCenterXBrush(),
                                    cb.owner.cutView.getCenterYBrush()
                            );
                            cb.owner.cutView.invalidate();
                        }
                    }
                });
                // An interrupt only cuts one sleep short; the loop still ends only when running is
                // false.
                try {
                    Thread.sleep(17L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public View.OnTouchListener leftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Action 0 is ACTION_DOWN. The start is reported first, and the direction flag is set
            // before running and the new worker, so the first step already moves left.
            if (event.getAction() == 0) {
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveStart();
                }
                layer.movingLeft = true;
                running = true;
                worker = new Thread(moveRunnable);
                worker.start();
            }
            // Action 1 is ACTION_UP and 3 is ACTION_CANCEL: they clear running and join the worker
            // before clearing the flag, so the last step still sees the direction.
            if (event.getAction() == 1 || event.getAction() == 3) {
                running = false;
                Thread thread = worker;
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveEnd();
                }
                layer.movingLeft = false;
            }
            // Returning false leaves the event to the button's own handling; an ImageButton is
            // clickable, so it claims the gesture and the release still reaches this listener.
            return false;
        }
    };
    /**
     * Same sequence as leftTouchListener, using movingRight, which translates by positive x.
     */
    public View.OnTouchListener rightTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == 0) {
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveStart();
                }
                layer.movingRight = true;
                running = true;
                worker = new Thread(moveRunnable);
                worker.start();
            }
            if (event.getAction() == 1 || event.getAction() == 3) {
                running = false;
                Thread thread = worker;
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveEnd();
                }
                layer.movingRight = false;
            }
            return false;
        }
    };
    /**
     * Same sequence as leftTouchListener, using movingUp, which translates by negative y.
     */
    public View.OnTouchListener topTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == 0) {
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveStart();
                }
                layer.movingUp = true;
                running = true;
                worker = new Thread(moveRunnable);
                worker.start();
            }
            if (event.getAction() == 1 || event.getAction() == 3) {
                running = false;
                Thread thread = worker;
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveEnd();
                }
                layer.movingUp = false;
            }
            return false;
        }
    };
    /**
     * Same sequence as leftTouchListener, using movingDown, which translates by positive y.
     */
    public View.OnTouchListener bottomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == 0) {
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveStart();
                }
                layer.movingDown = true;
                running = true;
                worker = new Thread(moveRunnable);
                worker.start();
            }
            if (event.getAction() == 1 || event.getAction() == 3) {
                running = false;
                Thread thread = worker;
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    CutCallback cutCallback = callback;
                    CutEditorCallback cb = (CutEditorCallback) cutCallback;
                    cb.onMoveEnd();
                }
                layer.movingDown = false;
            }
            return false;
        }
    };
}
