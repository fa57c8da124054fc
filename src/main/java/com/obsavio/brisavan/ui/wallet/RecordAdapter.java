/*
 * Keeps a growing list of records and draws each one as a title, a signed amount and a creation
 * time. The hosting activity calls updateList with each page it fetches, either replacing or
 * appending rows. RecyclerView then pulls rows back through getItemCount, onCreateViewHolder and
 * onBindViewHolder. A RecordHolder looks up its three text views once per inflated row, so binding
 * only sets text.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.brisavan.data.model.wallet.BalanceRecord;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.brisavan.data.model.wallet.BrisavanRecord;
import com.brisavan.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds CoinsRecord, BalanceRecord or BrisavanRecord items into one shared row layout. The runtime
 * type of each item picks which fields are shown.
 */
public class RecordAdapter<T> extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {

    /**
     * Created empty in the constructor and changed only through updateList.
     */
    private List<T> items;
    private Context context;

    public RecordAdapter(Context context) {
        this.items = new ArrayList<T>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows while items is null.
        return null == items ? 0 : items.size();
    }

    /**
     * When isReset is true the list is cleared first, so page 1 replaces the rows; when false the
     * new rows are appended after the earlier ones. notifyDataSetChanged redraws every row in both
     * cases, and the method is synchronized on the adapter instance.
     */
    public synchronized void updateList(List<T> newItems, boolean isReset) {
        if (isReset) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        // An item matching none of the three types sets no text on the holder.
        T t = items.get(position);
        if (t instanceof CoinsRecord) {
            CoinsRecord coinsRecord = (CoinsRecord) t;
            String typeName = coinsRecord.getTypeName();
            holder.titleText.setText(typeName);
            int coinsNum = coinsRecord.getCoinsNum();
            // The sign depends only on isAdd: 1 gives "+" and any other value gives "-". For
            // example, coinsNum 50 with isAdd 1 shows "+50" followed by the unit suffix.
            String amountName = coinsRecord.getIsAdd() == 1 ? "+" + coinsNum + "金币" : "-" + coinsNum + "金币";
            holder.amountText.setText(amountName);
            holder.timeText.setText(DateUtils.convertToString(coinsRecord.getGmtCreate()));

        } else if (t instanceof BalanceRecord) {
            BalanceRecord balanceRecord = (BalanceRecord) t;
            holder.titleText.setText(balanceRecord.getTypeName());
            // balanceNum is a double, so string concatenation prints it with a decimal point: a
            // value of 3 shows as "+3.0".
            double balanceNum = balanceRecord.getBalanceNum();
            String amountName = balanceRecord.getIsAdd() == 1 ? "+" + balanceNum + "元" : "-" + balanceNum + "元";
            holder.amountText.setText(amountName);
            holder.timeText.setText(DateUtils.convertToString(balanceRecord.getGmtCreate()));

        } else if (t instanceof BrisavanRecord) {
            BrisavanRecord brisavanRecord = (BrisavanRecord) t;
            holder.titleText.setText(brisavanRecord.getTypeName());
            // Same sign rule as above, applied to the record's lottNum with its own unit suffix.
            int lottNum = brisavanRecord.getLottNum();
            String amountName = brisavanRecord.getIsAdd() == 1 ? "+" + lottNum + "次" : "-" + lottNum + "次";
            holder.amountText.setText(amountName);
            holder.timeText.setText(DateUtils.convertToString(brisavanRecord.getGmtCreate()));
        }
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.recycler_wallet_record_item, parent, false);
        return new RecordHolder(inflate);
    }

    /**
     * Caches the row's title, amount and time views so onBindViewHolder avoids a findViewById per
     * bind.
     */
    public static class RecordHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView amountText;
        private TextView timeText;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            amountText = itemView.findViewById(R.id.amountText);
            timeText = itemView.findViewById(R.id.timeText);
        }
    }
}
