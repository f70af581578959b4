// Stand-in for Coil ImageRequest: the request an o.Interceptor chain carries; no member is called.
package coil.request

class ImageRequest
