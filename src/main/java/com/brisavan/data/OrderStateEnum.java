package com.brisavan.data;

/**
 * Order states coded 0 to 5, with ALL as 0 for an unfiltered view. Each code maps to a Chinese
 * label.
 */
public enum OrderStateEnum {
    ALL(0,"全部"),
    WAIT_PAYMENT(1,"待付款"),
    WAIT_SHIP(2,"待发货"),
    SHIPPED(3,"已发货"),
    RECEIVED(4,"已收货"),
    RETURNED(5,"以退换货")
    ;

    private int value;
    private String text;

    OrderStateEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    /**
     * getName(1) returns WAIT_PAYMENT's text; codes below 0 or above 5 match nothing and return
     * null.
     */
    public static String getName(int value){
        for(OrderStateEnum ose:values()){
            if(ose.getValue()==value){
                return ose.getText();
            }
        }
        return null;
    }
}
