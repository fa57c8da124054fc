/*
 * Serializable wallet snapshot holding cash balance, coin counts with their RMB equivalents,
 * participation counts and an auth token, with Lombok-generated accessors and builder.
 */
package com.brisavan.data.model.wallet;

import java.io.Serializable;
import lombok.Builder;
import lombok.Data;

/**
 * Build instances through the generated builder; any field left unset keeps the Java default of
 * zero or null.
 */
@Data
@Builder
public class WalletInfo  implements Serializable {
  /** 余额 */
  private double balance;
  /** 可用金币 */
  private int coinsNum;
  /** 金币折算成人民币 */
  private double coinsToAmt;
  /** 参与拼团数量 */
  private int collageNum;

  private long id;
  /** 参与有奖数量 */
  private int lottNum;
  /** 鉴权 */
  private String tk;
  /** 当天领取金币 */
  private int todayCoins;
  /** 当天金币折算成人民币 */
  private double todayCoinsToAmt;
  /** 总金币 */
  private int totalCoins;
  /** 总金币折算成人民币 */
  private double totalCoinsToAmt;

  private long userId;
}
