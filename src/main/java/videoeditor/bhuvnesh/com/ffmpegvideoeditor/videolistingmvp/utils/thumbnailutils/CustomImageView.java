/*
 * An ImageView subclass with no extra behavior; the two-argument constructor is the one used when
 * the view is inflated from XML.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of a video row.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
