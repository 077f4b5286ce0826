/*
 * Shows one tab of the template screen. newInstance stores the kind in the arguments,
 * createViewModel gives the fragment its own MouldViewModel, initView sets up the list, and
 * initData asks that view model for the kind's templates. The observers then move the result into
 * the adapter and pick the status page: empty when the list is empty, hidden otherwise, and an
 * error page whose tap shows loading and loads again.
 */
package com.solrino.module_notify.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_notify.R;
import com.solrino.module_notify.adapter.MouldAdapter;
import com.solrino.module_notify.viewmodel.MouldViewModel;
import com.valrivel.lib_base.mvvm.BaseMvvmFragment;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;

/**
 * One tab of the template screen: the templates of one kind (argument "typeId"), with the
 * status page while they load, when there are none, or when loading failed (a tap retries).
 */
public class MouldFragment extends BaseMvvmFragment implements PageStatusHelper {
    private static final String ARG_TYPE_ID = "typeId";

    private MouldAdapter adapter;

    public static MouldFragment newInstance(String typeId) {
        MouldFragment fragment = new MouldFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseViewModel createViewModel() {
        // Scoped to this fragment rather than to the activity, so each tab keeps its own list and
        // its own error event.
        return new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().getApplication())).get(MouldViewModel.class);
    }

    @Override
    public int getLayoutId(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.notify_fragment_mould;
    }

    /** The kind this tab lists. */
    public String getTypeId() {
        // requireArguments throws if the fragment was made without arguments, so tabs must come
        // from newInstance.
        return requireArguments().getString(ARG_TYPE_ID);
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = requireView().findViewById(R.id.mould_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MouldAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        ((MouldViewModel) viewModel).loadMoulds(getTypeId());
    }

    @Override
    public void initObservers() {
        super.initObservers();
        ((MouldViewModel) viewModel).getMoulds().observe(getViewLifecycleOwner(), moulds -> {
            adapter.setNewData(moulds);
            // The list is never null here, because MouldViewModel swaps a missing list for an
            // empty one.
            if (moulds.isEmpty()) {
                showEmpty();
            } else {
                // Not hideLoading(): in a fragment that name is the loading dialog's.
                getStatusLayout().hide();
            }
        });
        // The message itself is not shown; any failure gives the error page, and its retry repeats
        // initData with the same kind.
        viewModel.getUiChange().getErrorEvent().observe(getViewLifecycleOwner(), message -> showError(v -> {
            showLoading();
            initData();
        }));
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        // Returns null before the view exists or once it is gone, instead of throwing as
        // requireView would.
        return getView() == null ? null : getView().findViewById(R.id.mould_status_layout);
    }
}
