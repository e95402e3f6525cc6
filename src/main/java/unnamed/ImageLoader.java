/*
 * Serializable contract to create an image view and then show an image in it for a given caller.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoader<T extends View> extends Serializable {
    T createImageView(Context context);
    void displayImage(Context context, Object caller, T image);
}
