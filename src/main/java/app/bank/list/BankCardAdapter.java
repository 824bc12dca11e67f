/*
 * Shows bank cards in a RecyclerView, taking an icon and a background image for each bank name
 * from BANK_ICONS and shortening long card numbers. Tapping a card stores its position, id and
 * bank name on the MineBankCardActivity reached through the listener. It then opens a popup with a
 * delete button, wired to MineBankCardUnbindListener, and a cancel button. The click reads the
 * card from the activity's bankCards using the row's position in cards, so both lists are expected
 * to hold the same cards in the same order.
 */
package app.bank.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.core.base.widget.dialog.popup.photo.builder.PopupDialogBuilder;
import app.core.base.widget.dialog.popup.photo.builder.PopupType;
import app.customer.listener.MineBankCardBindListener;
import app.customer.listener.MineBankCardUnbindListener;
import app.util.AppLog;

import com.selrilia.customer.bean.BankCard;
import com.selrilia.customer.ui.MineBankCardActivity;
import com.selrilia.qhzy.R;

import app.common.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, so the adapter shows whatever that list
     * holds when it next binds.
     */
    public List<BankCard> cards;
    public Context context;
    public BankCardListener listener;
    /**
     * Holds only the most recently inflated row view, because each onCreateViewHolder call
     * overwrites it.
     */
    public View inflatedView;
    /**
     * Keys are bank names compared with BankCard.getBank(). Each value holds the icon resource at
     * index 0 and the background resource at index 1. The double-brace initializer builds an
     * anonymous HashMap subclass, filled once when the class loads.
     */
    public static final Map<String, Integer[]> BANK_ICONS = new HashMap<String, Integer[]>(){
        {
            put("中国工商银行", new Integer[] {R.mipmap.ic_bk_gongshang_ic, R.mipmap.ic_bk_gongshang_bg});
            put("中国农业银行", new Integer[] {R.mipmap.ic_bk_nongye_ic, R.mipmap.ic_bk_nongye_bg});
            put("中国银行", new Integer[] {R.mipmap.ic_bk_zhongguo_ic, R.mipmap.ic_bk_zhongguo_bg});
            put("中国建设银行", new Integer[] {R.mipmap.ic_bk_jianshe_ic, R.mipmap.ic_bk_jianshe_bg});
            put("交通银行", new Integer[] {R.mipmap.ic_bk_jiaotong_ic, R.mipmap.ic_bk_jiaotong_bg});
            put("中国邮政储蓄银行", new Integer[] {R.mipmap.ic_bk_youzheng_ic, R.mipmap.ic_bk_youzheng_bg});
            put("中信银行", new Integer[] {R.mipmap.ic_bk_zhongxin_ic, R.mipmap.ic_bk_zhongxin_bg});
            put("中国光大银行", new Integer[] {R.mipmap.ic_bk_guangda_ic, R.mipmap.ic_bk_guangda_bg});
            put("中国民生银行", new Integer[] {R.mipmap.ic_bk_minsheng_ic, R.mipmap.ic_bk_minsheng_bg});
            put("江苏银行", new Integer[] {R.mipmap.ic_bk_jiangsu_ic, R.mipmap.ic_bk_jiangsu_bg});
            put("招商银行", new Integer[] {R.mipmap.ic_bk_zhaoshang_ic, R.mipmap.ic_bk_zhaoshang_bg});
            put("兴业银行", new Integer[] {R.mipmap.ic_bk_xingye_ic, R.mipmap.ic_bk_xingye_bg});
            put("上海浦东发展银行", new Integer[] {R.mipmap.ic_bk_shanghaipudong_ic, R.mipmap.ic_bk_shanghaipudong_bg});
            put("其它银行", new Integer[] {R.mipmap.ic_bk_others_ic, R.mipmap.ic_bk_others_bg});
        }
    };


    public BankCardAdapter(Context context, List<BankCard> cards, BankCardListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BankCardHolder cardHolder = (BankCardHolder) holder;
        BankCard card = cards.get(position);
        // For a null entry nothing is set, so a recycled row keeps the images, texts and click
        // handler from its earlier binding.
        if (card != null) {
            final String bank = card.getBank();
            Integer[] integers = BANK_ICONS.get(bank);
            // Bank names missing from the map, including a null name, fall back to the "others"
            // icon and background.
            if (integers != null && integers[0] != null && integers[1] != null) {
                cardHolder.bankIcon.setImageResource(integers[0]);
                cardHolder.bgImage.setImageResource(integers[1]);
            } else {
                cardHolder.bankIcon.setImageResource(R.mipmap.ic_bk_others_ic);
                cardHolder.bgImage.setImageResource(R.mipmap.ic_bk_others_bg);
            }
            cardHolder.bankName.setText(bank);
            cardHolder.cardType.setText(card.getCardType());
            String cardNO = card.getCardNO();
            // Only numbers longer than 10 characters are shortened to their last four digits. A
            // 16-digit number ending "1234" shows "1234"; a shorter number shows as it is.
            if (cardNO.length() > 10) {
                String last4Digits = cardNO.substring(cardNO.length() - 4);
                cardHolder.cardNoText.setText(last4Digits);
            } else {
                cardHolder.cardNoText.setText(cardNO);
            }

            // 点击银行卡弹出删除确认框
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // position is the value captured when the row was bound, so the tap uses
                        // the row's index as it was at that binding.
                        int index = position;
                        // The listener must be a MineBankCardBindListener; any other
                        // BankCardListener fails this cast.
                        MineBankCardBindListener clickListener = (MineBankCardBindListener) listener;
                        BankCard clickedCard = clickListener.activity.bankCards.get(index);
                        MineBankCardActivity activity = clickListener.activity;
                        // The tapped card's position, id and bank name are written onto the
                        // activity before the dialog opens, and the delete button's listener is
                        // built on that same activity.
                        activity.removePosition = index;
                        activity.pendingCardId = clickedCard.getId();
                        clickListener.activity.bankName = clickedCard.getBank();
                        MineBankCardActivity dialogActivity = clickListener.activity;
                        AppLog.info("MineBankCardActivity", "confirmDelete.");
                        // The keyboard is hidden first so it does not stay over the popup.
                        FileUtils.hideKeyboard(dialogActivity);
                        PopupDialogBuilder builder = new PopupDialogBuilder(dialogActivity);
                        builder.popupType = PopupType.PopUp;
                        // Only the delete button gets a click listener; the cancel button is built
                        // with its label and style alone.
                        builder.addButton(new PopupButton(dialogActivity.getText(R.string.delete), PopupButton.ButtonStyle.Warning,
                                new MineBankCardUnbindListener(dialogActivity)));
                        builder.addButton(new PopupButton(dialogActivity.getText(R.string.cancel), PopupButton.ButtonStyle.Cancel));
                        builder.build().show();
                    }
                }
            });
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The parent is passed so the row gets layout params, and attachToRoot is false because
        // RecyclerView attaches rows itself.
        inflatedView = LayoutInflater.from(context).inflate(
                R.layout.item_mine_bank, parent, false);
        return new BankCardHolder(inflatedView);
    }

    /**
     * Has no methods. Instances passed in must be MineBankCardBindListener, because clicks
     * cast to it.
     */
    public interface BankCardListener {
    }

    /**
     * Looks up the five child views once for each created row.
     */
    public class BankCardHolder extends RecyclerView.ViewHolder {

        public ImageView bgImage;
        public ImageView bankIcon;
        public TextView bankName;
        public TextView cardType;
        public TextView cardNoText;

        public BankCardHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.iv_bank_bg);
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_bank_ic);
            bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            cardType = (TextView) itemView.findViewById(R.id.tv_bank_card_type);
            cardNoText = (TextView) itemView.findViewById(R.id.tv_bank_card_no);
        }
    }
}
