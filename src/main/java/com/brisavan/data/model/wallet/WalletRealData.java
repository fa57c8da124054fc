package com.brisavan.data.model.wallet;

import java.io.Serializable;
import lombok.Data;

@Data
public class WalletRealData  implements Serializable {
  /** 现金最多提现 */
  private double amtCashMax;
  /** 现金最少提现 */
  private double amtCashMin;
  /** 现金手续费 */
  private double amtCashRate;
  /** 现金提现需要人数 */
  private int amtCashTime;
  /** 可提现人民币 */
  private double balance;
  /** 金币可提现金币 */
  private double coinsAmt;
  /** 金币最多提现 */
  private double coinsCashMax;
  /** 金币最少提现 */
  private double coinsCashMin;
  /** 金币手续费 */
  private double coinsCashRate;
  /** 金币提现需要人数 */
  private int coinsCashTime;
  /** 金币 */
  private int coinsNum;
  /** 人民币转换金币 */
  private double coinsToRmb;
  /** 分享人得金币 */
  private double firstCoinsToRmb;
  /** 购买者得金币 */
  private double secondCoinsToRmb;
  /** 注册者获得金币 */
  private double thirdCoinsToRmb;
  /** 鉴权token */
  private String tk;
  /** 今日提现 */
  private int todayAmtTimes;
  /** 今日提现 */
  private int todayCoinsTimes;
  /** 累计提现 */
  private int totalCoinsTimes;
}
