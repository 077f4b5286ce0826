/*
 * Screen of the student card. initView wires the binding to its view model and maps each item row
 * to a business code. initData then asks the view model to refresh the student and load the card
 * data, and the view model's LiveData texts reach the screen through the binding.
 */
package com.solrino.module_escard.ui;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_escard.R;
import com.solrino.module_escard.databinding.EscardActivityEscardBinding;
import com.solrino.module_escard.viewmodel.EscardActivityViewModel;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

/**
 * The student card: the card number, school and class and study-time state of the current student
 * (a parent's child, or the student), and the card's business items, each opened by its code.
 */
@Route(path = "/EsCard/EscardActivity")
public class EscardActivity extends BaseMvvmActivity<EscardActivityEscardBinding, EscardActivityViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.escard_activity_escard;
    }

    @Override
    protected BaseViewModel createViewModel() {
        // A ViewModelProvider scoped to this activity returns the same view model across
        // configuration changes, so the loaded texts survive a rotation.
        return new ViewModelProvider(this).get(EscardActivityViewModel.class);
    }

    @Override
    public void initView() {
        initStatusBar(this);
        setTitleText(getString(R.string.escard_title));
        binding.setViewModel(viewModel);
        // Each code is passed as a string exactly as navigateByCode receives it, so changing a
        // code changes which business opens.
        binding.escardItemFamilyNumber.setOnClickListener(v -> viewModel.navigateByCode("1003"));
        binding.escardItemSos.setOnClickListener(v -> viewModel.navigateByCode("1004"));
        binding.escardItemSecurity.setOnClickListener(v -> viewModel.navigateByCode("1005"));
        binding.escardItemChat.setOnClickListener(v -> viewModel.navigateByCode("1007"));
        binding.escardItemContacts.setOnClickListener(v -> viewModel.navigateByCode("1111"));
    }

    @Override
    public void initData() {
        viewModel.refreshStudentInfo();
        viewModel.loadData();
    }
}
