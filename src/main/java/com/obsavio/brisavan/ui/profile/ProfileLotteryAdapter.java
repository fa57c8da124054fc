/*
 * Binds a user's lottery entries to list rows showing picture, name, ticket progress, a status
 * badge and an action button. updateList either replaces or extends the backing list and redraws
 * every row. onBindViewHolder picks the badge and button look from two values: the rule state
 * decides drawn versus ongoing, and for drawn rules the entry state picks one of five button
 * labels. Tapping the row or the button opens the product detail for the entry's rule id.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.ProductStateEnum;
import com.brisavan.data.model.LotteryMineEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfileLotteryAdapter extends RecyclerView.Adapter<ProfileLotteryAdapter.LotteryHolder> {

  private Context context;
  /**
   * Created empty in the constructor and changed only by updateList.
   */
  private List<LotteryMineEntity> lotteryList;

  public ProfileLotteryAdapter(Context context) {
    this.context = context;
    lotteryList = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return lotteryList == null ? 2 : lotteryList.size();
  }

  /**
   * updateAll true clears first (a refresh); false appends (a following page).
   */
  public synchronized void updateList(List<LotteryMineEntity> list, boolean updateAll) {
    if (updateAll) {
      lotteryList.clear();
    }
    lotteryList.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull LotteryHolder holder, int position) {
    LotteryMineEntity item = lotteryList.get(position);
    ImageLoader.loadImage(context, holder.pictureView, item.getPicture());
    // Both click targets open the same detail screen; the listeners are replaced on each bind, so
    // a reused row opens its current item.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProductDetailActivity.toActivity(context, item.getRuleId());
      }
    });
    holder.actionBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProductDetailActivity.toActivity(context, item.getRuleId());
      }
    });

    holder.titleTxt.setText(item.getProductName());
    // The bar's max is startNum and its progress is convertAmount; e.g. startNum 100 and
    // convertAmount 37 fill 37% of the bar and show 63 remaining.
    holder.progressBar.setMax(item.getStartNum());
    holder.progressBar.setProgress(item.getConvertAmount());
    int remain = item.getStartNum() - item.getConvertAmount();
    holder.remainTxt.setText("还剩抽奖券" + remain + "张");
    // For drawn rules the state is compared with each of the five enum values in turn; a state
    // matching none of them changes only the text colour and the badge.
    if (item.getRuleState() == ProductStateEnum.REWARDED.getValue()) {
      if(item.getState() == LotteryAndBrisavanStateEnum.WAIT.getValue()){
        holder.actionBtn.setText("未开奖");
      holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_gray));
      }else if (item.getState() == LotteryAndBrisavanStateEnum.NO_WIN.getValue()){
        holder.actionBtn.setText("未中奖");
        holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_gray));
      }else if(item.getState() == LotteryAndBrisavanStateEnum.WIN.getValue()){
        holder.actionBtn.setText("已中奖");
        holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_won));
      }else if(item.getState() == LotteryAndBrisavanStateEnum.CONVERT.getValue()){
        holder.actionBtn.setText("已兑换");
        holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_won));
      }else if(item.getState() == LotteryAndBrisavanStateEnum.EXPIRY.getValue()){
        holder.actionBtn.setText("已过期");
        holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_gray));
      }
      // Text colour and badge are set for every drawn row, whatever its state.
      holder.actionBtn.setTextColor(context.getResources().getColor(R.color.white));
      holder.statusTxt.setText("已开奖");
      holder.statusTxt.setBackground(context.getDrawable(R.drawable.status_drawn));
    } else {
      holder.actionBtn.setText("抽一张");
      holder.actionBtn.setTextColor(context.getResources().getColor(R.color.btn_main));
      holder.actionBtn.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_outline));
      holder.statusTxt.setText("进行中");
      holder.statusTxt.setBackground(context.getDrawable(R.drawable.status_ongoing));
    }
  }

  @NonNull
  @Override
  public LotteryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself; passing parent still applies
    // the layout's parameters.
    View view = LayoutInflater.from(context).inflate(R.layout.item_profile_lottery_mine, parent, false);
    return new LotteryHolder(view);
  }

  /**
   * Looks up the row's child views once, at creation, so binding does no lookups.
   */
  public class LotteryHolder extends RecyclerView.ViewHolder {
    ImageView pictureView;
    TextView titleTxt;
    TextView remainTxt;
    ProgressBar progressBar;
    AppCompatButton actionBtn;
    TextView statusTxt;

    public LotteryHolder(@NonNull View itemView) {
      super(itemView);
      pictureView = itemView.findViewById(R.id.item_product_img);
      titleTxt = itemView.findViewById(R.id.item_title);
      remainTxt = itemView.findViewById(R.id.item_remain);
      progressBar = itemView.findViewById(R.id.progressBar);
      actionBtn = itemView.findViewById(R.id.item_btn);
      statusTxt = itemView.findViewById(R.id.item_status);
    }

    public void setTitle(String title) {
      titleTxt.setText(title);
    }
  }
}
