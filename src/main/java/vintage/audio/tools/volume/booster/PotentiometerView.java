/*
 * An ImageView that draws a pointer image rotated by a knob angle held in the range -136 to 136
 * degrees. Dragging turns the knob in fixed 3-degree steps, and only the sign of the finger's
 * angular change around the view centre sets the direction. The touch handler and onDraw share the
 * fields angle and lastAngle. The angle maps to progress as (angle + 135) * 3.7, and setProgress
 * applies the inverse.
 */
package vintage.audio.tools.volume.booster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PotentiometerView extends ImageView {

    /**
     * Knob rotation in degrees, where 0 draws the image unrotated. Only accepted move steps and
     * setProgress change it.
     */
    private float angle = 0.0F;
    /**
     * The finger's previous angle around the centre, in the range 0 to 360.
     */
    private float lastAngle = 0.0F;

    private PotentiometerView.ProgressListener listener;

    public PotentiometerView(Context context) {
        super(context);
        setupTouch();
    }

    public PotentiometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouch();
    }

    public PotentiometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouch();
    }

    /**
     * Dividing both components by the same positive distance leaves atan2 unchanged. The result,
     * in degrees, is shifted into 0 to 360: 0 points right of centre and values grow clockwise,
     * since screen y points down. At the exact centre the division yields NaN.
     */
    private float angleAt(float x, float y){
        float xC = x - this.getWidth()/2.0F;
        float yC = y - this.getHeight()/2.0F;
        float distanceFromCenter = (float) Math.sqrt(xC*xC + yC*yC);
        float angle = (float) Math.atan2(yC / distanceFromCenter, xC / distanceFromCenter) * 57.29578F;
        if (angle < 0.0F) {
            angle += 360.0F;
        }
        return angle;
    }

    private void notifyListener(float angle, boolean isTouchEnded){
        if (listener != null){
            // Examples: angle -135 gives (0) * 3.7 = 0; angle 0 gives 499.5, cast to 499; angle
            // 135 gives 270 * 3.7 = 999.
            int newProgress = (int)((angle + 135.0F) * 3.7F);
            listener.onProgressChanged(newProgress, isTouchEnded);
        }
    }

    /**
     * Called from every constructor. It sets the pointer image and installs the drag handler.
     */
    public void setupTouch(){
        setImageResource(R.drawable.pointer);
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX(0);
                float y = event.getY(0);
                float newAngle = angleAt(x, y);
                // Only these three actions count. ACTION_DOWN is not
                // handled, so a gesture's first move compares against the angle left from the
                // previous gesture.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        float deltaAngle = newAngle - lastAngle;
                        lastAngle = newAngle;
                        int newAngleInt = 0;
                        // Only the sign of the change matters, so every move turns the knob by
                        // exactly 3 degrees. Crossing the 0/360 line gives a large negative change
                        // and turns the knob down. A NaN change also counts as down.
                        if (deltaAngle > 0.0F) {
                            newAngleInt = 1;
                        }
                        if (newAngleInt == 1){
                            newAngleInt = 3;
                        } else {
                            newAngleInt = -3;
                        }
                        float nextAngle = angle + newAngleInt;
                        // A step that would leave -136 to 136 is dropped, so the knob stops at its
                        // limit.
                        if ((-136.0F <= nextAngle) && (136.0F >= nextAngle)) {
                            angle = nextAngle;
                            invalidate();
                            notifyListener(angle, false);
                        }
                        break;
                    // A second finger resets the reference angle, so its jump is not counted as a
                    // turn.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastAngle = newAngle;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The final value is reported with isTouchEnded true, even if no step was
                        // accepted.
                        notifyListener(angle, true);
                        break;
                }
                // Consuming every event keeps later move and up events coming to this listener.
                return true;
            }
        });
    }

    protected void onDraw(Canvas canvas) {
        // The canvas is rotated about the centre before the image draws, so the pointer appears
        // turned by angle.
        canvas.rotate(this.angle, this.getWidth()/2, this.getHeight()/2);
        super.onDraw(canvas);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setPotentiometerListener(PotentiometerView.ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Examples: progress 0 gives -135 degrees and progress 999 gives about 135. Values outside
        // that range are not clamped here.
        this.angle = progress / 3.7F - 135.0F;
        invalidate();
    }

    public interface ProgressListener{
        void onProgressChanged(int progress, boolean isTouchEnded);
    }

}
