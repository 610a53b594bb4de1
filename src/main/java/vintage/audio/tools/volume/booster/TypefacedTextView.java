package vintage.audio.tools.volume.booster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview skips font loading.
        if (isInEditMode()) {return;}
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // Index 0 is the styleable's first attribute, an asset-relative font path. Without it the
        // default typeface stays.
        String typefacePath = values.getString(0);values.recycle();
        if (typefacePath != null) {setTypeface(Typeface.createFromAsset(context.getAssets(), typefacePath));}
    }
}
