/*
 * Robolectric tests of the promo feed screen. Each test clears the database, starts a fresh server
 * replacement, stores its base URL under serverUrl, and stops the server afterwards. The first
 * test starts the client, waits for promos to arrive, then checks the list and the browser intent
 * opened by a tapped card. The other two store promos directly and bind view holders by hand. They
 * check that a reused holder shows the icon only for the commercial card, and that a plain card
 * keeps its colour while another card's image loads.
 */
package com.dortebex.app.ui.promo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.PromoDao;
import com.dortebex.app.db.manager.PromoManager;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    private ServerReplacement server;

    @Before
    public void setUp() throws Exception {
        // Clearing first keeps promos from earlier tests out of the item counts.
        DbUtil.clearDb();
        server = ServerReplacement.start();
        // Storing the base URL under serverUrl points the client at this server instance.
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedFromServerOpensItem() throws Exception {
        // The feed arrives asynchronously after startClient, so the test waits until PromoManager
        // reports data.
        RVuzovApp.getContext().startClient();
        waitFor(() -> !PromoManager.getPromoActivityData(false).isEmpty());

        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Not signed in: the club and the bookshop, not one university's open day
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition needs the layout pass, which the idle above has run.
        View item = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Join the student club evenings", ((TextView) item.findViewById(R.id.tvText)).getText().toString());

        // ivClickLayer takes the tap for the card and starts an ACTION_VIEW intent with the
        // promo's link.
        item.findViewById(R.id.ivClickLayer).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://timetable-host.example/promo/club", browser.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commercialCardInAHolderOfAPlainCardShowsItsIcon() {
        // p1, of type stud, has no icon link; p2, of type com, has an icon URL on the test server.
        PromoDao.getInstance().addPromoItem("p1", "stud", 1796083200, "", "", "Student club", "Club evenings", "");
        PromoDao.getInstance().addPromoItem("p2", "com", 1796256000, "", "", "Bookshop", "Textbooks", server.getBaseUrl() + "/images/books.png");
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // One holder, made for position 0's view type, is bound to both positions in turn, as the
        // list does when it reuses a holder; the icon must be hidden for the plain card and shown
        // for the commercial one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(0));

        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivIcon).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivIcon).getVisibility());
    }

    @Test
    public void plainCardInAHolderStillLoadingAnImageKeepsItsColour() throws Exception {
        File image = new File(RVuzovApp.getContext().getFilesDir(), "books.png");
        // The small file gives the two commercial cards a local image URI that the loader can
        // read.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        PromoDao.getInstance().addPromoItem("p1", "stud", 1796083200, "", "", "Student club", "Club evenings", "");
        PromoDao.getInstance().addPromoItem("p2", "com", 1796256000, "", Uri.fromFile(image).toString(), "Bookshop", "Textbooks", "");
        PromoDao.getInstance().addPromoItem("p3", "com", 1796342400, "", Uri.fromFile(image).toString(), "Bookshop", "Notebooks", "");
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The image at position 2 is the one the test waits on; the holder at position 1 is then
        // rebound to position 0, the plain card, while its own image load may still be pending.
        ImageView loaded = (ImageView) recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivImage);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);

        recyclerView.getAdapter().bindViewHolder(holder, 0);
        waitFor(() -> loaded.getDrawable() instanceof BitmapDrawable);
        // After the other image has loaded, the rebound holder still shows a ColorDrawable, so a
        // late load for its earlier card did not land on it.
        assertTrue(((ImageView) holder.itemView.findViewById(R.id.ivImage)).getDrawable() instanceof ColorDrawable);
    }
}
