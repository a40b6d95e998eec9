/*
 * Runs the app's home screen: a navigation drawer, a grid of numbered buttons that each open their
 * own screen, two info dialogs, an overflow popup menu, a banner ad and one interstitial ad.
 * onCreate builds everything in a fixed order: the layout and the drawer toggle come first, then
 * the interstitial with its reload listener, then the banner, then the drawer-menu handler, the
 * button animations and click handlers, and finally the popup. The one interstitial is shared
 * state: each navigation click starts the target activity and then shows the ad only if one is
 * loaded, and closing the ad schedules a new load. Rate, comment and share actions all build
 * intents from the rate and share links. Back presses close the drawer if it is open, and
 * otherwise ask through a custom dialog before finishing.
 */
package com.garmerex.mobileresetcode

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import java.lang.reflect.Field
import android.view.animation.AnimationUtils

/**
 * Views are looked up by id each time they are needed rather than kept in fields, so every id used
 * here must exist in activity_main with the expected view type.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Web form of the store link, used as the text payload for sharing, and for rating and
     * comments when no app handles the store-app form.
     */
    val share="http://play.google.com/store/apps/details?id=com.garmerex.mobileresetcode"
    /**
     * Holds the single interstitial used by every navigation handler. It is lateinit, so it must
     * be assigned in onCreate before any handler can read it. That holds because all handlers are
     * attached later in onCreate.
     */
    lateinit var aInterstitialAd: InterstitialAd
    /**
     * Guards the custom exit dialog in onBackPressed, which is shown only while this is false.
     */
    private var exit: Boolean = false
    /**
     * Store-app form of the same listing. Opening it needs an app that handles the market scheme,
     * which is why each use catches ActivityNotFoundException and falls back to the share link.
     */
    val rate="market://details?id=com.garmerex.mobileresetcode"
    /**
     * setContentView must run before newToolbar and every findViewById below, or the lookups
     * return nothing and the casts throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        newToolbar()
        // The first load is requested right away so that an ad may be ready by the user's first
        // click. Until it finishes, isLoaded stays false and clicks navigate without an ad.
        aInterstitialAd = InterstitialAd(this)
        // The ad unit id has to be set before loadAd is called on this object.
        aInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        aInterstitialAd.loadAd(AdRequest.Builder().build())
        // A shown interstitial must be loaded again before isLoaded turns true. After each close,
        // a new load is posted 30000 ms (30 seconds) later, so clicks in that window navigate
        // without an ad.
        aInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        aInterstitialAd.loadAd(AdRequest.Builder().build())
                    }

                }, 30000)
            }
        }


        // Initializes the ads library with the app id. The banner below gets one request per
        // onCreate, and nothing in this class refreshes it.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        val request = AdRequest.Builder().build()
        val adView = findViewById<AdView>(R.id.adView)
        adView.loadAd(request)
        // The cast throws if newnavigation_menu is missing or is not a NavigationView. The handler
        // returns true for each id it knows, which marks the item handled and lets NavigationView
        // show it as selected. Unknown ids return false.
        var view = findViewById(R.id.newnavigation_menu) as NavigationView

        view.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    // This is already the home screen, so the item only closes the drawer and
                    // shows a toast.
                    R.id.nav_home -> {
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(Gravity.START)
                        Toast.makeText(this@MainActivity, R.string.nav_home, Toast.LENGTH_SHORT).show()

                        return true
                    }
                    // Same pattern as the button handlers: toast, start AboutActivity, then show
                    // the interstitial if loaded. Unlike the rate and share items, it leaves the
                    // drawer open.
                    R.id.aboutapps -> {
                        val intent = Intent(this@MainActivity,AboutActivity::class.java)
                        Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(intent)
                        if(aInterstitialAd!!.isLoaded){
                            aInterstitialAd!!.show()
                        }
                        return true
                    }
                    R.id.nav_rate -> {
                        // rate uses the market: scheme; with no installed app that handles that
                        // scheme, the web link opens instead.
                        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try { startActivity(rateIntent) } catch (e: ActivityNotFoundException) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(share))) }
                        Toast.makeText(this@MainActivity, R.string.nav_rate, Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(Gravity.START)
                        return true
                    }
                    // Goes to the same store target as nav_rate with the same fallback; only the
                    // toast text differs.
                    R.id.commentsapps -> {
                        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try { startActivity(rateIntent) } catch (e: ActivityNotFoundException) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(share))) }
                        Toast.makeText(this@MainActivity, R.string.commentsapps, Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(Gravity.START)
                        return true
                    }

                    // Sends plain text through a chooser, so the user always picks the target app.
                    // The text is the web link because the receiver may not have a store app.
                    R.id.nav_share -> {
                        var shareintent = Intent(Intent.ACTION_SEND)
                        shareintent.setType("text/plain")

                        shareintent.putExtra(Intent.EXTRA_SUBJECT, "visit Store...")
                        shareintent.putExtra(Intent.EXTRA_TEXT, share)
                        startActivity(Intent.createChooser(shareintent, "Share Via"))
                        Toast.makeText(this@MainActivity, R.string.nav_share, Toast.LENGTH_SHORT).show()
                        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(Gravity.START)

                        return true
                    }
                    // Opens the same screens as btn1 and btn2, including the toast and the
                    // interstitial check, without closing the drawer.
                    R.id.apps_tittel_1 -> {
                        val intent = Intent(this@MainActivity,Button1::class.java)
                        Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(intent)
                        if(aInterstitialAd!!.isLoaded){
                            aInterstitialAd!!.show()
                        }
                        return true
                    }
                    R.id.apps_tittel_2 -> {
                        val intent = Intent(this@MainActivity,Button2::class.java)
                        Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                        startActivity(intent)
                        if(aInterstitialAd!!.isLoaded){
                            aInterstitialAd!!.show()
                        }
                        return true
                    }
                    else -> return false
                }
            }
        })
        // Odd-numbered buttons btn1 to btn19 get the fade animation and even ones btn2 to btn20
        // the trans animation. Each Animation object is shared by ten buttons.
        val anim = AnimationUtils.loadAnimation(this@MainActivity,R.anim.fade)
        val anim1 = AnimationUtils.loadAnimation(this@MainActivity,R.anim.trans)
        // Each as Button cast throws if the id is missing from the layout or names a view that is
        // not a Button.
        val   p1 = this.findViewById(R.id.btn1) as Button
        p1.setAnimation(anim)
        val   p2 = this.findViewById(R.id.btn2) as Button
        p2.setAnimation(anim1)
        val   p3 = this.findViewById(R.id.btn3) as Button
        p3.setAnimation(anim)
        val   p4 = this.findViewById(R.id.btn4) as Button
        p4.setAnimation(anim1)
        val   p5 = this.findViewById(R.id.btn5) as Button
        p5.setAnimation(anim)
        val   p6 = this.findViewById(R.id.btn6) as Button
        p6.setAnimation(anim1)
        val   p7 = this.findViewById(R.id.btn7) as Button
        p7.setAnimation(anim)
        val   p8 = this.findViewById(R.id.btn8) as Button
        p8.setAnimation(anim1)
        val   p9 = this.findViewById(R.id.btn9) as Button
        p9.setAnimation(anim)
        val   p10 = this.findViewById(R.id.btn10) as Button
        p10.setAnimation(anim1)
        val   p11 = this.findViewById(R.id.btn11) as Button
        p11.setAnimation(anim)
        val   p12 = this.findViewById(R.id.btn12) as Button
        p12.setAnimation(anim1)
        val   p13 = this.findViewById(R.id.btn13) as Button
        p13.setAnimation(anim)
        val   p14 = this.findViewById(R.id.btn14) as Button
        p14.setAnimation(anim1)
        val   p15 = this.findViewById(R.id.btn15) as Button
        p15.setAnimation(anim)
        val   p16= this.findViewById(R.id.btn16) as Button
        p16.setAnimation(anim1)
        val   p17 = this.findViewById(R.id.btn17) as Button
        p17.setAnimation(anim)
        val   p18 = this.findViewById(R.id.btn18) as Button
        p18.setAnimation(anim1)
        val   p19 = this.findViewById(R.id.btn19) as Button
        p19.setAnimation(anim)
        val   p20= this.findViewById(R.id.btn20) as Button
        p20.setAnimation(anim1)

        // Every numbered button follows this pattern: show a long toast, start the screen class
        // with the matching number, then show the interstitial only if isLoaded is true. When no
        // ad is ready, the click just navigates.
        findViewById<Button>(R.id.btn1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button1::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn2).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button2::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn3).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button3::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn4).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button4::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn5).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button5::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn6).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button6::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn7).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button7::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn8).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button8::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn9).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button9::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn10).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button10::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn11).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button11::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn12).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button12::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn13).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button13::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn14).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button14::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn15).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button15::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn16).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button16::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn17).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button17::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn18).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button18::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn19).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button19::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn20).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button20::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        findViewById<Button>(R.id.btn21).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,Button21::class.java)
                Toast.makeText(this@MainActivity,R.string.btnview_text,Toast.LENGTH_LONG).show()
                startActivity(intent)
                if(aInterstitialAd!!.isLoaded){
                    aInterstitialAd!!.show()
                }
            }
        })
        // Shows an info dialog with only a title and a message. An AlertDialog is cancelable by
        // default, so back or a touch outside closes it.
        findViewById<Button>(R.id.alert).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(this@MainActivity)
                builder.setTitle("Hi User")
                builder.setMessage(R.string.alert_info)
                builder.show()
            }
        })
        // Built the same way as the alert dialog, with different title and message text.
        findViewById<Button>(R.id.fresh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val builder = AlertDialog.Builder(this@MainActivity)
                builder.setTitle("Options")
                builder.setMessage(R.string.fresh_info)
                builder.show()
            }
        })
        // Gives image_view an overflow-icon background so it acts as the popup's anchor. The popup
        // is built once here and reused on every click.
        findViewById<Button>(R.id.image_view).setBackgroundResource(R.drawable.run_ic_more_vert_black_24dp)
        val popup = PopupMenu(this, findViewById<Button>(R.id.image_view))
        //Inflating the Popup using xml file
        popup.inflate(R.menu.option_menu)

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            // Returns true for the five known ids and false otherwise. Unlike the drawer items,
            // none of these actions touch the interstitial.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    // Uses the same rate intent and web-link fallback as the drawer's rate item.
                    R.id.tkasst_popone -> {
                        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(rate))
                        try { startActivity(rateIntent) } catch (e: ActivityNotFoundException) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(share))) }
                        Toast.makeText(this@MainActivity, R.string.nav_rate, Toast.LENGTH_SHORT).show()
                       return true
                    }
                    // Same share intent as the drawer item, except the toast appears before the
                    // chooser instead of after.
                    R.id.tkasst_poptow-> {
                        Toast.makeText(this@MainActivity, R.string.nav_share, Toast.LENGTH_SHORT).show()
                        var shareintent = Intent(Intent.ACTION_SEND)
                        shareintent.setType("text/plain")

                        shareintent.putExtra(Intent.EXTRA_SUBJECT, "visit Store...")
                        shareintent.putExtra(Intent.EXTRA_TEXT, share)
                        startActivity(Intent.createChooser(shareintent, "Share Via"))
                        return true
                    }
                    // The Ok listener can stay empty because an AlertDialog dismisses itself after
                    // any of its buttons is clicked.
                    R.id.tkasst_popthree -> {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setTitle("Coming Soon")
                        builder.setNegativeButton("Ok",object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {

                            }

                        })
                        builder.show()
                        return true
                    }
                    // Opens AboutActivity directly, with no toast or ad, unlike the drawer's about
                    // item.
                    R.id.tkasst_popfour -> {
                        val intent = Intent(this@MainActivity,AboutActivity::class.java)
                        startActivity(intent)
                        return true
                    }
                    // Yes is set as the neutral button and calls finish, which ends this activity.
                    // No has an empty body and relies on the dialog closing itself after a button
                    // click.
                    R.id.tkasst_popfive-> {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setTitle("Are You Sure Exit This App?")
                        builder.setNeutralButton("Yes!",object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finish()
                            }

                        })
                        builder.setNegativeButton("No!",object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {

                            }

                        })
                        builder.show()
                        return true
                    }
                    else -> return false
                }
            }
        })


        findViewById<Button>(R.id.image_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Force the popup helper to show menu item icons via reflection
                try {
                    // Reads the private mPopup field of the platform PopupMenu and calls
                    // setForceShowIcon on the object it holds. A missing field or method or an
                    // access error lands in the catch block. The finally block still shows the
                    // popup in that case, so the menu keeps working without icons.
                    val field: Field =  PopupMenu::class.java.getDeclaredField("mPopup")
                    field.setAccessible(true)
                    val menuPopupHelper: Any = field.get(popup)
                    val classPopupHelper = menuPopupHelper.javaClass
                    val setForceIcons = classPopupHelper.getDeclaredMethod(
                        "setForceShowIcon",
                        Boolean::class.javaPrimitiveType
                    )
                    // Runs on every click, and passing true again each time leaves the same state.
                    setForceIcons.invoke(menuPopupHelper, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    popup.show()
                }
            }

        })





    }
    /**
     * Connects the toolbar to the drawer. It must be called after setContentView because it looks
     * up the toolbar and the drawer by id.
     */
    private fun newToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.newToolbar)
        setSupportActionBar(toolbar)
        // The toggle turns the toolbar's navigation icon into a drawer opener. R.string.open and
        // R.string.close are the accessibility descriptions for the two states.
        val drawerToggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.newmyDrawerLayout), toolbar, R.string.open, R.string.close)
        // Registering the toggle as a drawer listener lets its icon follow the drawer as it slides
        // open and shut.
        findViewById<DrawerLayout>(R.id.newmyDrawerLayout).addDrawerListener(drawerToggle)
        // syncState makes the icon match the drawer's current state. Without it, the icon would
        // not reflect a drawer that is already open.
        drawerToggle.syncState()
    }
    /**
     * super.onBackPressed is never called, so Back alone never ends the activity. It either closes
     * an open drawer or, while exit is false, opens the confirm dialog.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.newmyDrawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.newmyDrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            if(!exit){
                // A new dialog is built on each back press that reaches this branch.
                val exitdialog =Dialog(this)
                exitdialog.setContentView(R.layout.runn_out)
                exitdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Because the dialog is not cancelable, neither Back nor a touch outside closes
                // it. The user must tap Yes or No.
                exitdialog.setCancelable(false)
                exitdialog.show()

                // The runn_out layout must contain Buttons with ids yes and no, or these casts
                // throw after the dialog is already showing.
                val btnYes = exitdialog.findViewById(R.id.yes) as Button
                val btnNo = exitdialog.findViewById(R.id.no) as Button

                btnYes.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Yes ends the activity through finish, the only exit path reached from
                        // the back button.
                        finish()

                    }

                })

                btnNo.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // No only dismisses the dialog. The next back press builds a fresh one.
                        exitdialog.dismiss()
                    }

                })
            }

        }
    }

}
