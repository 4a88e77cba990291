package com.seltalix.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.seltalix.app.R
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.ui.OnboardingActivity
import devicekeystore.AndroidKeyStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/**
 * The program's start on its host, Robolectric: the manifest's application is created (SeltaLixApplication.onCreate),
 * then the launcher activity, then each screen that one opens. Each screen is written as a PNG into
 * target/screens/, and the activities passed through are printed. The app talks to the stand-in backend (stubs/server).
 * On a first run it does what a user does: agrees in the consent dialog and taps through the onboarding pages.
 * Run: mvn -B test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    private val screensDir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        val server = StubServer().start()
        System.setProperty("seltalix.api.baseUrl", server.baseUrl)
        println("START stand-in backend at ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        println("START application ${app.javaClass.name} created (SeltaLixApplication.onCreate ran)")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val launcher = launch?.component?.className
        val launcherClass = launcher?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (launcherClass == null) {
            println("START launcher activity $launcher is not in the build yet: the application's start ran alone")
            return
        }
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = org.robolectric.Robolectric.buildActivity(launcherClass as Class<Activity>, launch).setup().get()
        screen(activity)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { consent ->
            shot(consent.window!!.decorView, "ConsentDialog")
            println("START dialog: privacy consent -> 同意")
            consent.findViewById<View>(R.id.btn_confirm)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        repeat(10) {
            val next: Intent = shadowOf(app).nextStartedActivity ?: return
            val cls = runCatching { Class.forName(next.component!!.className) }.getOrNull() ?: run {
                println("START ${next.component?.className} is not in the build yet"); return
            }
            @Suppress("UNCHECKED_CAST")
            activity = org.robolectric.Robolectric.buildActivity(cls as Class<Activity>, next).setup().get()
            screen(activity)
            (activity as? OnboardingActivity)?.let { guide ->
                while (!guide.isFinishing) {
                    println("START onboarding page ${guide.currentPage + 1} of ${guide.onboardingImages.size} -> tap")
                    guide.findViewById<View>(R.id.iv_onboarding)!!.performClick()
                    if (!guide.isFinishing) screen(guide)
                }
            }
        }
    }

    private fun screen(activity: Activity) {
        val file = shot(activity.window.decorView, activity.javaClass.simpleName)
        println("START screen ${activity.javaClass.name} -> ${file.path}")
    }

    private fun shot(root: View, name: String): File {
        val w = 1080
        val h = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screensDir, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
