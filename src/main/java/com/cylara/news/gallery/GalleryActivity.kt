/*
 * Shows a gallery's images in a swipeable pager. GalleryBuilder packs the title, start position,
 * section and parallel lists of image addresses and captions into intent extras; onCreate reads
 * them back and hands the lists to ImageAdapter, which binds one image and caption per page.
 */
package com.cylara.news.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.home.databinding.ActivityGalleryBinding
import com.cylara.news.home.databinding.ItemGalleryImageBinding
import com.cylara.news.network.model.GalleryItem

/** A gallery's images, one a page, opened at the tapped one (see [galleryBuilder]). */
class GalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = intent.getStringExtra(EXTRA_TITLE)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Missing extras read as empty lists, which gives a pager with no pages.
        val urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS).orEmpty()
        val titles = intent.getStringArrayListExtra(EXTRA_IMAGE_TITLES).orEmpty()
        binding.pager.adapter = ImageAdapter(urls, titles)
        // On recreation the saved state is left to decide the page, so the start position from the
        // intent is applied only on the first creation; false jumps there without scrolling.
        if (savedInstanceState == null) binding.pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
    }

    private class ImageAdapter(private val urls: List<String>, private val titles: List<String>) :
        RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemGalleryImageBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemGalleryImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.image.setImageURI(urls[position])
            /**
             * getOrNull leaves the caption empty when titles is shorter than urls; build always
             * makes the two lists the same length.
             */
            holder.binding.caption.text = titles.getOrNull(position)
        }

        /**
         * The page count comes from urls only, so titles never adds pages.
         */
        override fun getItemCount() = urls.size
    }

    /** Makes the intent that opens a gallery. */
    class GalleryBuilder {
        /**
         * [section] is where the gallery was opened from (e.g. "weather"); it goes with the intent.
         * Images without an address are left out.
         */
        fun build(context: Context, title: String, position: Int, section: String, galleryItem: GalleryItem?): Intent {
            // Filtering once and mapping the same list twice keeps addresses and captions
            // index-aligned; a null galleryItem or null items gives empty lists.
            val images = galleryItem?.items.orEmpty().filter { it.imageUrl != null }
            return Intent(context, GalleryActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_SECTION, section)
                .putStringArrayListExtra(EXTRA_IMAGE_URLS, images.mapTo(ArrayList()) { it.imageUrl!! })
                .putStringArrayListExtra(EXTRA_IMAGE_TITLES, images.mapTo(ArrayList()) { it.title.orEmpty() })
        }
    }

    companion object {
        const val EXTRA_TITLE = "gallery_title"
        const val EXTRA_POSITION = "gallery_position"
        const val EXTRA_SECTION = "gallery_section"
        const val EXTRA_IMAGE_URLS = "gallery_image_urls"
        const val EXTRA_IMAGE_TITLES = "gallery_image_titles"

        /**
         * One shared builder; it holds no state, so callers can reuse it.
         */
        val galleryBuilder = GalleryBuilder()
    }
}
