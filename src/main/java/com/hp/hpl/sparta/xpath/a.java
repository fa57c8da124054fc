package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link AllElementTest} (bundled in pinyin4j) under the short name a0 uses. That class
 * has only its single instance, so this node test passes every call on to AllElementTest.INSTANCE.
 */
public class a extends NodeTest {
    @Override
    public void accept(Visitor visitor) {
        AllElementTest.INSTANCE.accept(visitor);
    }

    @Override
    public boolean isStringValue() {
        return AllElementTest.INSTANCE.isStringValue();
    }
}
