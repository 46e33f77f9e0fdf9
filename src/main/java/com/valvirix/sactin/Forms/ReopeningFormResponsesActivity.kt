/*
 * Only sets its content to the reopening-form responses layout; it reads no extras and holds no
 * state.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvirix.sactin.R

class ReopeningFormResponsesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reopening_form_responses)
    }
}
