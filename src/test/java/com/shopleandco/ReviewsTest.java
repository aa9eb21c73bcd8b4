/*
 * Robolectric tests of the review list against a local backend. Each test starts a server and
 * points the app at it. It then launches the splash screen, taps through to the list, and reads
 * row views by their resource id names. The tests cover paging with a loader on the last row, vote
 * counting, the path from "view more" to the detail screen, and posting a review, including a
 * refused one. driver.settle is called after each scroll or click, before the next assert.
 */
package com.shopleandco;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualaro.robin.kotlin.review.list.activity.ReviewListActivity;
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;
import com.shopleandco.backend.BackendServer;
import com.shopleandco.backend.ReviewRoutes;
import com.shopleandco.start.AppDriver;
import com.shopleandco.start.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Product reviews (store.json: product 7001 has three reviews, two a page), opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    private BackendServer backend;
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        // Each test gets a new server, so a route replaced in one test, such as the held second
        // page, stays in that test's server.
        backend = new BackendServer().start();
        Backend.pointAppAt(backend);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Fails at once if the tap did not reach the review list, so later lookups never run against
     * another screen.
     */
    private AppDriver openReviews() {
        driver = new AppDriver().launch(SplashActivityKt.class).tap("btnOpenReviews");
        assertEquals(ReviewListActivity.class, driver.current().getClass());
        return driver;
    }

    private RecyclerView list() {
        return (RecyclerView) driver.find("rvReviews");
    }

    /**
     * Resolves the view id from its name at runtime, then searches only inside that row. The
     * position must have a bound view holder; otherwise findViewHolderForAdapterPosition gives
     * null.
     */
    private View row(int position, String idName) {
        View item = list().findViewHolderForAdapterPosition(position).itemView;
        return item.findViewById(item.getResources().getIdentifier(idName, "id", item.getContext().getPackageName()));
    }

    private String text(int position, String idName) {
        return ((TextView) row(position, idName)).getText().toString();
    }

    @Test
    public void listShowsTwoThenThreeWithTheLoaderBetween() throws Exception {
        CountDownLatch secondPage = new CountDownLatch(1);
        // Holds the answer for page 2 until the latch opens, for at most five seconds, so the
        // loader can be seen while that request is pending. Page 1 goes straight to the normal
        // route.
        backend.route("GET", "/v1/reviews", (query, body, store) -> {
            if ("2".equals(query.get("page"))) {
                try {
                    secondPage.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return ReviewRoutes.page(query, body, store);
        });
        openReviews();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Claire M.", text(0, "tvCustomerName"));
        assertEquals(View.GONE, row(0, "reviewListLoader").getVisibility());
        // the user scrolls to the last row: the next page is asked for, its loader shows meanwhile
        list().scrollToPosition(1);
        driver.settle();
        // The loader sits in the last row, position 1, and stays visible while page 2 is held.
        assertEquals(View.VISIBLE, row(1, "reviewListLoader").getVisibility());

        // Opening the latch lets page 2 answer. Its one review brings the count to 3 (2 + 1), and
        // the loader on row 1 hides.
        secondPage.countDown();
        driver.settle();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.GONE, row(1, "reviewListLoader").getVisibility());
        // Scrolls first so that row 2 is bound before its text is read.
        list().scrollToPosition(2);
        driver.settle();
        assertEquals("Anna V.", text(2, "tvCustomerName"));
    }

    @Test
    public void upVoteCancelAndSwapChangeTheCounts() {
        openReviews();
        // Starts at 4 up and 1 down. The sequence shows that a second click cancels a vote and
        // that voting the other way moves it: up gives 5/1, up again 4/1, down 4/2, then up 5/1.
        assertEquals("4 1", text(0, "tvVotesUp") + " " + text(0, "tvVotesDown"));
        row(0, "llUpvote").performClick();
        driver.settle();
        assertEquals("5 1", text(0, "tvVotesUp") + " " + text(0, "tvVotesDown"));
        row(0, "llUpvote").performClick();
        driver.settle();
        assertEquals("4 1", text(0, "tvVotesUp") + " " + text(0, "tvVotesDown"));
        row(0, "llDownvote").performClick();
        driver.settle();
        assertEquals("4 2", text(0, "tvVotesUp") + " " + text(0, "tvVotesDown"));
        row(0, "llUpvote").performClick();
        driver.settle();
        assertEquals("5 1", text(0, "tvVotesUp") + " " + text(0, "tvVotesDown"));
    }

    @Test
    public void viewMoreOpensTheDetail() {
        openReviews();
        // The list shows the content cut short with an ellipsis. The detail screen shows its full
        // ending and the store's reply, prefixed with the store name.
        assertTrue(text(0, "tvContent").endsWith("…"));
        row(0, "tvViewMore").performClick();
        driver.settle();
        assertEquals(ReviewDetailActivity.class, driver.current().getClass());
        assertTrue(((TextView) driver.find("tvReviewDetailContent")).getText().toString().endsWith("creases less than I feared."));
        assertEquals("Shople and Co: Thank you Claire, glad it suits you!", ((TextView) driver.find("tvReviewDetailComment")).getText().toString());
    }

    @Test
    public void aNewReviewAppearsAndARefusedOneShowsItsError() {
        openReviews();
        // A review that is accepted appears at the top of the list, at position 0.
        driver.type("etReviewName", "Maya K.").type("etReviewRating", "4").type("etReviewContent", "Fits well.").tap("btnPostReview");
        assertEquals("Maya K.", text(0, "tvCustomerName"));
        assertEquals("Fits well.", text(0, "tvContent"));

        // This post types no content, so it is refused, and the error view shows the refusal's
        // message word for word.
        driver.type("etReviewName", "Maya K.").type("etReviewRating", "5").tap("btnPostReview");
        TextView error = (TextView) driver.find("tvReviewError");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("content is required", error.getText().toString());
    }
}
