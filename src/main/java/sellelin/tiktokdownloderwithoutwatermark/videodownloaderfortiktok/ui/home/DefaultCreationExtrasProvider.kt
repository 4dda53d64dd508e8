/*
 * Returns the CreationExtras from the given producer when it is present and yields a value;
 * otherwise it falls back to the host activity's default extras.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
