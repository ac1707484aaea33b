/*
 * Test helpers that seed the app's own repositories through its live component, and then find,
 * read and tap views on the running screens. Each test calls freshProcess before building an
 * activity, seeds data with saveGateway and saveApp, and relies on waitUntil to turn asynchronous
 * loading into polling. Every polling pass runs the paused main looper briefly and then sleeps so
 * background threads can finish. The view readers see only what is shown or laid out, so the
 * screens' layout decides what they return.
 */
package com.garvozo.perspective.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garvozo.perspective.AppComponentStore;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.di.AppComponentApi;
import com.garvozo.perspective.shared.model.NodeRole;
import com.garvozo.perspective.shared.model.ProductVersion;
import com.garvozo.perspectiveapp.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Seeds the real component's repositories and reads the real screens of the applications list. */
public final class UiTestSupport {
    private UiTestSupport() {}

    /**
     * What Android gives a fresh process and Robolectric leaves to the host: the library provider
     * Picasso takes its context from, and Material's snackbar queue without an earlier test's
     * snackbar still waiting in it, and FileProvider without paths cached for an earlier test's app.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /**
     * The running application's live component, so seeded data goes into the same storage the
     * screens read.
     */
    static AppComponentApi component() {
        return AppComponentStore.Companion.getAppComponent();
    }

    /**
     * Saves a gateway with no id, role Independent and an empty version, then sets the id the
     * repository returned on the same object, because saveApp reads gateway.getId(). Returns the
     * instance that was passed in.
     */
    static Gateway saveGateway(String scheme, String host, int port, String name) {
        Gateway gateway = new Gateway(null, scheme, host, port, name, NodeRole.Independent,
                ProductVersion.Companion.getEMPTY_VERSION());
        gateway.setId(component().gatewayRepository().save(gateway).blockingGet());
        return gateway;
    }

    static ApplicationItem saveApp(Gateway gateway, String project, String title, boolean favorite) {
        // The description is always "About " plus the title, which the editor tests wait for, and
        // the null id lets storage assign one.
        ApplicationItem item = new ApplicationItem(null, gateway, project, title, "About " + title,
                favorite, "", "");
        // The repository's save is a suspending function, so it runs inside runBlocking, and its
        // result is returned as the saved item.
        return runBlocking((scope, cont) ->
                component().applicationsRepository().saveApplication(gateway.getId(), item, cont));
    }

    /** The stored application of the same path, or null when none is stored. */
    static ApplicationItem stored(ApplicationItem item) {
        // The lookup is by path, so the id of the passed item is never used.
        return component().applicationsRepository().findApplicationByPath(item.getPath()).blockingGet();
    }

    /**
     * Calls kotlinx's runBlocking from Java with an empty context. The block receives the scope
     * and the continuation it must pass on to a suspending call. The result is cast unchecked to
     * the caller's type, and an interrupt becomes an AssertionError so that callers need no throws
     * clause.
     */
    @SuppressWarnings("unchecked")
    static <T> T runBlocking(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope,
            kotlin.coroutines.Continuation<? super T>, Object> block) {
        try {
            return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The 15-second deadline is measured in wall-clock time, not the looper's simulated clock,
        // so slow background work counts against it.
        long end = System.currentTimeMillis() + 15_000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once. Otherwise it is rechecked after each pass.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            idle();
        }
    }

    /**
     * One pass advances the main looper by 50 ms of simulated time and runs whatever falls due,
     * then sleeps 20 ms of real time so worker threads can progress.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The list page of one tab ("ALL_TAB" or "FAVORITES_TAB"). */
    static Fragment tabPage(FragmentActivity activity, String tabKey) {
        // Tab pages are children of the fragment tagged ApplicationsFrag, and each page names its
        // tab in the arg_tab argument. Only pages that are already attached are found.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("ApplicationsFrag");
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (tabKey.equals(page.requireArguments().getString("arg_tab"))) return page;
        }
        throw new AssertionError("No page for " + tabKey);
    }

    /** The title of each laid-out row: a header's title or an application's display title. */
    static List<String> rows(Fragment page) {
        // Reads only the recycler's current children, so rows that are scrolled away or not yet
        // laid out are missing, and the order is the on-screen child order.
        RecyclerView recycler = page.requireView().findViewById(R.id.applicationsRecycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView title = row.findViewById(R.id.titleField);
            // Header rows carry titleField and application rows carry gatewayUrl, so a child with
            // neither view makes the next line throw a NullPointerException.
            if (title == null) title = row.findViewById(R.id.gatewayUrl);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Finds an application row by the text of its gatewayUrl view. Headers never match because
     * they lack that view.
     */
    static View row(Fragment page, String title) {
        RecyclerView recycler = page.requireView().findViewById(R.id.applicationsRecycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.gatewayUrl);
            if (text != null && title.contentEquals(text.getText())) return recycler.getChildAt(i);
        }
        throw new AssertionError("No row " + title);
    }

    /**
     * The header counterpart of row, matching on the text of titleField.
     */
    static View header(Fragment page, String title) {
        RecyclerView recycler = page.requireView().findViewById(R.id.applicationsRecycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.titleField);
            if (text != null && title.contentEquals(text.getText())) return recycler.getChildAt(i);
        }
        throw new AssertionError("No header " + title);
    }

    /** Opens the row's menu and picks the item with the given title. */
    static void pickFromRowMenu(Fragment page, String rowTitle, String itemTitle) {
        // The popup shown before the click is remembered so the wait below needs a different one,
        // which means a popup left open from an earlier menu does not count.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(page, rowTitle).findViewById(R.id.menuIcon).performClick();
        waitUntil("the row menu", () -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest != before && latest.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's menu is a ListView whose adapter items are MenuItems, and they are matched
        // by title.
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (itemTitle.contentEquals(((android.view.MenuItem) adapter.getItem(i)).getTitle())) {
                // The click goes through the list with no item view, because only the position and
                // the id are needed to dispatch the menu item.
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + itemTitle);
    }

    /**
     * Searches depth-first with the root checked first, and returns the first view of the given
     * type, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every shown, non-empty text under the activity's window, in drawing order. */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collectTexts(View view, List<String> out) {
        // A hidden view cuts off its whole subtree, and empty texts are skipped, so the output
        // follows pre-order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** The intent's data and the text of each of its extras. */
    static List<String> extraStrings(android.content.Intent intent) {
        List<String> out = new ArrayList<>();
        // The data string comes first, then each extra as text, where a null extra value becomes
        // the string "null".
        if (intent.getDataString() != null) out.add(intent.getDataString());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) out.add(String.valueOf(intent.getExtras().get(key)));
        }
        return out;
    }

    /** Clicks the first shown text (a snackbar action, a row's title), or its clickable parent. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No shown text " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /**
     * Matches the whole text exactly, looks only among shown views, and returns the first match in
     * pre-order.
     */
    static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
