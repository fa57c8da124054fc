package com.brisavan.data;

/**
 * Product image kinds coded 1 to 6, from cover and carousel to per-activity cover images. Each
 * code carries a Chinese label.
 */
public enum ProductAttTypeEnum {
    COVER(1,"封面图"),
    TURN(2,"轮播图"),
    DETAIL(3,"详情图"),
    LOTT(4,"抽奖封面图"),
    COLLAGE(5,"拼团封面图"),
    PURCH(6,"直购封面图"),
    ;

    private int value;
    private String text;

    ProductAttTypeEnum(int value, String text) {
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
     * Returns the label of the first constant whose code equals value, e.g. 2 gives TURN's text.
     * Unmatched codes return null.
     */
    public static String getName(int value){
        for(ProductAttTypeEnum pate:values()){
            if(pate.getValue()==value){
                return pate.getText();
            }
        }
        return null;
    }
}
