// Stand-in for Coil ImageResult: what an o.Interceptor returns; no member is called.
package coil.request

open class ImageResult
