package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link ThisNodeTest} (bundled in pinyin4j) under the short name a0 uses. That class
 * has only its single instance, so this node test passes every call on to ThisNodeTest.INSTANCE.
 */
public class y extends NodeTest {
    @Override
    public void accept(Visitor visitor) {
        ThisNodeTest.INSTANCE.accept(visitor);
    }

    @Override
    public boolean isStringValue() {
        return ThisNodeTest.INSTANCE.isStringValue();
    }
}
