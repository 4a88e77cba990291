package com.seltalix.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.seltalix.app.SeltaLixApplication
import devicekeystore.AndroidKeyStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * The program's start on its host, Robolectric: the manifest's application is created (SeltaLixApplication.onCreate),
 * then the launcher activity, then each screen that one opens. Each screen is written as a PNG into
 * target/screens/, and the activities passed through are printed. The app talks to the stand-in backend (stubs/server).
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
        repeat(10) {
            val next: Intent = shadowOf(app).nextStartedActivity ?: return
            val cls = runCatching { Class.forName(next.component!!.className) }.getOrNull() ?: run {
                println("START ${next.component?.className} is not in the build yet"); return
            }
            @Suppress("UNCHECKED_CAST")
            activity = org.robolectric.Robolectric.buildActivity(cls as Class<Activity>, next).setup().get()
            screen(activity)
        }
    }

    private fun screen(activity: Activity) {
        val root: View = activity.window.decorView
        val w = 1080
        val h = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screensDir, "%02d-%s.png".format(++shot, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START screen ${activity.javaClass.name} -> ${file.path}")
    }
}
