/*
 * Draws tasks as a step track. Each row has a point, a left and a right connecting segment, a name
 * and a reward. Completed rows are blue and open rows gray. A completed row's right segment checks
 * the next task, so the line turns gray where completion stops. Each task's grade picks the
 * background image of the reward text.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.entity.Home3Task
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import java.util.ArrayList

class TaskListAdapter(context: Context, data: ArrayList<Home3Task>) : BaseListAdapter<Home3Task>(context, data) {

    override fun bindItem(holder: BaseViewHolder, data: Home3Task, position: Int) {
        holder.setText2(R.id.tvTaskName, data.name)
        holder.setText2(R.id.tvTaskReward, data.reward)
        // For tasks [done, done, open], row 0 gets a blue right segment and row 1 a gray one
        // because row 2 is open. Row 2 is gray throughout.
        if (data.isComplete) {
            holder.findView<View>(R.id.viewLeft).setBackgroundColor(Color.parseColor("#3E65E8"))
            if (position < itemCount - 1) {
                val taskComplete = getData()[position + 1].isComplete
                if (taskComplete) {
                    holder.findView<View>(R.id.viewRight).setBackgroundColor(Color.parseColor("#3E65E8"))
                } else {
                    holder.findView<View>(R.id.viewRight).setBackgroundColor(Color.parseColor("#D8D8D8"))
                }
            } else {
                // The last task has no successor, so when it is completed its right segment stays
                // blue.
                holder.findView<View>(R.id.viewRight).setBackgroundColor(Color.parseColor("#3E65E8"))
            }
            (holder.findView(R.id.tvTaskName) as TextView).setTextColor(Color.parseColor("#3E65E8"))
            (holder.findView(R.id.tvTaskReward) as TextView).setTextColor(Color.parseColor("#3E65E8"))

            holder.setImageResource(R.id.imgTaskPoint, R.drawable.ic_home3_point_blue)
        } else {
            // An open task grays both segments whatever its neighbours are, so the segment leading
            // into it from a completed row is also gray.
            holder.findView<View>(R.id.viewLeft).setBackgroundColor(Color.parseColor("#D8D8D8"))
            holder.findView<View>(R.id.viewRight).setBackgroundColor(Color.parseColor("#D8D8D8"))
            (holder.findView(R.id.tvTaskName) as TextView).setTextColor(Color.parseColor("#999999"))
            (holder.findView(R.id.tvTaskReward) as TextView).setTextColor(Color.parseColor("#999999"))
            holder.setImageResource(R.id.imgTaskPoint, R.drawable.ic_home3_point_gray)
        }

        var rewardIcon: Int
        // Grades 0, 1 and 2 each pick their own background. Any other grade falls back to the
        // grade-0 one.
        rewardIcon = when (data.grade) {
            0 ->
                R.drawable.ic_home3_jd1
            1 ->
                R.drawable.ic_home3_jd2
            2 ->
                R.drawable.ic_home3_jd3
            else -> R.drawable.ic_home3_jd1
        }

        // a completed first-grade task shows the next grade's background
        if (data.grade == 0 && data.isComplete) {
            rewardIcon = R.drawable.ic_home3_jd2
        }

        (holder.findView(R.id.tvTaskReward) as TextView).setBackgroundResource(rewardIcon)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home3_task
    }
}
