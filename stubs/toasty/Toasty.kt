// Stand-in for es.dmoral:toasty, which no registry here serves: the members this app calls, each
// showing a real android.widget.Toast with the given text. It draws no coloured frame or icon.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    const val LENGTH_SHORT = Toast.LENGTH_SHORT
    const val LENGTH_LONG = Toast.LENGTH_LONG

    fun error(context: Context, message: CharSequence?, duration: Int, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    fun error(context: Context, message: Int, duration: Int, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    fun success(context: Context, message: CharSequence?, duration: Int, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence?, duration: Int, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)
}
