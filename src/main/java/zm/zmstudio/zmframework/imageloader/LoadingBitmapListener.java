/*
 * Callback pair that reports either a loaded Bitmap or a failed load.
 */
package zm.zmstudio.zmframework.imageloader;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {
    void loadingBitmapSuccess(Bitmap bitmap);

    void loadingBitmapFailed();
}
