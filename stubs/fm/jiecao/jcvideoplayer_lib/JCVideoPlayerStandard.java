/** Stand-in for JiaoZiVideoPlayer's JCVideoPlayerStandard (fm.jiecao, not served): the layout view; all behaviour is in JCVideoPlayer. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
