// Stand-in for the Kotlin Android Extensions synthetic view properties of layout fragment_cart_bottom_sheet
// (kotlinx.android.synthetic.main.*; the compiler plugin does not run in this build): each view
// with an id, looked up in the fragment's view, typed as in the layout.
package kotlinx.android.synthetic.main.fragment_cart_bottom_sheet

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.shopleandco.R
import kotlinx.android.synthetic.SyntheticViews.find

/**
 * Looked up on every access; the plugin caches views per fragment.
 */
val Fragment.rowLayout get() = find<LinearLayout>(this, R.id.rowLayout)
val Fragment.bottomTextView get() = find<TextView>(this, R.id.bottomTextView)
val Fragment.rlListOfProduct get() = find<RelativeLayout>(this, R.id.rlListOfProduct)
val Fragment.rvLiveVideoCartList get() = find<RecyclerView>(this, R.id.rvLiveVideoCartList)
val Fragment.llMakePayment get() = find<LinearLayout>(this, R.id.llMakePayment)
val Fragment.goToPayment get() = find<TextView>(this, R.id.goToPayment)
val Fragment.rlEmptyCartLayout get() = find<RelativeLayout>(this, R.id.rlEmptyCartLayout)
val Fragment.emptyCartTextView get() = find<TextView>(this, R.id.emptyCartTextView)
val Fragment.tvWatchLiveSale get() = find<TextView>(this, R.id.tvWatchLiveSale)
