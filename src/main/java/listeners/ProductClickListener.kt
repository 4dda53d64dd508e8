/*
 * A generic callback that passes a clicked item and its position.
 */
package listeners

interface ProductClickListener<T> {
    fun onItemClick(input: T, position: Int)
}
