/*
 * Runs a RecyclerView of banks as a single-choice list: only the row at selectedPosition shows its
 * check icon as selected. Tapping the selected row clears the choice, and tapping any other row
 * moves the choice there. Each tap redraws every row. The last row hides its divider, and banks
 * starts empty, to be filled from outside.
 */
package app.bank.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilia.customer.bean.OpenBank;
import com.selrilia.qhzy.R;

import java.util.ArrayList;
import java.util.List;

public class OpenBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<OpenBank> banks;
    public Context context;
    /**
     * -1 means no bank is chosen, which is how the constructor starts.
     */
    public int selectedPosition;

    public OpenBankAdapter(Context context) {
        super();
        this.selectedPosition = -1;
        this.context = context;
        this.banks = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (banks != null) {
            return banks.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OpenBankHolder openBankHolder = (OpenBankHolder) holder;
        openBankHolder.itemView.setTag(position);
        OpenBank openBank = banks.get(position);
        // Every row except the last shows its divider. This is recomputed on each bind, because a
        // recycled row may have been last before.
        if (position == banks.size() - 1){
            openBankHolder.divider.setVisibility(View.GONE);
        } else {
            openBankHolder.divider.setVisibility(View.VISIBLE);
        }
        openBankHolder.contentText.setText(openBank.getBankName());
        if (position == selectedPosition) {
            openBankHolder.checkIcon.setSelected(true);
        } else {
            openBankHolder.checkIcon.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.item_factory, parent, false);
        final OpenBankHolder holder = new OpenBankHolder(inflatedView);
        // The listener is set once per created holder, not on each bind. It therefore reads the
        // row's current position at click time through getAdapterPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision follows the icon state that onBindViewHolder set from
                // selectedPosition. If row 2 is selected, tapping it gives -1; tapping row 4
                // instead gives 4.
                if (holder.checkIcon.isSelected()) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = holder.getAdapterPosition();
                }
                // A full refresh is needed so the previously selected row also rebinds and clears
                // its check.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    public class OpenBankHolder extends RecyclerView.ViewHolder {

        public ImageView checkIcon;
        public TextView contentText;
        public View divider;

        public OpenBankHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            divider = itemView.findViewById(R.id.item_divider);
        }
    }
}
