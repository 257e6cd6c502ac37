/*
 * Runs one search screen whose kind comes from the string argument extra_search_type, compared
 * against SearchType.type. Each edit of the query field sends a SuggestMessage with the trimmed
 * text, the parent entity id and the university name. The three suggest response events all go
 * through onSuggestResponse, which accepts only answers that match both this fragment's kind and
 * the text still in the field. suggestList and the adapter's strings are refilled together, so a
 * tapped row's position indexes its SuggestDto. A pick and the toolbar's navigation icon both end
 * in handleToolBar, which hides the keyboard, removes the fragment and reports to the Searchable.
 */
package com.dortebex.app.ui.auth.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.dto.SuggestDto;
import com.dortebex.app.api.messages.schedule.SuggestMessage;
import com.dortebex.app.event.BaseSuggestResponseEvent;
import com.dortebex.app.event.FacultySuggestResponseReceivedEvent;
import com.dortebex.app.event.GroupSuggestResultReceivedEvent;
import com.dortebex.app.event.UniversitySuggestResponseReceivedEvent;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.Screens;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of a university, a faculty of a university or a group of a faculty: every change of the
 * query asks the server for suggestions, and the picked one goes back to the Searchable.
 */
public class BaseSearchFragment extends BaseFragment {
    /**
     * These strings are compared with the extra_search_type argument and are sent as the search
     * kind in SuggestMessage.
     */
    public enum SearchType {
        UNIVERSITY("university"), FACULTY("faculty"), GROUP("group");

        public String type;

        SearchType(String type) {
            this.type = type;
        }
    }

    /**
     * Per pick, one of the three select methods is called, chosen by the search type, and then
     * onSearchClose is called.
     */
    public interface Searchable {
        void onUniversitySelect(SuggestDto item);

        void onFacultySelect(SuggestDto item);

        void onGroupSelect(SuggestDto item);

        void onSearchClose(boolean isSelected);
    }

    /**
     * Called from the add-university row; a tap does nothing when no listener is set.
     */
    public interface OnAddUniversityClickListener {
        void addUniversityClick();
    }

    private Searchable searchable;
    private OnAddUniversityClickListener onAddUniversityClickListener;

    /**
     * Read from the arguments in onCreateView. searchType picks the reported screen, the request
     * kind, the Searchable callback and which responses are accepted.
     */
    private String searchType;
    private String entityId;
    private String university;

    private EditText etSearch;
    private TextView tvNotFound;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's strings: index i of both is the same suggestion, which the
     * item click relies on.
     */
    private final List<SuggestDto> suggestList = new ArrayList<>();

    public void setSearchable(Searchable searchable) {
        this.searchable = searchable;
    }

    public void setOnAddUniversityClickListener(OnAddUniversityClickListener onAddUniversityClickListener) {
        this.onAddUniversityClickListener = onAddUniversityClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // The arguments Bundle must be set, because the three extras are read without a check. Any
        // missing extra reads as null.
        searchType = getArguments().getString("extra_search_type");
        entityId = getArguments().getString("extra_entity_id");
        university = getArguments().getString("extra_university");
        // Any searchType other than university or faculty, including null, is reported as the
        // group search screen.
        RVuzovApp.getContext().sentScreen((SearchType.UNIVERSITY.type.equals(searchType) ? Screens.search_university
                : SearchType.FACULTY.type.equals(searchType) ? Screens.search_faculty : Screens.search_group).type);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbarSearch);
        // The university the faculty or group belongs to is shown above the query
        toolbar.setSubtitle(university);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleToolBar(false);
            }
        });

        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        etSearch.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is both what is sent and what onSuggestResponse compares
                // answers with. For example, typing "abc " sends "abc" and accepts the answer for
                // "abc".
                String query = s.toString().trim();
                tvNotFound.setVisibility(View.GONE);
                // A blank query clears the list locally without a request. The not-found text is
                // hidden on every change until an accepted answer arrives.
                if (query.isEmpty()) {
                    showSuggestList(new ArrayList<SuggestDto>());
                } else {
                    // Every change sends its own request, so several can be in flight. Stale
                    // answers are filtered by query text, not by arrival order.
                    Api.sendMessage(new SuggestMessage(searchType, query, entityId, university));
                }
            }
        });

        tvNotFound = (TextView) rootView.findViewById(R.id.tvNotFound);
        tvNotFound.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvSuggest = (ListView) rootView.findViewById(R.id.lvSuggest);
        lvSuggest.setAdapter(adapter);
        lvSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelect(suggestList.get(position));
            }
        });

        rootView.findViewById(R.id.llAddUniversity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddUniversityClickListener != null) {
                    onAddUniversityClickListener.addUniversityClick();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.tvAddUniversity)).setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));

        etSearch.requestFocus();
        return rootView;
    }

    /**
     * Any searchType that is not university or faculty counts as a group pick. The fragment closes
     * even when no Searchable is set.
     */
    private void onSelect(SuggestDto item) {
        if (searchable != null) {
            if (SearchType.UNIVERSITY.type.equals(searchType)) {
                searchable.onUniversitySelect(item);
            } else if (SearchType.FACULTY.type.equals(searchType)) {
                searchable.onFacultySelect(item);
            } else {
                searchable.onGroupSelect(item);
            }
        }
        handleToolBar(true);
    }

    /**
     * Closes the search, telling the Searchable whether something was picked.
     */
    public void handleToolBar(boolean isSelected) {
        // Uses getActivity() and getFragmentManager() without checks, so this must only run while
        // the fragment is attached.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        // commit() only schedules the removal, so the fragment is still attached when
        // onSearchClose runs below.
        getFragmentManager().beginTransaction().remove(this).commit();
        if (searchable != null) {
            searchable.onSearchClose(isSelected);
        }
    }

    /**
     * Each response event is routed with its own kind, so a fragment searching faculties ignores
     * university answers.
     */
    public void onEventMainThread(UniversitySuggestResponseReceivedEvent event) {
        onSuggestResponse(SearchType.UNIVERSITY, event);
    }

    public void onEventMainThread(FacultySuggestResponseReceivedEvent event) {
        onSuggestResponse(SearchType.FACULTY, event);
    }

    public void onEventMainThread(GroupSuggestResultReceivedEvent event) {
        onSuggestResponse(SearchType.GROUP, event);
    }

    /**
     * Shows the suggestions of this search's type for the query still typed; answers to an earlier
     * query are dropped.
     */
    private void onSuggestResponse(SearchType type, BaseSuggestResponseEvent event) {
        LogUtil.d("Search", type.type + " suggest for: " + event.getQuery() + ", found: " + event.getSuggestList().size());
        // Example: the user types "ma" and then "mat". The answer for "ma" arrives after the field
        // reads "mat", so it is dropped and the list for "mat" stays.
        if (!type.type.equals(searchType) || !etSearch.getText().toString().trim().equals(event.getQuery())) {
            return;
        }
        showSuggestList(event.getSuggestList());
        // The not-found text appears only for an accepted empty answer, never for an empty query.
        tvNotFound.setVisibility(event.getSuggestList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showSuggestList(List<SuggestDto> items) {
        suggestList.clear();
        suggestList.addAll(items);
        adapter.clear();
        for (SuggestDto item : items) {
            // A row reads "A – B" for abbr "A" and name "B". When abbr is null or empty, it reads
            // just "B".
            adapter.add(item.abbr == null || item.abbr.isEmpty() ? item.name : item.abbr + " – " + item.name);
        }
        adapter.notifyDataSetChanged();
    }
}
