/*
 * A TextView whose typeface is loaded from an asset font path given by the typefacePath layout
 * attribute.
 */
package vintage.audio.tools.volume.booster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, asset loading is skipped and the default font stays.
        if (isInEditMode()) {return;}
        // The array is recycled immediately after its one value is read.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // The attribute holds an asset-relative font path. Without it the
        // default typeface stays.
        String typefacePath = values.getString(R.styleable.TypefacedTextView_typefacePath);values.recycle();
        if (typefacePath != null) {setTypeface(Typeface.createFromAsset(context.getAssets(), typefacePath));}
    }
}
