/*
 * Shows one row per driving summary with its mode, date, start time, rounded duration and score,
 * plus a non-interactive map preview of the route drawn from the summary's track file. The score's
 * unit character is set smaller and in black. Maps are created and resumed when holders are made
 * and then kept in a list. The hosting screen must call onResume, onPause and onDestroy so that
 * every map follows its lifecycle. Row taps go to the listener set through setDriveModeListener,
 * if one is set.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.TextureMapView
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.Summary
import com.velbedex.renberio.track.TrackRouteMapper
import com.renberio.baselib.utils.DateUtils2

class StrokeListAdapter constructor(
    private val context: Context,
    private val summaries: List<Summary>
) : RecyclerView.Adapter<StrokeListAdapter.StrokeViewHolder>() {

    /**
     * Receives the tapped row's position and its mode TextView. While it is null, taps do nothing.
     */
    private var driveModeListener: ((Int, TextView) -> Unit)? = null
    /** Every holder's map, which follows the screen's resume, pause and destroy. */
    private val mapViews = ArrayList<TextureMapView>()


    /**
     * Each holder's map is created once, with no saved state, and resumed: holders are made while
     * the screen shows. Controls and gestures are off so the map acts as a static preview of the
     * route.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StrokeViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.home_item_stroke_list, parent, false)
        var holder = StrokeViewHolder(itemView)
        holder.mapView.onCreate(null)
        holder.mapView.onResume()
        mapViews.add(holder.mapView)
        holder.mapView.setEnabled(false)
        holder.mapView.setClickable(false)
        holder.mapView.setFocusable(false)
        holder.mapView.getMap()?.getUiSettings()?.setZoomControlsEnabled(false)
        holder.mapView.getMap()?.getUiSettings()?.setRotateGesturesEnabled(false)
        holder.mapView.getMap()?.getUiSettings()?.setScaleControlsEnabled(false)
        holder.mapView.getMap()?.getUiSettings()?.setZoomGesturesEnabled(false);
        return holder

    }

    /**
     * Equals the list size, so an empty list gives 0.
     */
    override fun getItemCount(): Int {
        return if (summaries.isEmpty()) {
            0
        } else summaries.size
    }

    override fun onBindViewHolder(holder: StrokeViewHolder, position: Int) {
        val summary = summaries[position]
        holder.modeText.setText(summary.mode + "模式")
        // startTime must have a space between date and time, as in the "yyyy-MM-dd HH:mm:ss"
        // pattern parsed below. Without one, datetime[1] is out of range.
        val datetime = summary.startTime.split(" ")
        holder.dateText.setText(datetime[0])
        // Both times are parsed with the same pattern, so duration is the gap between them in
        // milliseconds.
        val duration = DateUtils2.DateFormatHelper.parseTimeMillis(summary.endTime, "yyyy-MM-dd HH:mm:ss") - DateUtils2.DateFormatHelper.parseTimeMillis(summary.startTime, "yyyy-MM-dd HH:mm:ss")
        // minutes, rounded to the nearest whole minute
        val timeLong = duration / (1000 * 60).toFloat() + 0.5f
        // For example, 150000 ms is 2.5 minutes, plus 0.5 gives 3.0, shown as 3. 140000 ms gives
        // about 2.83, shown as 2.
        holder.durationText.setText(datetime[1] + "  " + timeLong.toInt() + "分钟")
        holder.scoreText.setText(summary.score.toString() + "")
        // The spans cover only the last character, the unit. They size it with qb_px_10 read as
        // pixels and color it black. This spanned text replaces the plain score set on the line
        // above.
        val s = summary.score.toString() + " 分"
        val spanstr = SpannableString(s)
        spanstr.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.qb_px_10).toInt(), false), s.length - 1, s.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spanstr.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.baseColorBlack)), s.length - 1, s.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        holder.scoreText.setText(spanstr)

        // The track file is loaded and drawn on every bind, so a recycled holder's map is redrawn
        // with this row's route.
        showRoute(summary, holder)

        // position is captured at bind time, so the listener gets the index this row had when it
        // was last bound.
        holder.container.setOnClickListener { driveModeListener?.invoke(position, holder.modeText) };
    }

    private fun showRoute(summary: Summary, holder: StrokeViewHolder) {
        TrackRouteMapper.showRoute(TrackRouteMapper.loadTrackPoints(summary.filePath), holder.mapView)
    }

    /**
     * Looks up the row's views once, so binds reuse them without searching again.
     */
    inner class StrokeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView
        val durationText: TextView
        val scoreText: TextView
        val modeText: TextView
        val mapView: TextureMapView
        val container : LinearLayout

        init {
            dateText = itemView.findViewById(R.id.tvDate)
            durationText = itemView.findViewById(R.id.tvTime)
            modeText = itemView.findViewById(R.id.tvDriveMode)
            scoreText = itemView.findViewById(R.id.tvScore)
            mapView = itemView.findViewById(R.id.llMapview)
            container = itemView.findViewById(R.id.llDriveMode)
        }
    }

    /**
     * These act on every map created so far, because the list only ever grows, including maps of
     * holders not currently on screen.
     */
    fun onResume() = mapViews.forEach { it.onResume() }

    fun onPause() = mapViews.forEach { it.onPause() }

    fun onDestroy() = mapViews.forEach { it.onDestroy() }

    /**
     * A new listener replaces any earlier one.
     */
    fun setDriveModeListener ( driveModeListener:((Int,TextView)->Unit))
    {
        this.driveModeListener = driveModeListener
    }
}
