/*
 * Builds an alert with the no-internet message and two buttons. The positive button calls onTry
 * and the negative button calls onExit on the listener stored by newInstance.
 */
package info.sellanix

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

// Tells the user there is no internet, with a retry and an exit.
class FragmentNoInternet : DialogFragment() {
    interface Interaction {
        fun onTry()
        fun onExit()
    }

    private var interaction: Interaction? = null

    /**
     * While the listener is null, either button just closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.no_internet)
            .setPositiveButton(R.string.try_again) { _, _ -> interaction?.onTry() }
            .setNegativeButton(R.string.backExit) { _, _ -> interaction?.onExit() }
            .create()

    companion object {
        fun newInstance(interaction: Interaction) = FragmentNoInternet().apply { this.interaction = interaction }
    }
}
