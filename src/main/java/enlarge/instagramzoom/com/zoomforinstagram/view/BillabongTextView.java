/*
 * Only the two-argument constructor exists, so instances come from layout inflation, and each one
 * loads the font asset again.
 */
package enlarge.instagramzoom.com.zoomforinstagram.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the Billabong typeface from the app's assets.
 */
public class BillabongTextView extends TextView {

    public BillabongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Billabong.ttf"));
    }
}
