// Stand-in for Timber (Android logging library, served only as an Android archive) Timber.Tree: the log sink SqlitePersistentTree extends.
package timber.log

class Timber {
    abstract class Tree {
        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }
}
