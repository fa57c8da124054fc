package com.brisavan.data;

/**
 * Product type codes 1 to 3, each paired with a Chinese label.
 */
public enum ProductTypeEnum {
    WEIXIN(1,"虚拟商品"),
    SHIWU(2,"实物商品"),
    ZHITI(3,"自提商品")
    ;

    private int value;
    private String text;

    ProductTypeEnum(int value, String text) {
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
     * getName(3) returns ZHITI's text, while codes that no constant uses return null.
     */
    public static String getName(int value){
        for(ProductTypeEnum pte:values()){
            if(pte.getValue()==value){
                return pte.getText();
            }
        }
        return null;
    }

}
