/*
 * Gives a view pager one fragment per URL, a video or an image page as FileUtil.isVideoFile
 * decides, with only the visible page resumed. Replacing data redraws the pager. A null list
 * counts as no pages, so getItem is not asked for one.
 */
package cc.evdedor.c2.business.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cc.evdedor.base.util.FileUtil
import cc.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.bumptech.glide.Glide

/**
 * The preview's pages: a player for each video, the picture for each photo.
 */
class PreviewAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var data: MutableList<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = data?.size ?: 0

    override fun getItem(position: Int): Fragment {
        val url = data!![position]
        // The video page takes its URL through a property, the image page through its arguments
        // bundle under "url".
        return if (FileUtil.isVideoFile(url)) VideoPreviewFragment().apply { this.url = url }
        else ImagePreviewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}

class ImagePreviewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply {
            // requireArguments throws when the fragment has no bundle, so it must be built the way
            // getItem builds it.
            Glide.with(this).load(requireArguments().getString("url")).into(this)
        }
}

/**
 * What a previewed video reports; nothing to do with it beyond the player's own handling.
 */
class VideoPreviewCallBack : GSYSampleCallBack()
