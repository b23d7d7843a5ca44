/**
 * Stand-in for JiaoZiVideoPlayer's JCVideoPlayer (fm.jiecao, a renderer with native libraries,
 * not served): decodes nothing; keeps the URL and title it was set up with, shows the title, and
 * puts a full-screen copy over the activity until back or release.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class JCVideoPlayer extends FrameLayout {
    /** The full-screen player on show, if any. */
    public static JCVideoPlayer fullscreen;
    public String url;
    public String title = "";
    public ImageView thumbImageView;
    public TextView titleTextView;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(-1, -1));
        titleTextView = new TextView(context);
        addView(titleTextView);
    }

    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        title = objects.length > 0 ? String.valueOf(objects[0]) : "";
        titleTextView.setText(title);
        return true;
    }

    public static void startFullscreen(Context context, Class _class, String url, Object... objects) {
        releaseAllVideos();
        try {
            JCVideoPlayer p = (JCVideoPlayer) _class.getConstructor(Context.class).newInstance(context);
            p.setUp(url, 2, objects);
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(p, new LayoutParams(-1, -1));
            fullscreen = p;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Leaves full screen: true when there was one. */
    public static boolean backPress() {
        if (fullscreen == null) {
            return false;
        }
        ((ViewGroup) fullscreen.getParent()).removeView(fullscreen);
        fullscreen = null;
        return true;
    }

    public static void releaseAllVideos() {
        backPress();
    }
}
