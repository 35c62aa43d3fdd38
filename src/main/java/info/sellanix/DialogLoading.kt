/*
 * Shows a bare ProgressBar as a dialog fragment and passes a user cancel of the dialog on to the
 * listener given to newInstance. Without that listener the field stays null, and the safe call
 * makes cancelling only close the dialog.
 */
package info.sellanix

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

// Shows an indeterminate progress while a page loads.
class DialogLoading : DialogFragment() {
    interface Interaction {
        fun onCancel()
    }

    private var interaction: Interaction? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ProgressBar(inflater.context)

    /**
     * The super call runs first, then the listener is told.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        interaction?.onCancel()
    }

    companion object {
        fun newInstance(interaction: Interaction) = DialogLoading().apply { this.interaction = interaction }
    }
}
