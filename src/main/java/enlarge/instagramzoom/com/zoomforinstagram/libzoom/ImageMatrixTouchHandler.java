/*
 * Works as a small gesture state machine. ACTION_DOWN takes over the view's current matrix and
 * starts a drag, and a second finger switches to zoom. Every move rebuilds the matrix from the
 * snapshot taken when the gesture began, rather than adding to the previous frame, so errors never
 * pile up. mode, startMatrix and the start coordinates carry over between events, so a down event
 * must come before moves have any effect.
 */
package enlarge.instagramzoom.com.zoomforinstagram.libzoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch listener for an ImageView: one finger drags the picture, two fingers pinch to zoom around
 * the point between them.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {
    /**
     * While NONE, moves still push the unchanged matrix to the view.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    /**
     * Snapshot at the start of the drag or pinch; each move starts again from it.
     */
    private final Matrix startMatrix = new Matrix();
    private int mode = NONE;
    private float startX, startY, midX, midY, startDistance;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The current draw matrix is taken over, so the picture stays where it is when the
                // view switches to the matrix scale type.
                matrix.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px keep drag mode, which also keeps startDistance well
                // above zero for the division on each move.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(startMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM) {
                    // Example: fingers 100 px apart at pointer-down and 150 px apart now give
                    // scale 1.5 around the fixed midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and later moves change nothing until the
                // next ACTION_DOWN.
                mode = NONE;
                break;
        }
        // The event is always consumed so the rest of the pointer stream keeps arriving.
        return true;
    }

    /**
     * Straight-line span between pointers 0 and 1; it is only called while two fingers are down.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
