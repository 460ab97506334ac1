/*
 * Shows the user's avatar and a three-column badge grid, and opens a detail dialog for a tapped
 * badge. initView builds the grid and its adapter over mBadgeData, initListener loads
 * BadgeCatalog's badges into the adapter, and setListener wires the back button, the share button
 * and the item taps. mBadgeAdapter is lateinit, so initView has to run before the other two, or
 * reading the adapter throws.
 */
package com.velbedex.renberio.module.achievement.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.achievement.adapter.BadgeAdapter
import com.velbedex.renberio.module.achievement.badge.BadgeDialog
import com.velbedex.renberio.module.achievement.badge.LevelBadgeDialog
import com.velbedex.renberio.module.achievement.badge.SingleBadgeDialog
import com.velbedex.renberio.module.achievement.badge2.BadgeCatalog
import com.velbedex.renberio.module.achievement.badge2.BadgeResources
import com.velbedex.renberio.module.achievement.entity.Badge
import com.velbedex.renberio.module.achievement.entity.BadgeType
import com.makeramen.roundedimageview.RoundedImageView
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.loadImage
import com.renberio.baselib.utils.AppConfigPrefs

class BadgeActivity : BaseActivity() {
    private lateinit var mBadgeAdapter: BadgeAdapter
    /**
     * List handed to the adapter; the click handler indexes into it by position, so a tap only
     * maps to the right badge while this list holds the rows the grid shows.
     */
    private val mBadgeData = ArrayList<Badge>()

    override fun getLayoutId(): Int = R.layout.achivevment_activity_badge

    override fun initView() {
        val url = AppConfigPrefs.instance.getString("avatar")
        val imgAvatar = findViewById<RoundedImageView>(R.id.imgAvatar)
        imgAvatar.loadImage(url, R.drawable.ic_demo_av)
        val badgeList = findViewById<RecyclerView>(R.id.badgeList)
        // canScrollVertically returns false, so the grid never scrolls on its own drag.
        badgeList.layoutManager = object:GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mBadgeAdapter = BadgeAdapter(this,mBadgeData)
        badgeList.adapter = mBadgeAdapter
    }

    override fun initListener() {
        mBadgeAdapter.setData(BadgeCatalog.getBadges())
    }

    override fun setListener() {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener { finish() }
        mBadgeAdapter.setItemClickListener { position ->
            val badge = mBadgeData[position]
            // The type decides the dialog: DRIVE and RANKING both use BadgeDialog with driver or
            // brake info, the four SHARE types use LevelBadgeDialog, SINGLE uses the badge's own
            // fields, and any other type does nothing.
            when (badge.type) {
                BadgeType.DRIVE -> showDriveDialog(badge)
                BadgeType.RANKING -> showRankingDialog(badge)
                BadgeType.SHARE_LIKE, BadgeType.SHARE_INVITE, BadgeType.SHARE_STROKE, BadgeType.SHARE_RANKING -> showShareDialog(badge)
                BadgeType.SINGLE -> showSingleDialog(badge)
                else -> {
                }
            }
        }
        findViewById<Button>(R.id.btnShareBadge).setOnClickListener(NoOpClickListener)
    }

    /**
     * Stateless listener with an empty onClick, so taps on the share button have no effect.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private fun showDriveDialog(badge: Badge) {
        // Pair of icons and info for the badge level; isGet is passed to the dialog unchanged.
        val badgeInfo = BadgeResources.getDriverBadgeInfo(badge.level)
        val icons = badgeInfo.first
        val infos = badgeInfo.second
        val dialog = BadgeDialog(this, icons, infos, badge.isGet)
        dialog.show()
    }

    private fun showShareDialog(badge: Badge) {
        // Unlike the drive and ranking lookups, this one also takes the type, since four share
        // types go through this path.
        val badgeInfo = BadgeResources.getShareBadgeInfo(badge.level, badge.type)
        val icons = badgeInfo.first
        val infos = badgeInfo.second

        val dialog = LevelBadgeDialog(this, icons, infos, badge.isGet)
        dialog.show()
    }
    private fun showRankingDialog(badge: Badge) {
        val badgeInfo = BadgeResources.getBrakeBadgeInfo(badge.level)
        val icons = badgeInfo.first
        val infos = badgeInfo.second
        val dialog = BadgeDialog(this, icons, infos, badge.isGet)
        dialog.show()
    }
    private fun showSingleDialog(badge: Badge) {
        // Built from the badge's own name, info and icon rather than BadgeResources; the share
        // listener set here is empty.
        val dialog = SingleBadgeDialog(this@BadgeActivity, badge.name, badge.info, badge.icon, badge.isGet)
            .setShareListener {
            }
        dialog.show()
    }


}
