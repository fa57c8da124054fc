package com.brisavan.data;

/**
 * Rule types for four activities, coded 1 to 4, each with a Chinese label.
 */
public enum ProductRuleTypeEnum {
    SECKILL(1,"秒杀活动"),
    DIRECT(2,"直购活动"),
    COLLAGE(3,"拼团活动"),
    REWARD(4,"抽奖活动")
    ;

    private int value;
    private String text;

    ProductRuleTypeEnum(int value, String text) {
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
     * Walks values() in declaration order; getName(4) returns REWARD's text and an unknown code
     * returns null.
     */
    public static String getName(int value){
        for(ProductRuleTypeEnum prte:values()){
            if(prte.getValue()==value){
                return prte.getText();
            }
        }
        return null;
    }
}
