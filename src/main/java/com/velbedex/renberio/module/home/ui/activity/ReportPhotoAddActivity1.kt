/*
 * Captures one extra photo for the report with cameraPreview, saves it as a JPEG and returns its
 * path to the screen that started it. The label of tvPhotoAgain serves as the mode, capture or
 * retake, and a visible imagePre marks a finished shot. takePhoto assigns originalFile before it
 * shows imagePre, so the continue handler reads the file only after a capture. tvBackHome closes
 * the screen without setting any result.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import com.velbedex.renberio.R
import com.renberio.baselib.ext.isShow
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.home_activity_report_photo_add_1.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 上报  拍照添加 页1
 */
class ReportPhotoAddActivity1 : BaseActivity() {
    private lateinit var originalFile: File
    override fun getLayoutId(): Int {
        setFullScreen()
        return R.layout.home_activity_report_photo_add_1
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun afterInit() {
        tvPhotoContinue.setOnClickListener {
            if (imagePre.isShow()) {
                val intent = Intent()
                intent.putExtra("picPath",originalFile.absolutePath)
                // The path goes back under the key "picPath" with result code RESULT_CANCELED,
                // which the caller must accept.
                setResult(RESULT_CANCELED,intent)
                finish()
            }else{
                ToastUtils2.showToast(this@ReportPhotoAddActivity1,"请拍摄照片")
            }
        }
        tvPhotoAgain.setOnClickListener { // 拍照/重拍
            // Only the exact label "拍照" starts a capture; any other label resumes the preview and
            // restores that label.
            if (tvPhotoAgain.text == "拍照") {
                imagePre.setShow(false)
                takePhoto() // 拍照
            } else { // 重拍
                imagePre.setShow(false)
                cameraPreview.startPreview()
                cameraPreview.isEnabled = true
                tvPhotoAgain.text = "拍照"
            }
        }
        llLight.setOnClickListener { // 打开/关闭闪光灯
            cameraPreview.switchFlashLight()
        }
        tvBackHome.setOnClickListener {
            finish()
        }
        vBgPhoto.setOnClickListener { // 点击框体对焦
            if (imagePre.isShow()) return@setOnClickListener
            cameraPreview.focus() // 开始对焦
        }
    }

    private fun takePhoto() {
        cameraPreview.takePicture(Camera.PictureCallback { data, camera ->
            camera.stopPreview() // 关闭预览
            // The file goes in the app-specific external "pic" directory under a millisecond
            // timestamp, so each retake adds a new file.
            originalFile = File(getExternalFilesDir("pic"), "${System.currentTimeMillis()}.jpg")
            // Writing happens on a background thread; on an IOException only the stack trace is
            // printed, and the UI step still runs.
            Thread(Runnable {
                try {
                    val outputStream = FileOutputStream(originalFile)
                    outputStream.write(data)
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // 显示照片
                runOnUiThread {
                    imagePre.setShow(true)
                    // The image is decoded from the saved file rather than from data;
                    // BitmapFactory returns null when the file cannot be decoded, which leaves the
                    // view empty.
                    imagePre.setImageBitmap(BitmapFactory.decodeFile(originalFile.absolutePath))
                    tvPhotoAgain.text = "重拍"
                }
            }).start()
        })
    }

    override fun useStateView(): Boolean {
        return false
    }
}
