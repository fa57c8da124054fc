package com.brisavan.data;

/**
 * Lottery and group-buy result states, coded 0 to 5, where 0 stands for all states. Each code maps
 * to a Chinese label.
 */
public enum LotteryAndBrisavanStateEnum {

    ALL(0,"全部"),
    WAIT(1,"未开奖"),
    NO_WIN(2,"未中奖"),
    WIN(3,"已中奖"),
    CONVERT(4,"已兑换"),
    EXPIRY(5,"已过期"),
    ;

    private int value;
    private String text;

    LotteryAndBrisavanStateEnum(int value, String text) {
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
     * Linear search over values(): getName(3) yields WIN's label, and a code outside 0 to 5 yields
     * null.
     */
    public static String getName(int value){
        for(LotteryAndBrisavanStateEnum lapse:values()){
            if(lapse.getValue()==value){
                return lapse.getText();
            }
        }
        return null;
    }

}
