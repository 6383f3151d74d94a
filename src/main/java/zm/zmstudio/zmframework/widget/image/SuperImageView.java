/*
 * ImageView that clips its drawing to a circle when shapeType is SHAPE_CIRCLE and draws normally
 * for any other value.
 */
package zm.zmstudio.zmframework.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可设置形状的ImageView：shapeType为1时显示为圆形
 */
public class SuperImageView extends ImageView {

    public static final int SHAPE_CIRCLE = 1;

    private int shapeType;
    private final Path path = new Path();

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        // Redraws so the new shape shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == SHAPE_CIRCLE) {
            path.reset();
            // Centered circle with a radius of half the shorter side, e.g. a 200 by 100 view gives
            // center (100, 50) and radius 50.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            // Clipping before super.onDraw keeps the image inside the circle.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
