package cc.evdedor.c1.device.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cc.evdedor.c1.R
import com.blog.www.guideview.Component

/**
 * The first-run tour's explanation under a highlighted view: the settings step.
 */
open class SimpleComponent(private val text: Int = R.string.guide_device_settings) : Component {
    override fun getView(inflater: LayoutInflater): View = guideText(inflater, inflater.context.getString(text))
}

/** The playback step. */
class PlaybackComponent : SimpleComponent(R.string.guide_playback)

/** The ADAS step, whose text the caller gives. */
class TextComponent(private val text: String) : Component {
    override fun getView(inflater: LayoutInflater): View = guideText(inflater, text)
}

/** The step on locking a clip. */
class LockVideoComponent : SimpleComponent(R.string.guide_lock_video)

/** The album step. */
class AlbumComponent : SimpleComponent(R.string.guide_device_album)

private fun guideText(inflater: LayoutInflater, text: String) = TextView(inflater.context).apply {
    setText(text)
    setTextColor(Color.WHITE)
    setPadding(48, 24, 48, 24)
}
