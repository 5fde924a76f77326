/*
 * Lets the user nudge a Layer by holding one of four direction buttons, and align it with six
 * alignment buttons. Pressing a direction button sets the layer's matching moving flag and the
 * volatile moving field, then starts a worker thread that runs moveRunnable. The worker moves the
 * layer 0.001 per step about every 17 ms and posts x/y label updates and setMode(MOVE) to the UI
 * thread. Releasing or cancelling clears moving, waits for the worker, clears the flag, marks the
 * layer modified and calls onPositionChanged. onDestroyView tells the callback to detach, then
 * drops the listeners, the runnable, the callback and the static instance.
 */
package app.editor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.binding.EditGroupBinding;
import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.Layer;
import app.util.ViewFinder;

public class TransformTextFragment extends Fragment {

    public static TransformTextFragment instance;

    /**
     * An existing instance is returned unchanged when transform is non-null, even if resources,
     * callback or layer differ. A null transform always builds a new fragment, whose view then
     * comes up without listeners.
     */
    public static synchronized TransformTextFragment getInstance(Resources resources, Callback callback, Layer transform) {
        if (instance == null || transform == null) {
            instance = new TransformTextFragment(resources, callback, transform);
        }
        return instance;
    }

    public Layer transform;

    public Callback callback;
    public Resources resources;
    public TextCustumFont xLabel, yLabel;
    public EditGroupBinding binding;
    /**
     * Written on the UI thread and read in the worker's loop; volatile makes the worker see the
     * cleared value and leave the loop.
     */
    public volatile boolean moving;
    /**
     * The most recently started worker; the release handlers join this thread.
     */
    public Thread moveThread;

    // moves the layer a small step every frame while a direction button is held
    public Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // moving is checked once per pass, so after it is cleared the current pass finishes,
            // including its sleep of up to 17 ms, before the joining UI thread continues.
            while (moving) {
                if (transform == null) {
                    return;
                }
                // The four flags are checked independently, so several set at once add up in one
                // pass: right and bottom together move by (0.001, 0.001).
                if (transform.movingBottom) {
                    transform.getLayer().translate(0.0f, 0.001f);
                }
                if (transform.movingRight) {
                    transform.getLayer().translate(0.001f, 0.0f);
                }
                if (transform.movingLeft) {
                    transform.getLayer().translate(-0.001f, 0.0f);
                }
                if (transform.movingTop) {
                    transform.getLayer().translate(0.0f, -0.001f);
                }

                // Once the fragment is detached, getActivity returns null and the loop ends.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs later on the UI thread, so it reads the position as it is
                        // then; once onDestroyView has cleared callback, the posted update does
                        // nothing.
                        if (callback != null) {
                            if (xLabel != null) {
                                xLabel.setText("x = " + transform.position[0]);
                            }

                            if (yLabel != null) {
                                yLabel.setText("y = " + transform.position[1]);
                            }
                            callback.setMode(ChangeType.MOVE);


                        }
                    }
                });
                try {
                    // About 60 passes per second, so holding a button for one second moves the
                    // layer roughly 0.06 along that axis.
                    Thread.sleep(17);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Each press starts a new worker and each release or cancel stops it. The listener returns
     * false, so the view's own touch handling still receives the event.
     */
    public View.OnTouchListener leftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Requires callback to be set; it is null after onDestroyView and before
                // construction with a callback.
                callback.onMoveStart();
                transform.movingLeft = true;
                moving = true;
                moveThread = new Thread(moveRunnable);
                moveThread.start();

            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                moving = false;
                // moveThread is null only if no press has started a worker yet.
                if (moveThread != null) {
                    try {
                        // Blocks the UI thread until the worker has left its loop, so the flag is
                        // cleared and the position reported only after the last step.
                        moveThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                transform.movingLeft = false;
                // The layer is marked modified and its position change is announced once per
                // press, after the final step, not on every step.
                transform.setModified(true);
                transform.onPositionChanged();
            }

            return false;
        }
    };
    /**
     * Same press and release handling as the left button, driving movingRight; moving is set
     * before the flag here, but the worker starts only after both are set.
     */
    public View.OnTouchListener rightTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.onMoveStart();
                moving = true;
                transform.movingRight = true;
                moveThread = new Thread(moveRunnable);
                moveThread.start();
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                moving = false;
                if (moveThread != null) {
                    try {
                        moveThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                transform.movingRight = false;
                transform.setModified(true);
                transform.onPositionChanged();
            }

            return false;
        }
    };
    /**
     * Same press and release handling as the left button, driving movingTop, which translates by
     * -0.001 on y.
     */
    public View.OnTouchListener topTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.onMoveStart();
                moving = true;
                transform.movingTop = true;
                moveThread = new Thread(moveRunnable);
                moveThread.start();
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                moving = false;
                if (moveThread != null) {
                    try {
                        moveThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                transform.movingTop = false;
                transform.setModified(true);
                transform.onPositionChanged();
            }

            return false;
        }
    };
    /**
     * Same press and release handling as the left button, driving movingBottom, which translates
     * by +0.001 on y.
     */
    public View.OnTouchListener bottomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.onMoveStart();
                moving = true;
                transform.movingBottom = true;
                moveThread = new Thread(moveRunnable);
                moveThread.start();
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                moving = false;
                if (moveThread != null) {
                    try {
                        moveThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                transform.movingBottom = false;
                transform.setModified(true);
                transform.onPositionChanged();
            }

            return false;
        }
    };

    public TransformTextFragment() {

    }

    public TransformTextFragment(Resources resources, Callback callback, Layer transform) {
        super();
        this.callback = callback;
        this.transform = transform;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transform_text, container, false);
        // every view the layout requires must be present, otherwise report the first missing one
        int missingId = R.id.btn_horizantal_center;
        if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_horizantal_center) != null) {
            missingId = R.id.btn_horizantal_left;
            if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_horizantal_left) != null) {
                missingId = R.id.btn_horizantal_right;
                if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_horizantal_right) != null) {
                    missingId = R.id.btn_vertical_align_bottom;
                    if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_vertical_align_bottom) != null) {
                        missingId = R.id.btn_vertical_align_center;
                        if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_vertical_align_center) != null) {
                            missingId = R.id.btn_vertical_align_top;
                            if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_vertical_align_top) != null) {
                                missingId = R.id.pos_x;
                                if ((TextCustumFont) ViewFinder.findChildViewById(root, R.id.pos_x) != null) {
                                    missingId = R.id.pos_y;
                                    if ((TextCustumFont) ViewFinder.findChildViewById(root, R.id.pos_y) != null) {
                                        // The inflated root must be a LinearLayout for this cast.
                                        binding = new EditGroupBinding((LinearLayout) root, 0);
                                        View view = binding.getLayout();

                                        // Without a layer or resources, for example after the
                                        // no-arg constructor, the views are returned with no
                                        // labels filled and no listeners attached.
                                        if (transform == null) {
                                            return view;
                                        }

                                        if (resources == null) {
                                            return view;
                                        }

                                        xLabel = view.findViewById(R.id.pos_x);
                                        yLabel = view.findViewById(R.id.pos_y);
                                        // position[0] and position[1] are shown as the x and y
                                        // values, and the worker refreshes these labels on every
                                        // step.
                                        xLabel.setText("x = " + transform.position[0]);
                                        yLabel.setText("y = " + transform.position[1]);

                                        view.findViewById(R.id.move_left).setOnTouchListener(leftTouchListener);
                                        view.findViewById(R.id.move_right).setOnTouchListener(rightTouchListener);
                                        view.findViewById(R.id.move_bottom).setOnTouchListener(bottomTouchListener);
                                        view.findViewById(R.id.move_top).setOnTouchListener(topTouchListener);
                                        // Each alignment listener receives the host activity cast
                                        // to StudioActivity, so this fragment must be hosted by
                                        // that activity, or the cast throws ClassCastException.
                                        view.findViewById(R.id.btn_horizantal_left).setOnClickListener(new app.studio.listeners.AlignLeftClickListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        view.findViewById(R.id.btn_horizantal_center).setOnClickListener(new app.studio.listeners.AlignHorizontalCenterListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        view.findViewById(R.id.btn_horizantal_right).setOnClickListener(new app.studio.listeners.AlignRightClickListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        view.findViewById(R.id.btn_vertical_align_top).setOnClickListener(new app.studio.listeners.AlignVerticalTopListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        view.findViewById(R.id.btn_vertical_align_center).setOnClickListener(new app.studio.listeners.AlignVerticalCenterListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        view.findViewById(R.id.btn_vertical_align_bottom).setOnClickListener(new app.studio.listeners.AlignVerticalBottomListener((zendenex.asaloun.quranvideoeditinh.StudioActivity) getActivity()));
                                        return view;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the eight lookups failed; missingId holds the first absent id.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        // The callback is told to detach, and its mode (set to MOVE while moving) is reset to
        // null, before the callback reference is dropped below.
        if (callback != null) {
            callback.onDetach();
            callback.setMode(null);
        }

        moveThread = null;
        moveRunnable = null;

        leftTouchListener = null;
        rightTouchListener = null;
        topTouchListener = null;
        bottomTouchListener = null;

        callback = null;
        instance = null;

        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }

        super.onDestroyView();
    }

    /**
     * onMoveStart is called on each button press, setMode(MOVE) on each move step from the UI
     * thread, and onDetach followed by setMode(null) when the view is destroyed.
     */
    public interface Callback {

        void onMoveStart();

        void setMode(ChangeType mode);

        void onDetach();
    }

}
