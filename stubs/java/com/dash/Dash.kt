// Stand-in for the app's download engine (not served): a small working replacement.
package com.dash

import android.content.Context

object Dash {

    class Repository private constructor(val context: Context) {
        companion object {
            private var instance: Repository? = null

            @Synchronized
            fun create(context: Context): Repository =
                instance ?: Repository(context.applicationContext).also { instance = it }
        }
    }
}
