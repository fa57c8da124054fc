package com.brisavan.data;

/**
 * Product category codes 1 to 3, each paired with a Chinese label.
 */
public enum ProductCategoryEnum {

    XUNI(1,"虚拟产品"),
    SHIWU(2,"物流产品"),
    ZHITI(3,"自提产品"),
    ;

    private int value;
    private String text;

    ProductCategoryEnum(int value, String text) {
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
     * getName(2) returns SHIWU's text; 0 or any code above 3 returns null, so callers must handle
     * null.
     */
    public static String getName(int value){
        for(ProductCategoryEnum pce:values()){
            if(pce.getValue()==value){
                return pce.getText();
            }
        }
        return null;
    }
}
