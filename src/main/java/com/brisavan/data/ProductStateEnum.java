package com.brisavan.data;

/**
 * Product listing and activity progress states, coded 0 to 6, where 0 is ALL. Each code carries a
 * Chinese label.
 */
public enum ProductStateEnum {
    ALL(0,"全部"),
    WAIT(1,"未上架"),
    SHELVES(2,"已上架"),
    COLLAGING(3,"拼团中"),
    COMPLETE(4,"已完成"),
    REWARDING(5,"进行中"),
    REWARDED(6,"已开奖"),
    ;

    private int value;
    private String text;

    ProductStateEnum(int value, String text) {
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
     * getName(6) returns REWARDED's text; any code outside 0 to 6 returns null rather than
     * throwing.
     */
    public static String getName(int value){
        for(ProductStateEnum pse:values()){
            if(pse.getValue()==value){
                return pse.getText();
            }
        }
        return null;
    }


}
