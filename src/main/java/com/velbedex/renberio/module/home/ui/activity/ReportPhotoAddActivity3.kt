/*
 * Shows a full-screen camera preview where the user takes, retakes and accepts one photo, and
 * returns the saved file path to the caller. The capture button's label decides whether a tap
 * takes a picture or restarts the preview. The visibility of imagePre marks whether a finished
 * photo exists, and it gates both continuing and tap-to-focus.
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
import kotlinx.android.synthetic.main.home_activity_report_photo_add_3.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ReportPhotoAddActivity3 : BaseActivity() {

    private lateinit var originalFile: File

    override fun useStateView(): Boolean = false

    override fun setLayoutId(): Int {
        setFullScreen()
        return R.layout.home_activity_report_photo_add_3
    }

    override fun initView() {
    }

    override fun initData() {
    }


    override fun afterInit() {
        tvPhotoContinue.setOnClickListener {
            // imagePre is made visible only after originalFile is assigned and written, so a
            // visible preview means there is a path to return under picPath.
            if (imagePre.isShow()) {
                val intent = Intent()
                intent.putExtra("picPath", originalFile.absolutePath)
                setResult(RESULT_CANCELED, intent)
                finish()
            } else {
                ToastUtils2.showToast(this, "请拍摄照片")
            }
        }
        tvPhotoAgain.setOnClickListener {
            // The label holds the state. The initial label means capture. The label set after a
            // capture means discard the shot, restart the preview and restore the initial label.
            if (tvPhotoAgain.text == "拍照") {
                imagePre.setShow(false)
                takePhoto()
            } else {
                imagePre.setShow(false)
                cameraPreview.startPreview()
                cameraPreview.setEnabled(true)
                tvPhotoAgain.text = "拍照"
            }

        }
        llLight.setOnClickListener {
            cameraPreview.switchFlashLight()
        }
        tvBackHome.setOnClickListener {
            finish()
        }
        vBgPhoto.setOnClickListener {
            // While a captured photo is shown the camera preview is stopped, so taps are ignored
            // instead of triggering focus.
            if (imagePre.isShow()) {
                return@setOnClickListener
            }
            cameraPreview.focus()
        }

    }

    // Takes a picture, saves it to the app's "pic" directory and shows it as a preview
    private fun takePhoto() {
        cameraPreview.takePicture(Camera.PictureCallback { data, camera ->
            camera.stopPreview()
            // Naming the file by the millisecond timestamp keeps each capture as a separate file
            // in the app-specific pic directory.
            originalFile = File(getExternalFilesDir("pic"), System.currentTimeMillis().toString() + ".jpg")

            // The write runs off the main thread. The UI update is posted back only after the
            // write attempt, so decodeFile reads the finished file.
            Thread(Runnable {
                //将图片写入到SD卡中
                try {
                    val fos = FileOutputStream(originalFile)
                    fos.write(data)
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
                runOnUiThread {
                    imagePre.setShow(true)
                    imagePre.setImageBitmap(BitmapFactory.decodeFile(originalFile.absolutePath))
                    tvPhotoAgain.text = "重拍"
                }
            }).start()

        })
    }

}
