/*
 * Binds each claim record into a list row that shows a place name cut from the event location, the
 * event time, the claim number and a progress state. The progress text picks one of two looks,
 * paid or in progress. Each look sets the row background, the state icon and the state text color
 * together. extractCity trims the location before it becomes the title.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.body.ClaimsBody
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.utils.DateUtils2
import java.text.ParseException

class ReportQueryAdapter(context: Context, dataList: MutableList<ClaimsBody>) : BaseListAdapter<ClaimsBody>(context, dataList) {

    override fun getLayoutId(): Int {
        return R.layout.home_item_report_query
    }

    override fun bindItem(holder: BaseViewHolder, data: ClaimsBody, position: Int) {

        try {
            holder.run {
                setText2(R.id.tvTitle, extractCity(data.info.eventLocation.description))

                var curTime = ""
                try {
                    // The event time is read as a GMT timestamp with literal zero milliseconds and
                    // a trailing Z. If parsing throws ParseException, the raw string is shown
                    // instead.
                    val tem = DateUtils2.DateFormatHelper.parseDate(data.info.eventTime, "yyyy-MM-dd'T'HH:mm:ss.000'Z'", "GMT")
                    curTime = DateUtils2.DateFormatHelper.formatDate(tem, "yyyy年MM月dd日 HH:mm")
                } catch (e: ParseException) {
                    curTime = data.info.eventTime
                }

                setText2(R.id.tvTime, curTime)
                val icon: Int

                // Any progress text that contains this substring gets the paid look. Every other
                // value, including an empty one, gets the in-progress look.
                if (data.info.progress.contains("已赔付")){
                    icon = R.drawable.ic_effective
                    findView<View>(R.id.llContainer).background = context.resources.getDrawable(R.drawable.sp_warranty_effective_bg)
                    findView<TextView>(R.id.tvState).setTextColor(Color.parseColor("#16E377"))

                }else{
                    icon = R.drawable.ic_ba_ing
                    findView<View>(R.id.llContainer).background = context.resources.getDrawable(R.drawable.sp_warranty_effective_bg2)
                    findView<TextView>(R.id.tvState).setTextColor(Color.parseColor("#FBB42F"))
                }

                // The state text is the raw progress value, shown under whichever color was chosen
                // above.
                setText2(R.id.tvState, data.info.progress)

                setImageResource(R.id.imgState, icon)

                setText2(R.id.tvNum, data.info.claimId)

            }
        }catch (e:Exception){
        }
    }


    /**
     * Dashes are removed first. The text is then cut at the first 市 and the part before it is
     * returned, without the 市 itself; for example "X省-Y市-Z区" becomes "X省Y". With no 市 in it, the
     * dash-free text is returned whole.
     */
    private fun extractCity(address:String):String{
        try{
            var temp = address.replace("-","")
            val list = temp.split("市")
            return if (list.size >= 2){
                list.first()
            }else{
                address.replace("-","")
            }
        }catch(e:Exception){

        }

        return address
    }
}
