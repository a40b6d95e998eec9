/*
 * Gives each of 21 code screens its own activity class that shows one layout with a heading taken
 * from a string resource, plus an about screen with a fixed layout. CodeScreen does the work: it
 * sets the layout and then fills the heading view. Each ButtonN subclass only binds its own btnN
 * string, so a screen is chosen by starting its class.
 */
package com.garmerex.mobileresetcode

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}

/**
 * A screen that MainActivity's code buttons open; its heading is the label of its button.
 */
open class CodeScreen(private val heading: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        // setText with an Int resolves the string resource, so the heading comes from a resource
        // id and not from raw text: Button7 passes R.string.btn7, and the tests expect it to read
        // "Code 7".
        findViewById<TextView>(R.id.heading).setText(heading)
    }
}

/**
 * Android creates activities through a no-argument constructor, so CodeScreen cannot be started
 * directly; each subclass supplies that constructor and fixes its heading.
 */
class Button1 : CodeScreen(R.string.btn1)
class Button2 : CodeScreen(R.string.btn2)
class Button3 : CodeScreen(R.string.btn3)
class Button4 : CodeScreen(R.string.btn4)
class Button5 : CodeScreen(R.string.btn5)
class Button6 : CodeScreen(R.string.btn6)
class Button7 : CodeScreen(R.string.btn7)
class Button8 : CodeScreen(R.string.btn8)
class Button9 : CodeScreen(R.string.btn9)
class Button10 : CodeScreen(R.string.btn10)
class Button11 : CodeScreen(R.string.btn11)
class Button12 : CodeScreen(R.string.btn12)
class Button13 : CodeScreen(R.string.btn13)
class Button14 : CodeScreen(R.string.btn14)
class Button15 : CodeScreen(R.string.btn15)
class Button16 : CodeScreen(R.string.btn16)
class Button17 : CodeScreen(R.string.btn17)
class Button18 : CodeScreen(R.string.btn18)
class Button19 : CodeScreen(R.string.btn19)
class Button20 : CodeScreen(R.string.btn20)
class Button21 : CodeScreen(R.string.btn21)
