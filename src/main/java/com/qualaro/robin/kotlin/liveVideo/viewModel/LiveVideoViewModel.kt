/*
 * Backs the audience screen of a live video. It loads the live and its products over the network,
 * keeps chat, view counts, product stock and prices and a refresh version in sync through realtime
 * database listeners, and builds the video engine's event handler and renderer views. Each observe
 * method adds its listener to listeners so onCleared can detach them all, while fetchOlderChats
 * uses a one-shot listener that removes itself. observeChat and fetchOlderChats share cursor, so
 * each older page starts from wherever the last chat update or page left it. Most methods catch
 * exceptions and log them instead of passing them on.
 */
package com.qualaro.robin.kotlin.liveVideo.viewModel

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import app.settings.AppConfig
import app.settings.AppState
import app.settings.CartItem
import app.settings.CurrentUserHolder
import app.settings.FirebaseProduct
import app.settings.FirebaseVariant
import app.settings.VideoChatMessage
import app.settings.ViewerInfo
import com.qualaro.integrations.agora.stats.LocalStatsData
import com.qualaro.integrations.agora.stats.RemoteStatsData
import com.qualaro.integrations.agora.stats.StatsData
import com.qualaro.integrations.agora.stats.StatsManager
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.shopleandco.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.storage.WishlistUtils
import com.qualaro.robin.kotlin.app
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.utils.LocalizationUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.StringUtils
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import org.json.JSONObject

class LiveVideoViewModel(private val repository: ProductRepository) : ViewModel() {
    /**
     * Shared with the handler from createAgoraEventHandler, whose stats callbacks write into it
     * only while it is enabled; uid 0 holds the local session statistics.
     */
    val statsManager = StatsManager()
    private var firebaseDatabase: FirebaseDatabase = app.firebaseDatabase

    /**
     * Replaced by a new CartItem on every bindProductItem call, so it only ever describes the most
     * recently bound product.
     */
    private var cart: CartItem = CartItem()
    /**
     * Highest version seen by observeApiCallVersion; because it starts at 0, a stored version of 0
     * or below never fires the callback.
     */
    private var apiCallVersion: Int = 0
    /**
     * Key of the oldest chat message loaded so far, set by observeChat and moved back by each
     * fetchOlderChats page; empty means no key has been recorded yet.
     */
    var cursor: String = ""
    /**
     * True while an older-chat page is awaited, so scrolling cannot start a second overlapping
     * query.
     */
    private var fetchingOlderChats = false
    /** The live database listeners that observe this live, removed when the model is cleared. */
    private val listeners = ArrayList<Pair<Query, ValueEventListener>>()

    /**
     * Detaches every listener registered by the observe methods so no callback reaches a cleared
     * screen; the fetchOlderChats listener is not in the list because it removes itself after its
     * first result.
     */
    override fun onCleared() {
        listeners.forEach { (query, listener) -> query.removeEventListener(listener) }
    }

    /**
     * Shows a short centered toast built from a custom layout: the translated added-to-cart text
     * beside a Lottie animation loaded from the named asset file. Any failure while building it is
     * logged and no toast appears.
     */
    private fun showAddedToCartToast(context: Context, layoutInflater: LayoutInflater) {
        try {
            val view = layoutInflater.inflate(R.layout.custom_toast_lottie, null)
            val textView = view.findViewById<TextView>(ViewIds.toastMessageText)
            textView?.text = LocalizationUtils.translate(LiveVideoStrings.ADDED_TO_CART_TOAST,context.getString(R.string.str_livevideo_added_to_cart))
            val lottieAnimationView = view.findViewById<LottieAnimationView>(ViewIds.toastAnimationView)
            lottieAnimationView.setAnimation("done_white.json")
            // Toast
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = view
            toast.show()
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * Adds the product to the app's current cart through WishlistUtils. The toast appears only
     * when that call reports success, and the callback fires only when the product also passes
     * isAvailableForPurchase; the callback gets back the caller's own isFromBottomSheet flag so it
     * knows which surface started the add.
     */
    fun addProductToCart(context: Context, selectedProduct: CartItem, isFromBottomSheet: Boolean, layoutInflater: LayoutInflater, onProductAddedToCart: (isFromBottomSheet: Boolean) -> Unit) {
        try {
            if (WishlistUtils.addToCart(selectedProduct, app.appState().currentCart(), context)) {
                showAddedToCartToast(context, layoutInflater)
                if (WishlistUtils.isAvailableForPurchase(selectedProduct)) {
                    onProductAddedToCart(isFromBottomSheet)
                }
            }
        } catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * Gives the view a background with 10 px rounded corners in the configured accent color; if
     * that color string cannot be parsed, the exception is logged and the old background stays.
     */
    fun applyRoundedBackground(view: View) {
        try {
            val drawable = GradientDrawable()
            drawable.cornerRadius = 10f
            drawable.setColor(Color.parseColor(AppConfig.ACCENT_COLOR))
            view.background = drawable
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * The start offset is 100 density-independent pixels converted to pixels, so on a screen with
     * density 3 the view starts 300 px below its place and slides up to 0.
     */
    fun animateBuyLayout(buyLayout: View) {
        // The buy bar rises into place from below over half a second.
        val anim = ObjectAnimator.ofFloat(buyLayout, "translationY", buyLayout.resources.displayMetrics.density * 100, 0f)
        anim.duration = 500
        anim.start()
    }

    fun blinkView(viewCommentBlink: View) {
        // Made visible first because an alpha animation alone would leave a gone or invisible view
        // hidden.
        viewCommentBlink.visibility = View.VISIBLE
        val anim = ObjectAnimator.ofFloat(viewCommentBlink, "alpha", 0f, 1f)
        anim.duration = 1800 //duration of a single blink, increase for slower, lesser for faster
        // REVERSE with INFINITE fades the view in, then out, forever; nothing in this class stops
        // the animator.
        anim.repeatMode = ObjectAnimator.REVERSE
        anim.repeatCount = ObjectAnimator.INFINITE
        anim.start()
    }

    /**
     * Reports an error at once, without a request, when app.hasInternet says there is no
     * connection; otherwise the repository call delivers either the live or the error to the
     * caller.
     */
    fun fetchAudienceLiveVideo(onAudienceLiveVideoSuccess: (liveVideo: LiveVideoResponse) -> Unit, errorBlock: (e: Throwable) -> Unit) {
        if (app.hasInternet()) {
            try {
                repository.fetchLiveVideo().enqueue(
                        onError = {
                            AppLogger.log("LiveVideoViewModel", it.message.toString())
                            errorBlock(it)
                        },
                        onSuccess = { response ->
                            if (response.data?.products != null) {
                                // Variants whose inventoryManagement and inventoryPolicy match the
                                // two literals below are treated as never sold out: a quantity of
                                // 0 or less, for example -2, is raised to MAX_CART_QUANTITY before
                                // the caller sees it. All other variants keep their quantity.
                                response.data!!.products!!.forEach { product ->
                                    product!!.variants!!.forEach { variant ->
                                        if (variant!!.inventoryManagement.equals("shopify") && variant.inventoryPolicy.equals("continue")) {
                                            if (variant.inventoryQuantity!! <= 0) {
                                                variant.inventoryQuantity = AppConfig.MAX_CART_QUANTITY
                                            }
                                        }
                                    }
                                }
                            }
                            onAudienceLiveVideoSuccess(response)
                        })
            }catch (e: Exception){
                app.logException(e, filterEnable = true)
            }
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /*Firebase */
    fun observeChat(channelId: String, onFetchChat: (chats: ArrayList<VideoChatMessage>) -> Unit) {
        // Only the 15 last comments by key are watched; keys made by push() in sendChatMessage
        // follow creation order, so these are the newest messages.
        val commentsQuery: Query = firebaseDatabase.reference
                .child("live_video_chats")
                .child(AppConfig.APP_ID).child(channelId).child("comments")
                .limitToLast(15)

        listeners.add(commentsQuery to commentsQuery.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    val videoChats: ArrayList<VideoChatMessage> = ArrayList()
                    // Every update rebuilds the whole list and resets the cursor; children arrive
                    // oldest first, so the first key seen is the oldest of the 15 and becomes the
                    // starting point for fetchOlderChats.
                    cursor = ""
                    dataSnapshot.children.forEach {
                        // A child that cannot be read as a VideoChatMessage throws here, and the
                        // catch drops the whole update.
                        videoChats.add(it.getValue(VideoChatMessage::class.java)!!)
                        if (cursor.isEmpty()) {
                            cursor = it.key!!
                        }
                    }
                    onFetchChat(videoChats)
                }catch (e: Exception){
                    app.logException(e, filterEnable = true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }))
    }

    /**
     * Listens to the whole comments node rather than the last 15, so the count is the number of
     * all comments and each new message re-delivers every one of them.
     */
    fun observeChatCount(channelId: String, onChatCount: (count: Int) -> Unit) {
        val commentsReference: DatabaseReference = firebaseDatabase.reference
                .child("live_video_chats")
                .child(AppConfig.APP_ID).child(channelId).child("comments")
        listeners.add(commentsReference to commentsReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    val chatCount = dataSnapshot.children.count()
                    onChatCount(chatCount)
                }catch (e: Exception){
                    app.logException(e, filterEnable = true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }))
    }

    /**
     * Reads up to 15 messages whose keys end at the cursor, inclusive, and hands back the older
     * ones; each result moves the cursor further back, so repeated calls walk backward through the
     * chat.
     */
    fun fetchOlderChats(channelId: String, onScrollFetchChat: (chats: ArrayList<VideoChatMessage>) -> Unit) {
        try {
            val olderCommentsQuery: Query = firebaseDatabase.reference
                    .child("live_video_chats")
                    .child(AppConfig.APP_ID).child(channelId).child("comments")
                    .orderByKey().endAt(cursor).limitToLast(15)

            // One page at a time: a call while a page is on its way does nothing, and the listener
            // is removed once its page has arrived.
            if (fetchingOlderChats) return
            // Set before the listener is added so a second call made before the result arrives
            // returns early.
            fetchingOlderChats = true
            // Registered as a value listener but removed in its first callback, so it acts as a
            // single read.
            olderCommentsQuery.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    olderCommentsQuery.removeEventListener(this)
                    // Cleared before parsing, so the next scroll can ask for another page.
                    fetchingOlderChats = false
                    // Reset so the first, oldest key of this page becomes the new cursor; an empty
                    // page leaves it empty.
                    cursor = ""
                    val videoChats = ArrayList<VideoChatMessage>()
                    dataSnapshot.children.forEach {
                        videoChats.add(it.getValue(VideoChatMessage::class.java)!!)
                        if (cursor.isEmpty()) {
                            cursor = it.key!!
                        }
                    }
                    if (videoChats.size > 0) {
                        // The last child is the message at the cursor itself, which is already
                        // shown, so it is dropped. With cursor k30 the query returns k16 to k30,
                        // k30 is removed, 14 messages reach the callback and the cursor becomes
                        // k16. A page holding only the cursor message still calls back, with an
                        // empty list.
                        videoChats.removeAt(videoChats.size - 1)
                        onScrollFetchChat(videoChats)
                        // The callback receives this same list object, so clearing it here empties
                        // what the caller got; the caller must copy any messages it keeps.
                        videoChats.clear()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * Calls back only when the stored number exceeds the highest version seen, so repeats and
     * lower values are ignored; for example stored values 3, 3, 2, 5 produce callbacks for 3 and 5
     * only.
     */
    fun observeApiCallVersion(channelId: String, onApiCallVersion: (version: Int) -> Unit) {
        val apiCallVersionReference: DatabaseReference = firebaseDatabase.reference
                .child("live_video_info")
                .child(AppConfig.APP_ID).child(channelId).child("apiCallVersion")
        listeners.add(apiCallVersionReference to apiCallVersionReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    // A missing node, such as one not yet written, is skipped without a callback.
                    if (snapshot.value == null) {
                        return
                    }
                    snapshot.getValue(Int::class.java)!!.let {
                        if (it > apiCallVersion) {
                            apiCallVersion = it
                            onApiCallVersion(it)
                        }
                    }
                }catch (e: Exception){
                    app.logException(e, filterEnable = true)
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        }))
    }

    fun observeViewCounts(channelId: String, onViewCounts: (count: String) -> Unit) {
        try {
            // The node is picked from liveVideoRealTimeViewerCountEnabled once, at registration;
            // changing the flag later does not move the listener.
            val viewCountReference = if (AppState.liveVideoRealTimeViewerCountEnabled)
                firebaseDatabase.reference
                        .child("live_video_chats")
                        .child(AppConfig.APP_ID).child(channelId).child("real_time_viewer_count")
            else
                firebaseDatabase.reference
                        .child("live_video_chats")
                        .child(AppConfig.APP_ID).child(channelId).child("viewer_count")

            listeners.add(viewCountReference to viewCountReference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null) {
                        // The raw value is passed on as text, so a stored count of 42 arrives as
                        // "42" and the caller does any formatting.
                        onViewCounts(dataSnapshot.value.toString())
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            }))
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /*Agora*/
    fun createAgoraEventHandler(
        onSetupRemoteVideo: (uid: Int) -> Unit,
        onRemoteUserLeft: (uid: Int) -> Unit,
        onLeaveChannel: (stats: IRtcEngineEventHandler.RtcStats) -> Unit,
        onRemoteUserVideoMuted: (uid: Int, muted: Boolean) -> Unit
    ): IRtcEngineEventHandler {
        // Forwards first remote video frames, users going offline, video muting and the local
        // leave to the callbacks, and records network and media statistics into statsManager.
        return object : IRtcEngineEventHandler() {
            override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                // Fires once a remote user's first video frame is decoded, the point at which the
                // caller can attach a renderer for that uid, for example with createRendererView.
                onSetupRemoteVideo(uid)
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                if (!statsManager.isEnabled) {
                    return
                }

                val data: StatsData? = statsManager.getStatsData(uid)
                // A uid with no stats entry is skipped; the quality codes are turned into text by
                // statsManager.
                if (data == null) {
                    return
                }

                data.setTxQuality(statsManager.qualityToString(txQuality))
                data.setRxQuality(statsManager.qualityToString(rxQuality))
            }

            override fun onRemoteAudioStats(stats: RemoteAudioStats) {
                if (!statsManager.isEnabled) {
                    return
                }

                // Unlike onNetworkQuality there is no null check: statsManager must already hold
                // RemoteStatsData for this uid, or the cast throws.
                val data = statsManager.getStatsData(stats.uid) as RemoteStatsData

                data.setAudioTotalDelay(stats.networkTransportDelay)
                data.setConcealBytes(stats.jitterBufferDelay)
                data.setLoss(stats.audioLossRate)
                data.setQuality(statsManager.qualityToString(stats.quality))
            }

            override fun onRemoteVideoStats(stats: RemoteVideoStats) {
                if (!statsManager.isEnabled) {
                    return
                }

                val data: RemoteStatsData = statsManager.getStatsData(stats.uid) as RemoteStatsData

                data.setWidth(stats.width)
                data.setHeight(stats.height)
                data.setFramerate(stats.rendererOutputFrameRate)
                data.setDelay(stats.delay)
            }

            override fun onRtcStats(stats: RtcStats) {
                if (!statsManager.isEnabled) {
                    return
                }

                // Session statistics are filed under uid 0, the slot for the local user.
                val data: LocalStatsData = statsManager.getStatsData(0) as LocalStatsData

                data.setLastMileDelay(stats.lastmileDelay)
                data.setTxKBitRate(stats.txVideoKBitRate) // video tx bitrate
                data.setRxKBitRate(stats.rxVideoKBitRate) // video rx bitrate
                data.setTxAudioKBitRate(stats.txAudioKBitRate)
                data.setRxAudioKBitRate(stats.rxAudioKBitRate)

                data.setCpuAppUsage(stats.cpuAppUsage)
                data.setCpuUsage(stats.cpuTotalUsage)

                data.setSendLoss(stats.txPacketLossRate)
                data.setRecvLoss(stats.rxPacketLossRate)
            }

        override fun onUserOffline(uid: Int, reason: Int) {
                // Only the uid is passed on; the reason code is dropped.
                onRemoteUserLeft(uid)
            }
            override fun onUserMuteVideo(uid: Int, muted: Boolean) {
                onRemoteUserVideoMuted(uid, muted)
            }

            override fun onLeaveChannel(stats: RtcStats) {
                // The caller receives the session statistics for the call that just ended.
                onLeaveChannel.invoke(stats)
            }
        }
    }

    /*Product */
    fun bindProductItem(
        optionTitle: String,
        productItem: ProductsItem,
        campaignId: String,
        onUpdateProductImage: (src: String) -> Unit,
        onDisplayPrice: (sellingPrice: String, retailPrice: String, discount: String) -> Unit,
        onShowButton: (buy: Boolean, soldout: Boolean, view: Boolean, options: Boolean) -> Unit
    ): CartItem {
        // Fills the cart field from the product and reports its price and which button to show;
        // the onShowButton flags are buy, sold out, view and options, in that order. A product
        // without variants uses its own fields, otherwise only the variant whose title equals
        // optionTitle is used. The cart is returned even if an exception stopped it half filled.
        try {
            cart = CartItem()
            cart.name = productItem.title
            cart.productID = productItem.id.toString()
            if (productItem.image != null) {
                cart.imageUrl = productItem.image!!.src!!
            }

            cart.vendor = productItem.vendor
            // Ensures the attributes object exists before campaign_id is added; an empty
            // campaignId adds nothing.
            if (cart.customAttributes == null)
                cart.customAttributes = JSONObject()
            if (campaignId.isNotEmpty()) {
                cart.customAttributes?.put("campaign_id", campaignId)
            }
            val variantList = productItem.variants!!
            if (variantList.isEmpty()) {
                cart.optionString = productItem.optionString
                cart.optionTitle = productItem.optionTitle
                cart.sku = productItem.sku
                cart.availableQuantity = productItem.availableQuantity
                cart.quantity = 1
                cart.barcode = productItem.barcode
                // A missing retail price becomes 0, which the discount check below treats as no
                // retail price.
                cart.retailPrice = productItem.retailPrice?.toFloat() ?: 0f
                cart.sellingPrice = productItem.sellingPrice?.toFloat()!!
                run {
                    // A discount is shown only when the retail price is nonzero, differs from the
                    // selling price and is larger. Retail 50 and selling 40 give (50 − 40) / 50 ×
                    // 100 = 20, shown with both prices; retail 0 or retail equal to selling shows
                    // the selling price alone.
                    if (cart.retailPrice != cart.sellingPrice && cart.retailPrice != 0f && cart.retailPrice!! >= cart.sellingPrice!!) {
                        val discount: Float =
                                (cart.retailPrice!! - cart.sellingPrice!!) / cart.retailPrice!! * 100
                        if (discount > 0) {
                            val sellingPrice = PriceFormatter.formatCurrency(cart.sellingPrice!!)
                            val retailPrice = PriceFormatter.formatCurrency(cart.retailPrice!!)
                            val discount = PriceFormatter.formatDiscount(discount)
                            onDisplayPrice(sellingPrice, retailPrice, discount)
                        } else {
                            val sellingPrice = PriceFormatter.formatCurrency(cart.sellingPrice!!)
                            onDisplayPrice(sellingPrice, "", "")
                        }
                    } else {
                        val sellingPrice = PriceFormatter.formatCurrency(cart.sellingPrice!!)
                        onDisplayPrice(sellingPrice, "", "")
                    }
                }

                when {
                    // isAvailableForPurchase wins first and asks for the view button even with no
                    // stock; otherwise a quantity of 0 or less asks for sold out and anything else
                    // for buy.
                    WishlistUtils.isAvailableForPurchase(cart) ->
                        onShowButton(false,false, true, false)
                    cart.availableQuantity!! <= 0 ->
                        onShowButton(false, true, false, false)
                    else -> onShowButton(true, false, false, false)
                }

            } else {
                // Each variant before the match sends the options flags; a match sends its own
                // flags last and stops the loop, and when no title matches, the options flags are
                // the last ones sent.
                for (item in variantList) {
                    if (optionTitle == item!!.title!!) {
                        cart.optionString = item.id
                        cart.optionTitle = item.title
                        cart.sku = item.sku
                        cart.availableQuantity = item.inventoryQuantity
                        cart.quantity = 1
                        cart.barcode = item.barcode
                        if (item.compareAtPrice != null) {
                            // The retail price is only set from a compare-at price; without one it
                            // keeps the value a new CartItem starts with.
                            cart.retailPrice = item.compareAtPrice?.toFloat()!!
                        }
                        cart.sellingPrice = item.price!!.toFloat()
                        try {
                            // The image whose id equals the variant's imageId becomes both the
                            // shown image and the cart image; the inner try logs and skips one bad
                            // image entry without stopping the rest.
                            productItem.images!!.forEach { image ->
                                try {
                                    if (image!!.id.toString() == item.imageId) {
                                        image.src?.let { onUpdateProductImage(it) }
                                        cart.imageUrl = image.src
                                    }
                                }catch (e: Exception){
                                    app.logException(e, filterEnable = true)
                                }
                            }
                        }catch (e: Exception){
                            app.logException(e, filterEnable = true)
                        }
                        try {
                            // Same discount rule as for products without variants, taken straight
                            // from the variant; a missing compare-at price counts as 0, so only
                            // the selling price is shown.
                            val finalRetailPrice: Float = if (item.compareAtPrice != null) {
                                item.compareAtPrice?.toFloat()!!
                            } else {
                                0f
                            }
                            val finalSellingPrice: Float = item.price?.toFloat()!!
                            run {
                                if (finalRetailPrice != finalSellingPrice && finalRetailPrice != 0f && finalRetailPrice >= finalSellingPrice) {
                                    val discount: Float =
                                            (finalRetailPrice - finalSellingPrice) / finalRetailPrice * 100
                                    if (discount > 0) {
                                        val sellingPrice =
                                                PriceFormatter.formatCurrency(finalSellingPrice)
                                        val retailPrice =
                                                PriceFormatter.formatCurrency(finalRetailPrice)
                                        val discount = PriceFormatter.formatDiscount(discount)
                                        onDisplayPrice(sellingPrice, retailPrice, discount)
                                    } else {
                                        val sellingPrice =
                                                PriceFormatter.formatCurrency(finalSellingPrice)
                                        onDisplayPrice(sellingPrice, "", "")
                                    }
                                } else {
                                    val sellingPrice =
                                            PriceFormatter.formatCurrency(finalSellingPrice)
                                    onDisplayPrice(sellingPrice, "", "")
                                }
                            }
                        } catch (e: Exception) {
                            app.logException(e, filterEnable = true)
                        }
                        when {
                            WishlistUtils.isAvailableForPurchase(cart) -> {
                                onShowButton(false, false, true, false)
                            }
                            // Stock is read from the variant's inventoryQuantity, which
                            // fetchAudienceLiveVideo may already have raised to MAX_CART_QUANTITY.
                            item.inventoryQuantity!! <= 0 -> {
                                onShowButton(false, true, false, false)
                            }
                            else -> {
                                onShowButton(true, false, false, false)
                            }
                        }
                        break
                    } else {
                        onShowButton(false, false, false, true)
                    }
                }
            }
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
        return cart
    }

    /**
     * Binds a new surface view as the local preview or to the remote uid; hidden render mode
     * scales the video to fill the view and crops the overflow. With a null engine the view is
     * returned unbound.
     */
    fun createRendererView(uid: Int, isLocal: Boolean, rtcEngine: RtcEngine?): SurfaceView {
        val surfaceView = RtcEngine.CreateRendererView(app)
        if (isLocal) {
            rtcEngine?.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        } else {
            rtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
        return surfaceView
    }

    /**
     * Deletes only the current user's entry under real_time_viewers; the entry under viewers that
     * addViewer writes stays.
     */
    fun removeViewer(channelId: String) {
        try {
            val reference: DatabaseReference = firebaseDatabase.reference
            reference
                    .child("live_video_chats")
                    .child(AppConfig.APP_ID).child(channelId).child("real_time_viewers")
                    .child(StringUtils.formatId(CurrentUserHolder.getCurrentUser().id)).removeValue()
        }catch (e: java.lang.Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * push() creates a new unique key that sorts by creation time, which keeps comments in order
     * for observeChat and the key paging in fetchOlderChats.
     */
    fun sendChatMessage(channelId: String, videoChat: VideoChatMessage) {
        try {
            val reference: DatabaseReference = firebaseDatabase.reference
            //App id Live Channel id
            reference.child("live_video_chats")
                    .child(AppConfig.APP_ID).child(channelId).child("comments").push().setValue(videoChat)
        }catch (e: java.lang.Exception){
            app.logException(e, filterEnable = true)
        }
    }

    fun bindFragment(fragment: AudienceLiveVideoFragment) {

    }


    /**
     * Stores the current user's name and email keyed by the formatted user id, so a repeated call
     * overwrites the entry instead of adding one. The viewers entry is always written; the
     * real_time_viewers entry, which removeViewer deletes, only when
     * liveVideoRealTimeViewerCountEnabled is set.
     */
    fun addViewer(channelId: String) {
        try {
            val ref = firebaseDatabase.reference
            val newUser = ViewerInfo()
            newUser.email = CurrentUserHolder.getCurrentUser().email
            newUser.name = CurrentUserHolder.getCurrentUser().name
            //App id Live Channel id
            ref.child("live_video_chats")
                    .child(AppConfig.APP_ID).child(channelId).child("viewers")
                    .child(StringUtils.formatId(CurrentUserHolder.getCurrentUser().id)).setValue(newUser)
            if (AppState.liveVideoRealTimeViewerCountEnabled) {
                ref.child("live_video_chats")
                        .child(AppConfig.APP_ID).child(channelId).child("real_time_viewers")
                        .child(StringUtils.formatId(CurrentUserHolder.getCurrentUser().id)).setValue(newUser)
            }
        }catch (e: java.lang.Exception){
            app.logException(e, filterEnable = true)
        }
    }

    /**
     * Copies stock, price and compare-at price from realtime variants onto the product, matching
     * ids after normalizeId and ignoring case; unmatched entries stay as they were. The product is
     * changed in place and the same object is returned.
     */
    fun mergeFirebaseVariants(product: ProductsItem, firebaseVariants: ArrayList<FirebaseVariant>): ProductsItem {
        try {
            if (product.variants!!.isNotEmpty()) {
                product.variants!!.forEach { productVariant ->
                    firebaseVariants.forEach { firebaseVariant ->
                        if (StringUtils.normalizeId(productVariant!!.id).equals(StringUtils.normalizeId(firebaseVariant.id), ignoreCase = true)) {
                            productVariant.inventoryQuantity = firebaseVariant.inventory_quantity
                            productVariant.price = firebaseVariant.price
                            productVariant.compareAtPrice = firebaseVariant.compare_at_price
                        }
                    }
                }
            } else {
                // A product without variants is matched by its optionString against the realtime
                // variant ids.
                firebaseVariants.indices.forEach { index ->
                    if (StringUtils.normalizeId(product.optionString).equals(StringUtils.normalizeId(firebaseVariants[index].id), ignoreCase = true)) {
                        product.availableQuantity = firebaseVariants[index].inventory_quantity
                        product.sellingPrice = firebaseVariants[index].price
                        product.retailPrice = firebaseVariants[index].compare_at_price
                    }
                }
            }
        }catch (e: Exception){
            app.logException(e, filterEnable = true)
        }
        return product
    }

    /**
     * On each change, reads every product's id and variants from the live's products node, merges
     * them into products with the same id and hands the updated list to the caller.
     */
    fun observeProducts(channelId: String, products: List<ProductsItem>, onUpdateProduct: (productsItem: List<ProductsItem>) -> Unit) {
        val productsReference: DatabaseReference = firebaseDatabase.reference
                .child("live_video_info")
                .child(AppConfig.APP_ID).child(channelId).child("products")
        listeners.add(productsReference to productsReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    // Each change starts a new list, but its items are the caller's objects, which
                    // mergeFirebaseVariants changes in place, so updates also stay on the original
                    // items.
                    val productsItem = products.toMutableList()
                    val firebaseProducts = ArrayList<FirebaseProduct>()
                    for (postSnapshot in dataSnapshot.children) {
                        val firebaseVariants = ArrayList<FirebaseVariant>()
                        val firebaseProduct = FirebaseProduct()
                        val childSnapshot = postSnapshot.child("id")
                        // The id is read as text so it can be compared with each product's
                        // id.toString().
                        firebaseProduct.id = childSnapshot.value.toString()
                        for (variantsSnapshot in postSnapshot.child("variants").children) {
                            val variant = variantsSnapshot.getValue(FirebaseVariant::class.java)
                            // A variant that cannot be read throws here, and the catch drops the
                            // whole update.
                            firebaseVariants.add(variant!!)
                        }
                        firebaseProduct.firebaseVariants = firebaseVariants
                        firebaseProducts.add(firebaseProduct)
                    }
                    productsItem.indices.forEach { i ->
                        firebaseProducts.forEach { firebaseProduct ->
                            if (firebaseProduct.id.equals(productsItem[i]!!.id.toString(), ignoreCase = true)) {
                                productsItem[i] = mergeFirebaseVariants(productsItem[i]!!, firebaseProduct.firebaseVariants)
                            }
                        }
                    }
                    onUpdateProduct(productsItem)
                }catch (e: Exception){
                    app.logException(e, filterEnable = true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }))
    }
}
