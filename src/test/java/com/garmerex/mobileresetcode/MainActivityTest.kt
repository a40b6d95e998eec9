/*
 * Drives MainActivity in Robolectric from its launcher intent and checks what each control does:
 * the code buttons, drawer items, popup items, info dialogs and the back key. Each test starts a
 * fresh activity and acts on it by clicks or menu actions. It then reads the outcome back through
 * Robolectric shadows: the next started intent, the latest toast and the latest dialog. Time and
 * animations move on only when idle() or settle() runs the main looper, so those calls must follow
 * any action whose effect is posted or animated. storeAppMissing() changes intent resolution for
 * the rest of its test.
 */
package com.garmerex.mobileresetcode

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Expected both as the shared text and as the link opened when nothing handles the market: scheme.
 */
private const val WEB_LINK = "http://play.google.com/store/apps/details?id=com.garmerex.mobileresetcode"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Builds the app as the launcher starts it, from the manifest's launcher entry. */
    private fun controller(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails early if the launcher entry stops naming MainActivity, since every test relies on
        // it.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Returns an unstarted controller so a test can run lifecycle steps one at a time.
        return Robolectric.buildActivity(MainActivity::class.java, intent)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in that order.
     */
    private fun launch() = controller().setup().get()
    /**
     * Advances the main looper's clock by millis and runs what falls due; with 0 it runs only
     * tasks already due, such as a dismissal posted by a dialog button.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would. */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        // computeScroll advances the drawer's scroller; 60 steps of 16 ms step the clock 960 ms in
        // all.
        drawer.computeScroll()
        idle(16)
    }
    /**
     * Looks up ids by name so loops can reach btn1 to btn21; an unknown name gives 0.
     */
    private fun id(name: String) = RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "com.garmerex.mobileresetcode")
    /**
     * Takes the oldest started intent not yet read, so each assertion uses up one intent and an
     * unread one would shift later checks.
     */
    private fun next(activity: MainActivity) = shadowOf(activity).nextStartedActivity
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun drawer(activity: MainActivity) = activity.findViewById<DrawerLayout>(R.id.newmyDrawerLayout)
    /**
     * The cast fails for a dialog that is not an appcompat AlertDialog, so the back test reads the
     * exit dialog as a plain Dialog.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun title(dialog: Dialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun assertOpened(activity: MainActivity, screen: Class<*>) {
        // Opening a screen must both start that class and show the btnview_text toast.
        assertEquals(screen.name, next(activity).component!!.className)
        assertEquals(activity.getString(R.string.btnview_text), toast())
    }

    private fun assertRate(activity: MainActivity, toastText: Int) {
        // Rate items must open the market: URI for this package; the toast differs by item,
        // nav_rate or commentsapps.
        val intent = next(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.garmerex.mobileresetcode", intent.dataString)
        assertEquals(activity.getString(toastText), toast())
    }

    /** Leaves no app for the market: link, only a browser for the store's web link. */
    private fun storeAppMissing() {
        val app = RuntimeEnvironment.getApplication()
        // With this on, starting an intent that nothing resolves throws instead of being recorded,
        // so the code under test has to fall back.
        shadowOf(app).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Only the web link resolves; the market: intent still has no handler.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK)), browser)
    }

    private fun assertShare(activity: MainActivity) {
        val chooser = next(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The SEND intent is wrapped in a chooser and is read from its EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("visit Store...", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(WEB_LINK, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(activity.getString(R.string.nav_share), toast())
    }

    @Test
    fun startShowsToolbarDrawerButtonsAndAds() {
        val controller = controller().create()
        val activity = controller.get()
        // The buttons' animations are checked before the screen shows, where they would end.
        for (i in 1..21) {
            val animation = activity.findViewById<Button>(id("btn$i")).animation
            // Odd buttons fade in, even ones slide in, and btn21 has none: btn3 gets an
            // AlphaAnimation, btn4 a TranslateAnimation.
            when {
                i == 21 -> assertNull(animation)
                i % 2 == 1 -> assertTrue(animation is AlphaAnimation)
                else -> assertTrue(animation is TranslateAnimation)
            }
        }
        controller.start().postCreate(null).resume().visible()
        val toolbar = activity.findViewById<Toolbar>(R.id.newToolbar)
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        for (view in listOf(R.id.alert, R.id.fresh, R.id.image_view)) assertTrue(activity.findViewById<Button>(view).isShown)
        assertTrue(activity.findViewById<View>(R.id.adView) is AdView)
        // The interstitial is already loaded once the screen is up.
        assertTrue(activity.aInterstitialAd.isLoaded)
        // The toolbar's drawer toggle opens the drawer.
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The drawer reports open only after its slide has been stepped to the end.
        settle(drawer(activity))
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun codeButtonsOpenTheirScreensAndShowTheInterstitial() {
        val activity = launch()
        activity.findViewById<Button>(R.id.btn1).performClick()
        assertOpened(activity, Button1::class.java)
        // Showing the interstitial uses it up; a reload is expected exactly 30 000 ms later: after
        // 29 999 ms it is still unloaded, and the next 1 ms loads it.
        assertFalse(activity.aInterstitialAd.isLoaded)
        idle(29_999)
        assertFalse(activity.aInterstitialAd.isLoaded)
        idle(1)
        assertTrue(activity.aInterstitialAd.isLoaded)
        // These clicks come while the ad is loaded again, and each must still open its screen with
        // the toast.
        for (i in 2..21) {
            activity.findViewById<Button>(id("btn$i")).performClick()
            assertOpened(activity, Class.forName("com.garmerex.mobileresetcode.Button$i"))
        }
    }

    @Test
    fun drawerItems() {
        val activity = launch()
        val menu = activity.findViewById<NavigationView>(R.id.newnavigation_menu).menu
        val drawer = drawer(activity)
        // Selects an item with the drawer open and tells whether the drawer stayed open.
        fun select(item: Int): Boolean {
            // Opens without animation so the item acts on a fully open drawer.
            drawer.openDrawer(GravityCompat.START, false)
            // Returns true only when the item is handled.
            assertTrue(menu.performIdentifierAction(item, 0))
            settle(drawer)
            return drawer.isDrawerOpen(GravityCompat.START)
        }
        // Home closes the drawer and toasts its title.
        assertFalse(select(R.id.nav_home))
        assertEquals(activity.getString(R.string.nav_home), toast())
        select(R.id.aboutapps)
        assertOpened(activity, AboutActivity::class.java)
        // About also shows the interstitial, which leaves it unloaded.
        assertFalse(activity.aInterstitialAd.isLoaded)
        assertFalse(select(R.id.nav_rate))
        assertRate(activity, R.string.nav_rate)
        assertFalse(select(R.id.commentsapps))
        assertRate(activity, R.string.commentsapps)
        assertFalse(select(R.id.nav_share))
        assertShare(activity)
        // Both app items open code screens: the first opens Button1 and the second Button2.
        select(R.id.apps_tittel_1)
        assertOpened(activity, Button1::class.java)
        select(R.id.apps_tittel_2)
        assertOpened(activity, Button2::class.java)
        menu.add(0, 1, 0, "other")
        // An id the navigation listener doesn't know must stay unhandled.
        assertFalse(menu.performIdentifierAction(1, 0))
        // From here the market: link cannot open, so rate and comments must open WEB_LINK instead.
        storeAppMissing()
        assertFalse(select(R.id.nav_rate))
        assertEquals(WEB_LINK, next(activity).dataString)
        assertFalse(select(R.id.commentsapps))
        assertEquals(WEB_LINK, next(activity).dataString)
    }

    @Test
    fun infoDialogs() {
        val activity = launch()
        // Each info button shows an AlertDialog with a fixed title and a message taken from
        // resources.
        activity.findViewById<Button>(R.id.alert).performClick()
        assertEquals("Hi User", title(alert()))
        assertEquals(activity.getString(R.string.alert_info), alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        activity.findViewById<Button>(R.id.fresh).performClick()
        assertEquals("Options", title(alert()))
        assertEquals(activity.getString(R.string.fresh_info), alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun popupItems() {
        val activity = launch()
        activity.findViewById<Button>(R.id.image_view).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(shadowOf(popup).isShowing)
        val menu = popup.menu
        menu.performIdentifierAction(R.id.tkasst_popone, 0)
        assertRate(activity, R.string.nav_rate)
        menu.performIdentifierAction(R.id.tkasst_poptow, 0)
        assertShare(activity)
        menu.performIdentifierAction(R.id.tkasst_popthree, 0)
        assertEquals("Coming Soon", title(alert()))
        // The negative button dismisses the dialog; idle() lets that posted dismissal run before
        // isShowing is read.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(alert().isShowing)
        menu.performIdentifierAction(R.id.tkasst_popfour, 0)
        assertEquals(AboutActivity::class.java.name, next(activity).component!!.className)
        // After this the first popup item must fall back to the web link, as the drawer's rate
        // item does.
        storeAppMissing()
        menu.performIdentifierAction(R.id.tkasst_popone, 0)
        assertEquals(WEB_LINK, next(activity).dataString)
        menu.performIdentifierAction(R.id.tkasst_popfive, 0)
        assertEquals("Are You Sure Exit This App?", title(alert()))
        // The exit dialog puts No on the negative button and Yes on the neutral one, and only Yes
        // finishes the activity.
        assertEquals("No!", alert().getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(alert().isShowing)
        assertFalse(activity.isFinishing)
        menu.performIdentifierAction(R.id.tkasst_popfive, 0)
        assertEquals("Yes!", alert().getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesTheDrawerThenAsksToExit() {
        val activity = launch()
        // A first back press only closes an open drawer and shows no dialog.
        drawer(activity).openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        settle(drawer(activity))
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START))
        assertNull(ShadowDialog.getLatestDialog())
        // With the drawer closed, back shows a custom exit dialog that cannot be cancelled, so the
        // user must press R.id.no or R.id.yes.
        activity.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        assertFalse(shadowOf(exit).isCancelable)
        exit.findViewById<Button>(R.id.no).performClick()
        assertFalse(exit.isShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screensShowTheirText() {
        for (i in 1..21) {
            // Each ButtonN screen, started by class name, must show the heading "Code N": Button7
            // shows "Code 7".
            val screen = Robolectric.buildActivity(Class.forName("com.garmerex.mobileresetcode.Button$i") as Class<CodeScreen>).setup().get()
            assertEquals("Code $i", screen.findViewById<TextView>(R.id.heading).text.toString())
        }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The about layout is read by position: its root's first child must hold the app name and
        // the second the about text, so reordering those views breaks this check.
        val column = about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(about.getString(R.string.app_name), (column.getChildAt(0) as TextView).text.toString())
        assertEquals(about.getString(R.string.about_info), (column.getChildAt(1) as TextView).text.toString())
    }
}
