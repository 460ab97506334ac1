/*
 * Collects claim photos in three groups (bank card, accident report and other) and submits them
 * with a claim. A ClaimsBody passed as JSON in the "data" argument fills three grids with its
 * existing pictures, and each grid has its own MaterialImageAdapter and GridLayoutManager. A tap
 * sets selectedType and opens the gallery picker, and onActivityResult adds the chosen files as
 * local images to the grid that selectedType names. On commit, submitClaims passes remote images
 * straight into pictures and uploads local ones as Base64, with each upload callback adding the
 * returned href. When uploadedCount reaches the total image count, uploadClaims sends the claim
 * with the collected pictures and posts an EventBus signal on success.
 */
package com.velbedex.renberio.module.home.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.entity.MaterialsImage
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.entity.body.Picture
import com.velbedex.renberio.module.home.adapter.MaterialImageAdapter
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.mvvm.base.BaseFragment
import com.renberio.baselib.utils.DateUtils2
import com.renberio.baselib.utils.PictureImageEngine
import com.renberio.baselib.utils.ToastUtils2
import com.renberio.baselib.utils.crop.ImageEncoder
import kotlinx.android.synthetic.main.home_fragment_report_data_view.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 理赔资料提交
 */
class ClaimDataFragment : BaseFragment() {
    /**
     * Each category has its own adapter and layout manager: card is the bank card grid, book the
     * accident report grid and other the other grid.
     */
    private lateinit var cardAdapter: MaterialImageAdapter
    private lateinit var bookAdapter: MaterialImageAdapter
    private lateinit var otherAdapter: MaterialImageAdapter
    private lateinit var cardLayoutManager: GridLayoutManager
    private lateinit var bookLayoutManager: GridLayoutManager
    private lateinit var otherLayoutManager: GridLayoutManager
    private var uploadFailed: Boolean = false
    /**
     * Number of images ready in the current round: remote images count at once and local ones
     * count when their upload returns. It is always compared with the sum of the three list sizes.
     */
    @Volatile
    private var uploadedCount: Int = 0
    /** Counts submit rounds; an upload callback of an earlier round is ignored. */
    private var uploadRound: Int = 0
    /**
     * Span size of every item in the matching grid, set by updateColumns: 3 gives one item per row
     * in the 3-span grid, and 1 gives three per row.
     */
    private var cardSpanCount: Int = 3
    private var bookSpanCount: Int = 3
    private var otherSpanCount: Int = 3
    /**
     * Working copies of each grid's images, re-read from the adapters before each pick result and
     * each submit.
     */
    private var cardImages = ArrayList<MaterialsImage>()
    private var bookImages = ArrayList<MaterialsImage>()
    private var otherImages = ArrayList<MaterialsImage>()
    /**
     * Pictures collected for the next submit request; cleared when a new upload round starts.
     */
    private val pictures = ArrayList<Picture>()
    /**
     * Which grid the current pick or delete applies to: 0 card, 1 book, 2 other. It stays -1 until
     * a grid is touched.
     */
    private var selectedType: Int = -1

    companion object {
        /**
         * The argument holds a ClaimsBody as JSON, which initListener parses with Gson.
         */
        fun newInstance(data: String): ClaimDataFragment {
            val fragment = ClaimDataFragment()
            val bundle = Bundle()
            bundle.putString("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * initListener sets callbacks and span lookups on the adapters and layout managers created
     * here, so this setup must run before it.
     */
    override fun initView() {
        cardLayoutManager = GridLayoutManager(activity!!, 3, GridLayoutManager.VERTICAL, false)
        bookLayoutManager = GridLayoutManager(activity!!, 3, GridLayoutManager.VERTICAL, false)
        otherLayoutManager = GridLayoutManager(activity!!, 3, GridLayoutManager.VERTICAL, false)
        listCard.layoutManager = cardLayoutManager
        listBook.layoutManager = bookLayoutManager
        listOther.layoutManager = otherLayoutManager

        cardAdapter = MaterialImageAdapter(activity!!)
        bookAdapter = MaterialImageAdapter(activity!!)
        otherAdapter = MaterialImageAdapter(activity!!)

        listCard.adapter = cardAdapter
        listBook.adapter = bookAdapter
        listOther.adapter = otherAdapter
    }

    override fun initData() {
    }

    override fun initListener() {
        val bodyString = arguments?.getString("data") ?: ""
        // The parsed body is captured by the commit listener and reused on every submit, which
        // keeps its id and info.
        val body = Gson().fromJson(bodyString, ClaimsBody::class.java)
        val picList = body.pictures
        if (picList != null && picList.size > 0) {
            for (picture in picList) {
                // Pictures are sorted by rel, and one with any other rel is shown in no grid and
                // so is not resubmitted. Existing pictures are marked not local, so submit sends
                // their href without uploading them again.
                if ("bankcard" == picture.rel) {
                    val image = MaterialsImage(
                        picture.href,
                        picture.note,
                        "bankcard",
                        picture.time,
                        false
                    )
                    cardImages.add(image)
                }
                if ("accidentReport" == picture.rel) {
                    val image = MaterialsImage(
                        picture.href,
                        picture.note,
                        "accidentReport",
                        picture.time,
                        false
                    )
                    bookImages.add(image)
                }
                if ("other" == picture.rel) {
                    val image = MaterialsImage(
                        picture.href,
                        picture.note,
                        "other",
                        picture.time,
                        false
                    )
                    otherImages.add(image)
                }
                cardAdapter.setImages(cardImages)
                bookAdapter.setImages(bookImages)
                otherAdapter.setImages(otherImages)
                updateColumns()
            }
        }
        // Each tap resubmits, and whether images get uploaded again depends on uploadedCount (see
        // submitClaims).
        btnCommit.setOnClickListener {
            submitClaims(body)
        }
        // selectedType must be set before the picker opens, because onActivityResult reads it to
        // choose which list receives the picked files.
        cvCard.setOnClickListener {
            selectedType = 0
            pickPictures()
        }
        cvBook.setOnClickListener {
            selectedType = 1
            pickPictures()
        }
        cvCardOther.setOnClickListener {
            selectedType = 2
            pickPictures()
        }
        cardAdapter.onAddClick = {
            selectedType = 0
            pickPictures()
        }
        // Setting selectedType makes updateColumns recompute this grid's span from its adapter's
        // current item count.
        cardAdapter.onDeleteClick = {
            selectedType = 0
            updateColumns()
        }
        bookAdapter.onAddClick = {
            selectedType = 1
            pickPictures()
        }
        bookAdapter.onDeleteClick = {
            selectedType = 1
            updateColumns()
        }
        otherAdapter.onAddClick = {
            selectedType = 2
            pickPictures()
        }
        otherAdapter.onDeleteClick = {
            selectedType = 2
            updateColumns()
        }
        // 当布局管理器调用spanSizeLookup
        cardLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The field is read on each layout pass, so changing cardSpanCount in
                // updateColumns takes effect on the next layout.
                return cardSpanCount
            }
        }
        // Like the card grid, the span is read from bookSpanCount on each layout.
        bookLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return bookSpanCount
            }
        }
        otherLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return otherSpanCount
            }
        }
    }

    /**
     * Recomputes the span only for the grid named by selectedType, so -1 changes nothing. Example:
     * 2 items give span 3, one item per row. A third item gives span 1, three items per row.
     */
    private fun updateColumns() {
        when (selectedType) {
            0 -> {
                cardSpanCount = if (cardAdapter.itemCount > 2) 1 else 3
                cardAdapter.setColumns(cardSpanCount)
            }
            1 -> {
                bookSpanCount = if (bookAdapter.itemCount > 2) 1 else 3
                bookAdapter.setColumns(bookSpanCount)
            }
            2 -> {
                otherSpanCount = if (otherAdapter.itemCount > 2) 1 else 3
                otherAdapter.setColumns(otherSpanCount)
            }
        }
    }

    /**
     * Opens the gallery for up to 9 images, cropped and compressed at quality 60. The result comes
     * back to this fragment's onActivityResult as PictureConfig.CHOOSE_REQUEST.
     */
    private fun pickPictures() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(PictureImageEngine.getInstance()) //加载图片引擎
            .maxSelectNum(9)
            .compress(true)
            .theme(R.style.stylePictureWhite)// 主题样式设置 具体参考 values/styles
            .enableCrop(true)// 是否裁剪
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .compressQuality(60)// 图片压缩后输出质量 0~ 100
            .imageSpanCount(3)// 每行显示个数
            .isNotPreviewDownload(false)// 预览图片长按是否可以下载
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The lists are re-read from the adapters so new picks are added to what each adapter
            // holds now, not to an older copy.
            cardImages = cardAdapter.getImages()
            bookImages = bookAdapter.getImages()
            otherImages = otherAdapter.getImages()
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Each chosen file becomes a local image with its realPath as href and an
                    // empty note and time. The local flag marks it for upload at submit.
                    val mList: MutableList<LocalMedia> =
                        PictureSelector.obtainMultipleResult(data)
                    when (selectedType) {
                        0 -> {
                            for (media in mList) {
                                val image = MaterialsImage(
                                    media.realPath,
                                    "",
                                    "bankcard",
                                    "",
                                    true
                                )
                                cardImages.add(image)
                            }
                            cardAdapter.setImages(cardImages)
                        }
                        1 -> {
                            for (media in mList) {
                                val image = MaterialsImage(
                                    media.realPath,
                                    "",
                                    "accidentReport",
                                    "",
                                    true
                                )
                                bookImages.add(image)
                            }
                            bookAdapter.setImages(bookImages)
                        }
                        2 -> {
                            for (media in mList) {
                                val image = MaterialsImage(
                                    media.realPath,
                                    "",
                                    "other",
                                    "",
                                    true
                                )
                                otherImages.add(image)
                            }
                            otherAdapter.setImages(otherImages)
                        }
                    }
                    updateColumns()
                }
            }
        }
    }

    /**
     * Shows the loading state, which is hidden when the claim request returns, when an upload
     * fails or when there are no pictures.
     */
    private fun submitClaims(body: ClaimsBody) {
        showLoading()
        cardImages = cardAdapter.getImages()
        bookImages = bookAdapter.getImages()
        otherImages = otherAdapter.getImages()
        // The counts match only when the last round finished and nothing reset the count, for
        // example when all uploads succeeded but the claim request failed. The collected pictures
        // are then resent without uploading again. Example: 2 remote images and 1 local image
        // count to 2; the upload callback makes 3 and submits.
        if (uploadedCount != cardImages.size + bookImages.size + otherImages.size) {
            // A new round counts and collects every image afresh: what an earlier round left
            // (after a failed upload) is dropped, and that round's pending callbacks are ignored.
            uploadedCount = 0
            pictures.clear()
            uploadRound++
            for (image in cardImages) {
                if (image.local) {
                    // The category rel is passed in and used on the returned picture, since the
                    // upload itself returns only a href.
                    uploadImage(image.href, "bankcard", body)
                } else {
                    // Remote images need no upload, so they count at once and go in with their
                    // stored href, rel and time. The note is sent empty.
                    uploadedCount++
                    pictures.add(
                        Picture(
                            image.href,
                            "",
                            image.rel,
                            image.time
                        )
                    )
                }
            }
            for (image in bookImages) {
                if (image.local) {
                    uploadImage(image.href, "accidentReport", body)
                } else {
                    uploadedCount++
                    pictures.add(
                        Picture(
                            image.href,
                            "",
                            image.rel,
                            image.time
                        )
                    )
                }
            }
            for (image in otherImages) {
                if (image.local) {
                    uploadImage(image.href, "other", body)
                } else {
                    uploadedCount++
                    pictures.add(
                        Picture(
                            image.href,
                            "",
                            image.rel,
                            image.time
                        )
                    )
                }
            }
            // This holds here only if no callback is still pending, such as when every image is
            // remote. Otherwise the last upload callback submits.
            if (uploadedCount == cardImages.size + bookImages.size + otherImages.size) {
                uploadClaims(body)
            }
        } else {
            uploadClaims(body)
        }
    }

    private fun uploadImage(localPath: String, rel: String, body: ClaimsBody) {
        // The file is sent as Base64 together with its file name. The callback's value becomes the
        // picture's href, and null is treated as a failed upload.
        val base64Str = ImageEncoder.encodeImageToBase64(localPath)
        val file = File(localPath)
        val fileName = file.name
        // The round is captured when the upload starts, so the callback can tell whether a later
        // submit has begun since then.
        val round = uploadRound
        RenberioApi.uploadImage(fileName, base64Str.toString()) {
            if (round != uploadRound) {
                return@uploadImage
            }
            if (null == it) {
                uploadFailed = true
                // Resetting the count makes the next tap start a new round instead of submitting.
                uploadedCount = 0
                ToastUtils2.showToast(BaseApplication.instance, "操作失败")
                hideLoading()
            } else {
                // The picture's time comes from the local file's last-modified time in yyyy-MM-dd
                // HH:mm:ss form.
                uploadedCount++
                val picture = Picture(
                    it,
                    "",
                    rel,
                    DateUtils2.formatDate(file.lastModified(), "yyyy-MM-dd HH:mm:ss")
                )
                pictures.add(picture)
                // The sizes are read when the callback runs, so whichever upload finishes last
                // brings the count to the total and sends the claim.
                if (uploadedCount == cardImages.size + bookImages.size + otherImages.size) {
                    uploadClaims(body)
                }
            }
        }
    }

    private fun uploadClaims(body: ClaimsBody) {
        // Stops an empty submission. For example, three empty lists give 0 pictures, so the user
        // sees a toast and no request is sent.
        if (pictures.size == 0) {
            hideLoading()
            ToastUtils2.showToast(activity!!, "没有上传任何照片")
            return
        }
        // The new body keeps the claim's id and info but replaces its pictures with the collected
        // list.
        val bodyNew = ClaimsBody(
            body._id,
            body.info,
            pictures
        )
        RenberioApi.submitClaimMaterials(bodyNew) {
            hideLoading()
            if (!it) {
                ToastUtils2.showToast(BaseApplication.instance, "操作失败")
            } else {
                // Resetting the count after success makes the next tap collect and upload
                // everything again instead of resending.
                uploadedCount = 0
                ToastUtils2.showToast(BaseApplication.instance, "提交成功")
                // Subscribers to String events get this fixed string as the signal that the
                // materials were submitted.
                EventBus.getDefault().post("commitClaimsSubFile")
            }
        }
    }

    override fun shouldInitStateView(): Boolean {
        return false
    }

    /**
     * This layout provides listCard, listBook, listOther, the three cards and btnCommit, which are
     * reached through synthetic view access.
     */
    override fun getLayoutId(): Int {
        return R.layout.home_fragment_report_data_view
    }
}
