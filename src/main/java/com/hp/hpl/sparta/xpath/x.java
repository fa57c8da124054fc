package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link TextTest} (bundled in pinyin4j) under the short name a0 uses. That class
 * has only its single instance, so this node test passes every call on to TextTest.INSTANCE.
 */
public class x extends NodeTest {
    @Override
    public void accept(Visitor visitor) throws XPathException {
        TextTest.INSTANCE.accept(visitor);
    }

    @Override
    public boolean isStringValue() {
        return TextTest.INSTANCE.isStringValue();
    }
}
