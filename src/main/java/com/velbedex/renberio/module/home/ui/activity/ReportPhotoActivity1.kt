/*
 * First photo step of a claim report: the user shoots with the camera preview, reviews the
 * picture, then retakes it or continues to ReportPhotoActivity2 with the saved path as "picPath1".
 * The tvPhotoAgain label serves as the capture state. Reading "拍照", a tap takes a picture; reading
 * "重拍", a tap hides the preview image and restarts the camera. takePhoto writes the JPEG on a
 * worker thread and only then shows it on the UI thread. Both the back key and the home button
 * open ReportInfoActivity instead of finishing.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.graphics.BitmapFactory
import android.hardware.Camera
import com.velbedex.renberio.R
import com.renberio.baselib.ext.isShow
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.home_activity_report_photo_1.*
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 报案拍照第一步
 *
 */
class ReportPhotoActivity1 : BaseActivity() {

    /**
     * Assigned only in the picture callback. In this class imagePre is shown only after that,
     * which the continue button's isShow check relies on.
     */
    private lateinit var originalFile: File

    override fun getLayoutId(): Int {
        setFullScreen()
        return R.layout.home_activity_report_photo_1
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun afterInit() {
        tvPhotoContinue.setOnClickListener {
            // Continuing needs a shown preview; otherwise a toast asks for a photo.
            if (imagePre.isShow()) {
                startActivity<ReportPhotoActivity2>("picPath1" to originalFile.absolutePath)
            } else {
                ToastUtils2.instance.showToast(this, "请拍摄照片")
            }
        }
        tvPhotoAgain.setOnClickListener {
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
        tvBackHome.setOnClickListener { navigateToReportInfo() }
        vBgPhoto.setOnClickListener {
            // Taps are ignored while a captured image is displayed, because the preview has been
            // stopped.
            if (imagePre.isShow()) return@setOnClickListener
            cameraPreview.focus()
        }
    }

    private fun takePhoto() {
        cameraPreview.takePicture(Camera.PictureCallback { data, camera ->
            camera.stopPreview()
            // The name is the current time in milliseconds, as in 1234567890123.jpg, so a later
            // shot gets a new file and earlier ones stay in the "pic" directory.
            originalFile = File(
                getExternalFilesDir("pic"),
                "${System.currentTimeMillis()}"+".jpg"
            )
            // Writing happens off the UI thread. An IOException is only printed, and the preview
            // is still shown afterwards.
            Thread {
                try {
                    val fos = FileOutputStream(originalFile)
                    fos.write(data)
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                runOnUiThread {
                    imagePre.setShow(true)
                    imagePre.setImageBitmap(BitmapFactory.decodeFile(originalFile.absolutePath))
                    tvPhotoAgain.text = "重拍"
                }
            }.start()
        })
    }

    override fun onBackPressed() {
        navigateToReportInfo()
    }

    private fun navigateToReportInfo() {
        startActivity<ReportInfoActivity>()
    }

    override fun useStateView(): Boolean {
        return false
    }

}
