/*
 * Lets the user pick a firmware file with the system picker and sends its bytes through
 * BluetoothClient.startOTA, showing the percentage, success or failure. The picked Uri waits in
 * fileUri until the upgrade button is tapped. The OtaCallback writes straight into the views bound
 * in onCreateView, and BluetoothClient calls it on the main thread.
 */
package com.bratara.mm.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bratara.ota.flutter_ota.R
import com.bratara.ota.flutter_ota.sdk.MMParameter
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.component.utils.ToastUtil
import com.jieli.otasdk.tool.jl_ota.bluetooth.BluetoothClient

/**
 * The upgrade page: the user picks a firmware file, and "upgrade" sends it to the device that the
 * device page connected.
 */
class OtaFragment : Fragment() {
    private var fileUri: Uri? = null
    private lateinit var fileName: TextView
    private lateinit var progress: ProgressBar
    private lateinit var percent: TextView
    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ota, container, false)
        fileName = view.findViewById(R.id.tv_file_name)
        progress = view.findViewById(R.id.pb_upgrade)
        percent = view.findViewById(R.id.tv_percent)
        status = view.findViewById(R.id.tv_status)
        view.findViewById<View>(R.id.bt_pick_file).setOnClickListener {
            // Any MIME type is offered; CATEGORY_OPENABLE limits the choice to documents that
            // openInputStream can read, and the answer comes back tagged REQUEST_FILE.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE)
        }
        view.findViewById<View>(R.id.bt_upgrade).setOnClickListener { upgrade() }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A cancelled pick or another request code keeps the earlier file and its shown name.
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && uri != null) {
            fileUri = uri
            // When the query gives no cursor or no row, the last path segment is shown instead, so
            // a file Uri ending in firmware.ufw shows firmware.ufw.
            fileName.text = requireContext().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment
        }
    }

    private fun upgrade() {
        val uri = fileUri
        // The checks run in this order and the first refusal picks the toast; only when all three
        // pass does the else branch start the upgrade and return before the toast.
        val refusal = when {
            MMParameter.isUpgradeIng -> R.string.upgrading
            MMParameter.bleDevices == null -> R.string.no_device
            uri == null -> R.string.no_file
            else -> return startUpgrade(uri)
        }
        ToastUtil.showToastShort(refusal)
    }

    private fun startUpgrade(uri: Uri) {
        val data = requireContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        status.setText(R.string.upgrading)
        BluetoothClient.getInstance().startOTA(data, object : BluetoothClient.OtaCallback {
            override fun onProgress(percent: Int) {
                progress.progress = percent
                // Qualified because the parameter percent hides the field of the same name; a
                // value of 24 shows as 24%.
                this@OtaFragment.percent.text = "$percent%"
            }

            override fun onStopOTA() {
                status.setText(R.string.upgrade_done)
            }

            override fun onError(error: BaseError) {
                status.text = getString(R.string.upgrade_failed, error.message)
            }
        })
    }

    companion object {
        private const val REQUEST_FILE = 1
    }
}
