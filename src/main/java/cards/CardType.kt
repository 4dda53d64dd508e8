package cards

/**
 * The card types of the discover feed, matched against cardItem.type.
 */
enum class CardType(val value: Int) {
    USER(1),
    SOUND(2),
    TAG(3)
}
