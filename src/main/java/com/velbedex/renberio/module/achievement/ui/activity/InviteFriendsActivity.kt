/*
 * Builds a share card with the current user's nickname, avatar and percent, plus one to three
 * ranking entries. Once every shown avatar has loaded, it captures the scroll view as a bitmap and
 * saves it to a file. initView reads the ranking list and loads the main avatar. initData fills
 * the neighbour cards according to the list size and loads their avatars. Each avatar callback
 * sets its own flag and calls captureShareImage, which only proceeds when all three flags are
 * true, so slots that are hidden get their flag set directly. afterInit wires the buttons, which
 * share or report the saved file, or retry the capture while no path exists yet.
 */
package com.velbedex.renberio.module.achievement.ui.activity

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView

import com.velbedex.renberio.R
import com.velbedex.renberio.common.WxShareHelper
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.config.Config
import com.renberio.baselib.ext.loadImageWithCallback
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ImageSaver
import com.renberio.baselib.utils.ScrollViewCapture
import com.renberio.baselib.utils.ToastUtils2

class InviteFriendsActivity : BaseActivity() {

    /**
     * One readiness flag per avatar slot (previous, main, next); captureShareImage returns early
     * until all three are true.
     */
    private var preAvatarLoaded = false
    private var mainAvatarLoaded = false
    private var nextAvatarLoaded = false

    private lateinit var api: IWXAPI
    /**
     * Set once a share request has been sent, so that onStop finishes the activity when it leaves
     * the foreground.
     */
    private var finishOnStop = false

    /**
     * Read from the "ranking" intent extra. Size 3 means previous, user, next; size 2 means the
     * user plus one neighbour; any other size uses only index 0.
     */
    private lateinit var rankingList: ArrayList<Ranking>

    /**
     * Created lazily by findView on its first call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stays empty until a capture has run and saveBitmap's result is stored.
     */
    private var imagePath = ""
    private val imageFileName = "inviteFriends.jpg"

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    // Looks up a view once and caches it by id
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null from findViewById is cached too, but cache[id] then reads as null again, so a
        // missing id is looked up anew on every call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view as T
    }

    override fun initView() {
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID_WECHAT, true)

        // The caller must put an ArrayList<Ranking> under "ranking". If the extra is missing or of
        // another type, this cast throws.
        rankingList = intent.getSerializableExtra("ranking") as ArrayList<Ranking>
        val userName = AppConfigPrefs.getString("nickname")
        val avatar = AppConfigPrefs.getString("avatar")
        findView<TextView>(R.id.tvShareUserName).text = userName
        findView<TextView>(R.id.tvUserName).text = userName
        val percent = AppConfigPrefs.getString("percent")
        // The stored percent string is inserted as-is into the "more than X of users nationwide"
        // text.
        findView<TextView>(R.id.tvPercent).text = "超过全国 $percent 用户"
        val imgAvatar = findView<RoundedImageView>(R.id.imgAvatar)
        // initData never pre-sets the main avatar's flag, so every capture waits for this load.
        loadImageWithCallback(imgAvatar, avatar) {
            //图片加载完成
            mainAvatarLoaded = true
            captureShareImage()
        }
    }

    private fun captureShareImage() {
        // For example, with two entries where the first is the user, preAvatarLoaded is already
        // true, so this passes once the main and next avatars have both loaded.
        if (!preAvatarLoaded || !mainAvatarLoaded || !nextAvatarLoaded) return
        var bitmap: Bitmap? = null
        val scrollView = findView<NestedScrollView>(R.id.nestedScrollView)
        // Wait until layout is fully laid out
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            if (bitmap == null) {
                bitmap = ScrollViewCapture.captureScrollView(scrollView)
                // imagePath holds what saveBitmap returns; the click handlers treat it as empty
                // until the image is saved.
                imagePath = ImageSaver.saveBitmap(this, bitmap!!, imageFileName)
            }
        }
    }

    override fun initData() {
        // rankingList must already be set by initView; the lateinit property throws if this runs
        // first.
        when (rankingList.size) {
            // Index 0 is the entry above the user, index 1 is the user, and index 2 is the entry
            // below.
            3 -> {
                findView<CardView>(R.id.clPre).visibility = View.VISIBLE
                findView<CardView>(R.id.clNext).visibility = View.VISIBLE
                //排名
                rankingList[0].let {
                    findView<TextView>(R.id.tvRankingPre).text = it.ranking.toString()
                    findView<TextView>(R.id.tvUserNamePre).text = it.name
                    findView<TextView>(R.id.tvUserLikeCountPre).text = it.score.toString()
                    //图像
                    val imgAvatar = findView<RoundedImageView>(R.id.imgAvatarPre)
                    loadImageWithCallback(imgAvatar, it.avatar) {
                        //图片加载完成
                        preAvatarLoaded = true
                        captureShareImage()
                    }
                }
                //排名
                rankingList[1].let {
                    // The user's own entry fills only the text fields; the user's avatar comes
                    // from initView.
                    findView<TextView>(R.id.tvUserLikeCount).text = it.score.toString()
                    findView<TextView>(R.id.tvRanking).text = it.ranking.toString()
                }
                //排名
                rankingList[2].let {
                    findView<TextView>(R.id.tvRankingNext).text = it.ranking.toString()
                    findView<TextView>(R.id.tvUserNameNext).text = it.name
                    findView<TextView>(R.id.tvUserLikeCountNext).text = it.score.toString()
                    //图像
                    val imgAvatar = findView<RoundedImageView>(R.id.imgAvatarNext)
                    loadImageWithCallback(imgAvatar, it.avatar) {
                        //图片加载完成
                        nextAvatarLoaded = true
                        captureShareImage()
                    }
                }
            }
            2 -> {
                // Matching the first entry's platformId against the stored one tells whether the
                // user is first (only a next card) or second (only a previous card).
                val platformId = AppConfigPrefs.getString("platformId")
                if (rankingList[0].platformId == platformId) {
                    findView<CardView>(R.id.clPre).visibility = View.GONE
                    findView<CardView>(R.id.clNext).visibility = View.VISIBLE
                    //排名
                    rankingList[0].let {
                        findView<TextView>(R.id.tvUserLikeCount).text = it.score.toString()
                        findView<TextView>(R.id.tvRanking).text = it.ranking.toString()
                    }
                    //排名
                    rankingList[1].let {
                        findView<TextView>(R.id.tvRankingNext).text = it.ranking.toString()
                        findView<TextView>(R.id.tvUserNameNext).text = it.name
                        findView<TextView>(R.id.tvUserLikeCountNext).text = it.score.toString()
                        //图像
                        preAvatarLoaded = true
                        val imgAvatar = findView<RoundedImageView>(R.id.imgAvatarNext)
                        loadImageWithCallback(imgAvatar, it.avatar) {
                            //图片加载完成
                            nextAvatarLoaded = true
                            captureShareImage()
                        }
                    }
                } else {
                    findView<CardView>(R.id.clNext).visibility = View.GONE
                    findView<CardView>(R.id.clPre).visibility = View.VISIBLE
                    //排名
                    rankingList[0].let {
                        findView<TextView>(R.id.tvRankingPre).text = it.ranking.toString()
                        findView<TextView>(R.id.tvUserNamePre).text = it.name
                        findView<TextView>(R.id.tvUserLikeCountPre).text = it.score.toString()
                        // The next card is hidden, so its flag is set directly for the same
                        // reason.
                        nextAvatarLoaded = true
                        //图像
                        val imgAvatar = findView<RoundedImageView>(R.id.imgAvatarPre)
                        loadImageWithCallback(imgAvatar, it.avatar) {
                            //图片加载完成
                            preAvatarLoaded = true
                            captureShareImage()
                        }
                    }
                    //排名
                    rankingList[1].let {
                        findView<TextView>(R.id.tvUserLikeCount).text = it.score.toString()
                        findView<TextView>(R.id.tvRanking).text = it.ranking.toString()
                    }
                }
            }
            else -> {
                // Covers size 1 and any size other than 2 or 3. An empty list throws here.
                val ranking = rankingList[0]
                // A score of 0 shows "no ranking yet" in a smaller pixel size and hides the
                // ranking number.
                if (ranking.score == 0) {
                    findView<TextView>(R.id.tvUserLikeCount).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_16))
                    findView<TextView>(R.id.tvUserLikeCount).text = "暂无排名"
                    findView<TextView>(R.id.tvRanking).visibility = View.GONE
                } else {
                    findView<TextView>(R.id.tvUserLikeCount).text = ranking.score.toString()
                    findView<TextView>(R.id.tvRanking).text = ranking.ranking.toString()
                }
                // No neighbour avatars are shown, so both flags are set. The capture still waits
                // for the main avatar, and this call returns early if that has not loaded yet.
                preAvatarLoaded = true
                nextAvatarLoaded = true
                captureShareImage()
            }
        }
    }

    override fun afterInit() {
        findView<LinearLayout>(R.id.llShareCircle).setOnClickListener {
            // A tap before the image is saved only restarts the capture attempt and does not
            // share; the user has to tap again.
            if (imagePath.isEmpty()) {
                captureShareImage()
            } else {
                // Timeline scene; the WeChat button below uses the session scene with the same
                // file.
                WxShareHelper.shareImage(api, imagePath, SendMessageToWX.Req.WXSceneTimeline)
                finishOnStop = true
            }
        }
        findView<LinearLayout>(R.id.llShareWechat).setOnClickListener {
            if (imagePath.isEmpty()) {
                captureShareImage()
            } else {
                WxShareHelper.shareImage(api, imagePath, SendMessageToWX.Req.WXSceneSession)
                finishOnStop = true
            }
        }
        findView<LinearLayout>(R.id.llShareDownload).setOnClickListener {
            if (imagePath.isEmpty()) {
                captureShareImage()
            } else {
                // The image was already written during capture, so this button only reports the
                // path and closes.
                ToastUtils2.showToast(this, "保存成功$imagePath")
                finish()
            }
        }
        findView<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes the activity only after a share was launched, so simply backgrounding it without
        // sharing keeps it open.
        if (finishOnStop) {
            finish()
        }
    }
}
