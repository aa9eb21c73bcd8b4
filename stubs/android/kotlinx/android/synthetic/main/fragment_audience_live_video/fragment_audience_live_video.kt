// Stand-in for the Kotlin Android Extensions synthetic view properties of layout fragment_audience_live_video
// (kotlinx.android.synthetic.main.*; the compiler plugin does not run in this build): each view
// with an id, looked up in the fragment's view, typed as in the layout.
package kotlinx.android.synthetic.main.fragment_audience_live_video

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.qualaro.integrations.agora.ui.view.VideoGridContainer
import com.shopleandco.R
import kotlinx.android.synthetic.SyntheticViews.find

/**
 * Each getter calls findViewById on the fragment's current view on every access. The plugin's
 * generated code caches each found view per fragment until the view is destroyed. These properties
 * are also declared for Fragment receivers only, while the plugin offers them on an Activity too.
 */
val Fragment.vgAudienceLayout get() = find<VideoGridContainer>(this, R.id.vgAudienceLayout)
val Fragment.pbLiveVideo get() = find<ProgressBar>(this, R.id.pbLiveVideo)
val Fragment.imgBack get() = find<ImageView>(this, R.id.imgBack)
val Fragment.llLiveTimer get() = find<LinearLayout>(this, R.id.llLiveTimer)
val Fragment.tvLiveTimer get() = find<TextView>(this, R.id.tvLiveTimer)
val Fragment.tvCount get() = find<TextView>(this, R.id.tvCount)
val Fragment.clPrice get() = find<ConstraintLayout>(this, R.id.clPrice)
val Fragment.llProductDetails get() = find<LinearLayout>(this, R.id.llProductDetails)
val Fragment.tvProductIndex get() = find<TextView>(this, R.id.tvProductIndex)
val Fragment.imgProductIcon get() = find<ImageView>(this, R.id.imgProductIcon)
val Fragment.tvPriceTitle get() = find<TextView>(this, R.id.tvPriceTitle)
val Fragment.tvProductPrice get() = find<TextView>(this, R.id.tvProductPrice)
val Fragment.llCart get() = find<LinearLayout>(this, R.id.llCart)
val Fragment.imgCartBag get() = find<ImageView>(this, R.id.imgCartBag)
val Fragment.tvLiveVideoCartCount get() = find<TextView>(this, R.id.tvLiveVideoCartCount)
val Fragment.llProducts get() = find<LinearLayout>(this, R.id.llProducts)
val Fragment.llComments get() = find<LinearLayout>(this, R.id.llComments)
val Fragment.viewCommentBlink get() = find<View>(this, R.id.viewCommentBlink)
val Fragment.tvChatCount get() = find<TextView>(this, R.id.tvChatCount)
val Fragment.llLiveVideoBuyAndViewCart get() = find<LinearLayout>(this, R.id.llLiveVideoBuyAndViewCart)
val Fragment.tvBuyProduct get() = find<TextView>(this, R.id.tvBuyProduct)
val Fragment.tvViewInCart get() = find<TextView>(this, R.id.tvViewInCart)
val Fragment.tvSoldProduct get() = find<TextView>(this, R.id.tvSoldProduct)
val Fragment.clComments get() = find<ConstraintLayout>(this, R.id.clComments)
val Fragment.llSwipeChatAnimation get() = find<LinearLayout>(this, R.id.llSwipeChatAnimation)
val Fragment.tvSwipeRightToBuy get() = find<TextView>(this, R.id.tvSwipeRightToBuy)
val Fragment.rvLiveVideoChat get() = find<RecyclerView>(this, R.id.rvLiveVideoChat)
val Fragment.llChatInput get() = find<LinearLayout>(this, R.id.llChatInput)
val Fragment.llCommentField get() = find<LinearLayout>(this, R.id.llCommentField)
val Fragment.edChatComment get() = find<EditText>(this, R.id.edChatComment)
val Fragment.imgEmoji get() = find<ImageView>(this, R.id.imgEmoji)
val Fragment.imgSendComment get() = find<ImageView>(this, R.id.imgSendComment)
val Fragment.llEmojiPanel get() = find<LinearLayout>(this, R.id.llEmojiPanel)
val Fragment.imgEmojiGrin get() = find<ImageView>(this, R.id.imgEmojiGrin)
val Fragment.imgEmojiHeart get() = find<ImageView>(this, R.id.imgEmojiHeart)
val Fragment.imgEmojiSmile get() = find<ImageView>(this, R.id.imgEmojiSmile)
val Fragment.imgEmojiThumbsUp get() = find<ImageView>(this, R.id.imgEmojiThumbsUp)
val Fragment.imgEmojiHeartEyes get() = find<ImageView>(this, R.id.imgEmojiHeartEyes)
val Fragment.imgEmojiMonocle get() = find<ImageView>(this, R.id.imgEmojiMonocle)
val Fragment.imgEmojiNeutral get() = find<ImageView>(this, R.id.imgEmojiNeutral)
val Fragment.imgCloseEmoji get() = find<ImageView>(this, R.id.imgCloseEmoji)
val Fragment.llOfflineLiveVideo get() = find<LinearLayout>(this, R.id.llOfflineLiveVideo)
val Fragment.tvProductInCart get() = find<TextView>(this, R.id.tvProductInCart)
val Fragment.rvLiveVideoCart get() = find<RecyclerView>(this, R.id.rvLiveVideoCart)
val Fragment.llEmptyCart get() = find<LinearLayout>(this, R.id.llEmptyCart)
val Fragment.llCheckout get() = find<LinearLayout>(this, R.id.llCheckout)
val Fragment.tvCheckout get() = find<TextView>(this, R.id.tvCheckout)
val Fragment.tvProductsWentLive get() = find<TextView>(this, R.id.tvProductsWentLive)
val Fragment.rvLiveVideoProducts get() = find<RecyclerView>(this, R.id.rvLiveVideoProducts)
val Fragment.tvClose get() = find<TextView>(this, R.id.tvClose)
