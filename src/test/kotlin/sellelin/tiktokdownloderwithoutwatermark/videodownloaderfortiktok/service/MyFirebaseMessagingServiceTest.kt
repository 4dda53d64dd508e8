/*
 * Hand-built RemoteMessages are fed to a freshly created MyFirebaseMessagingService, and the test
 * inspects what the shadow NotificationManager recorded. A message carrying the gcm.n entries
 * posts one notification with its title, its body and a content intent for HomeActivity. A message
 * of plain data posts nothing.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    /**
     * Robolectric records each posted notification on this shadow of the application's
     * NotificationManager.
     */
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    /**
     * Each message gets a newly created service, and its pairs are put into a Bundle, the form the
     * RemoteMessage constructor takes.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    @Test
    fun aNotificationMessagePostsANotificationThatOpensHome() {
        receive("gcm.n.e" to "1", "gcm.n.title" to "New trends", "gcm.n.body" to "Take a look")
        val posted = notifications.allNotifications.single()
        assertEquals("New trends", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Take a look", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(HomeActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // The second message has no title. Since single() still passes, it replaced the first
        // notification rather than adding another, and the missing title does not stop the post.
        receive("gcm.n.e" to "1", "gcm.n.body" to "No title")
        assertEquals("No title", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun aDataOnlyMessagePostsNothing() {
        receive("campaign" to "spring")
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
