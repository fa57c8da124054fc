/*
 * Shows coin-ledger entries in a RecyclerView, one row per record, each inflated from
 * item_coin_record with four text views. Callers feed data through updateList, which either
 * replaces or appends to the adapter's own list and then redraws every row. The element type is
 * generic, but a row is only filled when its element is a CoinsRecord.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.brisavan.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinRecordAdapter<T> extends RecyclerView.Adapter<CoinRecordAdapter.RecordHolder> {
    private Context context;
    /**
     * Created up front and only ever modified in place, so updateList can add to it without a null
     * check.
     */
    private List<T> records = new ArrayList<>();

    public CoinRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * With clear true the list is replaced; with clear false the data is appended, as when loading
     * another page, so 20 rows plus a page of 20 gives 40. notifyDataSetChanged rebinds all rows
     * because no changed range is tracked.
     */
    public synchronized void updateList(List<T> data, boolean clear) {
        if (clear)
            records.clear();
        records.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        Object o = records.get(position);
        // An element of any other type binds nothing, so the row keeps whatever text its recycled
        // holder last showed.
        if (o instanceof CoinsRecord) {
            CoinsRecord record = (CoinsRecord) o;
            String type = record.getTypeName();
            holder.typeText.setText(type);
            int coin = record.getCoinsNum();
            // Only isAdd equal to 1 gets a plus sign; any other value gets a minus. For example,
            // isAdd 0 with 5 coins shows "-5" followed by the coin unit.
            holder.amountText.setText((record.getIsAdd() == 1 ? "+" : "-") + coin + "金币");
            holder.timeText.setText(DateUtils.convertToString(record.getGmtCreate()));
            holder.balanceText.setText("当前可用金币：" + record.getTotalCoinsNum());
        }
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coin_record, parent, false);
        return new RecordHolder(view);
    }

    public static class RecordHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView amountText;
        private TextView timeText;
        private TextView balanceText;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.record_type);
            amountText = itemView.findViewById(R.id.amount);
            timeText = itemView.findViewById(R.id.time_txt);
            balanceText = itemView.findViewById(R.id.balance);
        }
    }
}
