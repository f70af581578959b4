// Stand-in for Facebook Audience Network's AdError: a code and a message.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String)
