/*
 * Lists the user's bank cards, opens the add-card screen and removes a card after confirmation.
 * initLogics sets accountPresenter, and initViews uses it to request the list for the stored
 * user_id. Results arrive as messages in handleMessage, which builds the adapter, shows failures
 * or drops the removed row. Row actions go through MineBankCardBindListener, and the confirm
 * dialog's message uses bankName.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.BankCard;
import com.selrilia.qhzy.R;

import app.dialog.DialogHelper;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.customer.listener.MineBankCardDialogConfirmListener;
import app.customer.listener.MineBankCardBindListener;
import app.customer.listener.MineBankCardDialogCancelListener;
import app.bank.list.BankCardAdapter;
import app.permission.request.PermissionBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MineBankCardActivity extends PermissionBaseActivity {
  public CustomerView accountPresenter;

  public List<BankCard> bankCards;

  public LinearLayout addCardLayout;

  public RecyclerView bankCardList;

  public BankCardAdapter bankCardAdapter;

  /**
   * Row index that the removal case deletes; it must still point at the confirmed card when the
   * success message arrives.
   */
  public int removePosition;

  public String bankName;

  public int pendingCardId;

  public View.OnClickListener addCardClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.ll_add_card) {
        openAddCard(MineBankCardActivity.this);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_mine_bank_card;
  }

  @Override
  public void initViews() {
    ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
    actionBar.setOnLeftClickBack(this);
    actionBar.setTitleText(R.string.bank_card_title);

    addCardLayout = findViewById(R.id.ll_add_card);
    addCardLayout.setOnClickListener(addCardClickListener);

    bankCardList = findViewById(R.id.recycler_view_list);

    SharedPrefs prefs = PrefsFactory.get(this);
    // Needs accountPresenter already set by initLogics; the reply is handled in handleMessage.
    accountPresenter.listBankCards(prefs.getString("user_id"));
  }

  @Override
  public void initLogics() {
    accountPresenter = (CustomerView) getLogic(CustomerView.class);
  }

  @Override
  public void handleMessage(Message msg) {
    dismissLoadingDialog();
    switch (msg.what) {
      case 301021:
        // 请求所有银行卡信息成功
        if (msg.obj != null) {
          // Unchecked cast of the reply list; the adapter is rebuilt on each successful load and
          // attached only if the list view exists.
          bankCards = (ArrayList<BankCard>) msg.obj;
          bankCardAdapter = new BankCardAdapter(this, bankCards, new MineBankCardBindListener(MineBankCardActivity.this));
          if (bankCardList != null) {
            bankCardList.setAdapter(bankCardAdapter);
            bankCardList.setLayoutManager(new LinearLayoutManager(this));
          }
        } else {
          ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
        }
        break;
      case 301022:
      case 301024:
        AppLog.info("MineBankCardActivity", "process fail");
        // Shows the reply text when it is a String, otherwise a generic failure.
        if (msg.obj instanceof String) {
            ToastUtil.showToast(this, "" + msg.obj, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToast(this, getString(R.string.operate_failed), Toast.LENGTH_LONG);
        }
        break;
      case 301023:
        AppLog.info("MineBankCardActivity", "remove_bank_card_success");
        // 删除单个银行卡成功
        bankCardAdapter.cards.remove(removePosition);
        bankCardAdapter.notifyItemRemoved(removePosition);
        bankCardAdapter.notifyItemRangeChanged(0, bankCardAdapter.cards.size());
        break;
        default:
            break;
    }
  }

  public static void openAddCard(MineBankCardActivity activity) {
    AppLog.info("MineBankCardActivity", "addCard.");
    Intent it = new Intent(activity, BankCardActivity.class);
    // Passes ids=2 to BankCardActivity.
    it.putExtra("ids", 2);
    activity.startActivity(it);
  }

  /**
   * 显示确认删除银行卡对话框
   */
  public static void confirmRemoveCard(MineBankCardActivity activity){
    // Not cancelable, so the two listeners decide the outcome. The message is built from
    // activity.bankName at the moment the dialog is shown.
    DialogHelper dialog = new DialogHelper(activity, R.style.AppTheme_Dialog);
    dialog.inflateLayout(5);
    dialog.setConfirmButton(R.string.confirm, new MineBankCardDialogConfirmListener(activity));
    dialog.setCancelButton(R.string.cancel, new MineBankCardDialogCancelListener(activity));

    dialog.setMessage(activity.getString(R.string.confirm_del_bank_card, activity.bankName));
    dialog.show(Gravity.CENTER, activity.getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width),
            ViewGroup.LayoutParams.MATCH_PARENT);
    dialog.setCancelable(false);
  }
}
