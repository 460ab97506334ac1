/*
 * Drives a picture-picking grid that shows the chosen images followed by an add tile until
 * maxCount images are held. getItemCount and isAddPosition place the add tile after the last
 * image, and onBindViewHolder binds either that tile or an image with delete and preview handlers.
 * The images sit in one mutable list that setImages replaces and delete clicks edit. Host code
 * reacts through the onAddClick, onDeleteClick and onPicClick callbacks.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.MaterialsImage
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.ext.loadImage

class MaterialImageAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var images = arrayListOf<MaterialsImage>()
    private var columns = 1
    /**
     * Cap on images; once it is reached the add tile disappears.
     */
    private var maxCount = 9

    var onAddClick: (() -> Unit)? = null
    var onDeleteClick: (() -> Unit)? = null
    var onPicClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false)
        return BaseViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            bindAddButton(holder)
        } else {
            bindImage(holder, position)
        }
    }

    /**
     * Returns the list itself, so removals made by the adapter show up in what callers hold.
     */
    fun getImages() = images

    /**
     * The argument must be an ArrayList at runtime or the cast throws ClassCastException; the
     * adapter then holds that same list object.
     */
    fun setImages(list: List<MaterialsImage>) {
        images = list as ArrayList<MaterialsImage>
        notifyDataSetChanged()
    }

    /**
     * The column count only changes the aspect ratio chosen in setAspectRatio, hence the full
     * rebind.
     */
    fun setColumns(columns: Int) {
        this.columns = columns
        notifyDataSetChanged()
    }

    /**
     * One extra slot holds the add tile while below the cap: 3 images give 4 items, and 9 images
     * give 9 items with no tile.
     */
    override fun getItemCount(): Int {
        return if (images.size < maxCount) images.size + 1 else images.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isAddPosition(position)) 1 else 2
    }

    /**
     * The add tile sits at index images.size, and the empty case yields 0, which equals size
     * anyway. At the cap no position reaches images.size, so no tile is bound.
     */
    private fun isAddPosition(position: Int): Boolean = position == (if (images.isEmpty()) 0 else images.size)

    private fun bindImage(holder: BaseViewHolder, position: Int) {
        setAspectRatio(holder.findView(R.id.imgPic))
        setItemVisibility(holder, false)
        if (images[position].local) {
            loadImage(images[position].href, holder.findView(R.id.imgPic))
        } else {
            holder.findView<ImageView>(R.id.imgPic).loadImage(images[position].href)
        }
        // Removes by the position captured at bind time and makes no notify call here; only
        // onDeleteClick is invoked afterwards.
        holder.findView<View>(R.id.flDelete).setOnClickListener {
            images.removeAt(position)
            onDeleteClick?.invoke()
        }
        holder.findView<ImageView>(R.id.imgPic).setOnClickListener { onPicClick?.invoke(position) }
        // vEmpty is shown only when exactly two images are held.
        holder.setVisible(R.id.vEmpty, images.size == 2)
    }

    private fun bindAddButton(holder: BaseViewHolder) {
        setItemVisibility(holder, true)
        holder.findView<View>(R.id.llAddPic).setOnClickListener { onAddClick?.invoke() }
    }

    private fun setAspectRatio(view: ImageView) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        // Multi-column grids use 16:9 and a single column uses 1:1.5; the h prefix makes height
        // the side derived from the ratio.
        params.dimensionRatio = if (columns > 1) "h,16:9" else "h,1:1.5"
        view.layoutParams = params
    }

    private fun setItemVisibility(holder: BaseViewHolder, isAddButton: Boolean) {
        holder.setVisible(R.id.flDelete, !isAddButton)
        holder.setVisible(R.id.imgPic, !isAddButton)
        holder.setVisible(R.id.llAddPic, isAddButton)
    }

    /**
     * Local files load through Glide with a center crop, a colour placeholder and full disk
     * caching; remote images use the loadImage extension instead.
     */
    private fun loadImage(url: String, img: ImageView) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.app_color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(img)
    }
}
