package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The player of VideoDetailActivity, declared in its layout.
 */
class MyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr)
