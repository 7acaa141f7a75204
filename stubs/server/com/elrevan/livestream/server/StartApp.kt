// The start command (README): starts the server stand-in, launches the app's launcher activity
// under Robolectric, follows the screens it opens, saves a screenshot of each under
// target/screens/ and prints the texts on them.
package com.elrevan.livestream.server

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        FakeServer.start()
        println("Server stand-in at ${FakeServer.apiUrl}")
        var screen = AppDriver.launch()
        var n = 1
        while (true) {
            AppDriver.idleUntil(2_000) { false }
            val name = "%02d-%s".format(n, screen.javaClass.simpleName)
            val file = AppDriver.screenshot(screen, name)
            println("== $name (${file.path})")
            AppDriver.texts(screen).forEach { println("   $it") }
            screen = AppDriver.nextScreen(5_000) ?: break
            n++
        }
    }
}
