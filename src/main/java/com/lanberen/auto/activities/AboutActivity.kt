/*
 * Shows the about screen; the activity only inflates the activity_about layout and adds nothing.
 */
package com.lanberen.auto.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lanberen.auto.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
