// Stand-in for AndroidX Core's SparseArray extension (an Android archive, not served as a jar):
// forEach visits each key and value in key order.
package androidx.core.util

import android.util.SparseArray

inline fun <T> SparseArray<T>.forEach(action: (key: Int, value: T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}
