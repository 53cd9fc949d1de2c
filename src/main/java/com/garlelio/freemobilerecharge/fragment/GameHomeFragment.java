/*
 * Shows a game catalogue as titled sections in two lists: a "Recently Viewed" section read from a
 * local database, and either one section per catalogue category or a single search-result section.
 * The catalogue is a JSON object with a "categories" string array and a "games" array whose
 * objects carry "name", "link", "thumb_180" and a "categories" string. fetchGameList downloads it
 * and stores it as a serialized String in cacheFile.srl in the cache directory, and loadCategories
 * and searchGames read that file back into cachedJson. When loadCategories finds no catalogue it
 * downloads one itself and passes it to buildCategoryViews without saving it. The search box
 * switches the category list between search results and categories, and the recent list is
 * refreshed on resume and whenever the box is emptied.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.database.DatabaseHelper;
import com.garlelio.freemobilerecharge.adapter.CategoryAdapter;
import com.garlelio.freemobilerecharge.adapter.GameSectionAdapter;
import com.garlelio.freemobilerecharge.data.OptionItem;
import com.garlelio.freemobilerecharge.data.TitledItemList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

public class GameHomeFragment extends Fragment{
    /**
     * Recent games last read from recentGamesStore. It is static, so one list is shared by every
     * instance, and each refresh replaces it rather than appending before showRecentGames copies
     * it.
     */
    public static List<OptionItem> games;
    /**
     * Category titles from the catalogue's "categories" array, rebuilt from empty by
     * loadCategories and buildCategoryViews; each title becomes one section, in array order.
     */
    ArrayList<String> categories=new ArrayList<String>();
    /**
     * Titles for the recent list; onViewCreated leaves only "Recently Viewed" here, so
     * showRecentGames builds exactly one section.
     */
    ArrayList<String> sectionTitles=new ArrayList<String>();
    /**
     * Backing list of gamesRecyclerView's adapter. It holds either the category sections or the
     * single "Search Result" section, and every rebuild clears it first.
     */
    ArrayList<TitledItemList> sections;
    /**
     * Backing list of recentRecyclerView's adapter, rebuilt by showRecentGames.
     */
    ArrayList<TitledItemList> categorySections;

    GameSectionAdapter gamesAdapter;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private RecyclerView gamesRecyclerView;
    private RecyclerView recentRecyclerView;
    public EditText searchBox;
    public  RequestQueue requestQueue;
     public  String gameUrl;
    private DatabaseHelper recentGamesStore;
    /**
     * Catalogue last read from the cache file. A failed read keeps the previous value, so it can
     * lag behind the file.
     */
    JSONObject cachedJson = null;
    /**
     * Catalogue taken straight from the network response in loadCategories' fallback; it is never
     * written to the cache file, so searchGames cannot see it.
     */
    JSONObject pendingJson = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestQueue = Volley.newRequestQueue(getActivity());
        recentGamesStore=new DatabaseHelper(getActivity());
        progressBar = (ProgressBar) view.findViewById(R.id.progress_game);
        games = new ArrayList<OptionItem>();
        contentLayout = (LinearLayout) view.findViewById(R.id.app_linear);
        gamesRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recentRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view12);
        sections = new ArrayList<TitledItemList>();
        categorySections=new ArrayList<TitledItemList>();
        searchBox = (EditText) view.findViewById(R.id.editentry_search);
        gameUrl=getString(R.string.game_url);

        // Cleared before adding so that a recreated view, which reuses this instance field, does
        // not gain a second "Recently Viewed" section.
        sectionTitles.clear();
        sectionTitles.add("Recently Viewed");
        if (getActivity() != null) {
            // Order matters here. fetchGameList only queues the download that writes the cache
            // file, so loadCategories, running right after, still sees the file from an earlier
            // launch. On a first launch there is no file, and loadCategories sends its own request
            // for the same URL.
            fetchGameList();
            loadCategories();
            searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action runs a search. Other actions return false,
                    // so the EditText keeps its default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        searchGames(searchBox.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });
            searchBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index of the right-hand drawable in getCompoundDrawables(), which returns
                    // the left, top, right and bottom drawables in that order.
                    final int DRAWABLE_RIGHT = 2;
                    boolean handled=false;
                    // clear the search box when the right-hand icon is tapped
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // The tap counts as a clear only when it lands within the right drawable's
                        // width of the right edge; getX() and getWidth() are both relative to the view.
                        if(event.getX() >= (searchBox.getWidth() - (searchBox.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))) {
                            searchBox.setText("");
                            // hide virtual keyboard
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                            handled = true;
                        }
                    }
                    // Returning false for every other touch lets the EditText handle the event as
                    // usual, for example to take focus or place the cursor.
                    return handled;

                }

            });
            searchBox.addTextChangedListener(new TextWatcher() {
                // Runs after every edit but acts only when the box becomes empty, as after the
                // clear icon. It then shows the recent list again and restores the category
                // sections that a search replaced.
                public void afterTextChanged(Editable s) {
                    String text = searchBox.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    if (text.equalsIgnoreCase("")){
                        recentRecyclerView.setVisibility(View.VISIBLE);
                        games = recentGamesStore.getGames();
                        // An empty store leaves the recent list's previous adapter in place
                        // instead of showing an empty section.
                        if(games.size()>0){
                            showRecentGames();
                        }
                        if (getActivity() != null)
                            loadCategories();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int after, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    String text = searchBox.getText().toString()
                            .toLowerCase(Locale.getDefault());

                }
            });
        }
        FlurryAgent.logEvent("event_games_Screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation makes its own queue, so this view's queue and its threads end with it.
        requestQueue.stop();
    }

    @Override
    public void onResume() {

        // The store is re-read on every resume, so entries added while the fragment was in the
        // background appear. games is replaced even when the store is empty, but the list is
        // rebuilt only when it has entries.
        if (getActivity() != null) {

            games = recentGamesStore.getGames();
            if(games.size()>0){
                showRecentGames();
            }
        }
        super.onResume();
    }

    private void fetchGameList(){

        // Downloads the catalogue only to refresh the cache file and never updates the lists. New
        // data therefore shows up only at the next loadCategories or searchGames read.
        StringRequest gamesRequest = new StringRequest(Request.Method.GET, gameUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               cacheResponse(response);

            }

            public void cacheResponse(String response){

                JSONObject respJson= null;
                try {
                    // Parsing first means a body that is not a JSON object throws here, and the
                    // previous file is not overwritten with it.
                    respJson = new JSONObject(response);
                    // Skipped once the fragment is detached, because the cache directory comes
                    // from the activity.
                    if(getActivity()!=null) {
                        try (FileOutputStream file = new FileOutputStream(
                                    new File(getActivity().getCacheDir(), "")
                                            + File.separator + "cacheFile.srl");
                             ObjectOutput out = new ObjectOutputStream(file)) {
                            // Written as a String object, which is what loadCategories and
                            // searchGames cast readObject() to. The writer and both readers must
                            // agree on this path and this type.
                            out.writeObject(respJson.toString());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()!=null) {
                    // Only reports the failure; the lists keep whatever they last showed.
                    Toast.makeText(getActivity(), getString(R.string.try_later) + error.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<String,String>();

                return params;

            }
        };

        requestQueue.add(gamesRequest);

        }

    /**
     * Rebuilds categorySections from sectionTitles and fills only the section at index 0 with
     * copies of games, so any later title would get an empty section. The copies are new
     * OptionItem objects built from the getters, and a new adapter is set on each call instead of
     * notifying the old one.
     */
    private void showRecentGames(){
        categorySections.clear();
        for(int k=0;k<sectionTitles.size();k++){

            TitledItemList playlist = new TitledItemList();
            playlist.setTitle(sectionTitles.get(k));
            ArrayList<OptionItem> sectionGames = new ArrayList<OptionItem>();
            if (k==0) {

                try {

                    for(OptionItem o:games){
                        sectionGames.add(new OptionItem(o.getCode(), o.getLabel(), o.getValue()));
                    }
                } catch (Exception J) {
                    J.printStackTrace();
                }
            }

            playlist.setItems(sectionGames);
            categorySections.add(playlist);
            progressBar.setVisibility(View.GONE);

        }
        // The adapter and layout manager need the activity as context, so nothing is attached once
        // the fragment is detached.
        if(getActivity()!=null) {
            CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), categorySections);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recentRecyclerView.setLayoutManager(layoutManager);
            recentRecyclerView.setHasFixedSize(true);
            recentRecyclerView.setAdapter(categoryAdapter);
            recentRecyclerView.setNestedScrollingEnabled(false);
        }
    }


    /**
     * Lowercases the query with the default locale and keeps each game whose lowercased name or
     * categories string contains it. For example, "Race" becomes "race", which matches a game
     * named "Turbo Racer" whatever its category. An empty query matches every game, because every
     * string contains "". The matches form one "Search Result" section that replaces the category
     * sections, and the recent list stays hidden until the box is emptied.
     */
    private void searchGames(String gameTextToFind){
        gameTextToFind = gameTextToFind.toLowerCase(Locale.getDefault());
        sections.clear();
        recentRecyclerView.setVisibility(View.GONE);
        try {
            if(getActivity()!=null) {
                try (FileInputStream file = new FileInputStream(
                        new File(getActivity().getCacheDir(), "")
                                + File.separator + "cacheFile.srl");
                     ObjectInputStream input = new ObjectInputStream(file)) {
                    // If this read fails, cachedJson keeps the previously loaded catalogue. If it
                    // was never loaded, the search finds nothing.
                    cachedJson = new JSONObject((String) input.readObject());
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TitledItemList playlist = new TitledItemList();
        playlist.setTitle("Search Result");
        ArrayList<OptionItem> searchList = new ArrayList<OptionItem>();

        try {
            // If a game lacks "name" or "categories", or a match lacks "link" or "thumb_180",
            // getString throws. That ends the scan before the result section is added, which
            // leaves sections empty.
            JSONArray jsonArray = cachedJson != null ? cachedJson.getJSONArray("games") : new JSONArray();
            ArrayList<String> categories=new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if(jsonObject.getString("name").toLowerCase(Locale.getDefault()).contains(gameTextToFind) ||
                        jsonArray.getJSONObject(i).getString("categories").toLowerCase(Locale.getDefault()).contains(gameTextToFind) ){

                    // Arguments are name, link and thumb_180, the constructor order used for every
                    // catalogue item in this class.
                    searchList.add(new OptionItem(jsonObject.getString("name"), jsonObject.getString("link"),jsonObject.getString("thumb_180")));
                }

            }
            playlist.setItems(searchList);
            sections.add(playlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gamesRecyclerView.setHasFixedSize(true);

        if(getActivity()!=null) {
            gamesAdapter = new GameSectionAdapter(getActivity(), sections);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            gamesRecyclerView.setLayoutManager(layoutManager);
            gamesRecyclerView.setAdapter(gamesAdapter);
            gamesRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Callers must have an attached activity, because the file path and the adapter use
     * getActivity() unchecked. The cache file is re-read on every call. With a catalogue, one
     * section per category is built synchronously; otherwise the catalogue is downloaded and
     * building is left to buildCategoryViews.
     */
    public void loadCategories(){


        sections.clear();
        categories.clear();
        try (FileInputStream file = new FileInputStream(
                new File(getActivity().getCacheDir(), "")
                        + File.separator + "cacheFile.srl");
             ObjectInputStream input = new ObjectInputStream(file)) {
            cachedJson = new JSONObject((String) input.readObject());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cachedJson can be non-null from this read or from an earlier one. If the file read fails
        // after an earlier success, the older catalogue is still shown.
        if(cachedJson!=null){
            progressBar.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = cachedJson.getJSONArray("categories");

                for (int i = 0; i < jsonArray.length(); i++) {

                    categories.add(jsonArray.getString(i));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A game goes into a section when its categories string contains the title as a
            // case-sensitive substring, so one game can appear in several sections. For example,
            // categories "Action, Puzzle" puts a game under both "Action" and "Puzzle", and also
            // under "Act" if that were a title.
            for(int k=0;k<categories.size();k++){

                TitledItemList playlist = new TitledItemList();
                playlist.setTitle(categories.get(k));
                ArrayList<OptionItem> sectionGames = new ArrayList<OptionItem>();

                try {

                    // A game missing one of its keys throws and ends this category's scan with the
                    // games found before it; the section is still added.
                    JSONArray jsonArray = cachedJson.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        if(jsonArray.getJSONObject(i).getString("categories").contains(categories.get(k) )){

                            sectionGames.add(new OptionItem(jsonObject.getString("name"), jsonObject.getString("link"),jsonObject.getString("thumb_180")));

                        }

                    }



                } catch (JSONException J) {
                    J.printStackTrace();
                }


                playlist.setItems(sectionGames);
                sections.add(playlist);
                // The spinner is hidden after the first section is built. With no categories the
                // loop never runs, and the spinner shown above stays visible.
                progressBar.setVisibility(View.GONE);

            }

            gamesRecyclerView.setHasFixedSize(true);

            gamesAdapter = new GameSectionAdapter(getActivity(), sections);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            gamesRecyclerView.setLayoutManager(layoutManager);

            gamesRecyclerView.setAdapter(gamesAdapter);
            gamesRecyclerView.setNestedScrollingEnabled(false);
        }else{
            // On a network failure the content stays hidden, the spinner stops and a message shows.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The response is not saved, so each call made while no cache file exists downloads
            // again.
            StringRequest gamesRequest = new StringRequest(Request.Method.GET, gameUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    handleResponse(response);

                }

                public void handleResponse(String response){

                    JSONObject respJson= null;
                    try {
                        respJson = new JSONObject(response);
                        if(respJson != null){

                            buildCategoryViews(respJson);

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            },  new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    if(getActivity()!=null) {
                        Toast.makeText(getActivity(), getString(R.string.try_later) + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                protected Map<String, String> getParams() {
                    Map<String,String> params=new HashMap<String,String>();

                    return params;

                }
            };

            requestQueue.add(gamesRequest);
        }

    }

/**
 * Builds the same category sections as loadCategories' cache branch, but from the downloaded json
 * and 100 ms later through a Handler. Volley delivers responses on the main thread by default, and
 * new Handler() binds to the calling thread's looper, so the runnable can touch views. sections
 * and categories are cleared at once, before the delay, and the runnable then appends to them.
 */
private void buildCategoryViews(final JSONObject json){
    sections.clear();
    categories.clear();
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
        public void run() {
            try {
                if(json != null){
                    pendingJson = json;

                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        JSONArray jsonArray = pendingJson.getJSONArray("categories");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            categories.add(jsonArray.getString(i));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(int k=0;k<categories.size();k++){

                        TitledItemList playlist = new TitledItemList();
                        playlist.setTitle(categories.get(k));
                        ArrayList<OptionItem> sectionGames = new ArrayList<OptionItem>();

                        try {

                            JSONArray jsonArray = pendingJson.getJSONArray("games");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                if(jsonArray.getJSONObject(i).getString("categories").contains(categories.get(k) )){

                                    sectionGames.add(new OptionItem(jsonObject.getString("name"), jsonObject.getString("link"),jsonObject.getString("thumb_180")));

                                }

                            }



                        } catch (JSONException J) {
                            J.printStackTrace();
                        }


                        playlist.setItems(sectionGames);
                        sections.add(playlist);
                        // As in loadCategories, the spinner goes away after the first section and
                        // stays visible when there are no categories.
                        progressBar.setVisibility(View.GONE);

                    }

                    gamesRecyclerView.setHasFixedSize(true);

                    gamesAdapter = new GameSectionAdapter(getActivity(), sections);
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    gamesRecyclerView.setLayoutManager(layoutManager);

                    gamesRecyclerView.setAdapter(gamesAdapter);
                    gamesRecyclerView.setNestedScrollingEnabled(false);

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }, 100);
}
}
