/*
 * Exercises what each application row's menu does against the real repositories: favorite with
 * undo, delete with confirmation, editing through the manage screen, pinning a shortcut, and a
 * home-screen widget set up to open an application. Every test starts from a process reset, one
 * gateway with two applications, and the list's All page. The UiTestSupport helpers seed storage,
 * open a row's popup menu and poll the main looper until the screen or the database catches up.
 * Where both matter, a result is checked in the laid-out rows and also in what the repository
 * returns for the same path.
 */
package com.garvozo.perspective.ui;

import static com.garvozo.perspective.ui.UiTestSupport.clickText;
import static com.garvozo.perspective.ui.UiTestSupport.pickFromRowMenu;
import static com.garvozo.perspective.ui.UiTestSupport.rows;
import static com.garvozo.perspective.ui.UiTestSupport.saveApp;
import static com.garvozo.perspective.ui.UiTestSupport.saveGateway;
import static com.garvozo.perspective.ui.UiTestSupport.stored;
import static com.garvozo.perspective.ui.UiTestSupport.tabPage;
import static com.garvozo.perspective.ui.UiTestSupport.visibleTexts;
import static com.garvozo.perspective.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.garvozo.perspective.data.model.ApplicationItem;
import com.garvozo.perspective.data.model.Gateway;
import com.garvozo.perspective.ui.manageapplication.ManageApplicationActivity;
import com.garvozo.perspectiveapp.R;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The row menu's actions, the manage screen, the shortcut and the widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ApplicationActionsTest {
    /**
     * The seeded application whose stored copy each test looks up again with stored().
     */
    private ApplicationItem tanks;
    private ApplicationsActivity activity;
    private Fragment all;

    @Before
    public void showList() throws Exception {
        UiTestSupport.freshProcess();
        Gateway plant = saveGateway("https", "plant.example", 8043, "Plant");
        tanks = saveApp(plant, "tanks", "Tanks", false);
        saveApp(plant, "boilers", "Boilers", false);
        activity = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        all = tabPage(activity, "ALL_TAB");
        // The data is seeded before the activity is built, but the list still loads
        // asynchronously, so the test polls for the rows.
        waitUntil("the seeded rows", () -> rows(all).contains("Tanks"));
    }

    @Test
    public void favoriteThenUndoLeavesTheApplicationAsItWas() {
        pickFromRowMenu(all, "Tanks", "Add to favorites");
        waitUntil("the snackbar", () -> visibleTexts(activity).contains("Added to favorites"));
        // The favorite flag is read from the repository and not from the row, so the write has
        // already happened by the time the snackbar shows.
        assertTrue(stored(tanks).getFavorite());

        // Undo is the snackbar's action text, and clickText climbs to whichever ancestor holds the
        // click listener.
        clickText(activity, "Undo");
        waitUntil("the undone favorite", () -> !stored(tanks).getFavorite());
        assertTrue(rows(all).contains("Tanks"));
    }

    @Test
    public void deleteAsksFirstAndOnlyAConfirmedDeleteRemovesRowAndDatabaseRow() throws InterruptedException {
        pickFromRowMenu(all, "Tanks", "Delete");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation names the application by its title alone.
        assertEquals("Tanks", shadowOf(dialog).getMessage().toString());
        // Cancelling must keep the database row and the list row, and must start no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UiTestSupport.idle();
        assertNotNull(stored(tanks));
        assertTrue(rows(all).contains("Tanks"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(600); // the menu takes one tap in 500 ms (a double tap opens one popup)
        pickFromRowMenu(all, "Tanks", "Delete");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the confirmed delete removes the row. The list updates from storage, so the removal
        // is awaited rather than checked at once.
        waitUntil("the removed row", () -> !rows(all).contains("Tanks"));
        assertNull(stored(tanks));
        waitUntil("the snackbar", () -> visibleTexts(activity).contains("Application removed"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEditedAliasIsSavedAndShownInTheList() {
        pickFromRowMenu(all, "Tanks", "Edit");
        // The start request can arrive after the menu click returns, so the test polls for it
        // before taking it.
        waitUntil("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageApplicationActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(stored(tanks));

        ManageApplicationActivity manage = Robolectric.buildActivity(ManageApplicationActivity.class, edit).setup().get();
        // "About Tanks" is the description saveApp writes as "About " plus the title, so seeing it
        // shows that the editor has loaded the stored item.
        waitUntil("the application's details", () -> visibleTexts(manage).contains("About Tanks"));
        ((EditText) manage.findViewById(R.id.aliasInput)).setText("Tank farm");
        ((Toolbar) manage.findViewById(R.id.manageAppToolbar)).getMenu().performIdentifierAction(R.id.manageAppSave, 0);

        // Saving closes the editor. The alias is then read from storage, and the list must show
        // the alias in place of the title.
        waitUntil("the editor to finish", manage::isFinishing);
        assertEquals("Tank farm", stored(tanks).getAlias());
        waitUntil("the alias in the list", () -> rows(all).contains("Tank farm"));
        assertFalse(rows(all).contains("Tanks"));
        // The saved message appears on the list activity, not in the editor that has finished.
        waitUntil("the snackbar", () -> visibleTexts(activity).contains("Changes saved"));
    }

    @Test
    public void aClearedAuthRedirectIsNoLongerStored() {
        ManageApplicationActivity manage = openEditor();
        EditText redirect = manage.findViewById(R.id.authRedirectInput);
        redirect.setText("https://login.example:8043");
        // The redirect is stored as soon as the text changes, with no save tapped, in a map keyed
        // by the application's path.
        assertEquals("https://login.example:8043", UiTestSupport.component().applicationPaths().get(tanks.getPath()));

        // Clearing the field removes the entry entirely instead of storing an empty string.
        redirect.setText("");
        assertFalse(UiTestSupport.component().applicationPaths().containsKey(tanks.getPath()));
    }

    @Test
    public void aSaveThatCannotBeWrittenReportsNoErrorAndNoSavedMessage() {
        ManageApplicationActivity manage = openEditor();
        // Deleting the gateway first leaves the edited application with no gateway to be written
        // under.
        UiTestSupport.component().gatewayRepository().delete(tanks.getGateway().getId()).blockingAwait();
        List<Throwable> errors = new ArrayList<>();
        // Collects the errors RxJava would otherwise pass to its global handler, so any
        // undelivered failure ends up in the list that is asserted empty below.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ((EditText) manage.findViewById(R.id.aliasInput)).setText("Tank farm");
            ((Toolbar) manage.findViewById(R.id.manageAppToolbar)).getMenu().performIdentifierAction(R.id.manageAppSave, 0);
            waitUntil("the editor to finish", manage::isFinishing);
            UiTestSupport.idle();
            assertEquals(new ArrayList<Throwable>(), errors);
            assertFalse(visibleTexts(activity).contains("Changes saved"));
        } finally {
            // Restores the default handler so the collecting one does not carry over into later
            // tests.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Opens the manage screen for Tanks from the row menu and waits until the screen shows the
     * application's details.
     */
    private ManageApplicationActivity openEditor() {
        pickFromRowMenu(all, "Tanks", "Edit");
        waitUntil("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        ManageApplicationActivity manage = Robolectric.buildActivity(ManageApplicationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitUntil("the application's details", () -> visibleTexts(manage).contains("About Tanks"));
        return manage;
    }

    @Test
    public void createShortcutPinsOneThatOpensTheApplicationsUrl() {
        pickFromRowMenu(all, "Tanks", "Create shortcut");
        // Robolectric's ShortcutManager records pin requests, so getPinnedShortcuts returns what
        // the app asked to pin.
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        waitUntil("the pinned shortcut", () -> !shortcuts.getPinnedShortcuts().isEmpty());

        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Tanks", shortcut.getShortLabel().toString());
        assertEquals(Intent.ACTION_VIEW, shortcut.getIntent().getAction());
        // The shortcut opens the application's perspective URL through a plain view intent.
        assertEquals(tanks.getPath().getPerspectiveUrl(), shortcut.getIntent().getDataString());
    }

    @Test
    public void aConfiguredWidgetOpensItsApplicationWhenTapped() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Registers a widget of the app's provider and layout, and returns the id the configure
        // screen must receive.
        int widgetId = widgets.createWidget(AppShortcutWidgetProvider.class, R.layout.app_shortcut_widget);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AppShortcutConfigureActivity picker =
                Robolectric.buildActivity(AppShortcutConfigureActivity.class, configure).setup().get();
        waitUntil("the picker's rows", () -> UiTestSupport.findText(picker.getWindow().getDecorView(), "Tanks") != null);
        clickText(picker, "Tanks");
        // Choosing an application finishes the picker with RESULT_OK, which tells the widget host
        // that configuration is complete.
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Tapping the widget's root fires its intent, which Robolectric records on the application
        // rather than on an activity.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetRoot).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), open.getComponent().getClassName());
        // Building the deep-link screen makes it handle its intent, and that handling starts the
        // client.
        Robolectric.buildActivity(DeepLinkActivity.class, open).setup();

        Intent client = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garvozo.perspective.ui.perspective.PerspectiveClientActivity",
                client.getComponent().getClassName());
        List<String> extras = UiTestSupport.extraStrings(client);
        // No particular extra is required to carry the application. Any data or extra text that
        // names both the project and the host passes, and the collected list is the failure
        // message.
        assertTrue(extras.toString(), extras.stream().anyMatch(s -> s.contains("tanks") && s.contains("plant.example")));
    }
}
