/*
 * The mock banner's placeholder: a labelled strip naming the ad unit and the placement. A tap on
 * the strip reports a click; the close mark hides the banner.
 */
package app.mock

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

internal class MockBannerView(
  context: Context,
  private val adUnitId: String,
  onClick: () -> Unit,
  onClose: () -> Unit,
) : FrameLayout(context) {
  private val label = TextView(context).apply {
    gravity = Gravity.CENTER
    setTextColor(Color.WHITE)
  }

  init {
    setBackgroundColor(Color.DKGRAY)
    addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(TextView(context).apply {
      text = "X"
      setTextColor(Color.WHITE)
      setOnClickListener { onClose() }
    }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
    setOnClickListener { onClick() }
    setPlacement(null)
  }

  fun setPlacement(placement: String?) {
    label.text = "Mock ad $adUnitId ${placement.orEmpty()}"
  }
}
