/*
 * Checks the games tab, index 3 of the home tabs. It covers the sectioned catalogue, a card tap
 * that opens the game page and records the game, the Recently Viewed section after a resume, and
 * search over the catalogue cached in cacheFile.srl. Each test uses settle to wait until the
 * sections adapter is set and the cache file exists before reading any rows.
 */
package com.garlelio.freemobilerecharge.home;

import static com.garlelio.freemobilerecharge.TestSupport.*;
import static com.garlelio.freemobilerecharge.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.activity.GameWebActivity;
import com.garlelio.freemobilerecharge.activity.MainActivity;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;
import com.garlelio.freemobilerecharge.fragment.GameHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private static String title(RecyclerView sections, int position) {
        return ((TextView) row(sections, position).findViewById(R.id.itemTitle)).getText().toString();
    }

    private static RecyclerView cards(RecyclerView sections, int position) {
        return (RecyclerView) row(sections, position).findViewById(R.id.recycler_view_list);
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        // The query is set first and the IME search action is then sent directly, which is what
        // runs the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void gamesTab_catalogue_tapRecordsAndOpens_recentlyViewed_search() throws Exception {
        ActivityController<MainActivity> controller = openMainController(register(SPONSOR_ID));
        MainActivity main = controller.get();
        GameHomeFragment games = tab(main, 3);
        View view = games.getView();
        RecyclerView sections = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        File cache = new File(main.getCacheDir(), "cacheFile.srl");
        settle(() -> sections.getAdapter() != null && cache.exists());
        // The catalogue has two sections: Puzzle with two cards, and Arcade.
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("Puzzle", title(sections, 0));
        assertEquals(2, cards(sections, 0).getAdapter().getItemCount());
        assertEquals("Arcade", title(sections, 1));

        View card = row(cards(sections, 1), 0);
        assertEquals("Sky Runner", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        // The tap starts GameWebActivity with the game's page and stores the game, whose title
        // becomes the code of the first stored entry.
        card.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://offers.example/games/sky-runner", page.getStringExtra("url"));
        assertEquals("Sky Runner", new DatabaseHelper(main).getGames().get(0).getCode());

        // After a pause and resume, the Recently Viewed section shows the one tapped game.
        controller.pause().resume();
        RecyclerView recent = (RecyclerView) view.findViewById(R.id.my_recycler_view12);
        assertEquals("Recently Viewed", title(recent, 0));
        assertEquals(1, cards(recent, 0).getAdapter().getItemCount());

        EditText box = (EditText) view.findViewById(R.id.editentry_search);
        // Upper-case TILE still finds Tile Match, so matching ignores case. The results replace
        // both catalogue sections with a single Search Result section.
        search(box, "TILE");
        assertEquals(1, sections.getAdapter().getItemCount());
        assertEquals("Search Result", title(sections, 0));
        assertEquals("Tile Match", ((TextView) row(cards(sections, 0), 0).findViewById(R.id.tvTitle)).getText().toString());

        // Clearing the box, with no search action, restores both catalogue sections and keeps
        // Recently Viewed visible.
        box.setText("");
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recent.getVisibility());
    }

    @Test
    public void gamesTab_searchBeforeAnyCachedCatalogue_findsNothing() throws Exception {
        MainActivity main = openMain(register(SPONSOR_ID));
        View view = ((GameHomeFragment) tab(main, 3)).getView();
        RecyclerView sections = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        File cache = new File(main.getCacheDir(), "cacheFile.srl");
        settle(() -> sections.getAdapter() != null && cache.exists());
        // Deleting the cache after the first load leaves search nothing to read, so it yields an
        // empty Search Result section instead of failing.
        assertTrue(cache.delete());

        search((EditText) view.findViewById(R.id.editentry_search), "tile");
        assertEquals(1, sections.getAdapter().getItemCount());
        assertEquals("Search Result", title(sections, 0));
        assertEquals(0, cards(sections, 0).getAdapter().getItemCount());
    }
}
