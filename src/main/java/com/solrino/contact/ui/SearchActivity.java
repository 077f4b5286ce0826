/*
 * Lets the user search contacts by keyword and pick one to return to the caller. The search button
 * checks the keyword and asks the view model, whose results and keyword history feed two lists. A
 * tap on a result finishes the page with that person as the result.
 */
package com.solrino.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.contact.R;
import com.solrino.contact.adapter.ContactUserAdapter;
import com.solrino.contact.adapter.KeywordAdapter;
import com.solrino.contact.bean.ContactUser;
import com.solrino.contact.viewmodel.SearchViewModel;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The select-person page (chat's forward opens it for a result): searches the contacts by keyword,
 * shows the keywords searched before, and a tapped contact is handed back in
 * "select_person_result".
 */
@Route(path = "/Contact/SelectPerson")
public class SearchActivity extends BaseActivity {
    private SearchViewModel viewModel;
    private EditText keywordView;
    private final ContactUserAdapter resultAdapter = new ContactUserAdapter();
    private final KeywordAdapter historyAdapter = new KeywordAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_search);
        keywordView = findViewById(R.id.et_contact_keyword);
        // These listeners use viewModel, which is assigned further down. They run only on user
        // clicks, which are delivered after onCreate returns, so viewModel is set by then.
        findViewById(R.id.btn_contact_search).setOnClickListener(v -> search());
        findViewById(R.id.tv_contact_clear_history).setOnClickListener(v -> viewModel.clearSearchHistory());
        resultAdapter.setOnItemClickListener((adapter, view, position) -> select(resultAdapter.getItem(position)));
        setupList(R.id.rv_contact_result, resultAdapter);
        setupList(R.id.rv_contact_history, historyAdapter);

        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Each new result list or history list replaces the adapter's data in full.
        viewModel.getSearchResults().observe(this, resultAdapter::setNewData);
        viewModel.getKeywordHistory().observe(this, historyAdapter::setNewData);
        // Fills the history list as soon as the page opens.
        viewModel.loadSearchHistory();
    }

    private void setupList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void search() {
        String keyword = keywordView.getText().toString().trim();
        // A keyword of only spaces trims to empty, so it is refused with a toast instead of being
        // searched.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getString(R.string.contact_keyword_empty));
            return;
        }
        viewModel.searchUser(keyword);
    }

    private void select(ContactUser user) {
        // The result is a list of one SelectResult holding only the account; forwardMessageTo in
        // the chat view model uses its username as the receiver.
        ArrayList<SelectResult> results = new ArrayList<>();
        results.add(new SelectResult(user.getUsername()));
        setResult(RESULT_OK, new Intent().putExtra("select_person_result", results));
        finish();
    }
}
