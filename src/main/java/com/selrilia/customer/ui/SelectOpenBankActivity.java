/*
 * Lets the user search for a bank branch and pick one. The bank passed in as "data" seeds the
 * search box, and each text change writes the text into that object's bank name and calls
 * querySubbranch with it. handleMessage refills the adapter's list with each result and toggles
 * the empty hint. The confirm action returns the adapter's selected row as "selected_data" with
 * RESULT_OK. selectedBank is shared by the search box, the clear icon and every query, so its name
 * follows the current filter.
 */
package com.selrilia.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.OpenBank;
import com.selrilia.qhzy.R;

import java.util.List;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.bank.list.OpenBankAdapter;
import app.permission.request.PermissionBaseActivity;

public class SelectOpenBankActivity extends PermissionBaseActivity {

    public ActionBarTranslucent actionBar;
    public RecyclerView recyclerView;
    public OpenBankAdapter adapter;
    public TextView emptyHint;
    /**
     * Last list received, or null after a reply with no payload.
     */
    public List<OpenBank> banks;
    /**
     * Deserialised from the launching Intent's "data" extra; initViews dereferences it at once, so
     * the caller must supply it.
     */
    public OpenBank selectedBank;
    public EditText searchInput;
    public ImageView clearIcon;
    public CustomerView accountPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_recyclerview_list;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Success reply: the adapter's own list is cleared and refilled rather than replaced,
            // so the adapter keeps the same list instance.
            case 201018:
                AppLog.debug("customer_SelectOpenBankActivity", "GET_FACTORY_SUCCESS");
                if (msg.obj != null) {
                    // The payload must be a List of OpenBank for this cast and the copy below to
                    // work.
                    banks = (List<OpenBank>) msg.obj;
                    adapter.banks.clear();
                    adapter.banks.addAll(banks);
                    adapter.notifyDataSetChanged();
                    // Both an empty list and a null payload show the empty hint.
                    if (banks.size() > 0) {
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    banks = null;
                    adapter.banks.clear();
                    adapter.notifyDataSetChanged();
                    emptyHint.setVisibility(View.VISIBLE);
                }
                break;
            case 201019:
                // The failure payload must be a String or null; null shows nothing.
                String errMsg = (String) msg.obj;
                if (errMsg != null) {
                    ToastUtil.showToast(this, errMsg, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void initLogics() {
        accountPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void initViews() {
        // Read before the views are set up, since the search box is seeded from it below.
        selectedBank = (OpenBank) getIntent().getSerializableExtra("data");
        actionBar = findViewById(R.id.action_bar);
        actionBar.setOnLeftClickListener(new OnActionBarClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setRightWithText(R.string.confirm);
        actionBar.setOnRightClickListener(new OnActionBarClickListener() {
            @Override
            public void onClick(View v) {
                // The row is returned only when adapter.selectedPosition is within 0 to
                // itemCount-1. A value of -1, or a position past the end of a shorter refreshed
                // list, does nothing and the screen stays open.
                int position = adapter.selectedPosition;
                OpenBank bank;
                if (position >= 0 && position < adapter.getItemCount()) {
                    bank = adapter.banks.get(adapter.selectedPosition);
                } else {
                    bank = null;
                }
                if (bank != null) {
                    // Reuses the launching Intent as the result, so the original "data" extra
                    // travels back alongside "selected_data".
                    Intent intent = getIntent();
                    intent.putExtra("selected_data", bank);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        actionBar.setTitleText(R.string.select_open_bank);
        recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpenBankAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyHint = findViewById(R.id.tv_no_data);
        emptyHint.setText(R.string.no_open_bank_data);
        searchInput = findViewById(R.id.et_search);
        // Set before the watcher below is attached, so this initial text triggers no query; the
        // explicit call at the end of initViews does that.
        searchInput.setText(selectedBank.getBankName());
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping turns focus back on for touch input and then shows the keyboard for the
                // box.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                SelectOpenBankActivity.showKeyboard(SelectOpenBankActivity.this, searchInput);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while the box has text; it is assigned below,
                // before any typing can reach this callback.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, each keystroke included, rewrites the shared name and sends a new
                // query with it.
                selectedBank.setBankName(editable.toString());
                accountPresenter.querySubbranch(selectedBank);
            }
        });
        clearIcon = findViewById(R.id.icon_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires the watcher, which already empties the name and sends a query;
                // the next two lines then do the same again.
                searchInput.setText("");
                selectedBank.setBankName("");
                accountPresenter.querySubbranch(selectedBank);
            }
        });
        // Initial query, using the name that came with the Intent.
        accountPresenter.querySubbranch(selectedBank);
    }

    /**
     * 显示键盘
     */
    private static void showKeyboard(Activity activity, View inputText) {
        // Focus is requested before showSoftInput so the keyboard attaches to this view; nothing
        // happens if the manager is null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            inputText.requestFocus();
            imm.showSoftInput(inputText, 0);
        }
    }
}
