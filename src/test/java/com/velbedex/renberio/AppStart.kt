/*
 * Runs one manual start. It builds SplashActivity and advances the main looper three seconds, then
 * keeps building whichever activity the app started last, from its launch intent, until no new one
 * is started. The final activity's decor view is drawn into an ARGB bitmap and saved as PNG, and
 * dump writes an indented outline of the visible views next to it.
 */
package com.velbedex.renberio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts the app under Robolectric from its launcher activity, the way a
 * phone would, follows the screens it opens, and saves what the last one shows (PNG and view tree).
 * Not part of the test suite (the name matches no surefire pattern); run it with -Dtest=AppStart.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // setup drives create, start, resume and layout, so the decor view has a size before it is
        // drawn.
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of looper time let delayed posts, such as a splash timer, run and start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        while (true) {
            // nextStartedActivity removes the intent it returns, so the loop ends once a screen
            // starts nothing more.
            val next = shadowOf(app).nextStartedActivity ?: break
            // asSubclass throws ClassCastException if the named component is not an Activity.
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val root = activity.window.decorView
        // Width and height come from the layout done by setup. NATIVE graphics mode makes draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // -Dscreen.file chooses the output path; the default path is relative to the working
        // directory.
        val png = File(System.getProperty("screen.file", "target/screen.png")).absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The view tree is saved next to the picture, so target/screen.png gives
        // target/screen.txt.
        val tree = File(png.path.removeSuffix(".png") + ".txt")
        tree.writeText(dump(root, ""))
        println("${activity.javaClass.simpleName} is showing; saved $png and $tree")
    }

    private fun dump(view: View, indent: String): String {
        // Views that are invisible or gone are left out together with all their children.
        if (view.visibility != View.VISIBLE) return ""
        // A view with no id, or with an id that has no resource name, throws here; that becomes
        // null, and the line gets no #name.
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Example: a TextView with id title showing Hi, two levels deep, gives four spaces, then
        // TextView #title "Hi".
        val line = "$indent${view.javaClass.simpleName}${name?.let { " #$it" } ?: ""}$text\n"
        return line + if (view is ViewGroup) (0 until view.childCount).joinToString("") { dump(view.getChildAt(it), "$indent  ") } else ""
    }
}
