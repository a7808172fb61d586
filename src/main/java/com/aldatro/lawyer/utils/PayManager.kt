/*
 * Lazily creates one shared PayManager with double-checked locking and stores the application
 * context on first access. aliPay has an empty body.
 */
package com.aldatro.lawyer.utils

import android.content.Context
import com.aldatro.lawyer.base.MyApplication

class PayManager {
    companion object {
        @Volatile
        private var instance: PayManager? = null
        private var mContext: Context? = null
        /**
         * The volatile field and the second null check inside the lock let only one thread
         * construct the instance. mContext is set in that same block.
         */
        fun getInstance(): PayManager? {
            if (instance == null) {
                synchronized(PayManager::class.java) {
                    if (instance == null) {
                        instance = PayManager()
                        mContext = MyApplication.getInstances()
                    }
                }
            }
            return instance
        }
    }


    fun aliPay() {

    }
}
