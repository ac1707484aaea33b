/*
 * Checks the launcher's applications screen against data seeded through the real repositories: the
 * grouped list, the Favorites tab and its empty state, the search filter, the pinned gateway
 * header, an icon background's drawing, and the page that explains an insecure gateway. Most tests
 * seed the data before launching. The favorites test seeds after launch, so its list must follow
 * storage while the screen is shown. Rows are read only from laid-out children, so the class runs
 * on a tall screen that lays out every seeded row, and only the header test shrinks the screen to
 * force scrolling.
 */
package com.garvozo.perspective.ui;

import static com.garvozo.perspective.ui.UiTestSupport.rows;
import static com.garvozo.perspective.ui.UiTestSupport.saveApp;
import static com.garvozo.perspective.ui.UiTestSupport.saveGateway;
import static com.garvozo.perspective.ui.UiTestSupport.tabPage;
import static com.garvozo.perspective.ui.UiTestSupport.visibleTexts;
import static com.garvozo.perspective.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.ui.applications.ApplicationGroup;
import com.garvozo.perspective.ui.applications.ApplicationsViewModel;
import com.garvozo.perspective.ui.secureinfo.SecureInfoActivity;
import com.garvozo.perspective.ui.secureinfo.UnsecuredInfoFragment;
import com.garvozo.perspectiveapp.R;
import com.google.android.material.tabs.TabLayout;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import io.reactivex.subscribers.TestSubscriber;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's applications screen, its tabs, its filter and the secure-info page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ApplicationsScreenTest {

    @Before
    public void startProviders() throws Exception {
        UiTestSupport.freshProcess();
    }

    /**
     * Resolves the package's launcher intent, checks that it targets this screen, and builds the
     * activity with that intent so the screen starts as a real launch would.
     */
    private ApplicationsActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ApplicationsActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ApplicationsActivity.class, launcher).setup().get();
    }

    /**
     * Plant, over https, gets Tanks and the favorite Boilers, and Office, over http, gets Reports.
     * The tests rely on these titles, on Boilers being the only favorite and on Office being the
     * http gateway.
     */
    private Gateway[] seedTwoGateways() {
        Gateway plant = saveGateway("https", "plant.example", 8043, "Plant");
        Gateway office = saveGateway("http", "office.example", 8088, "Office");
        saveApp(plant, "tanks", "Tanks", false);
        saveApp(plant, "boilers", "Boilers", true);
        saveApp(office, "reports", "Reports", false);
        return new Gateway[] {plant, office};
    }

    @Test
    public void launcherListsEachGatewaysApplicationsSortedUnderItsHeader() {
        seedTwoGateways();
        ApplicationsActivity activity = launch();
        Fragment all = tabPage(activity, "ALL_TAB");

        waitUntil("the seeded rows", () -> rows(all).contains("Reports"));
        // Only the seeded rows (the startup task may add the demo application beside them).
        List<String> seeded = Arrays.asList("Plant", "Boilers", "Tanks", "Office", "Reports");
        // Each header comes before its rows, and within Plant, Boilers precedes Tanks.
        assertEquals(seeded, rows(all).stream().filter(seeded::contains).collect(Collectors.toList()));
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList("All", "Favorites")));
    }

    @Test
    public void favoritesTabShowsOnlyFavoritesAndItsEmptyStateWithoutAny() {
        // Launched with nothing seeded, so both pages start empty.
        ApplicationsActivity empty = launch();
        Fragment none = tabPage(empty, "FAVORITES_TAB");
        View emptyState = none.requireView().findViewById(R.id.emptyState);
        waitUntil("the favorites empty state", () -> emptyState.getVisibility() == View.VISIBLE);
        ((TabLayout) empty.findViewById(R.id.applicationsTabLayout)).getTabAt(1).select();
        // The tab at index 1 is Favorites, and its empty text can only be read as shown text once
        // that page is on screen.
        waitUntil("the favorites page", () -> visibleTexts(empty).contains("No favorites"));

        // Data is seeded while the screen is up, so the page must react to changes in storage.
        seedTwoGateways();
        waitUntil("the favorite row", () -> rows(none).contains("Boilers"));
        // The favorites page groups its rows under a single Favorites header instead of a gateway
        // name, and it holds only Boilers.
        assertEquals(Arrays.asList("Favorites", "Boilers"), rows(none));
        assertEquals(View.GONE, emptyState.getVisibility());
    }

    @Test
    public void submittedFilterNarrowsTheListAndNonsenseShowsNoResults() {
        seedTwoGateways();
        ApplicationsActivity activity = launch();
        Fragment all = tabPage(activity, "ALL_TAB");
        waitUntil("the seeded rows", () -> rows(all).contains("Reports"));
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();

        // The query matches the gateway name regardless of case, so OFFICE keeps the Office header
        // and its Reports row. Passing true submits the query at once.
        search.setQuery("OFFICE", true);
        waitUntil("the filtered list", () -> !rows(all).contains("Tanks"));
        assertEquals(Arrays.asList("Office", "Reports"), rows(all));

        // A query that matches nothing replaces the list with the no-results text.
        search.setQuery("zzzz-nothing", true);
        waitUntil("the no-results state", () -> visibleTexts(activity).contains("No applications match your filter"));
    }

    @Test
    public void aSubmittedFilterNarrowsOnlyTheLatestListAfterTheListChanged() {
        Gateway plant = saveGateway("https", "plant.example", 8043, "Plant");
        saveApp(plant, "tanks", "Tanks", false);
        ApplicationsActivity activity = launch();
        Fragment all = tabPage(activity, "ALL_TAB");
        waitUntil("the seeded row", () -> rows(all).contains("Tanks"));
        // Looks up ApplicationsViewModel in the page's ViewModel store, using the app's own
        // factory.
        ApplicationsViewModel model = new ViewModelProvider(all, UiTestSupport.component().viewModelFactory())
                .get(ApplicationsViewModel.class);
        // Binds with inputs that do nothing and records every group the model emits.
        TestSubscriber<ApplicationGroup> groups = model.bind(inputs -> Unit.INSTANCE).getAppGroup().test();

        // Adding a second gateway after binding changes the list the filter must work on.
        saveApp(saveGateway("http", "office.example", 8088, "Office"), "reports", "Reports", false);
        waitUntil("the changed list", () -> rows(all).contains("Reports"));
        // Groups emitted up to this count came before the filter and are not checked.
        int before = groups.valueCount();
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView()).setQuery("Reports", true);
        waitUntil("the filtered list", () -> !rows(all).contains("Tanks") && groups.valueCount() > before);

        // Every group emitted after filtering must hold only the reports project, so a group built
        // from the list as it stood before Reports was added fails here.
        for (ApplicationGroup group : groups.values().subList(before, groups.valueCount())) {
            assertEquals(Arrays.asList("reports"),
                    group.getApplications().stream().map(ApplicationItem::getProjectName).collect(Collectors.toList()));
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h480dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGatewayHeaderStaysDrawnOverTheRowsScrolledUnderIt() {
        Gateway plant = saveGateway("https", "plant.example", 8043, "Plant");
        // Twelve applications under one gateway overflow the 480dp-high list, so the list can
        // scroll beneath the header.
        for (int i = 1; i <= 12; i++) saveApp(plant, "p" + i, "Project " + i, false);
        Fragment all = tabPage(launch(), "ALL_TAB");
        waitUntil("the seeded rows", () -> rows(all).contains("Project 1"));
        RecyclerView list = all.requireView().findViewById(R.id.applicationsRecycler);
        View header = UiTestSupport.header(all, "Plant");
        int height = header.getHeight();
        // Scrolling by the header's top offset brings the header row to the top edge of the list.
        list.scrollBy(0, header.getTop());
        UiTestSupport.idle();
        // A snapshot of the top band, one header tall, taken while the header row sits there.
        int[] headerAtTop = topPixels(list, height);

        // After scrolling two more header heights, the header row itself has scrolled away, so
        // identical pixels mean the header is still drawn over the rows.
        list.scrollBy(0, 2 * height);
        UiTestSupport.idle();
        assertArrayEquals(headerAtTop, topPixels(list, height));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIconBackgroundDrawsOnlyItsLatestBounds() {
        IconBackgroundDrawable background = new IconBackgroundDrawable(RuntimeEnvironment.getApplication());
        // A zero inset makes the drawn shape fill its bounds exactly.
        background.setStrokeInset(0f);
        background.setBounds(0, 0, 100, 100);
        // The second setBounds shrinks the drawable to 50 by 50, and nothing may remain from the
        // first 100 by 100 bounds.
        background.setBounds(0, 0, 50, 50);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        // The pixel (75, 50) lies outside the 50-pixel bounds, so any paint there could only come
        // from the older bounds.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(75, 50));
    }

    /**
     * Draws the whole view into a bitmap and returns its first height rows of pixels, one row
     * after another, so the array holds width times height values.
     */
    private static int[] topPixels(View view, int height) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[view.getWidth() * height];
        bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), height);
        return pixels;
    }

    @Test
    public void tappingAnHttpGatewaysNotSecureTextShowsTheUnsecuredPage() {
        seedTwoGateways();
        ApplicationsActivity activity = launch();
        Fragment all = tabPage(activity, "ALL_TAB");
        waitUntil("the seeded rows", () -> rows(all).contains("Reports"));

        // Office is the http gateway, so its header carries the not-secure text.
        UiTestSupport.header(all, "Office").findViewById(R.id.notSecureText).performClick();
        waitUntil("the secure-info page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecureInfoActivity.class.getName(), next.getComponent().getClassName());

        SecureInfoActivity info = Robolectric.buildActivity(SecureInfoActivity.class, next).setup().get();
        // For this gateway, the info screen must show the unsecured variant in its container.
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof UnsecuredInfoFragment);
        assertTrue(visibleTexts(info).contains("Connection not secure"));
    }
}
