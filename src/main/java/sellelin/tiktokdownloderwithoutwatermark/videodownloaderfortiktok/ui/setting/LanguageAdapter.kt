/*
 * Lists languages in a RecyclerView, marks the one that matches the saved choice, and saves a new
 * choice when its tick is tapped. Each bind compares the item's saved codes with its own codes to
 * set the selected state. A tap closes SettingActivity's language dialog if it is showing, then
 * writes the code, country code and name to SharedPrefManager and calls updateLocale. The adapter
 * passes the activity and the prefs manager to every holder it creates.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import prefs.SharedPrefManager
import java.util.ArrayList
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.languages.Languages

class LanguageAdapter(
    private val languagesList: ArrayList<Languages>,
    private val activity: FragmentActivity,
    private val sharedPrefManager: SharedPrefManager
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return languagesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(languagesList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.viewholder_language, parent,
            false
        )

        // Each holder gets the activity and the prefs manager so its click handler can reach them
        // without going back to the adapter.
        return ViewHolder(view, activity, sharedPrefManager)
    }

    class ViewHolder(itemView: View, var activity: FragmentActivity, var sharedPrefManager: SharedPrefManager) :
        RecyclerView.ViewHolder(itemView) {



        fun bindItems(itemModel: Languages) {

            val rlLanguage: RelativeLayout = itemView.findViewById(R.id.rootViewSelectLanguage)
            val tvLanguageName: AppCompatTextView = itemView.findViewById(R.id.tvLanguageName)
            val tvLanguageEnglishName: AppCompatTextView =
                itemView.findViewById(R.id.tvLanguageEnglishName)
            val imgSelectLanguageTick: AppCompatImageView =
                itemView.findViewById(R.id.imgSelectLanguageTick)
            tvLanguageName.text = itemModel.languageName
            tvLanguageEnglishName.text = itemModel.languagesEnglishName

            // Both codes must match: the same language code with a different country code leaves
            // the row unselected. Both branches set the state because holders are reused.
            if (itemModel.savedLanguageCode == itemModel.languageCode && itemModel.savedLanguageCountryCode == itemModel.languageCountryCode){
                rlLanguage.isSelected = true
                imgSelectLanguageTick.isSelected = true
            }else{
                rlLanguage.isSelected = false
                imgSelectLanguageTick.isSelected = false
            }

            // Only the tick view has a click listener, so tapping elsewhere in the row does
            // nothing.
            imgSelectLanguageTick.setOnClickListener {
                // In any other activity, the dialog and locale steps are skipped, but the choice
                // is still saved.
                if (activity is SettingActivity){
                    if ((activity as SettingActivity).languagesDialog.isShowing){
                        (activity as SettingActivity).languagesDialog.dismiss()
                    }
                }
                rlLanguage.isSelected = true
                imgSelectLanguageTick.isSelected = true
                // The three values are written before updateLocale is called, so anything it reads
                // from SharedPrefManager already holds the new choice.
                sharedPrefManager.saveLanguageCode(itemModel.languageCode)
                sharedPrefManager.saveLanguageCountryCode(itemModel.languageCountryCode)
                sharedPrefManager.saveLanguageName(itemModel.languageName)
                if (activity is SettingActivity) {
                    (activity as SettingActivity).updateLocale()
                }
            }


        }
    }

}
