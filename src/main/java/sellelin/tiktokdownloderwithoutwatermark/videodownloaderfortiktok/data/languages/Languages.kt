package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.languages

/**
 * One row of language_code_and_name ("code,countryCode,name,englishName") together with the
 * language and country codes saved at the time the list was built.
 */
data class Languages(
    val languageCode: String,
    val languageCountryCode: String,
    val languageName: String,
    val languagesEnglishName: String,
    val savedLanguageCode: String,
    val savedLanguageCountryCode: String
)
