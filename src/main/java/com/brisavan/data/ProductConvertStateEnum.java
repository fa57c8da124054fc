package com.brisavan.data;

/**
 * Two-state distribution status, where 1 is NO and 2 is YES, each with a Chinese label.
 */
public enum ProductConvertStateEnum {
    NO(1, "发放中"),
    YES(2,"已发放")
    ;

    private int value;
    private String text;

    ProductConvertStateEnum(int value, String text) {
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
     * Only codes 1 and 2 resolve to a label; every other int, including 0, returns null.
     */
    public static String getName(int value){
        for(ProductConvertStateEnum pcse:values()){
            if(pcse.getValue()==value){
                return pcse.getText();
            }
        }
        return null;
    }
}
