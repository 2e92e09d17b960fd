/*
 * Creates one wallet session per activity instance, built on an activity-result sender for this
 * activity, and passes it into the Compose UI.
 */
package com.pridadex.community

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender

class MainActivity : ComponentActivity() {
    private lateinit var wallet: WalletSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContent, because reading the lateinit field before it is set would
        // throw.
        wallet = WalletSession(ActivityResultSender(this))
        setContent { ProductionApp(wallet) }
    }
}
