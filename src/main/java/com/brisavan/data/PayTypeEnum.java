package com.brisavan.data;

/**
 * Pay and withdraw channel. The value is the code sent as payType / mode: 1 WeChat, 2 Alipay,
 * 3 bank card, 4 balance.
 */
public enum PayTypeEnum {
    WECHAT(1),
    ALIPAY(2),
    BANK(3),
    BALANCE(4)
    ;

    private int value;

    PayTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
