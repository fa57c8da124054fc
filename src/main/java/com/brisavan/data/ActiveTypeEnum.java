/*
 * Maps activity type codes 1 to 6 to Chinese display labels. getName scans values() in order and
 * returns the first label whose code matches.
 */
package com.brisavan.data;

public enum ActiveTypeEnum {
    SPIKE(1,"秒杀"),
    PURCHASE(2,"直购"),
    BRISAVAN(3,"拼团"),
    LOTTERY(4,"抽奖"),
    HANGHE(5,"盲盒"),
    XINREN(6,"新人奖励");

    private int value;
    private String text;

    ActiveTypeEnum(int value, String text) {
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
     * For example, getName(3) returns BRISAVAN's label, while an unlisted code such as 0 or 7
     * returns null.
     */
    public static String getName(int value){
        for(ActiveTypeEnum ate:values()){
            if(ate.getValue()==value){
                return ate.getText();
            }
        }
        return null;
    }

}
