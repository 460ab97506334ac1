/*
 * Second photo step: same shoot, review and retake flow as the first step, but continuing opens
 * ReportPhotoActivity3. It carries the "picPath1" received from the previous screen plus this
 * screen's picture as "picPath2". The tvPhotoAgain label again holds the capture state. The JPEG
 * is saved on a worker thread before its preview appears, and the home button opens
 * ReportInfoActivity.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.graphics.BitmapFactory
import android.hardware.Camera
import com.velbedex.renberio.R
import com.renberio.baselib.ext.isShow
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.home_activity_report_photo_2.*
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 报案拍照第二步
 */
class ReportPhotoActivity2 : BaseActivity() {

    /**
     * Set only in the picture callback, before imagePre is ever shown here, so the continue branch
     * reads it after assignment.
     */
    private lateinit var originalFile: File

    override fun getLayoutId(): Int {
        setFullScreen()
        return R.layout.home_activity_report_photo_2
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun afterInit() {
        tvPhotoContinue.setOnClickListener {
            if (imagePre.isShow()) {
                // The first path is forwarded as received, so the next step gets both pictures in
                // shooting order.
                startActivity<ReportPhotoActivity3>(
                    "picPath1" to intent.getStringExtra("picPath1"),
                    "picPath2" to originalFile.absolutePath
                )
            } else {
                ToastUtils2.instance.showToast(this, "请拍摄照片")
            }
        }
        tvPhotoAgain.setOnClickListener {
            // "拍照" means no picture is held yet, so the tap captures one. "重拍" discards the shown
            // picture and resumes the live preview.
            if (tvPhotoAgain.text == "拍照") {
                imagePre.setShow(false)
                takePhoto()
            } else {
                imagePre.setShow(false)
                cameraPreview.startPreview()
                cameraPreview.isEnabled = true
                tvPhotoAgain.text = "拍照"
            }
        }
        llLight.setOnClickListener {
            cameraPreview.switchFlashLight()
        }
        tvBackHome.setOnClickListener {
            startActivity<ReportInfoActivity>()
        }
        vBgPhoto.setOnClickListener {
            // No focusing while a captured picture is on screen.
            if (imagePre.isShow()) return@setOnClickListener
            cameraPreview.focus()
        }
    }

    private fun takePhoto() {
        cameraPreview.takePicture(Camera.PictureCallback { data, camera ->
            camera.stopPreview()
            // Named by the current milliseconds, as in 1234567890123.jpg, inside the app's
            // external "pic" directory.
            originalFile = File(
                getExternalFilesDir("pic"),
                "${System.currentTimeMillis()}" + ".jpg"
            )
            Thread {
                try {
                    val fos = FileOutputStream(originalFile)
                    fos.write(data)
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The UI update runs after the write finishes, so decodeFile reads the completed
                // file.
                runOnUiThread {
                    imagePre.setShow(true)
                    imagePre.setImageBitmap(BitmapFactory.decodeFile(originalFile.absolutePath))
                    tvPhotoAgain.text = "重拍"
                }
            }.start()
        })
    }

    override fun useStateView(): Boolean {
        return false
    }

}
